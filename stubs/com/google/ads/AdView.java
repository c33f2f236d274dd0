/*
 * Stand-in for the Google AdMob SDK, which is not rebuilt here: there is no ad service, so every
 * request tells the listener that no ad came.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private b listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a(b listener) {
        this.listener = listener;
    }

    public void a(c request) {
        if (listener != null) {
            listener.a();
        }
    }
}
