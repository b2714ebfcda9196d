/*
 * Exercises ContactManager and IntentManager against an in-memory contacts provider registered
 * under the contacts authority. The provider uses each query URI's last path segment as the table
 * name, so the URI that ContactManager builds decides which seeded table answers. Projection,
 * selection, arguments and sort pass straight through to SQLite. The test registers the provider
 * and then builds an activity for both managers. It reads the intents that IntentManager started
 * back from the activity's shadow, in the order they were started.
 */
package com.bralador.pqbos.phone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Contacts are searched in the phone book and a dial or SMS intent leaves for the found number. */
@RunWith(RobolectricTestRunner.class)
public class ContactDialTest {

	/** Phone book of the test: one table a content path (contacts, phones, emails, postals, data). */
	public static class Contacts extends ContentProvider {
		/**
		 * In-memory database created in onCreate, so its seeded rows last only as long as this
		 * provider instance.
		 */
		private SQLiteDatabase m_db;

		@Override
		public boolean onCreate() {
			m_db = SQLiteDatabase.create(null);
			m_db.execSQL("CREATE TABLE contacts (_id TEXT, display_name TEXT, has_phone_number TEXT)");
			m_db.execSQL("CREATE TABLE phones (contact_id TEXT, raw_contact_id INTEGER, display_name TEXT, data1 TEXT, data2 TEXT)");
			m_db.execSQL("CREATE TABLE emails (contact_id TEXT, data1 TEXT, data4 TEXT, mimetype TEXT)");
			m_db.execSQL("CREATE TABLE postals (contact_id TEXT, data1 TEXT)");
			m_db.execSQL("CREATE TABLE data (contact_id TEXT, data1 TEXT, data2 TEXT, data3 TEXT, mimetype TEXT)");
			// Both contacts have the phone flag set to '1', so a lookup that filters on it still
			// finds them. The postals table is never filled.
			m_db.execSQL("INSERT INTO contacts VALUES ('1', 'Kim Minsu', '1'), ('2', 'Lee Jiwoo', '1')");
			m_db.execSQL("INSERT INTO phones VALUES ('1', 11, 'Kim Minsu', '010-1234-5678', '2'), ('2', 12, 'Lee Jiwoo', '010-9999-0000', '2')");
			m_db.execSQL("INSERT INTO emails VALUES ('1', 'kim@example.com', 'Kim', 'vnd.android.cursor.item/email_v2')");
			m_db.execSQL("INSERT INTO data VALUES ('1', 'Kim Minsu', '', '', 'vnd.android.cursor.item/name'), ('1', 'Acme', '', '', 'vnd.android.cursor.item/organization')");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// A URI ending in phones reads the phones table. Group-by and having are always null.
			// A segment naming no table makes SQLite throw instead of returning an empty cursor.
			return m_db.query(uri.getLastPathSegment(), projection, selection, args, null, null, sort);
		}

		/**
		 * Type lookup, insert, delete and update are inert because the test only reads.
		 */
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void searchedContactIsDialledAndTexted() {
		// The provider must be registered before any search runs, or no provider answers the
		// contacts authority.
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ContactManager contacts = new ContactManager(activity);

		// One seeded contact matches the name fragment, so exactly one row comes back, and its
		// first field is the id that searchById takes.
		String[][] found = contacts.searchByName("Kim");
		assertEquals(1, found.length);
		assertArrayEquals(new String[] { "1", "Kim Minsu", "010-1234-5678", "", "kim@example.com", "", "Acme" },
				contacts.searchById(found[0][0]));
		// A fragment from the middle of the second contact's number is enough to find that
		// contact.
		assertEquals("2", contacts.searchByPhone("9999")[0][0]);
		// A name with no match gives an empty array, not null.
		assertEquals(0, contacts.searchByName("Park").length);

		IntentManager intents = new IntentManager(activity);
		// The dial number loses its brackets and dashes: "(010)-1234-5678" becomes
		// tel:01012345678.
		intents.openDial("(010)-1234-5678");
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:01012345678", dial.getDataString());

		// Unlike the dial intent, the SMS number keeps its dashes. The body travels in the
		// sms_body extra, and the third argument is passed empty.
		intents.openSMS("010-1234-5678", "Hello", "");
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:010-1234-5678", sms.getDataString());
		assertEquals("Hello", sms.getStringExtra("sms_body"));
	}
}
