/*
 * Checks that GDIMgr.getGDIKey, given a new font, keeps the existing table entry under key 1. It
 * must also return a key under which the new font itself is stored.
 */
package com.bralador.pqcore.topapp.gdi;

import static org.junit.Assert.assertSame;

import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.library.lightGdi.Font;

import org.junit.Test;

public class GDIMgrTest {

	@Test
	public void aNewFontKeepsTheFontsAlreadyInTheTable() {
		GDIMgr gdi = new GDIMgr();
		ObjectFont title = new ObjectFont(new Font("Gulim", Font.BOLD, 12), new Color(0));
		gdi.setFont(1, title);	// a table as read from a model: its one font under key 1
		ObjectFont red = new ObjectFont(new Font("Gulim", Font.BOLD, 12), new Color(0xFF0000));
		int nKey = gdi.getGDIKey(2, red);
		assertSame(title, gdi.getFont(1));
		assertSame(red, gdi.getFont(nKey));
	}
}
