/*
 * Covers CursorHelper paging. After a local login, the browse first returns one page, and each
 * request with the cursor flag appends the next page to the rows already held. A second test reads
 * a whole in-memory table in one call and checks how SQLite column types are named.
 */
package com.bralador.pqbos.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.bralador.pqcore.db.local.CursorHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The browse's cursor pages through 120 local rows, 50 a page, appending each page until none remain. */
@RunWith(RobolectricTestRunner.class)
public class CursorTest
{
	@Test
	public void cursorPagesThroughMoreRowsThanAPage() throws Exception
	{
		DataFixture fx = new DataFixture("127.0.0.1:9");
		DataService.getLocalService().executeLogin("admin", "pass1234", DataFixture.PROJECT, "10000");
		fx.open("data_browse.txt", DataService.getLocalService().getStateManager());

		assertEquals(50, fx.browse("brwUser", false).length);
		// Each cursor request appends, so the count goes from 50 to 100 and then to 120, with the
		// last page holding the remaining 20.
		assertEquals(100, fx.browse("brwUser", true).length);
		String[][] rows = fx.browse("brwUser", true);
		assertEquals(120, rows.length);
		// Appended pages keep the query's order, so index 119 is the last row.
		assertEquals("u119", rows[119][0]);
		assertEquals(120, fx.browse("brwUser", true).length);	// nothing remains: no further page
	}

	@Test
	public void aReadOfAllRowsKeepsTheColumnTypes()
	{
		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE T (N INTEGER, S TEXT)");
		db.execSQL("INSERT INTO T VALUES (1, 'a')");
		// Reads the query with 0 and -1 as the last two arguments. INTEGER comes back typed int
		// and TEXT comes back typed string.
		String[] types = new CursorHelper(db).getCursorTable(db.rawQuery("SELECT N, S FROM T", null), "", 0, -1).TABLE.colType;
		assertArrayEquals(new String[] {"int", "string"}, types);
	}
}
