package com.bralador.pqbos.topsmartatom.control;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The smart attach button: its menu and the file picker it opens. */
@RunWith(RobolectricTestRunner.class)
public class SmartAttachofAtomTest {

	@Test
	public void cancellingThePickerKeepsTheAttachedBytes() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SmartAttachofAtom view = new SmartAttachofAtom(activity, "attFile");
		view.setContext(activity);
		byte[] data = "report".getBytes();
		view.setByteValue(data);

		// the user taps the button, picks "attach file" from its menu, then leaves the picker
		// without choosing a file (no result comes back)
		view.onClickSmartAttach();
		AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		shadowOf(menu).clickOnItem(2);
		shadowOf(Looper.getMainLooper()).idle();

		assertArrayEquals(data, view.getByteValue());
	}
}
