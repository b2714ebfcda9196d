/*
 * Opens the "form" form and drives each choice atom through its dialog: the combo's item list, and
 * the date picker confirmed with OK. Values are read back from the atoms after the looper has
 * idled, so whatever the atom does on a pick has run.
 */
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
		// clickOnItem counts from zero, so 2 is the third item, "Large".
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
		// DatePicker months count from zero, so month 1 is the second month; the stored value is
		// year, month and day as eight digits with the month raised by one.
		picker.updateDate(2024, 1, 29);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("20240229", date.getValue());
	}

	/** dtSpan takes only the days from 2024-03-10 to 2024-05-20: a day in the last month is taken, one in the month before the first is not. */
	@Test
	public void theDateTakesOnlyDaysInItsRange() throws Exception {
		MapModelActivity activity = AtomModel.open("form");
		Atom date = activity.getDocument().getAtomByVarName("dtSpan");
		pick(date, 2024, 4, 15);
		assertEquals("20240515", date.getValue());
		// The refused day leaves the value from the accepted pick unchanged.
		pick(date, 2024, 1, 15);
		assertEquals("20240515", date.getValue());
	}

	/**
	 * Each call opens a fresh picker with a click, sets the day, confirms with OK and idles so the
	 * atom applies or refuses the day before the caller reads its value.
	 */
	private static void pick(Atom date, int nYear, int nMonth, int nDay) {
		date.getAtomView().performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(nYear, nMonth, nDay);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
