/*
 * Checks the launcher end to end under Robolectric. It finds the app's one launcher activity
 * through the package manager and starts it. It then prints the rows its list shows and compares
 * them with the expected titles. Finally it taps the fourth row and checks that Website4657 is the
 * screen started.
 */
package com.mivorio.dev7228.app7098;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** The launcher screen; also the start command (README): prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Test
    public void launcherListsTheScreensAndOpensTheOneChosen() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        // Exactly one activity may claim the launcher category; otherwise the screen under test
        // would be ambiguous.
        assertEquals(1, launchers.size());
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs pending main-thread work so the list has laid out its rows; getChildCount counts
        // only rows that exist as views.
        ShadowLooper.idleMainLooper();

        ListView list = activity.findViewById(android.R.id.list);
        StringBuilder screen = new StringBuilder("Screen " + activity.getClass().getSimpleName() + ":\n");
        for (int i = 0; i < list.getChildCount(); i++) {
            screen.append("  ").append(((TextView) list.getChildAt(i)).getText()).append('\n');
        }
        System.out.print(screen);
        assertEquals("Screen MivorioDashboardActivity:\n  Bikini\n  Bikini Babe\n  Busty Bikini\n  Website\n",
                screen.toString());

        // Position 3 is the fourth title, "Website", which must name Website4657 at the same place
        // in R.array.activity_classes.
        list.performItemClick(list.getChildAt(3), 3, 3);
        assertEquals(Website4657.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
