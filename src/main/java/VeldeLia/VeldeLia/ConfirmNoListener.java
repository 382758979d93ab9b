/*
 * No click on a confirmation entry: delegates to Confirm.onNo, which skips the entry and advances.
 */
package VeldeLia.VeldeLia;

import android.view.View;

class ConfirmNoListener implements View.OnClickListener {
    final Confirm act;

    ConfirmNoListener(Confirm mAct) {
        act = mAct;
    }

    @Override
    public void onClick(View v) {
        act.onNo();

    }
}
