/*
 * Opens the "kinds" form through AtomModel and drives a different kind of atom by touch in each
 * test, so every test starts from a freshly written form. The tab test judges pages with
 * View.isShown, which is false while any ancestor is hidden, so it tells which page container is
 * up. The speech test grants recording before the form opens, taps the atom and feeds a result
 * into the recognizer Robolectric saw created last. The payment test follows the for-result intent
 * into the payment activity, hands that activity's result back to the form and checks the screen
 * the form then starts.
 */
package com.bralador.pqbos.topatom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topverbalatom.VerbalITT;
import com.bralador.pqbos.topverbalatom.control.VerbalSTTofAtom;
import com.bralador.pqbos.topwebatom.KakaoPayAtom;
import com.bralador.pqbos.topwebatom.KakaoPayResultActivity;
import com.bralador.stub.kakaopay.KakaoPayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;

/** A form holding a tab view of two pages, speech recognition, image input and Kakao Pay atoms opens and each works. */
@RunWith(RobolectricTestRunner.class)
public class AtomKindsTest {

	@Test
	public void theTabShowsItsFirstPageAndATabTapSwitchesPages() throws Exception {
		MapModelActivity activity = AtomModel.open("kinds");
		LightJDoc doc = activity.getDocument();
		TabView tab = (TabView) doc.getAtomByVarName("tabMain");
		View one = doc.getAtomByVarName("edtOne").getAtomView(), two = doc.getAtomByVarName("edtTwo").getAtomView();
		assertTrue(doc.getAtomByVarName("ittPhoto").getAtomView() instanceof ImageView);
		assertEquals(1, tab.getCurrentTabId());
		assertTrue(one.isShown());
		assertFalse(two.isShown());

		// tabLabel finds the label among the tab view's children by its text; going through
		// AtomModel.tap lets the looper run past the tab's tap delay before the current id is
		// read.
		AtomModel.tap(tabLabel((ViewGroup) tab.getAtomView(), "Second"));
		assertEquals(2, tab.getCurrentTabId());
		assertFalse(one.isShown());
		assertTrue(two.isShown());
	}

	@Test
	public void aRecognisedTextReachesTheAtomsHandler() throws Exception {
		// Granted before the form opens, so the permission is already in place when the microphone
		// tap below starts listening.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		MapModelActivity activity = AtomModel.open("kinds");
		LightJDoc doc = activity.getDocument();
		VerbalSTTofAtom stt = (VerbalSTTofAtom) doc.getAtomByVarName("sttTalk").getAtomView();
		// The microphone is the atom view's last child, so the index is the child count minus one;
		// this breaks if another child is added after it.
		AtomModel.tap(stt.getChildAt(stt.getChildCount() - 1));	// the microphone icon
		assertTrue(stt.isSpeechRecognizeRunning());

		Bundle results = new Bundle();
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList("hello world")));
		// The results bundle goes to the recognizer the atom created; idling the main looper then
		// runs the atom's handling, which has written the first recognised text into edtHeard by
		// the time it is read.
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("hello world", doc.getAtomByVarName("edtHeard").getValue());
	}

	@Test
	public void theKakaoPayTapGetsThePaymentServicesAnswer() throws Exception {
		MapModelActivity activity = AtomModel.open("kinds");
		KakaoPayAtom pay = (KakaoPayAtom) activity.getDocument().getAtomByVarName("kpPay");
		AtomModel.tap(pay.getAtomView());
		// The tap starts the payment activity for a result rather than plainly, so it appears as
		// the next for-result intent and not as a started activity.
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(1003, request.requestCode);
		assertEquals(KakaoPayActivity.class.getName(), request.intent.getComponent().getClassName());

		// Built from the very intent the form sent, the payment activity finishes during setup,
		// leaving its result code and intent on its shadow for receiveResult to pass back to the
		// form.
		Activity service = Robolectric.buildActivity(KakaoPayActivity.class, request.intent).setup().get();
		assertTrue(service.isFinishing());
		shadowOf(activity).receiveResult(request.intent, shadowOf(service).getResultCode(), shadowOf(service).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();

		// Handling that answer, the form starts the result screen, whose failure message must say
		// the payment is not available.
		Intent shown = shadowOf(activity).getNextStartedActivity();
		assertEquals(KakaoPayResultActivity.class.getName(), shown.getComponent().getClassName());
		Activity result = Robolectric.buildActivity(KakaoPayResultActivity.class, shown).setup().get();
		assertTrue(((TextView) result.findViewById(R.id.kakaopay_failmsg_tv)).getText().toString().contains("not available"));
	}

	/**
	 * Scans only the direct children of the tab view for a TextView whose text equals the name; a
	 * label nested deeper is not found, and the AssertionError then fails the test with the
	 * missing name.
	 */
	private static TextView tabLabel(ViewGroup tab, String strName) {
		for (int i = 0; i < tab.getChildCount(); i++)
			if (tab.getChildAt(i) instanceof TextView && strName.equals(((TextView) tab.getChildAt(i)).getText().toString()))
				return (TextView) tab.getChildAt(i);
		throw new AssertionError("no tab " + strName);
	}
}
