/*
 * Yes click on the exit prompt: closes the main screen if one is registered, then the result
 * screen, then the prompt itself.
 */
package VeldeLia.VeldeLia;

import android.view.View;

class ExitYesListener implements View.OnClickListener {
    final ConfirmExit act;

    ExitYesListener(ConfirmExit mAct) {
        act = mAct;
    }

    @Override
    public void onClick(View v) {
        act.exitConfirmed=true;
        if (Change8ToPlus7Activity.getInstance()!=null){
            Change8ToPlus7Activity.getInstance().finish();
        }
        // Result.getInstance never returns null, so no check is needed here.
        Result.getInstance().finish();
    	act.finish();
    }
}
