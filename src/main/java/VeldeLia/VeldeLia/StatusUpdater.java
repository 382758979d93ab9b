/*
 * A Runnable that setStatus posts to the UI thread to put one progress message into the main
 * screen's status text.
 */
package VeldeLia.VeldeLia;

class StatusUpdater implements Runnable {
    final Change8ToPlus7Activity act;
    private final String msg;
    StatusUpdater(Change8ToPlus7Activity mAct, String mMsg){
        act=mAct;
        msg=mMsg;
    }

    @Override
    public void run() {
        act.statusText.setText(msg);
    }
}
