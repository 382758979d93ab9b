/*
 * Keeps contacts and phone rows in memory: addContact appends rows, query answers the Contacts and
 * Phone URIs from them, and update rewrites a row's number and type.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;

import java.util.ArrayList;

/**
 * Stand-in for the phone's contacts provider (ContactsContract.AUTHORITY), which Robolectric does
 * not have. Not part of the app: it holds contacts and their phone rows in memory and answers only
 * the queries and the update that Change8ToPlus7Activity makes.
 */
public class ContactsProvider extends ContentProvider {
	/** Each entry is {contact _ID, DISPLAY_NAME}. */
	public ArrayList contacts = new ArrayList();
	/** Each entry is {Data._ID, CONTACT_ID, NUMBER, TYPE}. */
	public ArrayList phones = new ArrayList();
	private int lastId = 0;

	/**
	 * Adds a contact with its phone rows, given as number, type, number, type...
	 */
	public void addContact(String name, Object... numbersAndTypes) {
		String contactId = String.valueOf(++lastId);
		contacts.add(new String[]{contactId, name});
		for (int i = 0; i < numbersAndTypes.length; i += 2) {
			phones.add(new Object[]{String.valueOf(++lastId), contactId, numbersAndTypes[i], numbersAndTypes[i + 1]});
		}
	}

	private Object[] phone(String id) {
		for (Object row : phones) {
			if (((Object[]) row)[0].equals(id)) {
				return (Object[]) row;
			}
		}
		return null;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (uri.equals(Contacts.CONTENT_URI)) {
			MatrixCursor cursor = new MatrixCursor(new String[]{Contacts._ID, Contacts.DISPLAY_NAME, Contacts.HAS_PHONE_NUMBER});
			for (Object row : contacts) {
				String[] contact = (String[]) row;
				Cursor rows = phonesOf(contact[0]);
				cursor.addRow(new Object[]{contact[0], contact[1], rows.getCount() > 0 ? "1" : "0"});
				rows.close();
			}
			return cursor;
		}
		if (uri.equals(Phone.CONTENT_URI)) {
			// Projection, selection and sort order are ignored and selectionArgs[0] is taken as
			// the contact ID, unlike the platform provider, which applies them.
			return phonesOf(selectionArgs[0]);
		}
		throw new IllegalArgumentException("not held by the stand-in: " + uri);
	}

	private MatrixCursor phonesOf(String contactId) {
		MatrixCursor cursor = new MatrixCursor(new String[]{Data._ID, Phone.CONTACT_ID, Phone.NUMBER, Phone.TYPE});
		for (Object row : phones) {
			if (((Object[]) row)[1].equals(contactId)) {
				cursor.addRow((Object[]) row);
			}
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		Object[] row = phone(selectionArgs[0]);
		if (!uri.equals(Data.CONTENT_URI) || row == null) {
			return 0;
		}
		row[2] = values.getAsString(Phone.NUMBER);
		row[3] = values.getAsInteger(Phone.TYPE);
		return 1;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}
}
