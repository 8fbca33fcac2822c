/*
 * Touch-driven image view that feeds every event to a pinch detector and, while no pinch is
 * active, to a gesture detector. initialize picks the detector class by SDK level and wires both
 * detectors to listener objects. It also sets the zoomDirection and zoomStep state that
 * computeZoom uses for stepped zoom targets. When a finger lifts, the scale is pulled back into
 * the range from 1 to the maximum zoom.
 */
package com.mivorio.dev37130.app345637;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class ImageViewTouch 
	extends ImageViewTouchBase 
{
    protected TouchGestureListener gestureListener;
    protected TouchScaleListener touchListener;
    protected GestureDetector gestureDetector;
    protected float lastScale;
	protected int zoomDirection;
    protected float zoomStep;
    protected int touchSlop;
    protected boolean wasScaled;
    MultiTouchDetector multiTouchDetector;
    
    /**
     * Steps up by zoomStep while two more steps still fit under maxZoom. Otherwise it returns
     * maxZoom and flips direction, so the next call resets to 1.0. With step 1 and limit 4,
     * calls give 2, 3, 4, then 1.
     */
    protected final float computeZoom(float scale, float maxZoom)
    {
        if (zoomDirection == 1)
        {
            if (zoomStep * 2.0F + scale <= maxZoom)
            {
                maxZoom = scale + zoomStep;
            }
            else
            {
                zoomDirection = -1;
            }
        }
        else
        {  
            zoomDirection = 1;
            maxZoom = 1.0F;
        }
        return maxZoom;
    }
    
    @Override
    protected final void initialize()
    {
        super.initialize();
        touchSlop = ViewConfiguration.getTouchSlop();
        gestureListener = new TouchGestureListener(this);
        touchListener = new TouchScaleListener(this);
        
    	Context context = getContext();
        
        int sdkVersion = Integer.parseInt(android.os.Build.VERSION.SDK);
        if (sdkVersion < 8)
        	multiTouchDetector = new LegacyMultiTouchDetector(context);
        else
        	multiTouchDetector = new ModernMultiTouchDetector(context);
        
        // Pinch events from either detector go to the scale listener.
        multiTouchDetector.listener = touchListener;
           
        if (sdkVersion < 8) {
        	gestureDetector = new GestureDetector(getContext(), gestureListener);
        } else {
	        // This must not be called unless device is API level 8 or above
	        gestureDetector = new GestureDetector(getContext(), gestureListener, null, true);
        }
        // Start at scale 1, zooming upward with a step of 1, as computeZoom expects.
        lastScale = 1.0F;
        zoomDirection = 1;
        zoomStep = 1.0F;
    }
    
    @Override
    protected final void onScaleChanged(float scale)
    {
        super.onScaleChanged(scale);
        // Skipped during a pinch, so lastScale keeps the scale from before the pinch began.
        if (!multiTouchDetector.isInProgress())
          lastScale = scale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        multiTouchDetector.onTouchEvent(event);
        if (!multiTouchDetector.isInProgress())
          gestureDetector.onTouchEvent(event);

        // Masking with ACTION_MASK drops the pointer index bits, so POINTER_DOWN and POINTER_UP
        // match for any finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        	case MotionEvent.ACTION_DOWN:
        	case MotionEvent.ACTION_POINTER_DOWN:
        		// Each new finger resets wasScaled for the coming gesture.
        		wasScaled = false;
        		break;
        	case MotionEvent.ACTION_POINTER_UP:
        	case MotionEvent.ACTION_UP:
	            // An underscaled image snaps back with a duration argument of 50, while an
	            // overscaled one eases back with 500.
	            if (getScale() < 1.0F) {
	                zoomTo(1.0F, 50.0F);
	            }
	            if (getScale() > getMaxZoom())
	              zoomTo(getMaxZoom(), 500.0F);
        }
        // Returning true claims the gesture, so the view keeps receiving the moves and ups that
        // follow ACTION_DOWN.
        return true;
    }
    
    public ImageViewTouch(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
