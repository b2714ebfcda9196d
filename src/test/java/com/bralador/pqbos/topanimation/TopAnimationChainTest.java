package com.bralador.pqbos.topanimation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.AtomModel;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.stub.designer.ModelDesigner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** An animation chain read as a document holds it: the end of one animation starts the next. */
@RunWith(RobolectricTestRunner.class)
public class TopAnimationChainTest {

	/** The fields every animation record starts with, in the order TopAnimationManager.SerializeAnimation reads them. */
	private static void head(CArchiveX ar, int nSub, int nIndex, String strTarget, int nDetail, String strTrigger, int nTriggerIndex, int nSpeed, int nBegin) {
		ar.addValue(0);					// major, sub type
		ar.addValue(nSub);
		ar.addValue(nIndex);
		ar.addValue(strTarget);
		ar.addValue(0);					// trigger type, detail type, atom, index
		ar.addValue(nDetail);
		ar.addValue(strTrigger);
		ar.addValue(nTriggerIndex);
		ar.addValue(nSpeed);			// speed (ms), begin time (s), play count
		ar.addValue(nBegin);
		ar.addValue(1);
		ar.addValue(false);				// reverse, execute once, sound index
		ar.addValue(false);
		ar.addValue(0);
	}

	/** One fade (sub type 11) record. */
	private static void fade(CArchiveX ar, int nIndex, String strTarget, int nDetail, String strTrigger, int nTriggerIndex) {
		head(ar, 11, nIndex, strTarget, nDetail, strTrigger, nTriggerIndex, 500, 0);
		ar.addValue(1);					// FadeInOutAnimationAttrib: fade in
	}

	/** Loads the two animations written to out into the document's animation manager. */
	private static void load(LightJDoc doc, CArchiveX out) throws Exception {
		CArchiveX ar = new CArchiveX();
		ar.setLoadBuffer(new DataInputStream(new ByteArrayInputStream(out.getSaveBuffer().toByteArray())));
		TopAnimationManager manager = doc.getAnimationManager();
		ArrayList<Atom> atoms = new ArrayList<Atom>();
		for (int i = 0; i < doc.getAtomByOrderCount(); i++)
			atoms.add(doc.getAtomByOrder(i));
		manager.setLoadAtomList(atoms);
		manager.serialize(ar);
		assertEquals(2, manager.getAnimationList().size());
	}

	@Test
	public void endOfTheFirstAnimationStartsTheNext() throws Exception {
		LightJDoc doc = AtomModel.open("anim").getDocument();	// the form as the model screen shows it
		Atom first = doc.getAtomByVarName("lblFirst"), second = doc.getAtomByVarName("lblSecond");

		// the animation part of a document: a count, then the animations
		CArchiveX out = new CArchiveX();
		out.setStored(true);
		out.addValue(2);
		fade(out, 1, "lblFirst", 100, "lblFirst", -1);	// on a click of lblFirst
		fade(out, 2, "lblSecond", 0, "", 1);			// when animation 1 ends
		load(doc, out);

		first.PlayAnimation(100);
		assertTrue(first.doAnimation());
		assertEquals(1, first.getAnimationIndex());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertFalse(second.doAnimation());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(second.doAnimation());
		assertEquals(2, second.getAnimationIndex());
	}

	/** A spread with no speed only waits its begin time: the click returns at once and the next starts 1 s later. */
	@Test
	public void aSpreadWithNoSpeedWaitsWithoutHoldingTheScreen() throws Exception {
		LightJDoc doc = AtomModel.open("anim").getDocument();
		Atom first = doc.getAtomByVarName("lblFirst"), second = doc.getAtomByVarName("lblSecond");
		CArchiveX out = new CArchiveX();
		out.setStored(true);
		out.addValue(2);
		head(out, 9, 1, "lblFirst", 100, "lblFirst", -1, 0, 1);	// spread on a click of lblFirst, after 1 s
		out.addValue(0);								// SpreadAnimationAttrib: direction
		fade(out, 2, "lblSecond", 0, "", 1);			// when animation 1 ends
		load(doc, out);

		first.PlayAnimation(100);
		assertFalse(second.doAnimation());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(second.doAnimation());
	}

	/** A spread of a group plays on each of its atoms, not on the group itself, and its end starts the next. */
	@Test
	public void aSpreadOfAGroupPlaysOnItsAtomsAndItsEndStartsTheNext() throws Exception {
		LightJDoc doc = AtomModel.open("group").getDocument();
		Atom first = doc.getAtomByVarName("lblFirst"), second = doc.getAtomByVarName("lblSecond");
		CArchiveX out = new CArchiveX();
		out.setStored(true);
		out.addValue(2);
		head(out, 9, 1, "grpBoth", 100, "lblFirst", -1, 500, 0);	// spread of the group on a click of lblFirst
		out.addValue(0);								// SpreadAnimationAttrib: direction
		fade(out, 2, "lblNext", 0, "", 1);				// when animation 1 ends
		load(doc, out);

		first.PlayAnimation(100);
		assertEquals(1, first.getAnimationIndex());
		assertEquals(1, second.getAnimationIndex());
		assertFalse(doc.getAtomByVarName("grpBoth").doAnimation());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(doc.getAtomByVarName("lblNext").doAnimation());
	}

	/** A button's chain in an open form: each kind starts the next, each narration is heard once, then all is still. */
	@Test
	public void aNarratedChainPlaysOnceToItsEnd() throws Exception {
		MapModelActivity activity = AtomModel.open("chain");
		AtomModel.type(activity, "edtName", "Mina");
		LightJDoc doc = activity.getDocument();

		// fade -> fly -> narration of the input -> a fade narrating "Well done" 1 s after it starts,
		// on a click of btnGo
		CArchiveX out = new CArchiveX();
		out.setStored(true);
		out.addValue(4);
		ModelDesigner.writeAnimation(out, 11, 1, "lblHello", 100, "btnGo", -1, 0, "");
		out.addValue(1);				// fade in
		ModelDesigner.writeAnimation(out, 2, 2, "edtName", 0, "", 1, 0, "");
		out.addValue(0);				// fly: direction, start position, no fade
		out.addValue(-2);
		out.addValue(false);
		ModelDesigner.writeAnimation(out, 1001, 3, "edtName", 0, "", 2, 0, "");
		out.addValue(0);				// TTS: speech, voice index, engine name, key, voice, country
		out.addValue(0);
		for (int i = 0; i < 4; i++)
			out.addValue("");
		ModelDesigner.writeAnimation(out, 11, 4, "lblDone", 0, "", 3, 1, "Well done");
		out.addValue(1);
		CArchiveX ar = new CArchiveX();
		ar.setLoadBuffer(new DataInputStream(new ByteArrayInputStream(out.getSaveBuffer().toByteArray())));
		ar.setVersion("_Animation", 113);
		TopAnimationManager manager = doc.getAnimationManager();
		manager.setLoadAtomList(doc.getAtomByOrder());
		manager.serialize(ar);
		assertEquals(4, manager.getAnimationList().size());
		TextToSpeech tts = manager.getTTSMap().get("com.google.android.tts").getTextToSpeech();
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);	// the engine is ready

		AtomModel.tap(doc.getAtomByVarName("btnGo").getAtomView());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(Arrays.asList("Mina", "Well done"), shadowOf(tts).getSpokenTextList());
		assertTrue(doc.getAtomByVarName("lblDone").doAnimation());
		assertEquals(4, doc.getAtomByVarName("lblDone").getAnimationIndex());
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());	// nothing more to run
	}
}
