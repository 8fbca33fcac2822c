package com.mivorio.dev37130.app345637;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Loads icons from the activity icons typed array.
 */
public final class IconLoader {
  /**
   * Message handler for UI thread.
   */
  final Handler handler;

  /**
   * Run for asynchronous thread.
   */
  final IconLoaderRunnable loaderRunnable;

  /**
   * Reference to the active context.
   */
  WeakReference contextRef = null;

  /**
   * The icon array.
   */
  WeakReference typedArrayRef;

  /**
   * Queue of requested icons.
   */
  final ArrayList queue;

  /**
   * The icon cache.
   */
  final IconStore iconStore;

  /**
   * The resource id of the icon array.
   */
  private int iconArrayResId;

  /**
   * Loader thread.
   */
  Thread loaderThread;

    /**
     * Recycle the icon typed array, if still held.
     *
     */
    public void recycleIcons() {
        // The typed array is held only weakly and may already be gone. It is recycled only if
        // still reachable.
        if (typedArrayRef != null) {
            final TypedArray oldTypedArray = (TypedArray) typedArrayRef.get();
            if (oldTypedArray != null) {
                oldTypedArray.recycle();
            }
        }
    }

  /**
   * Ctor.
   * @param store The cache container.
   * @param activity The context.
   */
  IconLoader(final IconStore store, final Context activity) {
    this.handler = new Handler();
    this.loaderRunnable = new IconLoaderRunnable(this);
    this.loaderThread = new Thread(loaderRunnable);
    this.iconStore = store;
      this.queue = new ArrayList();
      // The resource id is kept so that reloadIcons obtains the same array again.
      this.iconArrayResId = R.array.activity_icons;
      this.contextRef = new WeakReference(activity);
      final Resources res = activity.getResources();
      // With no resources, typedArrayRef stays null. The loader runnable then reloads the array
      // when it needs it.
      if (res != null) {
          this.typedArrayRef = new WeakReference(res.obtainTypedArray(R.array.activity_icons));
      }
  }

  /**
   * Load the icon at an index of the icon array. The icon is passed to the callback on the UI
   * thread when loaded.
   * @param resId The index of the icon.
   * @param callback Receives the icon.
   * @return The icon, if it was already cached. Otherwise null.
   */
  public Drawable loadIcon(final int resId, final DrawableCallback callback) {
    if (this.iconStore.hasIcon(resId)) {
      final Drawable icon = this.iconStore.getIcon(resId);
      if (icon != null) {
        return icon;
      }
    }
    final IconRequest request = new IconRequest(this);
    request.resId = resId;
    request.callback = callback;
    synchronized (this.queue) {
      this.queue.add(request);
      // The runnable returns when the queue empties, and nextRequest then puts a new thread in
      // place, so a request queued after that starts it. A terminated thread is replaced.
      if (this.loaderThread.getState() == Thread.State.NEW) {
        this.loaderThread.start();
      } else if (this.loaderThread.getState() == Thread.State.TERMINATED) {
        this.loaderThread = new Thread(this.loaderRunnable);
        this.loaderThread.start();
      }
    }
    return null;
  }

  /**
   * Take the runnable's next request, under the same lock as loadIcon. With none left the
   * runnable is about to return, so a new, unstarted thread is put in its place.
   * @return The oldest queued request, or null when the queue is empty.
   */
  IconRequest nextRequest() {
    synchronized (this.queue) {
      if (this.queue.isEmpty()) {
        this.loaderThread = new Thread(this.loaderRunnable);
        return null;
      }
      return (IconRequest) this.queue.remove(0);
    }
  }

  /**
   * Recycle and reobtain the icon typed array.
   * @param res The resources.
   */
    public void reloadIcons(final Resources res) {
        // The old array is recycled before its reference is replaced.
        recycleIcons();
        if (res != null) {
            typedArrayRef = new WeakReference(res.obtainTypedArray(iconArrayResId));
        }
    }
}
