/*
 * Shows the counts from the last run (contacts, phone numbers, changed and unchanged) and the list
 * of skipped entries, all read from the main activity's static instance. Each count is appended
 * after the label text that the layout provides. Back opens the exit prompt instead of closing,
 * and the static instance lets that prompt close this screen.
 */
package VeldeLia.VeldeLia;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

public class Result extends Activity {
	public static Result instance=null;	
    TextView allAccountsText;
    TextView allPhonesText;
    TextView changedPhonesText;
    TextView notChangedPhonesText;
    TextView notChangedPhonesList;
	/**
	 * Returns the registered screen; when none has been created yet, it stores and returns a plain
	 * new object, so callers never get null.
	 */
	public static Result getInstance(){
		if (instance==null){
			instance=new Result();			
		}
		return instance;
	}
    /**
     * Opens the exit prompt and calls the main activity's onExitDone hook when one is registered.
     */
    private void confirmExit(){
		Intent myIntent = new Intent(this, ConfirmExit.class);
		startActivity(myIntent);
		if (Change8ToPlus7Activity.getInstance()!=null){
			Change8ToPlus7Activity.getInstance().onExitDone();
		}
	}

    /**
     * Appends each number to its label after a space, so a label text L with a count of 12 becomes
     * "L 12".
     */
    public void fillCounts(){
        String s = allAccountsText.getText().toString();
        s=s+ " ";
        s=s+ Change8ToPlus7Activity.getInstance().accountCount;        
        allAccountsText.setText(s);
        s = allPhonesText.getText().toString();
        s=s+ " ";
        s=s+ Change8ToPlus7Activity.getInstance().phoneCount;        
        allPhonesText.setText(s);
        s = changedPhonesText.getText().toString();
        s=s+ " ";
        s=s+ Change8ToPlus7Activity.getInstance().changedCount;        
        changedPhonesText.setText(s);
        s = notChangedPhonesText.getText().toString();
        s=s+ " ";
        s=s+ Change8ToPlus7Activity.getInstance().unchangedCount;        
        notChangedPhonesText.setText(s);
        
        // The list is a header from the string resource followed by each skipped line, each of
        // which already ends in a newline; with nothing skipped, the list shows empty text and no
        // header.
        s=this.getString(R.string.numbersNotChanged) ;
        int count=Change8ToPlus7Activity.getInstance().unchangedLines.size() ;
        int i;
        if (count>0)
            for (i=0; i<count; i++){
                s=s+ Change8ToPlus7Activity.getInstance().unchangedLines.get(i);
            }
        else
          s="";
        notChangedPhonesList.setText(s);

     }
        
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result);
        allAccountsText = findViewById(R.id.allAccountsCount);
        allPhonesText = findViewById(R.id.allPhonesCount);
        changedPhonesText = findViewById(R.id.changedPhonesCount);
        notChangedPhonesText = findViewById(R.id.notChangedPhonesCount);
        notChangedPhonesList = findViewById(R.id.notChangedPhones);
        // Without the main screen, as after the process was recreated, there are no counts to show.
        if (Change8ToPlus7Activity.getInstance()!=null){
            fillCounts();
        }
        // Registered last, so the exit prompt can finish this screen.
        instance=this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res=false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {              
           confirmExit();
		}
		else{
			res=super.onKeyDown(keyCode, event) ;
		}
		return res;
	}
}
