/*
 * Opens the "pick" form and taps btnClose twice: the first time its confirmation box is answered
 * with Cancel, the second time with OK. Each tap goes through AtomModel.tap so the button's tap
 * delay has passed before the dialog is fetched.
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
import com.bralador.pqbos.topatom.control.ButtonofAtom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A close button with a message asks first: Cancel keeps the form, OK closes it. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmButtonTest {
	@Test
	public void theButtonAsksAndOnlyOkClosesTheForm() throws Exception {
		MapModelActivity activity = AtomModel.open("pick");
		ButtonofAtom button = (ButtonofAtom) activity.getDocument().getAtomByVarName("btnClose").getAtomView();
		assertEquals("Close", ((TextView) button.getButtonView()).getText().toString());

		AtomModel.tap(button);
		AlertDialog box = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Close this form?", shadowOf(box).getMessage().toString());
		// Cancel must close the box and leave the activity running.
		box.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(box.isShowing());
		assertFalse(activity.isFinishing());

		AtomModel.tap(button);
		// Each tap builds a new dialog, so the latest one is fetched again rather than reusing the
		// dismissed box.
		box = (AlertDialog) ShadowDialog.getLatestDialog();
		box.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
