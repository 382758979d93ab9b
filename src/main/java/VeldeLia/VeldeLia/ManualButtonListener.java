/*
 * Click handler for the manual button: forwards to the permission check, which then starts the
 * preview scan.
 */
package VeldeLia.VeldeLia;

import android.view.View;

class ManualButtonListener implements View.OnClickListener {
    final Change8ToPlus7Activity act;

    ManualButtonListener(Change8ToPlus7Activity mAct){
        act=mAct;
    }

    @Override
    public void onClick(View v) {
        act.requestContactsForManual();
    }
}
