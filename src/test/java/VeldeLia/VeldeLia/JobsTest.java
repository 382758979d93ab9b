/*
 * Drives the app's screens through Robolectric and checks what they show and what they write back
 * to the phone rows. setUp clears the screens' and ScreenInfo's static instances, registers a
 * fresh provider under ContactsContract.AUTHORITY and builds the main activity. The helpers click
 * a view and return the intent it started, open the next screen from that intent after checking
 * its target class, and read a phone row's number or type by position. Tests add contacts before
 * clicking, and either grant READ_CONTACTS or leave it denied on purpose.
 */
package VeldeLia.VeldeLia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import standin.ContactsProvider;

/**
 * One test a job of ../shared/JOBS.md, then the rules they rest on. The contacts live in the
 * stand-in from stubs/; AsyncTasks run inline so each click has finished when it returns.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
	ContactsProvider contacts;
	ActivityController<Change8ToPlus7Activity> controller;
	Change8ToPlus7Activity main;

	@Before
	public void setUp() {
		// Static fields keep their values between tests run in the same class loader, so each one
		// is reset before the next activity is built.
		Change8ToPlus7Activity.instance = null;
		Result.instance = null;
		Confirm.instance = null;
		ScreenInfo.instance = null;
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Registering under the contacts authority sends the app's ContentResolver queries and
		// updates to this in-memory object, whose phones list the number and type helpers read.
		contacts = Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		// setup() takes the activity through create, start and resume, so the layout and the
		// text-size fit have run before any test body.
		controller = Robolectric.buildActivity(Change8ToPlus7Activity.class).setup();
		main = controller.get();
	}

	private void grant() {
		// The grant is made on the application's shadow, which the permission checks consult;
		// without it, a click yields the permission request intent instead of the next screen.
		shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
	}

	/** Clicks the view and returns the intent of the screen it started, if any. */
	private Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// getNextStartedActivity removes and returns the oldest intent not yet taken, or null when
		// the click started nothing.
		return shadowOf(activity).getNextStartedActivity();
	}

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private <T extends Activity> T open(Class<T> screen, Intent intent) {
		// The intent must name the expected screen; a wrong one fails here, before any activity is
		// built from it.
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private Object number(int row) {
		// Index 2 is NUMBER and index 3 is TYPE. Rows keep the order in which numbers were added
		// across all contacts, so with Anna then Boris, row 1 is Boris's first number.
		return ((Object[]) contacts.phones.get(row))[2];
	}

	private Object type(int row) {
		return ((Object[]) contacts.phones.get(row))[3];
	}

	private Result runAuto() {
		grant();
		// Without the grant, the Auto click would return the permission request intent and open
		// would fail on its class name.
		return open(Result.class, click(main, R.id.buttonAuto));
	}

	@Test
	public void startShowsPromptButtonsAndFitsTextSize() {
		assertEquals(main.getString(R.string.whatToDo), text(main, R.id.whatToDo));
		assertEquals(View.VISIBLE, main.findViewById(R.id.buttonManual).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.buttonAuto).getVisibility());
		assertFalse(((CheckBox) main.findViewById(R.id.reverseChange)).isChecked());
		assertEquals(main.getResources().getDisplayMetrics().widthPixels, ScreenInfo.screenWidth);
		assertEquals(main.getResources().getDisplayMetrics().heightPixels, ScreenInfo.screenHeight);
		// The fit searches sizes from 2 to 200; Robolectric's Java graphics measure no real glyphs.
		float size = ScreenInfo.getInstance().getTextSize();
		assertTrue(size > 2 && size < 200);
	}

	@Test
	public void reverseCheckboxSwitchesPromptAndDirection() {
		// Three rows: an 8 number, which reverse leaves alone; a qualifying +7 number, which turns
		// back to 8; and a +7 number with only 10 digits, which stays.
		contacts.addContact("Anna", "8 (912) 345-67-89", Phone.TYPE_MOBILE, "+7 903 111-22-33", Phone.TYPE_HOME,
				"+7 903 111-22-3", Phone.TYPE_HOME);
		CheckBox reverse = main.findViewById(R.id.reverseChange);
		reverse.setChecked(true);
		assertEquals(main.getString(R.string.whatToDoReverse), text(main, R.id.whatToDo));
		reverse.setChecked(false);
		assertEquals(main.getString(R.string.whatToDo), text(main, R.id.whatToDo));
		// It is left checked, so the Auto run below rewrites +7 numbers to 8.
		reverse.setChecked(true);
		runAuto();
		assertEquals("8 (912) 345-67-89", number(0));
		// Only the +7 prefix becomes 8; the rest keeps its spaces and hyphens: +7 903 111-22-33 ->
		// 8 903 111-22-33.
		assertEquals("8 903 111-22-33", number(1));
		assertEquals("+7 903 111-22-3", number(2));
	}

	@Test
	public void manualAsksForPermissionThenRunsOnResume() {
		contacts.addContact("Anna", "8 912 345 67 89", Phone.TYPE_MOBILE);
		// No grant yet, so the click yields the system permission request rather than Confirm.
		Intent ask = click(main, R.id.buttonManual);
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
		assertEquals(Manifest.permission.READ_CONTACTS,
				shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
		// Denied: resuming starts nothing; asked again after a denial, it asks once more.
		shadowOf(main).receiveResult(ask, Activity.RESULT_CANCELED, null);
		// Resuming re-checks the permission; while it is still denied, the main screen keeps its
		// buttons.
		controller.pause().resume();
		assertEquals(View.VISIBLE, main.findViewById(R.id.buttonManual).getVisibility());
		// With a rationale due, a second click still requests the permission, as the assert shows.
		shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, click(main, R.id.buttonManual).getAction());
		grant();
		// Once granted, the resume starts the pending manual run, which opens Confirm without
		// another click.
		controller.pause().resume();
		open(Confirm.class, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void autoAsksForPermissionThenRunsOnResume() {
		contacts.addContact("Anna", "8 912 345 67 89", Phone.TYPE_MOBILE);
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, click(main, R.id.buttonAuto).getAction());
		// Nothing is written while the permission is pending: the row still holds its 8 form.
		assertEquals("8 912 345 67 89", number(0));
		grant();
		controller.pause().resume();
		// Only the leading 8 is replaced: 8 912 345 67 89 -> +7 912 345 67 89.
		assertEquals("+7 912 345 67 89", number(0));
	}

	@Test
	public void manualReviewWritesYesAndListsNo() {
		contacts.addContact("Anna", "8 (912) 345-67-89", Phone.TYPE_WORK, "8 903 111 22 33", Phone.TYPE_HOME);
		grant();
		Confirm confirm = open(Confirm.class, click(main, R.id.buttonManual));
		String question = main.getString(R.string.changeQuestion);
		// Confirm shows one entry at a time, in row order, as the question followed by "Name: old
		// -> new".
		assertEquals(question + " Anna: 8 (912) 345-67-89 -> +7 (912) 345-67-89", text(confirm, R.id.changeNumber));
		click(confirm, R.id.buttonYes);
		assertEquals("+7 (912) 345-67-89", number(0));
		// The update sets TYPE as well as NUMBER, so keeping TYPE_WORK shows that the app sends
		// the row's own type back.
		assertEquals(Phone.TYPE_WORK, type(0));
		assertEquals(question + " Anna: 8 903 111 22 33 -> +7 903 111 22 33", text(confirm, R.id.changeNumber));
		// No on the last entry leaves the number unchanged, finishes Confirm and starts Result.
		Intent next = click(confirm, R.id.buttonNo);
		assertEquals("8 903 111 22 33", number(1));
		assertTrue(confirm.isFinishing());
		Result result = open(Result.class, next);
		// Declined entries follow the numbersNotChanged heading, one per line, each ending in a
		// newline.
		assertEquals(main.getString(R.string.numbersNotChanged) + "Anna: 8 903 111 22 33 -> +7 903 111 22 33\n",
				text(result, R.id.notChangedPhones));
	}

	@Test
	public void leavingConfirmSkipsTheEntryShownAndReturningShowsTheNext() {
		contacts.addContact("Anna", "8 912 345 67 89", Phone.TYPE_MOBILE, "8 903 111 22 33", Phone.TYPE_HOME);
		grant();
		ActivityController<Confirm> confirm = Robolectric.buildActivity(Confirm.class, click(main, R.id.buttonManual)).setup();
		// Going through stop and restart drops the entry then shown without writing it; after Yes,
		// row 0 still holds its 8 form.
		confirm.pause().stop().restart().start().resume();
		assertEquals(main.getString(R.string.changeQuestion) + " Anna: 8 903 111 22 33 -> +7 903 111 22 33",
				text(confirm.get(), R.id.changeNumber));
		click(confirm.get(), R.id.buttonYes);
		assertEquals("8 912 345 67 89", number(0));
		assertEquals("+7 903 111 22 33", number(1));
	}

	@Test
	public void screensOpenedWithoutTheMainScreenDoNotCrash() {
		// With no main instance, Confirm finishes during setup, and Result's exit path must still
		// close Result without touching main.
		Change8ToPlus7Activity.instance = null;
		ActivityController<Confirm> confirm = Robolectric.buildActivity(Confirm.class).setup();
		assertTrue(confirm.get().isFinishing());
		confirm.pause().stop().destroy();
		Result result = Robolectric.buildActivity(Result.class).setup().get();
		click(back(result), R.id.yesButton);
		assertTrue(result.isFinishing());
	}

	@Test
	public void cancelClosesConfirmAndMainAndChangesNothing() {
		contacts.addContact("Anna", "8 912 345 67 89", Phone.TYPE_MOBILE, "8 903 111 22 33", Phone.TYPE_HOME);
		grant();
		Intent intent = click(main, R.id.buttonManual);
		ActivityController<Confirm> confirm = Robolectric.buildActivity(Confirm.class, intent).setup();
		click(confirm.get(), R.id.buttonCancel);
		// Stopping after Cancel checks that the leave path neither changes a number nor adds to
		// main's unchangedLines.
		confirm.pause().stop();
		assertTrue(confirm.get().isFinishing());
		assertTrue(main.isFinishing());
		assertEquals("8 912 345 67 89", number(0));
		assertEquals("8 903 111 22 33", number(1));
		assertTrue(main.unchangedLines.isEmpty());
	}

	@Test
	public void autoRewritesAllShowingEachChange() {
		contacts.addContact("Anna", "8 (912) 345-67-89", Phone.TYPE_WORK);
		contacts.addContact("Boris", "8-495-123-45-67", Phone.TYPE_HOME);
		runAuto();
		assertEquals("+7 (912) 345-67-89", number(0));
		assertEquals(Phone.TYPE_WORK, type(0));
		assertEquals("+7-495-123-45-67", number(1));
		assertEquals(Phone.TYPE_HOME, type(1));
		// The main prompt is replaced by the wait string plus the latest change, with the name and
		// "old -> new" on separate lines; with two contacts it ends on Boris.
		assertEquals(main.getString(R.string.wait) + "\nBoris\n8-495-123-45-67 -> +7-495-123-45-67",
				text(main, R.id.whatToDo));
		assertTrue(main.isFinishing());
	}

	@Test
	public void resultCountsContactsPhonesChangedAndNotChanged() {
		// Gleb has no phone, yet counts as a contact. 8912345678 has only 10 digits, so it stays
		// and counts as not changed; unlike an entry declined in manual review, it is not listed
		// in notChangedPhones.
		contacts.addContact("Anna", "8 (912) 345-67-89", Phone.TYPE_MOBILE, "8912345678", Phone.TYPE_HOME);
		contacts.addContact("Gleb");
		Result result = runAuto();
		assertEquals(main.getString(R.string.contactsCount) + " 2", text(result, R.id.allAccountsCount));
		assertEquals(main.getString(R.string.phonesCount) + " 2", text(result, R.id.allPhonesCount));
		assertEquals(main.getString(R.string.changedCount) + " 1", text(result, R.id.changedPhonesCount));
		assertEquals(main.getString(R.string.notChangedCount) + " 1", text(result, R.id.notChangedPhonesCount));
		assertEquals("", text(result, R.id.notChangedPhones));
		assertEquals("8912345678", number(1));
	}

	@Test
	public void qualifyingNumbersStartWith8AndHave11Digits() {
		// 8 912 345 67 890 has 12 digits and 7 912 345 67 89 starts with 7, so of the four rows
		// only row 0 changes; the +7 number is left as it is.
		contacts.addContact("Anna", "8 (912) 345-67-89", Phone.TYPE_MOBILE, "+7 903 111-22-33", Phone.TYPE_MOBILE,
				"8 912 345 67 890", Phone.TYPE_MOBILE, "7 912 345 67 89", Phone.TYPE_MOBILE);
		runAuto();
		assertEquals("+7 (912) 345-67-89", number(0));
		assertEquals("+7 903 111-22-33", number(1));
		assertEquals("8 912 345 67 890", number(2));
		assertEquals("7 912 345 67 89", number(3));
	}

	@Test
	public void manualWithNothingToChangeOpensResultAtOnce() {
		// The only number is already +7, so nothing needs confirming and the Manual click starts
		// Result instead of Confirm.
		contacts.addContact("Anna", "+7 903 111-22-33", Phone.TYPE_MOBILE);
		grant();
		Result result = open(Result.class, click(main, R.id.buttonManual));
		assertEquals(main.getString(R.string.phonesCount) + " 1", text(result, R.id.allPhonesCount));
	}

	private ConfirmExit back(Activity screen) {
		// onKeyDown is called directly with a Back down event; the screen should start ConfirmExit
		// rather than finish.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return open(ConfirmExit.class, shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void backOnMainAsksToExitNoKeepsYesCloses() {
		ConfirmExit exit = back(main);
		// ConfirmExit sizes its text at 0.45 of the fitted size, in sp, and applyDimension
		// converts that to the pixels getTextSize returns: a fitted 40 gives 18 sp.
		float size = 0.45F * ScreenInfo.getInstance().getTextSize();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, main.getResources().getDisplayMetrics());
		assertEquals(px, ((TextView) exit.findViewById(R.id.confirmExitInfo)).getTextSize(), 0.01);
		Button yes = exit.findViewById(R.id.yesButton);
		assertEquals(px, yes.getTextSize(), 0.01);
		// Yes has a minimum width of 40% of the screen width, cut to an int: 480 px wide gives
		// 192.
		assertEquals((int) (ScreenInfo.screenWidth * 0.4f), yes.getMinWidth());
		click(exit, R.id.noButton);
		assertTrue(exit.isFinishing());
		// No closes only ConfirmExit, while Yes below also finishes the screen that opened it.
		assertFalse(main.isFinishing());
		exit = back(main);
		click(exit, R.id.yesButton);
		assertTrue(exit.isFinishing());
		assertTrue(main.isFinishing());
	}

	@Test
	public void backOnResultAsksToExitAndYesClosesResult() {
		Result result = runAuto();
		ConfirmExit exit = back(result);
		click(exit, R.id.yesButton);
		assertTrue(exit.isFinishing());
		assertTrue(result.isFinishing());
	}

	@Test
	public void menuOpensAboutExitsAndToastsOtherItems() {
		Menu menu = new RoboMenu(main);
		assertTrue(main.onCreateOptionsMenu(menu));
		assertEquals(main.getString(R.string.about), menu.findItem(R.id.about).getTitle().toString());
		assertEquals(main.getString(R.string.exit), menu.findItem(R.id.exit).getTitle().toString());
		assertTrue(shadowOf(main).clickMenuItem(R.id.about));
		open(About.class, shadowOf(main).getNextStartedActivity());
		// An item id that no case handles returns false and shows a toast, leaving main open.
		assertFalse(main.onOptionsItemSelected(new RoboMenuItem(1)));
		assertEquals(1, ShadowToast.shownToastCount());
		assertFalse(main.isFinishing());
		shadowOf(main).clickMenuItem(R.id.exit);
		assertTrue(main.isFinishing());
	}

	@Test
	public void aboutShowsVersionAndVisitsSite() {
		About about = Robolectric.buildActivity(About.class).setup().get();
		// The about text must start with the version string exactly, including the leading space.
		assertTrue(text(about, R.id.aboutInfo).startsWith(" version: 1.0 "));
		Intent site = click(about, R.id.visitSite);
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals(Uri.parse("https://app-site.example"), site.getData());
	}
}
