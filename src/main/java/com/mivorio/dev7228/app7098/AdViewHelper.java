/*
 * Builds the ad banner view, picking one of two layouts, and attaches a fallback listener. It also
 * builds ad requests with test devices and schedules a slide-out that hides a view after a delay.
 * scheduleFadeOut chains a Handler post to FadeOutRunnable, which runs a TranslateAnimation whose
 * ViewHideAnimationListener leaves the view GONE when it ends.
 */
package com.mivorio.dev7228.app7098;

import android.app.Activity;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.mivorio.dev7228.app70982015.R;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.Random;

public final class AdViewHelper {

    public static View createAdView(LayoutInflater inflater) {
        
        // With showUserAd set, the user ad layout is chosen about half the time (nextInt(100)
        // below 50); otherwise the mivorio layout is always used.
        boolean showUserAd = AdViewHelper.showUserAd;
        if (showUserAd)
        {
            Random random = new Random();
            int percentMivorio = random.nextInt(100);
            if (percentMivorio < 50)
            {
                showUserAd = true;
            }
            else
            {
                showUserAd = false;
            }
        }
        else
        {
            showUserAd = false;
        }
        int adId;
        if (showUserAd)
        {
            adId = R.layout.ad_mob_user;
        }
        else
        {
            adId = R.layout.ad_mob_mivorio;
        }

        // With a null root the view is returned unattached, and the caller must add it to a
        // container.
        View adView = inflater.inflate(adId, null);
        
        if (adView != null) {
            // If the chosen layout has no adView child, no fallback listener is installed.
            AdView ad = (AdView) adView.findViewById(R.id.adView);
            if (ad != null) {
                // Use logo if ad does not load
                ad.setAdListener(new AdFallbackClickListener(adView));
            }            
        }

        return adView;
    }

    public static AdRequest createAdRequest()
    {
    	AdRequest adRequest = new AdRequest();
    	// Requests from the emulator and from the listed device ids are registered as test
    	// devices.
    	adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
        adRequest.addTestDevice("YOUR_TEST_DEVICE_ID_1");
        adRequest.addTestDevice("YOUR_TEST_DEVICE_ID_2");
        adRequest.addTestDevice("YOUR_TEST_DEVICE_ID_3");
        return adRequest;
    }

    /**
     * Private and never reassigned in this class, so every createAdView call takes the random
     * branch.
     */
    private static boolean showUserAd = true;

    
    final static boolean isSmallScreen(Activity activity) {
        final DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Compares raw pixels, not dp: any display 500 pixels tall or less counts as small,
        // whatever its density.
        return metrics.heightPixels <= 500;
    }

    final static int getFadeDelay() {
        // Passed to scheduleFadeOut this becomes the postDelayed delay in milliseconds, which is
        // 20 seconds.
        return 20000;
    }
    
    static void scheduleFadeOut(View view, int delay) {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one.
        Handler handler = new Handler();

        // Slides the view from its own position down by one full height (toY of 1.0 relative to
        // itself) over 500 ms.
        final Animation animation = new TranslateAnimation(
               Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f,
               Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 1.0f
           );
           animation.setDuration(500);
           animation.setInterpolator(new AccelerateInterpolator(1.0f));

           animation.setAnimationListener(new ViewHideAnimationListener(view));
           
        handler.postDelayed(new FadeOutRunnable(view, animation), delay);
    }
}
