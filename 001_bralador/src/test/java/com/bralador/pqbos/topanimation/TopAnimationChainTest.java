package com.bralador.pqbos.topanimation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.AtomModel;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.topapp.CArchiveX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.time.Duration;
import java.util.ArrayList;

/** An animation chain read as a document holds it: the end of the first fade starts the second. */
@RunWith(RobolectricTestRunner.class)
public class TopAnimationChainTest {

	/** One fade (sub type 11) record in the order TopAnimationManager.SerializeAnimation reads it. */
	private static void fade(CArchiveX ar, int nIndex, String strTarget, int nDetail, String strTrigger, int nTriggerIndex) {
		ar.addValue(0);					// major, sub type
		ar.addValue(11);
		ar.addValue(nIndex);
		ar.addValue(strTarget);
		ar.addValue(0);					// trigger type, detail type, atom, index
		ar.addValue(nDetail);
		ar.addValue(strTrigger);
		ar.addValue(nTriggerIndex);
		ar.addValue(500);				// speed (ms), begin time (s), play count
		ar.addValue(0);
		ar.addValue(1);
		ar.addValue(false);				// reverse, execute once, sound index
		ar.addValue(false);
		ar.addValue(0);
		ar.addValue(1);					// FadeInOutAnimationAttrib: fade in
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
		CArchiveX ar = new CArchiveX();
		ar.setLoadBuffer(new DataInputStream(new ByteArrayInputStream(out.getSaveBuffer().toByteArray())));
		TopAnimationManager manager = doc.getAnimationManager();
		ArrayList<Atom> atoms = new ArrayList<Atom>();
		for (int i = 0; i < doc.getAtomByOrderCount(); i++)
			atoms.add(doc.getAtomByOrder(i));
		manager.setLoadAtomList(atoms);
		manager.serialize(ar);
		assertEquals(2, manager.getAnimationList().size());

		first.PlayAnimation(100);
		assertTrue(first.doAnimation());
		assertEquals(1, first.getAnimationIndex());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertFalse(second.doAnimation());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(second.doAnimation());
		assertEquals(2, second.getAnimationIndex());
	}
}
