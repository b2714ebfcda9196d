/*
 * Opens designed forms through AtomModel and checks how their inputs refuse bad values. The first
 * test calls the document's review and reads the message box Robolectric records as the latest
 * dialog. The other two set number inputs either by typing, through AtomModel.type, or by giving
 * the atom a value directly, then read the text its view shows.
 */
package com.bralador.pqbos.topatom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.toplight.LightJDoc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The form's check before saving refuses an empty required input with a message box, whose OK closes it;
 * a number input refuses a value outside its range and rounds the value given to it. */
@RunWith(RobolectricTestRunner.class)
public class RequiredInputTest {
	@Test
	public void anEmptyRequiredInputIsRefusedWithAMessage() throws Exception {
		MapModelActivity activity = AtomModel.open("form");
		LightJDoc doc = activity.getDocument();
		// MessageDialog.s_nResult is static and survives between tests, so presetting it to -1
		// lets the later check for 0 prove that OK on this box wrote it.
		MessageDialog.s_nResult = -1;

		// With edtName empty, review(true) must return false, and the box's message must name that
		// atom.
		assertFalse(doc.review(true));
		AlertDialog box = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(box.isShowing());
		assertTrue(shadowOf(box).getMessage().toString().contains("edtName"));
		box.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The click's dismissal runs on the main looper, so idling is needed before isShowing can
		// read false.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(box.isShowing());
		assertEquals(0, MessageDialog.s_nResult);

		((TextView) doc.getAtomByVarName("edtName").getAtomView()).setText("Kim");
		// Once edtName holds text the same review passes, which ties the earlier refusal to that
		// one input.
		assertTrue(doc.review(true));
	}

	/** A number input that takes 1 to 10 refuses 50 with a message box and clears it, and keeps 5. */
	@Test
	public void aNumberOutsideItsRangeIsRefused() throws Exception {
		MapModelActivity activity = AtomModel.open("entry");
		TextView edit = (TextView) activity.getDocument().getAtomByVarName("edtQty").getAtomView();

		// 50 lies outside the input's range of 1 to 10, so typing it must raise a box and leave
		// the view empty, not holding 50.
		AtomModel.type(activity, "edtQty", "50");
		AlertDialog box = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(box != null && box.isShowing());
		assertEquals("", edit.getText().toString());
		box.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// After OK closes the box, 5 is inside the range and stays in the view as typed.
		AtomModel.type(activity, "edtQty", "5");
		assertEquals("5", edit.getText().toString());
	}

	/** edtAmount, a number input of two decimal places, rounds a negative amount given to it at the third place. */
	@Test
	public void aNumberInputRoundsANegativeAmount() throws Exception {
		MapModelActivity activity = AtomModel.open("form");
		Atom amount = activity.getDocument().getAtomByVarName("edtAmount");
		// -1.2349 at two places: the dropped part, 0.0049, is under half of 0.01, so the view must
		// show -1.23.
		amount.setValue("-1.2349");
		assertEquals("-1.23", ((TextView) amount.getAtomView()).getText().toString());
	}
}
