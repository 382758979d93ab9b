/*
 * Scans the device's contacts and rewrites phone numbers between two formats: a number starting
 * with '8' and holding eleven digits becomes one starting with "+7", or the reverse when the
 * reverse box is checked. Both buttons go through a READ_CONTACTS permission check and then start
 * a background task that calls processContacts. In write mode every matching number is updated at
 * once; in preview mode the changes are stored in four parallel lists for Confirm to walk one
 * index at a time. The static instance lets Confirm, Result, the listeners and the exit prompt
 * read the counters and lists and call back in. A run ends with showResult, which opens Result and
 * finishes this screen.
 */
package VeldeLia.VeldeLia;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.support.v4.app.ActivityCompat;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class Change8ToPlus7Activity extends Activity implements CompoundButton.OnCheckedChangeListener {
	/**
	 * Set at the end of onCreate; other screens reach this activity's counters, lists and methods
	 * through it.
	 */
	public static Change8ToPlus7Activity instance=null;			
	
	/**
	 * Counters for one run, zeroed by resetCounters: every contact, every phone row, numbers
	 * written, and the rest, which showResult derives.
	 */
	public int accountCount;
	public int phoneCount;
	public int changedCount;
	public int unchangedCount;
	/**
	 * Each entry is a skipped change description ending in a newline; Result prints them in order.
	 */
	public ArrayList unchangedLines;
	/**
	 * Parallel lists filled only in preview mode: the same index holds a description, the data row
	 * id, the converted number and the original phone type.
	 */
	public ArrayList changeDescriptions;	
	public ArrayList contactDataIds;
	public ArrayList newNumbers;
	public ArrayList phoneTypes;
	/**
	 * Index of the change Confirm is showing; applyCurrentAndAdvance and skipCurrentAndAdvance
	 * move it on by one.
	 */
	public int currentIndex;

	TextView statusText = null;
	Button manualButton = null;
	Button autoButton = null;
	CheckBox reverseCheckBox = null;
	/**
	 * Set when processContacts begins; the start methods check it so a run already under way is
	 * not started again.
	 */
	boolean isProcessing = false;

	private static final int REQUEST_READ_CONTACTS = 0;
	/**
	 * Action for onResume to run once permission is granted: 0 none, 1 preview, 2 change all.
	 * Being static, it keeps its value across instances of this class.
	 */
	private static int pendingAction = 0;

	// Binary search for the largest text size at which the text still fits into maxWidth
	private float fitTextSize(String text, int maxWidth){
		float lowLimit=2;
		float topLimit=200;
		if (maxWidth<=0){
			return 0;
		}
		float textSize=0;		
        Rect textBounds = new Rect();
        TextView tv= new TextView(this);
        tv.setText(text);
        TextPaint textPaint = tv.getPaint();
		// The range 2 to 200 is halved until it is under 0.5 wide, which takes nine passes;
		// lowLimit only rises to a size that fit, so the result stays within maxWidth unless even
		// size 2 is too wide.
		while (topLimit-lowLimit>0.5){
			textSize=(topLimit+lowLimit)/2;
			tv.setTextSize(textSize);
	        textPaint.getTextBounds(text, 0, text.length(), textBounds);
	        if (textBounds.width()>=maxWidth){	        	
	        	topLimit=textSize;	        	
	        }
	        else{	        	
	        	lowLimit=textSize;
	        }
		}		
		return lowLimit;				
	}
	
	public static Change8ToPlus7Activity getInstance(){
		return instance;
	}

	/**
	 * Updates one Data row chosen by its _ID, writing the new number and the type passed in, which
	 * callers take from the row as read. Failures are only printed, so callers count the change
	 * anyway.
	 */
	private void updateContactPhone(String phoneId, String newPhone, int phoneTypeId) {
	    ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
	    ops.add(ContentProviderOperation.newUpdate(Data.CONTENT_URI)
	            .withSelection(Data._ID + "=?", new String[]{
	                    String.valueOf(phoneId)
	            })
	            .withValue(Phone.NUMBER, newPhone)
	            .withValue(Phone.TYPE, phoneTypeId)
	            .build());
	    try {
			getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
		} catch (RemoteException e) {			
			e.printStackTrace();
		} catch (OperationApplicationException e) {			
			e.printStackTrace();
		}
	}

	/**
	 * Walks every contact, and every phone row of those that have one, on the task's background
	 * thread. In write mode each valid number is converted and stored at once with a progress
	 * message; in preview mode it goes into the four parallel lists instead. At the end
	 * currentIndex is reset and proceedToNext opens Confirm, or Result when nothing was queued, as
	 * is always the case in write mode.
	 */
	void processContacts(boolean applyChanges){		
		isProcessing=true;
		resetCounters();
		clearLists();
		ContentResolver cr = getContentResolver();
		Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI,
				null, null, null, null);			
		if (cur.getCount() > 0) {				
			while (cur.moveToNext()) {
				String id = cur.getString(cur
						.getColumnIndex(ContactsContract.Contacts._ID));
				String name = cur.getString(cur
						.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

				// Contacts without a phone skip the second query but are still counted in
				// accountCount.
				if (Integer
						.parseInt(cur.getString(cur
								.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {					
					Cursor phoneCursor = cr
							.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									null,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID
											+ " = ?", new String[] {id}, null);
					while (phoneCursor.moveToNext()) {
						String phoneNo = phoneCursor
								.getString(phoneCursor
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						int phoneTypeId = phoneCursor
								.getInt(phoneCursor
										.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.TYPE));
						String phoneId = phoneCursor.getString(phoneCursor
								.getColumnIndex(ContactsContract.Data._ID));
						// Only numbers in the format picked by the reverse box are queued or
						// written; the others just add to phoneCount.
						if (isValidPhone(phoneNo)){
							if (applyChanges){
								String message = getString(R.string.wait) + "\n";
								message=message+name+"\n";
								message=message+phoneNo+" -> "; 
								String convertedPhone = convertPhone (phoneNo);
								message=message+convertedPhone;
								setStatus(message);
								updateContactPhone(phoneId, convertedPhone, phoneTypeId);
								changedCount++;
							}
							else{
								String changeDescription=name+": ";
								changeDescription=changeDescription+phoneNo;
								changeDescription=changeDescription+" -> ";
								changeDescription=changeDescription+convertPhone (phoneNo);
								String newPhone=convertPhone (phoneNo);
								changeDescriptions.add(changeDescription);
								contactDataIds.add(phoneId);
								newNumbers.add(newPhone);
								phoneTypes.add(phoneTypeId);
							}
						}
						phoneCount++;
					}
					phoneCursor.close();
				}
				accountCount++;
			}
		}
		cur.close();
		currentIndex=0;
		proceedToNext();
	}

	/**
	 * Only the ASCII digits 0 to 9 count; spaces, brackets, dashes and '+' do not.
	 */
	private boolean isDigit(char ch) {
		boolean res = false;
		if (ch == '0')
			res = true;
		if (ch == '1')
			res = true;
		if (ch == '2')
			res = true;
		if (ch == '3')
			res = true;
		if (ch == '4')
			res = true;
		if (ch == '5')
			res = true;
		if (ch == '6')
			res = true;
		if (ch == '7')
			res = true;
		if (ch == '8')
			res = true;
		if (ch == '9')
			res = true;
		return res;
	}

	/**
	 * The reverse box picks the source format: unchecked matches numbers starting with '8',
	 * checked matches "+7" numbers.
	 */
	private boolean isValidPhone(String phone){
		boolean res=false;
		boolean reverseMode=reverseCheckBox.isChecked();
		if (reverseMode){
			res=isValidPlus7(phone);
		}
		else{
			res=isValidOldFormat(phone);
		}
		return res;
	}
	
	/**
	 * True when the first character is '8' and the string holds exactly eleven digits anywhere,
	 * with separators ignored: "8 (912) 345-67-89" has eleven digits and passes, and an empty
	 * string fails.
	 */
	private boolean isValidOldFormat(String phone) {
		boolean res = false;
		if (phone.length() > 0) {
			if (phone.charAt(0) == '8') {
				int numdigits = countDigits(phone);
				if (numdigits == 11)
					res = true;
			}
		}
		return res;
	}

	private int countDigits(String phone) {
		int res = 0;
		for (int i = 0; i < phone.length(); i++) {
			char ch = phone.charAt(i);
			if (isDigit(ch))
				res++;
		}
		return res;
	}

	/**
	 * Chooses the target format from the reverse box, the opposite of the format isValidPhone
	 * accepts.
	 */
	private String convertPhone(String phone) {
		String res = phone;
		boolean reverseMode=reverseCheckBox.isChecked();
		if (reverseMode){
			res=convertTo8(phone);
		}
		else{
			res=convertToPlus7(phone);
		}
		return res;
	}
	
	/**
	 * Swaps only the leading '8' for "+7" and keeps the rest, so "8 912 345-67-89" becomes "+7 912
	 * 345-67-89"; a number that doesn't match the current mode is returned unchanged.
	 */
	private String convertToPlus7(String phone){
		if (isValidPhone(phone)) {
			phone = "+7" + phone.substring(1);
		}
		return phone;
	}
	private void initAdIds(){
	        getString(R.string.admob_interstitial_publisher_id);	
	}
	/**
	 * True for a string starting with "+7" that holds exactly eleven digits, the 7 included: "+7
	 * 912 345 67 89" passes, "+7 12 34" fails, and so does any string shorter than two characters.
	 */
	private boolean isValidPlus7(String phone) {
		boolean res = false;
		if (phone.length() > 1) {
			if (phone.charAt(0) == '+') {
				if (phone.charAt(1) == '7'){
					int numdigits = countDigits(phone);
					if (numdigits == 11)
						res = true;					
				}
			}			
		}
		return res;
	}

	/**
	 * Drops the two characters "+7" and puts '8' in front, so "+7 912 345 67 89" becomes "8 912
	 * 345 67 89".
	 */
	private String convertTo8(String phone){
		if (isValidPhone(phone)) {
			phone = "8" + phone.substring(2);
		}
		return phone;		
	}
	/**
	 * Without the permission, both branches record pendingAction 1 and show the system dialog;
	 * onResume then starts the preview once the permission is granted. With the permission, the
	 * preview starts at once.
	 */
	final void  requestContactsForManual() {
		pendingAction = 0;
		if (ActivityCompat.checkSelfPermission(this,
				Manifest.permission.READ_CONTACTS)
				!= PackageManager.PERMISSION_GRANTED) {
			if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.READ_CONTACTS)) {
				pendingAction = 1;
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.READ_CONTACTS},
						REQUEST_READ_CONTACTS);
			} else {
				// Denied before: it asks again, as a scan without the permission fails.
				pendingAction = 1;
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.READ_CONTACTS},
						REQUEST_READ_CONTACTS);
			}
		} else {
			startPreview();
		}
	}

	/**
	 * Hides both buttons and the reverse box so that neither the mode nor a second start can
	 * change while the scan runs.
	 */
	private void startPreview() {
		if (!isProcessing){
			manualButton.setVisibility(Button.INVISIBLE);
			autoButton.setVisibility(Button.INVISIBLE);
			reverseCheckBox.setVisibility(CheckBox.INVISIBLE);
			statusText.setText(getString(R.string.wait));
			new ScanContactsTask(this).execute();			
		}
	}
	
	/**
	 * Follows the same flow as requestContactsForManual, but with pendingAction 2 and the
	 * change-all task.
	 */
	final void requestContactsForAuto() {
		pendingAction = 0;
		if (ActivityCompat.checkSelfPermission(this,
				Manifest.permission.READ_CONTACTS)
				!= PackageManager.PERMISSION_GRANTED) {
			if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.READ_CONTACTS)) {
				pendingAction = 2;
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.READ_CONTACTS},
						REQUEST_READ_CONTACTS);
			} else {
				// Denied before: it asks again, as a scan without the permission fails.
				pendingAction = 2;
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.READ_CONTACTS},
						REQUEST_READ_CONTACTS);
			}
		} else {
			startChanging();
		}
	}

	private void startChanging() {
		if (!isProcessing){
			manualButton.setVisibility(Button.INVISIBLE);
			autoButton.setVisibility(Button.INVISIBLE);
			reverseCheckBox.setVisibility(CheckBox.INVISIBLE);
			statusText.setText(getString(R.string.wait));
			new ApplyChangesTask(this).execute();			
		}			
	}

	/**
	 * Also empties unchangedLines, which belongs with the counts shown in Result rather than with
	 * the change lists.
	 */
	private void resetCounters(){
		accountCount=0;
		phoneCount=0;
		changedCount=0;
		unchangedCount=0;	
		unchangedLines.clear();
	}
	private void clearLists(){
		changeDescriptions.clear();
        contactDataIds.clear();
        newNumbers.clear();
        phoneTypes.clear();
	}
	/**
	 * Opens the exit prompt while this screen stays open; the prompt's yes button finishes this
	 * activity.
	 */
	private void showExitConfirm(){
		Intent myIntent = new Intent(this, ConfirmExit.class);
		startActivity(myIntent);		
		onExitDone();
	}
	/**
	 * processContacts calls this from a worker thread, so the text change is posted to the UI
	 * thread.
	 */
	public void setStatus(String message){		
		runOnUiThread(new StatusUpdater(this, message));
	}

	public void onExitDone(){}
	
	/**
	 * Confirm reads currentIndex through the static instance, so no extras are passed; with
	 * nothing queued, the run goes straight to Result.
	 */
	public void proceedToNext(){
		if (currentIndex<changeDescriptions.size()){
			Intent myIntent = new Intent(this, Confirm.class);			
			startActivity(myIntent);		
		}
		else{
			showResult();			
		}
	}
	/**
	 * unchangedCount is derived here: 10 phone rows with 3 written gives 7. clearLists leaves the
	 * counters and unchangedLines alone, and Result reads them through the static instance after
	 * this screen finishes.
	 */
	public void showResult(){
		unchangedCount=phoneCount-changedCount;
		Intent myIntent = new Intent(this, Result.class);
		startActivity(myIntent);	
		clearLists();
		this.finish();
	}
	/**
	 * Needs currentIndex to lie inside the lists. Writes the stored change, then returns whether
	 * another entry remains: with 3 entries and currentIndex 2, it advances to 3 and returns
	 * false.
	 */
	public boolean applyCurrentAndAdvance(){
		String phoneId=(String) contactDataIds.get(currentIndex);
        String newPhone=(String) newNumbers.get(currentIndex);
        int phoneTypeId=((Integer) phoneTypes.get(currentIndex)).intValue();				
        updateContactPhone(phoneId,newPhone,phoneTypeId);
        changedCount++;
        currentIndex++;
		return (currentIndex<changeDescriptions.size());
	}
	
	/**
	 * Records the shown description for Result's list without writing anything; the return value
	 * follows the same rule as in applyCurrentAndAdvance.
	 */
	public boolean skipCurrentAndAdvance(){
		String s =((String) changeDescriptions.get(currentIndex))+"\n";
		unchangedLines.add(s);
        currentIndex++;
        return (currentIndex<changeDescriptions.size());		
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (reverseCheckBox.isChecked()){
			statusText.setText(R.string.whatToDoReverse); 
		}
		else{
			statusText.setText(R.string.whatToDo); 
		}
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		initAdIds();
		pendingAction=0;
		DisplayMetrics met=new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(met);
		ScreenInfo.screenHeight=met.heightPixels;
		ScreenInfo.screenWidth=met.widthPixels;	
	    float mTextSize=fitTextSize("0123456789", ScreenInfo.screenWidth);	    
	    ScreenInfo s=ScreenInfo.getInstance();
	    s.setTextSize(mTextSize);

        unchangedLines=new ArrayList();        
        changeDescriptions=new ArrayList();
        contactDataIds=new ArrayList();
        newNumbers=new ArrayList();
        phoneTypes=new ArrayList();
        currentIndex=0;
		
		statusText=findViewById(R.id.whatToDo);
		manualButton=findViewById(R.id.buttonManual);
		autoButton=findViewById(R.id.buttonAuto);
		reverseCheckBox=findViewById(R.id.reverseChange);
		reverseCheckBox.setTextColor(Color.argb(255, 240, 230, 140));
		if (reverseCheckBox.isChecked()){
			reverseCheckBox.setChecked(false);	
		}
		reverseCheckBox.setOnCheckedChangeListener(this);		
		manualButton.setOnClickListener(new ManualButtonListener(this));
		autoButton.setOnClickListener(new AutoButtonListener(this));
		instance=this;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.my_menu, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Back does not close this screen; it opens the exit prompt and returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitConfirm();
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}

	/**
	 * Exit finishes this screen and about opens About; any other item shows a toast and reports
	 * the item as not handled.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.exit: {
			this.finish();
			break;
		}

		case R.id.about: {			
			this.startActivity(new Intent(this, About.class));
			break;
		}
		default: {
			result = false;
			Toast.makeText(this, "lalala nothing", Toast.LENGTH_SHORT).show();
			break;
		}
		}
		return result;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs the action requested before the permission dialog once it is granted; a denial
		// drops it. The start methods ignore it while isProcessing is set.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
				!= PackageManager.PERMISSION_GRANTED) {
			pendingAction = 0;
		}
		if (pendingAction == 1) {
			startPreview();
		}
		if (pendingAction == 2){
			startChanging();
		}
	}

}
