/*
 * Yes click: delegates to Confirm.onYes, which writes the shown change and advances.
 */
package VeldeLia.VeldeLia;

import android.view.View;

class ConfirmYesListener implements View.OnClickListener {
    final Confirm act;

    ConfirmYesListener(Confirm mAct) {
        act = mAct;
    }

    @Override
    public void onClick(View v) {
      act.onYes();

    }
}
