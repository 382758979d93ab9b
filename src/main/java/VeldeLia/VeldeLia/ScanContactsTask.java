/*
 * Runs processContacts(false) on a background thread, which only collects matching numbers and
 * their conversions and then opens the confirmation screen or the result; the empty result string
 * is ignored.
 */
package VeldeLia.VeldeLia;

import android.os.AsyncTask;

class ScanContactsTask extends AsyncTask<Void, Void, String> {
    final Change8ToPlus7Activity act;

    ScanContactsTask(Change8ToPlus7Activity mAct){
        act=mAct;
    }

    private String scanContacts(){
        String result = "";
        act.processContacts(false);
        return result;
    }

    @Override
    protected String doInBackground(Void... params) {
        return scanContacts();
    }

    @Override
    protected void onPostExecute(String result){ }

}
