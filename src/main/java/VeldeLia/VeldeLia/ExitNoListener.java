/*
 * No click on the exit prompt: closes only the prompt and leaves the screen beneath it open.
 */
package VeldeLia.VeldeLia;

import android.view.View;

class ExitNoListener implements View.OnClickListener {
    final ConfirmExit act;

    ExitNoListener(ConfirmExit mAct) {
        act = mAct;
    }

    @Override
    public void onClick(View v) {
    	act.finish();
    }
}
