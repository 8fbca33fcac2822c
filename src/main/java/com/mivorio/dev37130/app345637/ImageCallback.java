/*
 * Receives a loaded image, posted by the loader's delivery runnables.
 */
package com.mivorio.dev37130.app345637;

import android.graphics.drawable.Drawable;

public interface ImageCallback {
    void onDrawableLoaded(Drawable drawable);
}
