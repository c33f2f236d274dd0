/*
 * Shows the titles of R.array.activity_titles as a plain list and hands a tapped position to
 * ActivityNavigationListener. That listener starts the class at the same position of
 * R.array.activity_classes, so the two arrays must stay in the same order.
 */
package com.mivorio.dev7228.app7098;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mivorio.dev7228.app70982015.R;

/**
 * The launcher: lists the screens of R.array.activity_titles and opens the one chosen.
 */
public class MivorioDashboardActivity extends ListActivity {

    /** Back to the dashboard, closing the screens above it. */
    static Intent createIntent(Context context) {
        Intent intent = new Intent(context, MivorioDashboardActivity.class);
        // If a dashboard is already in the task, the screens above it are finished instead of a
        // second dashboard being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(ArrayAdapter.createFromResource(this, R.array.activity_titles,
                android.R.layout.simple_list_item_1));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // -1 is no list position, so every tap starts a screen; no action bar is needed here.
        new ActivityNavigationListener(this, -1, getPackageName(), null).onNavigationItemSelected(position, id);
    }
}
