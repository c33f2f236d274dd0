/*
 * Replacement for the markupartist ActionBar widget, which can't be had: a bar with the title, a
 * home button, list navigation, item buttons and a progress indicator, with the members the app
 * calls under the names it calls them.
 */
package com.markupartist.android.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

public class ActionBar extends LinearLayout {
    private final Menu menu;
    private final TextView upIndicator;
    private final TextView titleView;
    private final Spinner spinner;
    private final LinearLayout buttons;
    private final ProgressBar progress;
    private int selectedPosition;

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        menu = new PopupMenu(context, this).getMenu();
        upIndicator = new TextView(context);
        upIndicator.setText("<");
        upIndicator.setVisibility(GONE);
        addView(upIndicator);
        titleView = new TextView(context);
        titleView.setText(context instanceof Activity ? ((Activity) context).getTitle() : "");
        addView(titleView);
        spinner = new Spinner(context);
        spinner.setVisibility(GONE);
        addView(spinner);
        buttons = new LinearLayout(context);
        addView(buttons, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        progress = new ProgressBar(context);
        progress.setId(android.R.id.progress);
        progress.setVisibility(GONE);
        addView(progress);
    }

    /** The bar's menu, which holds its items. */
    public Menu getMenu() {
        return menu;
    }

    /** The home item, null when the menu has none. */
    public ActionBarItem getHomeItem() {
        return findItem(android.R.id.home);
    }

    public ActionBarItem findItem(int id) {
        MenuItem item = menu.findItem(id);
        return item == null ? null : new ActionBarItem(item);
    }

    /** Shows the item as a button on the bar. */
    public void addItem(ActionBarItem item) {
        buttons.addView(button(item));
    }

    /** Shows the home item at the bar's start. */
    public void addHomeItem() {
        addView(button(getHomeItem()), indexOfChild(upIndicator) + 1);
    }

    /** Hides the title: list navigation takes its place. */
    public void hideTitle() {
        titleView.setVisibility(GONE);
    }

    /** Shows the home item as going up. */
    public void showHomeAsUp() {
        upIndicator.setVisibility(VISIBLE);
    }

    /** The navigation mode, as android.app.ActionBar numbers them. */
    public void setNavigationMode(int mode) {
        spinner.setVisibility(mode == android.app.ActionBar.NAVIGATION_MODE_LIST ? VISIBLE : GONE);
    }

    public void setListNavigationCallbacks(SpinnerAdapter adapter, final android.app.ActionBar.OnNavigationListener listener) {
        spinner.setAdapter(adapter);
        spinner.setSelection(selectedPosition, false);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.onNavigationItemSelected(position, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /** Selects a list navigation position. */
    public void setSelectedNavigationItem(int position) {
        selectedPosition = position;
        spinner.setSelection(position);
    }

    /** The progress indicator's visibility. */
    public void setProgressBarVisibility(int visibility) {
        progress.setVisibility(visibility);
    }

    private View button(final ActionBarItem item) {
        Button button = new Button(getContext());
        button.setId(item.item.getItemId());
        button.setText(item.item.getTitle());
        button.setCompoundDrawablesWithIntrinsicBounds(item.item.getIcon(), null, null, null);
        button.setEnabled(item.item.isEnabled());
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                item.press(view);
            }
        });
        item.button = button;
        return button;
    }
}
