/*
 * Shows a screen with the app's version name, read from the package manager, plus fixed author and
 * contact text, and wires the visit button to a VisitSiteListener bound to this activity.
 */
package VeldeLia.VeldeLia;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

public class About extends Activity {
	protected TextView infoText;
	protected Button visitButton;
	/**
	 * Falls back to the text "no info" when the package manager cannot find this app's own
	 * package, so the screen still builds.
	 */
	private String getVersionName(){
		String res;
		try {
			res = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {			
			res = "no info";
			e.printStackTrace();
		}
		return res;		
	}
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        infoText = findViewById(R.id.aboutInfo);
        infoText.setTextSize(24.0F);
        String appInfo = " version: " + this.getVersionName() + "  \n\n author: Demo Dev \n\n contact@mail.example \n\n app-site.example";
        infoText.setText(appInfo);
      visitButton = findViewById(R.id.visitSite);
      visitButton.setOnClickListener(new VisitSiteListener(this));
      
    }
    
    
}
