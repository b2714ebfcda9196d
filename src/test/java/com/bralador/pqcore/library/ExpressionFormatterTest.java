/*
 * Checks ExpressionFormatter's date formatting and the reverse lookup of a user format.
 */
package com.bralador.pqcore.library;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A column's display format turns the stored value into the text shown, and back. */
public class ExpressionFormatterTest {
	@Test
	public void aDateFormatShowsEachPartOnce() {
		assertEquals("2024년 01월 15일", ExpressionFormatter.dateType("$DATE:YYYY년 MM월 DD일", "20240115"));
		// MM follows HH here, so it is expected to read minutes from the time part, not the month.
		assertEquals("12:30", ExpressionFormatter.dateType("$DATE:HH:MM", "202401151230"));
	}

	@Test
	public void aUserFormatWithPeriodGivesTheKeyBack() {
		assertEquals("B", ExpressionFormatter.reverseUserDisplay("$USER:A=Apple,B=Banana$PERIOD:2", "Banana"));
	}
}
