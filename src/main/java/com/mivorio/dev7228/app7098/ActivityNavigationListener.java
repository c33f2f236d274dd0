/*
 * Turns a choice in a navigation list into starting a screen: the chosen position indexes
 * R.array.activity_classes, and the class name found there is joined to packageName to name the
 * component to start.
 */
package com.mivorio.dev7228.app7098;

import android.content.Context;
import android.content.Intent;

import com.mivorio.dev7228.app70982015.R;
import com.markupartist.android.widget.ActionBar;

/**
 * Starts the screen named at the chosen position of R.array.activity_classes, relative to the
 * package. Choosing the screen's own position does nothing.
 */
final class ActivityNavigationListener implements android.app.ActionBar.OnNavigationListener {
    final Context context;
    final int activityIndex;
    final String packageName;

    ActivityNavigationListener(Context context, int activityIndex, String packageName, ActionBar actionBar) {
        this.context = context;
        this.activityIndex = activityIndex;
        this.packageName = packageName;
    }

    @Override
    public final boolean onNavigationItemSelected(int position, long id) {
        // activityIndex is the caller's own position, so choosing it again starts nothing; -1
        // matches no position, so with -1 every choice starts a screen.
        if (position != activityIndex) {
            String[] activityClasses = context.getResources().getStringArray(R.array.activity_classes);
            Intent intent = new Intent();
            // The array holds class names relative to the package, e.g. packageName plus "." plus
            // "Website4657"; a position past the array's end throws.
            intent.setClassName(context, packageName + "." + activityClasses[position]);
            context.startActivity(intent);
        }
        return true;
    }
}
