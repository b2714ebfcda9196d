/*
 * Opens the "form" form, waits for brwFruit to be filled from the local database, checks the row
 * count and one row's values, then clicks a row and reads back the selection. Rows and indexes are
 * counted from zero throughout.
 */
package com.bralador.pqbos.topatom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.topatom.control.BrowseofAtom;
import com.bralador.pqbos.topatom.control.MultiTableRow;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** On opening, the form's browse lists the rows of the local database; a tap on a row selects it. */
@RunWith(RobolectricTestRunner.class)
public class BrowseRowTest {
	@Test
	public void theBrowseListsLocalRowsAndATapSelectsOne() throws Exception {
		MapModelActivity activity = AtomModel.open("form");
		BrowseofAtom list = ((Browse) activity.getDocument().getAtomByVarName("brwFruit")).getBrowseofAtom();
		for (int i = 0; i < 50 && list.getRowSize() == 0; i++) {	// the open action fills it after a delay, on a thread
			// The sleep lets the filling thread run in real time and idleFor moves the looper
			// clock past the fill delay; after 50 rounds the loop stops and the row count
			// assertion fails.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
		assertEquals(3, list.getRowSize());
		assertArrayEquals(new String[] {"Banana", "150"}, list.getRowValue(1));

		List<MultiTableRow> rows = new ArrayList<MultiTableRow>();
		ViewGroup table = list.getTableLayout();
		for (int i = 0; i < table.getChildCount(); i++)
			if (table.getChildAt(i) instanceof MultiTableRow)
				rows.add((MultiTableRow) table.getChildAt(i));
		// Only MultiTableRow children are rows, so collecting them by type keeps the indexes
		// aligned: index 1 is Banana, and clicking index 2 selects Cherry.
		rows.get(2).performClick();
		assertEquals(2, list.getSelectRowIndex());
		assertEquals("Cherry", list.getFocusItemText()[0]);
	}
}
