/*
 * Shows the pending changes from the main activity's preview one at a time and lets the user
 * apply, skip or cancel each one. It reads and advances the main activity's currentIndex through
 * its static instance. Each yes or no moves on, and after the last entry the screen finishes and
 * asks the main activity for the result screen. If the screen stops without an answer, the shown
 * entry counts as skipped, and on return the next entry is shown.
 */
package VeldeLia.VeldeLia;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

public class Confirm extends Activity {
	public static Confirm instance=null;
    TextView changeNumberText;	
    Button yesButton = null;
    Button noButton = null;
    Button cancelButton = null;
    /**
     * True once the shown entry has an answer; updateText resets it for each entry, and onStop
     * skips the entry only while it is false.
     */
    private boolean answered = false;
    /**
     * Set by the cancel button so that leaving the screen skips nothing.
     */
    boolean cancelled = false;
    /**
     * The layout's initial text, kept so that each entry is appended to the prompt rather than to
     * the previous entry.
     */
    private String promptText="";

    /**
     * Shows the entry at the main activity's currentIndex after the prompt; with none left, the
     * screen finishes.
     */
    private void updateText(){
    	String change = getCurrentChange();    	
    	// An entry shown is unanswered; with none left, onStop has nothing to skip.
    	answered = change.equals("");
    	if ((change == "")||(change.equals(""))){
    		this.finish();
    	}
    	String s = promptText;
        s=s+ " ";
        s=s + change;
        changeNumberText.setText(s);	
    }

    /**
     * answered is set before advancing, so a stop caused by finish does not skip a further entry.
     * After the last entry, the screen closes and the main activity shows the result.
     */
    final void onYes() {
        answered = true;	
        if (Change8ToPlus7Activity.getInstance().applyCurrentAndAdvance()) {        	
        	updateText();
        } else {
            finish();
            Change8ToPlus7Activity.getInstance().showResult();
        }
    }

    /**
     * Works like onYes, but the entry is skipped and listed as unchanged.
     */
    final void onNo() {
        answered = true;
        if (Change8ToPlus7Activity.getInstance().skipCurrentAndAdvance()) {
        	updateText();
        } else {
            finish();            
            Change8ToPlus7Activity.getInstance().showResult();
        }        
    }

    /**
     * Returns an empty string when the main activity isn't registered or currentIndex lies outside
     * the list.
     */
    private String getCurrentChange(){
    	String change="";
    	if (Change8ToPlus7Activity.getInstance()!=null){
    		Change8ToPlus7Activity act=Change8ToPlus7Activity.getInstance();
    		int i=act.currentIndex;
    		if ( i < act.changeDescriptions.size()){
                if (i>=0) {
                    change = (String)act.changeDescriptions.get(i);
                }            	
            }
    	}
		return change;
	}
     
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm);
        cancelled = false;
        changeNumberText = findViewById(R.id.changeNumber);
        yesButton = findViewById(R.id.buttonYes);
        noButton = findViewById(R.id.buttonNo);
        cancelButton = findViewById(R.id.buttonCancel);
        promptText=changeNumberText.getText().toString();        
        updateText();      
        yesButton.setOnClickListener(new ConfirmYesListener(this));
        noButton.setOnClickListener(new ConfirmNoListener(this));
        cancelButton.setOnClickListener(new ConfirmCancelListener(this));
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
    public void onRestart(){
    	super.onRestart();
    	// onStop skipped the entry that was shown: show the next one, or Result after the last.
    	if (getCurrentChange().equals("")){
    		Change8ToPlus7Activity.getInstance().showResult();
    	}
    	updateText();
    }
    @Override
    public void onStop(){
    	super.onStop();
    	if ((!this.answered)&&(!this.cancelled)){
    		Change8ToPlus7Activity.getInstance().skipCurrentAndAdvance();    		
    	}
    }
}
