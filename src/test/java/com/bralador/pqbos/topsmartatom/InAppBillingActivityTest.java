/*
 * Starts the billing activity with an intent naming the asking atom, one product id in pArray and
 * a key, and runs it through setup. It checks the activity finishes at once with RESULT_CANCELED,
 * leaves the static products list empty and returns the atom name without a productId.
 */
package com.bralador.pqbos.topsmartatom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** A purchase through the billing stand-in stays unpaid: the screen closes cancelled, with no product. */
@RunWith(RobolectricTestRunner.class)
public class InAppBillingActivityTest {

	@Test
	public void purchaseStaysUnpaid() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InAppBillingActivity.class);
		intent.putExtra("atomVar", "btnBuy");
		intent.putStringArrayListExtra("pArray", new ArrayList<String>(Arrays.asList("coin_100")));
		intent.putExtra("key", "KEY");
		InAppBillingActivity activity = Robolectric.buildActivity(InAppBillingActivity.class, intent).setup().get();

		assertTrue(activity.isFinishing());
		// products is static, so it is read straight from the class after the run.
		assertTrue(InAppBillingActivity.products.isEmpty());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		// The result carries back the atomVar it was started with, but no productId.
		assertEquals("btnBuy", result.getStringExtra("atomVar"));
		assertFalse(result.hasExtra("productId"));
	}
}
