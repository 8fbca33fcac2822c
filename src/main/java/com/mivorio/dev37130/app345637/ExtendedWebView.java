/*
 * Web view that reports whether its content can scroll further left or right, using the horizontal
 * scroll offset, range and visible extent.
 */
package com.mivorio.dev37130.app345637;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ExtendedWebView
  extends WebView
{
  public ExtendedWebView(Context context)
  {
    super(context);
  }
  
  public ExtendedWebView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  // Negative direction checks scrolling left, otherwise scrolling right.
  public final boolean canScrollHorizontal(int direction)
	{
		int offset = computeHorizontalScrollOffset();
		// This is the scrollable distance; with a range of 100, offset 98 still counts as
		// scrollable right but 99 does not.
		final int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
		if (range == 0) 
			return false;
		if (direction < 0) {
			return offset > 0;
		} else {
			return offset < range - 1;
		}
	}
      
}
