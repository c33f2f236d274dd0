/*
 * Checks navigation between the app's screens under Robolectric by reading, from the activity's
 * shadow, the intents each action starts. One test finds the list Spinner among the action bar's
 * children, selects through it and presses home. The other opens the about dialog from each
 * screen's menu and clicks its links.
 */
package com.mivorio.dev7228.app7098;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivorio.dev7228.app70982015.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** The about dialog and the action bar's navigation. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Test
    public void barListSwitchesScreensAndHomeGoesToTheDashboard() {
        // Idling the looper flushes work posted during setup. None of it may start an activity, so
        // showing the screen's own list position does not navigate.
        Activity screen = Robolectric.buildActivity(Youtube954.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(screen).getNextStartedActivity());

        // The Spinner is a direct child of the bar view, so a scan of the bar's children finds it.
        ViewGroup bar = screen.findViewById(R.id.actionbar);
        Spinner list = null;
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof Spinner) {
                list = (Spinner) bar.getChildAt(i);
            }
        }
        assertEquals(1, list.getSelectedItemPosition());
        // Position 1 is the screen already shown, so selecting it starts nothing.
        list.getOnItemSelectedListener().onItemSelected(list, null, 1, 1);
        assertNull(shadowOf(screen).getNextStartedActivity());
        // The looper is idled so the spinner delivers the new selection; position 3 opens
        // Website4657.
        list.setSelection(3);
        ShadowLooper.idleMainLooper();
        assertEquals(Website4657.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        screen.findViewById(android.R.id.home).performClick();
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(MivorioDashboardActivity.class.getName(), home.getComponent().getClassName());
        // CLEAR_TOP brings back an existing dashboard and finishes the activities above it,
        // instead of stacking a new one on top.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void aboutFromEveryScreensMenuShowsTheVersionAndOpensTheSite() {
        for (Class<? extends Activity> type : Arrays.asList(Youtube953.class, Youtube954.class, Youtube955.class,
                Website4657.class)) {
            Activity screen = Robolectric.buildActivity(type).setup().get();
            shadowOf(screen).clickMenuItem(R.id.about);
            AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(about.isShowing());
            assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.app_version)).getText().toString());
            // getNextStartedActivity consumes each intent, so the banner check sees only the
            // intent from the banner's click.
            about.findViewById(R.id.mivorio_logo).performClick();
            assertEquals("http://www.mivorio.com", shadowOf(screen).getNextStartedActivity().getDataString());
            about.findViewById(R.id.mivorio_banner).performClick();
            assertEquals("http://www.mivorio.com", shadowOf(screen).getNextStartedActivity().getDataString());
        }
    }
}
