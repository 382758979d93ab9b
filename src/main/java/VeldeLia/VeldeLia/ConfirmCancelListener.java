/*
 * Cancel click: marks the dialog cancelled so its onStop skips nothing, then closes it and the
 * main screen, leaving the remaining entries unchanged and opening no result screen.
 */
package VeldeLia.VeldeLia;

import android.view.View;

class ConfirmCancelListener implements View.OnClickListener {
    final Confirm act;

    ConfirmCancelListener(Confirm mAct) {
        act = mAct;
    }

    @Override
    public void onClick(View v) {
        act.finish();
        act.cancelled=true;
        Change8ToPlus7Activity.getInstance().finish();
    }
}
