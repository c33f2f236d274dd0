/*
 * Animation listener that sets a weakly held view to GONE when the animation ends. A slide-out
 * therefore leaves the view out of the layout instead of showing it back in place; the start and
 * repeat callbacks do nothing.
 */
package com.mivorio.dev7228.app7098;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class ViewHideAnimationListener implements Animation.AnimationListener {

    final WeakReference<View> viewRef;

    final int hiddenVisibility;

    public ViewHideAnimationListener(View view) {
        this.viewRef = new WeakReference<>(view);

        this.hiddenVisibility = View.GONE;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        View view = viewRef.get();
        // If the view has already been collected, nothing happens.
        if (view != null)
            view.setVisibility(hiddenVisibility);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
