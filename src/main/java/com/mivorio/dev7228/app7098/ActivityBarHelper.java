/*
 * Finds the current activity's position in a string-array resource of class names and uses it to
 * set up a third-party action bar with a home item, an up intent and a list-navigation spinner.
 * getActivityIndex produces the index that getActivityTitle and setupActionBar take.
 * setupActionBar asserts that the index is non-negative, so an activity missing from the array
 * fails that assertion.
 */
package com.mivorio.dev7228.app7098;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MenuInflater;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.mivorio.dev7228.app70982015.R;
import com.markupartist.android.widget.ActionBar;
import com.markupartist.android.widget.ActionBarItem;

import junit.framework.Assert;

final class ActivityBarHelper {

    // Get the activity index in the list of activity classes
    static int getActivityIndex(Context context) {
        String[] activityClasses = context.getResources().getStringArray(R.array.activity_classes);
        String activityName = context.getClass().getName();
        // The trailing dot lets array entries be relative names: entry "Main" in package "a.b"
        // matches class "a.b.Main". A class that is not listed this way never matches.
        String packageName = context.getPackageName() + ".";
        int length = activityClasses.length;
        for (int i=0; i<length; i++)
        {
            if (activityName.equals(packageName+activityClasses[i]))
            {
                return i;
            }
        }
        // -1 means the activity class is not in the array, so callers must check it before
        // indexing.
        return -1;
    }
    
    static String getActivityTitle(Context context, int activityIndex) {
        String[] activityTitles = context.getResources().getStringArray(R.array.activity_titles);

        // Out-of-range indexes, including the -1 from getActivityIndex, return an empty title
        // instead of throwing.
        if (activityTitles != null && activityIndex >= 0 && activityIndex < activityTitles.length)
        {
            return activityTitles[activityIndex];
        }
        else
        {
            return "";
        }
    }
    
    static void setupActionBar(Context context, int activityIndex, Intent upIntent) {

        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity)context;   
        }
        else {
            // The bar view and the menu inflater come from an Activity, so any other Context
            // leaves the bar untouched.
            return;
        }
        final ActionBar actionBar = (ActionBar) activity.findViewById(R.id.actionbar);
        // Layouts without a view of id actionbar skip the whole setup.
        if (actionBar == null)
            return;
        
        MenuInflater mi = activity.getMenuInflater();
        mi.inflate(R.menu.actionbar, actionBar.getMenu());
        
        ActionBarItem homeAction = actionBar.getHomeItem();
        if (homeAction != null) {
            homeAction.setIntent(upIntent);
            actionBar.addHomeItem();
        } else {
            // When the inflated menu has no home item, only a toast is shown; the title, up and
            // navigation setup below still run.
            Toast.makeText(context, "No home icon for this activity.", Toast.LENGTH_SHORT).show();
        }
        
        actionBar.hideTitle();
        
        actionBar.showHomeAsUp();

        // spinner
        String packageName = context.getPackageName();
        
        Assert.assertTrue(activityIndex >= 0);
        actionBar.setNavigationMode(android.app.ActionBar.NAVIGATION_MODE_LIST);
        actionBar.setSelectedNavigationItem(activityIndex);
                
        ArrayAdapter<CharSequence> list = ArrayAdapter.createFromResource(context, R.array.activity_titles, R.layout.actionbar_list_mode_title);
        list.setDropDownViewResource(R.layout.actionbar_list_dropdown_item);
        // The listener gets the same index and package name used to resolve activity class names,
        // plus the bar it belongs to.
        ActivityNavigationListener onNavigationListener =  new ActivityNavigationListener(context, activityIndex, packageName, actionBar);
        actionBar.setListNavigationCallbacks(list, onNavigationListener);
    }
}
