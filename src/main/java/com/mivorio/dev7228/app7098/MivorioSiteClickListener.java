/*
 * Click listener that opens the mivorio website in a viewer through an ACTION_VIEW intent.
 */
package com.mivorio.dev7228.app7098;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class MivorioSiteClickListener implements View.OnClickListener {

    final Context context;

    MivorioSiteClickListener(Context context) {
        this.context = context;
    }

    public final void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.mivorio.com"));
        // The intent is started from the Context given at construction, not from the clicked
        // view's context.
        this.context.startActivity(intent);
    }
}
