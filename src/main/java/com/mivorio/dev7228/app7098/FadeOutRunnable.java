/*
 * Delayed task that starts the given animation on a view when it runs. The view is held weakly, so
 * a pending post does not keep it from being collected.
 */
package com.mivorio.dev7228.app7098;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class FadeOutRunnable implements Runnable {
    
    private final WeakReference<View> viewRef;
    private final Animation animation;

    public FadeOutRunnable(View view, Animation animation) {
        this.viewRef = new WeakReference<>(view);
        this.animation = animation;
    }

    @Override
    public final void run() {
        final View view = this.viewRef.get();
        // A view that is already GONE is not animated again.
        if (view != null && animation != null && view.getVisibility() != View.GONE)
        {
            view.startAnimation(animation);
        }
    }
}
