/*
 * Runs the main activity's processContacts(true) on a background thread, so each matching number
 * is rewritten at once with no confirmation step; the empty result string is ignored on
 * completion.
 */
package VeldeLia.VeldeLia;

import android.os.AsyncTask;

class ApplyChangesTask extends AsyncTask<Void, Void, String> {
    final Change8ToPlus7Activity act;

    ApplyChangesTask(Change8ToPlus7Activity mAct){
        act=mAct;
    }

    private String applyChanges(){
        String result = "";
        act.processContacts(true);
        return result;
    }

    @Override
    protected String doInBackground(Void... params) {
        return applyChanges();
    }

    @Override
    protected void onPostExecute(String result){ }

}
