/*
 * Splits each line on semicolons and trims the parts: the first is the name and each later one
 * becomes a mobile-typed phone row; the screen is printed after setup() returns.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import VeldeLia.VeldeLia.Change8ToPlus7Activity;
import VeldeLia.VeldeLia.R;

/**
 * Launcher that does the host's part, not part of the app: fills the contacts stand-in from
 * stubs/contacts.txt (a line a contact: name; number; number...), grants READ_CONTACTS as the user's
 * Allow would, starts the launcher activity and prints its main screen.
 * Run: mvn -B test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
	@Test
	public void start() throws Exception {
		ContactsProvider contacts = Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		for (String line : Files.readAllLines(Paths.get("stubs/contacts.txt"))) {
			String[] parts = line.split(";");
			Object[] numbers = new Object[2 * (parts.length - 1)];
			for (int i = 1; i < parts.length; i++) {
				numbers[2 * i - 2] = parts[i].trim();
				numbers[2 * i - 1] = Phone.TYPE_MOBILE;
			}
			contacts.addContact(parts[0].trim(), numbers);
		}
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		Activity main = Robolectric.buildActivity(Change8ToPlus7Activity.class).setup().get();
		System.out.println("== " + main.getTitle());
		System.out.println(((TextView) main.findViewById(R.id.whatToDo)).getText());
		System.out.println("[" + ((TextView) main.findViewById(R.id.buttonManual)).getText() + "] ["
				+ ((TextView) main.findViewById(R.id.buttonAuto)).getText() + "] [ ] "
				+ ((TextView) main.findViewById(R.id.reverseChange)).getText());
	}
}
