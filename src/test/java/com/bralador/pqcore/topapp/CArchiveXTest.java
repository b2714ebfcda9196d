/*
 * Writes values and objects to a storing CArchiveX, feeds its bytes to a loading one, and expects
 * each read, done in the same order with the matching reader, to give back what was written and to
 * end on the last byte. Objects go through a runtime class list in which indexes 7, 8 and 9 name
 * the three collection classes, and writer and reader get the same list. Named versions travel in
 * a version map that DocInfo consults to decide which fields exist. Short or malformed input must
 * raise PQSerializeException and nothing else.
 */
package com.bralador.pqcore.topapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.ntoa.atom.DocInfo;
import com.bralador.pqcore.topapp.carrayx.CArrayX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;
import com.bralador.pqcore.topapp.cmapx.CMapStringToString;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.GregorianCalendar;

public class CArchiveXTest {

	private static CArrayX classList() {
		CArrayX list = new CArrayX();
		// setAtGrow fills the slots below 7 as needed, so the class indexes match on both sides.
		list.setAtGrow(7, CMapStringToString.class);
		list.setAtGrow(8, CStringArray.class);
		list.setAtGrow(9, CObArray.class);
		return list;
	}

	private static CArchiveX reader(byte[] data) {
		CArchiveX ar = new CArchiveX();
		// false makes the archive load from the buffer instead of storing.
		ar.setStored(false);
		ar.setLoadBuffer(new DataInputStream(new ByteArrayInputStream(data)));
		ar.setRuntimeClassList(classList());
		return ar;
	}

	@Test
	public void writtenArchiveReadsBack() throws Exception {
		CArchiveX out = new CArchiveX();
		out.setStored(true);
		out.setRuntimeClassList(classList());
		out.setVersion("__CAtom", 105);
		out.setVersion(CArchiveX.SCRIPT_VERSION_KEY, 8);

		CMapStringToString map = new CMapStringToString();
		map.put("키", "값");
		GregorianCalendar date = new GregorianCalendar();
		CStringArray row = new CStringArray();
		row.add("a");
		row.add("b");
		CObArray objects = new CObArray();
		objects.add(map);

		out.addValue(-7);
		out.addValue((short) -2);
		out.addValue(0xFFFFFFFFFFL);
		out.addValue(true);
		out.addValue(2.5);
		out.addValue("한글 text");
		out.addValueEX("long string");
		out.addValue(3);
		out.addValue(new byte[] { 1, 2, 3 });
		out.addValue(date);
		out.addValue(new Font("Gulim", Font.BOLD | Font.ITALIC, 9));
		out.addValue(new Rectangle(1, 2, 30, 40));
		// These go through the tagged object path and come back boxed as written: null, Integer 5,
		// Double 1.5, String, Long 6, Boolean false.
		for (Object value : new Object[] { null, 5, 1.5, "s", 6L, false })
			out.addValue(value);
		out.writeObject(map);
		out.writeObject(row);
		out.writeObject(objects);
		out.writeObject(null);
		out.serializeVersionMap();
		byte[] data = out.getSaveBuffer().toByteArray();

		CArchiveX ar = reader(data);
		// The loader reads the version map before its first value, matching the writer's own
		// serializeVersionMap call.
		ar.serializeVersionMap();
		assertEquals(105, ar.getVersion("__CAtom"));
		assertEquals(8, ar.getScriptVersion());
		// A key never written reads as version 0.
		assertEquals(0, ar.getVersion("__Missing"));

		assertEquals(-7, ar.toInt());
		assertEquals(-2, ar.toShort());
		assertEquals(0xFFFFFFFFFFL, ar.toInt64());
		assertTrue(ar.toBoolean());
		assertEquals(2.5, ar.toDouble(), 0);
		assertEquals("한글 text", ar.toStringX());
		assertEquals("long string", ar.toStringEX());
		assertArrayEquals(new byte[] { 1, 2, 3 }, ar.toByteArray());
		assertEquals(date.getTimeInMillis(), ar.toDateTime().getTimeInMillis());
		Font font = ar.toFont();
		assertEquals("Gulim", font.getName());
		assertTrue(font.isBold() && font.isItalic() && !font.isUnderLine());
		assertEquals(9, font.getSize());
		Rectangle rect = ar.toRectangle();
		// Rectangle(1, 2, 30, 40) takes x, y, width and height, so right is 1 + 30 = 31 and bottom
		// 2 + 40 = 42.
		assertEquals(31, rect.getRight());
		assertEquals(42, rect.getBottom());
		assertNull(ar.toObject());
		assertEquals(5, ar.toObject());
		assertEquals(1.5, ar.toObject());
		assertEquals("s", ar.toObject());
		assertEquals(6L, ar.toObject());
		assertEquals(false, ar.toObject());
		assertEquals(map, ar.readObject());
		assertEquals(row, ar.readObject());
		assertEquals(objects, ar.readObject());
		assertNull(ar.readObject());
		// Ending at data.length proves every byte written was consumed by a read.
		assertEquals(data.length, ar.getPosition());
	}

	@Test
	public void versionGateTakesItsBranch() throws Exception {
		// DocInfo reads the file format only from "__DocInfo2" version 100 on; its read size
		// counts the same bytes the archive writes.
		DocInfo info = new DocInfo();
		info.setFileName("report.pdf");
		// The record begins with its size as an int, so the first toInt of a reader must equal the
		// full length.
		info.calculateReadSize();
		CArchiveX out = new CArchiveX();
		out.setStored(true);
		info.serialize(out);
		byte[] data = out.getSaveBuffer().toByteArray();
		assertEquals(data.length, reader(data).toInt());

		DocInfo read = new DocInfo();
		read.serialize(reader(data));
		// At the current version the format comes back as the extension of report.pdf.
		assertEquals("pdf", read.getFileFormat());

		// The same record at version 99 has no file format.
		CArchiveX old = new CArchiveX();
		old.setStored(true);
		// A hand-built older record: a leading int, the version map with "__DocInfo2" at 99
		// written plainly, then the fields in the order DocInfo reads them.
		old.addValue(0);
		old.setVersion("__DocInfo2", 99);
		old.serializeVersionMapPlain();
		old.addValue(0);
		for (int i = 0; i < 5; i++) old.addValue("");
		for (int i = 0; i < 4; i++) old.addValue(0);
		for (int i = 0; i < 4; i++) old.addValue("");
		old.addValue("pdf");
		CArchiveX ar = reader(old.getSaveBuffer().toByteArray());
		DocInfo older = new DocInfo();
		older.serialize(ar);
		assertEquals("", older.getFileFormat());
		// Version 99 has no format field, so DocInfo stops before the trailing "pdf", which stays
		// the next value in the stream.
		assertEquals("pdf", ar.toStringX());
	}

	@Test
	public void shortOrCorruptStreamThrows() {
		CArchiveX out = new CArchiveX();
		out.addValue(true);
		out.addValue(99);
		byte[] unknownClass = out.getSaveBuffer().toByteArray();

		out = new CArchiveX();
		out.addValue(-1);
		byte[] negativeLength = out.getSaveBuffer().toByteArray();

		// Four bytes hold a whole int; two are too few and must throw.
		assertFalse(throwsSerialize(reader(new byte[] { 1, 0, 0, 0 }), 0));
		assertTrue(throwsSerialize(reader(new byte[] { 1, 0 }), 0));
		assertTrue(throwsSerialize(reader(unknownClass), 1));
		assertTrue(throwsSerialize(reader(negativeLength), 2));
		assertTrue(throwsSerialize(reader(new byte[] { 9, 0, 'a' }), 3));
	}

	/**
	 * Picks the read by kind: 0 toInt, 1 readObject, 2 toByteArray, otherwise toStringX. It
	 * returns true only for PQSerializeException, and any other exception fails the test.
	 */
	private static boolean throwsSerialize(CArchiveX ar, int kind) {
		try {
			switch (kind) {
			case 0: ar.toInt(); break;
			case 1: ar.readObject(); break;
			case 2: ar.toByteArray(); break;
			default: ar.toStringX(); break;
			}
			return false;
		} catch (PQSerializeException e) {
			return true;
		} catch (Exception e) {
			fail("unexpected " + e);
			return false;
		}
	}
}
