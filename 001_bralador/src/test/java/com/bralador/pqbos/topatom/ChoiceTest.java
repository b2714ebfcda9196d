package com.bralador.pqbos.topatom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.bralador.pqandroid.model.gmap.MapModelActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A combo and a date field of the designer's form take the value picked in their dialogs. */
@RunWith(RobolectricTestRunner.class)
public class ChoiceTest {
	@Test
	public void theComboTakesTheItemPickedInItsList() throws Exception {
		MapModelActivity activity = AtomModel.open("form");
		Atom combo = activity.getDocument().getAtomByVarName("cboSize");
		assertEquals("Small", combo.getValue());
		combo.getAtomView().performClick();
		AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(list).clickOnItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Large", combo.getValue());
	}

	@Test
	public void theDateTakesTheDaySetInItsPicker() throws Exception {
		MapModelActivity activity = AtomModel.open("form");
		Atom date = activity.getDocument().getAtomByVarName("dtDay");
		date.getAtomView().performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2024, 1, 29);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("20240229", date.getValue());
	}
}
