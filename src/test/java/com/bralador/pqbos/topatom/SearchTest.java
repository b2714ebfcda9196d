/*
 * Opens search forms and works their filter dialogs through Robolectric shadows. The first test
 * waits for the browse to fill, picks the Name row in the filter list and types a condition, then
 * waits until the browse shrinks to the matching row. It then taps that row and checks the name
 * lands in edtPick. The second test checks that a filter list missing one row still maps the first
 * position to Name.
 */
package com.bralador.pqbos.topatom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.topatom.control.BrowseofAtom;
import com.bralador.pqbos.topatom.control.MultiTableRow;
import com.bralador.pqbos.toplight.LightJDoc;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The search atom's dialog hands its condition to the browse: only the rows whose name holds the typed text
 * stay; the picked row comes back into the form. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	@Test
	public void theSearchNarrowsTheBrowseToTheMatchingRows() throws Exception {
		LightJDoc doc = AtomModel.open("search").getDocument();
		// The browse fills on a background thread, so its three unfiltered rows must be awaited
		// before the filter is applied.
		BrowseofAtom list = ((Browse) doc.getAtomByVarName("brwFruit")).getBrowseofAtom();
		waitRows(list, 3);

		AtomModel.tap(doc.getAtomByVarName("schFruit").getAtomView());
		AlertDialog filter = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf((ListView) filter.findViewById(R.id.ListViewBrowse)).performItemClick(0);	// the row "Name"
		AlertDialog row = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Name", shadowOf(row).getTitle().toString());
		((EditText) ((ViewGroup) shadowOf(row).getView()).getChildAt(0)).setText("an");
		row.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Applying the condition must refill the browse to one row and close the filter dialog.
		waitRows(list, 1);
		assertFalse(filter.isShowing());
		assertArrayEquals(new String[] {"Banana", "150"}, list.getRowValue(0));

		ViewGroup table = list.getTableLayout();				// a tap on the row left puts its name into the form
		// Every MultiTableRow in the table is clicked; only one data row is left, so the clicks
		// can pick only Banana.
		for (int i = 0; i < table.getChildCount(); i++)
			if (table.getChildAt(i) instanceof MultiTableRow)
				table.getChildAt(i).performClick();
		assertEquals("Banana", doc.getAtomByVarName("edtPick").getValue());
	}

	@Test
	public void aRowLeftOutOfTheFilterListShiftsNoTapOntoAnotherRow() throws Exception {
		LightJDoc doc = AtomModel.open("search_unlabelled").getDocument();	// its first search row has no label
		AtomModel.tap(doc.getAtomByVarName("schFruit").getAtomView());
		AlertDialog filter = (AlertDialog) ShadowDialog.getLatestDialog();
		// Position 0 of the list must open Name even though an unlabelled row comes first in the
		// form's search rows.
		shadowOf((ListView) filter.findViewById(R.id.ListViewBrowse)).performItemClick(0);	// the row "Name", the only one shown
		assertEquals("Name", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
	}

	/**
	 * Polls up to 50 times, each with a 20 ms sleep and 200 ms of main-looper time, until the row
	 * count equals nRows. Because it waits for equality, it also waits for a shrink such as 3 to
	 * 1; if the count never matches, the final assertion fails showing the real count.
	 */
	private static void waitRows(BrowseofAtom list, int nRows) throws InterruptedException {
		for (int i = 0; i < 50 && list.getRowSize() != nRows; i++) {	// the browse fills on a thread
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
		assertEquals(nRows, list.getRowSize());
	}
}
