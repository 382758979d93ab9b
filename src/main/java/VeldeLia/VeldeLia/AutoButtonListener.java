/*
 * Click handler for the automatic button that forwards to the activity's permission check, which
 * then starts the change-all task.
 */
package VeldeLia.VeldeLia;

import android.view.View;

class AutoButtonListener implements View.OnClickListener {
    final Change8ToPlus7Activity act;

    AutoButtonListener(Change8ToPlus7Activity mAct){
        act=mAct;
    }

    @Override
    public void onClick(View v) {
        act.requestContactsForAuto();
    }
}
