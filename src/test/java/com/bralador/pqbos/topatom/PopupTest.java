/*
 * Opens the "pick" form and fires Next on edtCode, which opens a popup list of rows from the local
 * database, narrowed by the typed text. A tapped row confirmed with OK fills edtCode and edtFruit
 * from that row; Cancel closes the list and leaves them as they were.
 */
package com.bralador.pqbos.topatom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TableLayout;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.topatom.control.ListViewEx;
import com.bralador.pqbos.toplight.LightJDoc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Next on an input bound to a popup opens its list, narrowed by what was typed; the picked row fills the bound inputs. */
@RunWith(RobolectricTestRunner.class)
public class PopupTest {
	@Test
	public void thePickedRowComesBackIntoTheBoundInputs() throws Exception {
		MapModelActivity activity = AtomModel.open("pick");
		LightJDoc doc = activity.getDocument();
		TextView code = (TextView) doc.getAtomByVarName("edtCode").getAtomView();

		TableLayout rows = openList(code, "");
		assertEquals(3 * 2, rows.getChildCount());			// a spacer follows each row
		// Rows sit at even indexes because of the spacers, so 2 * 2 is the third row; the tap
		// selects it and OK then copies it into the bound inputs.
		AtomModel.tap(rows.getChildAt(2 * 2));
		AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
		list.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(list.isShowing());
		assertEquals("C3", doc.getAtomByVarName("edtCode").getValue());
		assertEquals("Cherry", doc.getAtomByVarName("edtFruit").getValue());

		// Typing "B" narrows the list to a single row.
		rows = openList(code, "B");
		assertEquals(1 * 2, rows.getChildCount());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals("Cherry", doc.getAtomByVarName("edtFruit").getValue());
	}

	/**
	 * Sets the typed text and fires Next as the keyboard would; the idle lets the atom open its
	 * dialog, whose rows are the table of the ListViewEx that is the first child of
	 * LinearLayout02.
	 */
	private static TableLayout openList(TextView input, String strTyped) {
		input.setText(strTyped);
		input.onEditorAction(EditorInfo.IME_ACTION_NEXT);
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup box = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.LinearLayout02);
		return ((ListViewEx) box.getChildAt(0)).getTableLayout();
	}
}
