package com.bralador.pqcore.library;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A column's display format turns the stored value into the text shown, and back. */
public class ExpressionFormatterTest {
	@Test
	public void aUserFormatWithPeriodGivesTheKeyBack() {
		assertEquals("B", ExpressionFormatter.reverseUserDisplay("$USER:A=Apple,B=Banana$PERIOD:2", "Banana"));
	}
}
