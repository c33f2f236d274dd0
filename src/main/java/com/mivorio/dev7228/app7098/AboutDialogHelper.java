/*
 * Builds the About dialog. It reads this package's info to get the version name and inflates a
 * layout under the AboutDialog theme. It fills an optional version line and an HTML developer
 * link, and points the logo and banner views at one shared click listener. Each view lookup is
 * null-checked, so the layout may leave out any of these views, and the dialog gets a single OK
 * button that only dismisses it.
 */
package com.mivorio.dev7228.app7098;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import com.mivorio.dev7228.app70982015.R;

final class AboutDialogHelper {

    /**
     * Throws NameNotFoundException when the package lookup fails; Youtube955.onCreateDialog
     * catches it and returns a null dialog instead.
     */
    static AlertDialog createAboutDialog(Context context) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo info = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        String title = String.format("About %s", context.getString(R.string.app_name));
        // The layout is inflated and the dialog is built with this same themed context, so both
        // take the AboutDialog style.
        Context themeContext = new ContextThemeWrapper(context, R.style.AboutDialog);
        View view = View.inflate(themeContext, R.layout.about_dialog, null);
        TextView appVersionText = (TextView) view.findViewById(R.id.app_version);
        if (appVersionText != null) {
            appVersionText.setText(Html.fromHtml(context.getString(R.string.about_dialog_app_version, info.versionName)));
        }
        TextView developerLink = (TextView) view.findViewById(R.id.app_developer);
        if (developerLink != null) {
            // Without a LinkMovementMethod the link produced by Html.fromHtml would show but not
            // respond to taps.
            developerLink.setMovementMethod(LinkMovementMethod.getInstance());
            developerLink.setText(Html.fromHtml(context.getString(R.string.about_dialog_developed_by_as_link)));
            developerLink.setVisibility(View.VISIBLE);
        }
        View.OnClickListener mivorioClickListener = new MivorioSiteClickListener(context);
        View mivorioLogo = view.findViewById(R.id.mivorio_logo);
        if (mivorioLogo != null) {
            mivorioLogo.setOnClickListener(mivorioClickListener);
        }
        View mivorioBanner = view.findViewById(R.id.mivorio_banner);
        if (mivorioBanner != null) {
            mivorioBanner.setOnClickListener(mivorioClickListener);
        }
        return new AlertDialog.Builder(themeContext)
                .setTitle(title)
                .setView(view)
                .setPositiveButton(android.R.string.ok, null)
                .setIcon(R.drawable.ic_launcher_icon)
                .create();
    }

}
