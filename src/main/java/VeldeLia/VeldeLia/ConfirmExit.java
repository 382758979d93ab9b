/*
 * Asks whether to quit. Its text is sized at 0.45 of the text size the main screen fitted to the
 * display width, and each button is 0.4 of the screen width, so a 1080-pixel screen gives
 * 432-pixel buttons. The yes and no listeners close it.
 */
package VeldeLia.VeldeLia;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

public class ConfirmExit extends Activity {    
	boolean exitConfirmed = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_exit);        
        float textSize=0.45F * ScreenInfo.getInstance().getTextSize();         
        TextView info = findViewById(R.id.confirmExitInfo);
        info.setTextSize(textSize);        
        Button yesButton = findViewById(R.id.yesButton);        
        Button noButton = findViewById(R.id.noButton);
        yesButton.setWidth((int)(ScreenInfo.screenWidth*0.4f));  
        yesButton.setTextSize(ScreenInfo.getInstance().getTextSize() * 0.45F);
        yesButton.setOnClickListener(new ExitYesListener(this));
        noButton.setWidth((int)(ScreenInfo.screenWidth*0.4f));
        noButton.setTextSize(ScreenInfo.getInstance().getTextSize() * 0.45F);
        noButton.setOnClickListener(new ExitNoListener(this));
        exitConfirmed=false;
    }
    @Override
    public void onResume(){
    	// exitConfirmed is false after onCreate and only the yes listener sets it, so only a
    	// resume after a yes closes the prompt here.
    	if (exitConfirmed){
    		this.finish();
    	}
    	super.onResume();
    }
}
