/*
 * Shows a web page, loaded from a string resource, in a WebView under an action bar, and may add
 * an ad view below the content. onCreate sets everything up in one pass: it resolves the dashboard
 * index, sets up the action bar, configures and loads the WebView, then inserts the ad. onPause
 * and onResume pass the lifecycle to the WebView through reflection and pause or resume its
 * timers. The back key walks the WebView's history before it closes the activity.
 */
package com.mivorio.dev7228.app7098;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.mivorio.dev7228.app70982015.R;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.markupartist.android.widget.ActionBar;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.InvocationTargetException;

public class Website4657 extends Activity {

	WebView webView;
	/**
	 * Holds -1 until onCreate asks ActivityBarHelper for this activity's index; onStart later
	 * selects that index in the action bar navigation.
	 */
	int dashboardId = -1;
	private boolean adsEnabled = true;
	boolean pageLoaded = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.website4657);
		// The check keeps an index that is already set, so it is only looked up when the field
		// still holds its -1 default.
		if (dashboardId == -1) {
			dashboardId = ActivityBarHelper.getActivityIndex(this);
		}
		ActivityBarHelper.setupActionBar(this, dashboardId, MivorioDashboardActivity.createIntent(this));
		this.webView = (WebView) findViewById(R.id.webView1);
		webView.setWebViewClient(new ContentWebViewClient(this));
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		// ECLAIR_MR1 is API level 7; that level and older only have the boolean setPluginsEnabled,
		// and newer levels use the PluginState enum instead.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
			webView.getSettings().setPluginsEnabled(true);
		} else {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		// Wide viewport together with overview mode makes the page open zoomed out to fit its full
		// width on screen.
		webView.getSettings().setUseWideViewPort(true);
		webView.loadUrl(this.getString(R.string.Website4657_webview_content));
		if (adsEnabled) {
			View adView = AdViewHelper.createAdView(getLayoutInflater());
			// Each lookup is null-checked separately, so the ad container is still added to the
			// layout even when it has no AdView inside or no request could be built.
			if (adView != null){
				AdView googleAdView = (AdView) adView.findViewById(R.id.adView);
				if (googleAdView != null) {
					googleAdView.setVisibility(View.VISIBLE);
					AdRequest adRequest = AdViewHelper.createAdRequest();
					if (adRequest != null) {
						googleAdView.loadAd(adRequest);
					}
				}
				LinearLayout contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
				if (contentLayout != null) {
					contentLayout.addView(adView);
					// On small screens the ad is faded out after the helper's delay, which gives
					// the page back its space.
					if (AdViewHelper.isSmallScreen(this)) {
						AdViewHelper.scheduleFadeOut(adView, AdViewHelper.getFadeDelay());
					}
				}
			}
		}
		ActivityBarHelper.getActivityTitle(this, dashboardId);
	}

	
	private int currentId = -1;
	/**
	 * Only toggles the action bar's progress indicator, not the bar itself; it does nothing if the
	 * layout has no action bar.
	 */
	protected final void showActionBar() {
		ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
		if (actionBar != null) {
			actionBar.setProgressBarVisibility(View.VISIBLE);
		}
	}
	
	protected final void hideActionBar() {
		ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
		if (actionBar != null) {
			actionBar.setProgressBarVisibility(View.GONE);
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back navigates the page history while there is any; when the history is empty, the key
		// falls through to the default handling, which closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}	
	
	protected void onStart() {
		super.onStart();
		ActionBar actionBar = (ActionBar)findViewById(R.id.actionbar);
		if (actionBar != null) {
			// Runs on every start, so the navigation item is selected again after the activity
			// returns from the background.
			actionBar.setSelectedNavigationItem(this.dashboardId);
		}
	}	
	private static final int DIALOG_ABOUT = 0;
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
        switch(id) {
        case DIALOG_ABOUT:
        	// If the package info lookup fails, the dialog stays null and showDialog shows
        	// nothing.
        	try {				
				dialog = AboutDialogHelper.createAboutDialog(this);
			} catch (PackageManager.NameNotFoundException e) {
				// no dialog is shown
			}
			break;
        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
	}	
	
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.default_options_menu, menu);
        return true;
   }	
    
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue = true;
		switch (item.getItemId()) {
		case R.id.about:
			showDialog(DIALOG_ABOUT);
			break;
		default:
			returnValue = super.onOptionsItemSelected(item);
			break;
		}
		return returnValue;
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
		// WebView.onPause is called through reflection, so on platform versions where it is not
		// public the call is just skipped.
		invokeWebViewMethod("onPause");
    	// pauseTimers stops JavaScript and layout timers for every WebView in the process, so
    	// onResume must call resumeTimers to undo it.
    	this.webView.pauseTimers();
    	// Only when the activity is really ending, not on a plain pause, the page is blanked and
    	// the content view is replaced, so the WebView leaves the view tree.
    	if (this.isFinishing()) {
    		// clear the page and detach the webview when the activity ends
    		this.webView.loadUrl("about:blank");    	
    		setContentView(new FrameLayout(this));
    	}
	}
	
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
		invokeWebViewMethod("onResume");
		this.webView.resumeTimers();
	}
	
	// Calls a no-argument WebView method by reflection, ignoring it where it is not available
	private void invokeWebViewMethod(String name) {
	    // Guards against a lifecycle call arriving before onCreate has assigned the WebView.
	    if (this.webView != null) {
	        try {           
	            // getMethod only finds public no-argument methods; a missing method, an access
	            // failure, or an exception thrown inside the call are all ignored.
	            WebView.class.getMethod(name).invoke(this.webView);
	        } catch (NoSuchMethodException e) {

	        } catch (IllegalAccessException e) {

	        } catch (InvocationTargetException e) {

	        }       
	    }       
	}	
}
