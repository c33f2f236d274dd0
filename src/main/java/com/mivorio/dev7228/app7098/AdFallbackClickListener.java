/*
 * When the ad SDK reports a failure, hides the adView child inside the stored container, shows the
 * mivorio_ad child and registers this object as that child's click handler. A click then opens the
 * mivorio site with an ACTION_VIEW intent.
 */
package com.mivorio.dev7228.app7098;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.mivorio.dev7228.app70982015.R;
import com.google.ads.AdListener;

import java.lang.ref.WeakReference;

/**
 * Swaps the ad for the mivorio_ad view when needed; the container is held weakly so it can still
 * be collected.
 */
public final class AdFallbackClickListener implements View.OnClickListener, AdListener {
    final WeakReference<View> adViewRef;
    /**
     * The ids are looked up inside the container on failure, not across the whole activity.
     */
    final int mivorioAdId;
    final int adViewId;
    
    public AdFallbackClickListener(View adView) {
        adViewRef = new WeakReference<>(adView);
        mivorioAdId = R.id.mivorio_ad;
        adViewId = R.id.adView;
    }

    @Override
    public final void onFailedToReceiveAd() {
        if (adViewRef != null)
        {
            // If the container has been collected, the failure callback does nothing.
            View adView = adViewRef.get();
            if (adView != null)
            {
                View ad = adView.findViewById(adViewId);
                if (ad != null)
                {
                    // GONE, not INVISIBLE, so the failed ad takes no layout space.
                    ad.setVisibility(View.GONE);
                }
                ad = adView.findViewById(mivorioAdId);
                if (ad != null)
                {
                    ad.setVisibility(View.VISIBLE);
                    ad.setOnClickListener(this);
                }
            }
        }        
    }
    
    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Context context = view.getContext();
        if (context != null)
        {
            intent.setData(Uri.parse("http://www.mivorio.com"));
            // If no app can handle the URL, the exception is swallowed and the click has no
            // effect.
            try
            {
                context.startActivity(intent);
            }
            catch (ActivityNotFoundException e)
            {
            }
        }
    }
}
