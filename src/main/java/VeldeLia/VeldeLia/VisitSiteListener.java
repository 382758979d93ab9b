/*
 * Keeps the About activity it was built with and, on any click, starts through it an ACTION_VIEW
 * intent for the site's address.
 */
package VeldeLia.VeldeLia;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Visit site on About: opens the app's site in a browser.
 */
class VisitSiteListener implements View.OnClickListener {
    final About act;

    VisitSiteListener(About mAct){
        act=mAct;
    }

    @Override
    public void onClick(View v) {
        act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-site.example")));
    }
}
