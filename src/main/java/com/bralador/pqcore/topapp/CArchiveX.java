/*
 * Moves model data between objects and a little-endian byte stream, in one class for both
 * directions: isStored decides whether the to* readers consume m_isLoad or the addValue writers
 * append to m_osSave. Objects take part through ISerializeX.serialize, which calls back into this
 * same archive, and readObject and writeObject tag each one with an id from the runtime class
 * list. The version map is state that serialize methods consult through getVersion. On reading,
 * serializeVersionMap must come first.
 */
package com.bralador.pqcore.topapp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.carrayx.CArrayX;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Reads (isStored false) or writes (isStored true) a model archive.
 *
 * Format. Every number is little-endian.
 *   int, uint ........ 4 bytes (toInt, toUInt / addValue(int))
 *   short, uint16 .... 2 bytes (toShort, toUInt16 / addValue(short))
 *   byte ............. 1 byte (addValue(byte))
 *   int64, uint64 .... 8 bytes (toInt64, toUInt64 / addValue(long))
 *   boolean .......... an int, 0 false, anything else true (toBoolean / addValue(boolean))
 *   double ........... 8 bytes IEEE 754 (toDouble / addValue(double))
 *   string ........... uint16 byte count + UTF-8 bytes (toStringX / addValue(String))
 *   long string ...... int byte count + UTF-8 bytes (toStringEX / addValueEX(String))
 *   bytes ............ int count + the bytes (toByteArray, toDataInputStream /
 *                      addValue(int) then addValue(byte[]), which adds no count of its own)
 *   image ............ bytes holding an encoded image (PNG, JPEG...); count 0 is no image
 *                      (toImage, toImageDiscard / addValue(Bitmap))
 *   date/time ........ int64 milliseconds since 1970-01-01 UTC (toDateTime / addValue(Calendar))
 *   font ............. string face name, int style flags (Font.BOLD...), int point size
 *                      (toFont / addValue(Font))
 *   rectangle ........ int x, int y, int width, int height (toRectangle, toRectangleLightGDI /
 *                      addValue(Rectangle)); a packed rectangle is an int64 of four 16-bit edges
 *                      that callers give to new Rectangle(long)
 *   value ............ int tag, then 0 null, 1 int, 2 double, 3 string, 4 int64, 5 boolean
 *                      (toObject / addValue(Object))
 *   object ........... boolean present; when true, int class id (its index in the runtime class
 *                      list) followed by what the object's serialize writes (readObject /
 *                      writeObject). Reading makes the class with its no-arg constructor.
 *   version map ...... uint16 count, then per entry string key (e.g. "__CAtom") and int version.
 *                      serializeVersionMap reads it where the stream starts; on writing, it puts
 *                      the map in front of everything written so far, so it is called last.
 *                      serializeVersionMapPlain reads or writes it in place. getVersion(key)
 *                      gives 0 for a key the map lacks.
 * A short stream, a negative count, an unknown value tag or class id throws PQSerializeException.
 */
public class CArchiveX {

	/** Version map key whose version getScriptVersion returns. */
	public static final String SCRIPT_VERSION_KEY = "__Script";

	/**
	 * Every string, short or long, is encoded and decoded as UTF-8 through this one charset.
	 */
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * False by default, so a new archive is a reader until setStored(true) is called.
	 */
	private boolean m_bStored = false;
	/**
	 * Must be set before any to* call; until then, a read throws NullPointerException.
	 */
	private DataInputStream m_isLoad = null;
	private ByteArrayOutputStream m_osSave = new ByteArrayOutputStream();
	/**
	 * Advanced only by read, and only after a successful read, so it counts bytes consumed. Writes
	 * do not change it, and setPosition does not move the stream itself.
	 */
	private int m_nPosition = 0;
	/**
	 * The id written for a class is its index here, so the writing and reading sides need the same
	 * list in the same order. With a null list, both readObject and writeObject throw
	 * PQSerializeException for any present object.
	 */
	private CArrayX m_arRuntimeClass = new CArrayX();
	/**
	 * A linked map, so writeVersionMap emits keys in the order they were first added; setVersion
	 * on an existing key changes the value but keeps its place.
	 */
	private final Map<String, Integer> m_mapVersion = new LinkedHashMap<String, Integer>();

	public boolean isStored() { return m_bStored; }
	public void setStored(boolean p_bStored) { m_bStored = p_bStored; }

	public DataInputStream getLoadBuffer() { return m_isLoad; }
	public void setLoadBuffer(DataInputStream p_is) { m_isLoad = p_is; }

	public ByteArrayOutputStream getSaveBuffer() { return m_osSave; }
	public void setSaveBuffer(ByteArrayOutputStream p_os) { m_osSave = p_os; }

	/** Bytes read so far. */
	public int getPosition() { return m_nPosition; }
	public void setPosition(int p_nPosition) { m_nPosition = p_nPosition; }
	protected void increase(int p_nSize) { m_nPosition += p_nSize; }

	/** Classes by id: element n is the Class whose id is n. */
	public void setRuntimeClassList(CArrayX p_arClass) { m_arRuntimeClass = p_arClass; }

	public int getVersion(String p_strKey) {
		Integer nVersion = m_mapVersion.get(p_strKey);
		return nVersion == null ? 0 : nVersion;
	}

	public void setVersion(String p_strKey, int p_nVersion) {
		m_mapVersion.put(p_strKey, p_nVersion);
	}

	public int getScriptVersion() {
		return getVersion(SCRIPT_VERSION_KEY);
	}

	/**
	 * On writing, a second call would put a second map in front of the first. On reading, the map
	 * is cleared first, so versions set earlier are lost, and the map is taken from the current
	 * read position.
	 */
	public void serializeVersionMap() throws PQSerializeException {
		if (m_bStored) {
			// The body is copied out before reset, so it survives while the map is written into
			// the now empty buffer, and is then appended after the map.
			byte[] arBody = m_osSave.toByteArray();
			m_osSave.reset();
			writeVersionMap();
			m_osSave.write(arBody, 0, arBody.length);
		} else {
			m_mapVersion.clear();
			readVersionMap();
		}
	}

	/**
	 * Unlike serializeVersionMap, reading here keeps the existing entries; a key that is read
	 * again overwrites its version.
	 */
	public void serializeVersionMapPlain() throws PQSerializeException {
		if (m_bStored)
			writeVersionMap();
		else
			readVersionMap();
	}

	private void writeVersionMap() {
		// The count uses the same 2 bytes that readVersionMap reads back with toUInt16.
		addValue((short) m_mapVersion.size());
		for (Map.Entry<String, Integer> entry : m_mapVersion.entrySet()) {
			addValue(entry.getKey());
			addValue((int) entry.getValue());
		}
	}

	private void readVersionMap() throws PQSerializeException {
		int nCount = toUInt16();
		for (int i = 0; i < nCount; i++) {
			String strKey = toStringX();
			m_mapVersion.put(strKey, toInt());
		}
	}

	/* read */

	private byte[] read(int p_nSize) throws PQSerializeException {
		// Counts read with toInt can be negative; for example, bytes FF FF FF FF give -1. This
		// check stops them before anything is allocated.
		if (p_nSize < 0)
			throw PQSerializeException.create(this, "", "invalid length: " + p_nSize);
		byte[] buf = new byte[p_nSize];
		try {
			// readFully waits until every byte arrives or throws EOFException on a short stream,
			// which becomes a PQSerializeException with that cause.
			m_isLoad.readFully(buf);
		} catch (IOException e) {
			throw PQSerializeException.create(this, "", e);
		}
		increase(p_nSize);
		return buf;
	}

	/**
	 * Builds the value from the last byte down, so the first byte ends up lowest. Example: bytes
	 * 01 02 00 00 give 0x0201, which is 513. Each byte is masked with 0xff, so a 2-byte read of FF
	 * FF gives 65535, never a negative number.
	 */
	private long readNumber(int p_nSize) throws PQSerializeException {
		byte[] buf = read(p_nSize);
		long nValue = 0;
		for (int i = p_nSize - 1; i >= 0; i--)
			nValue = (nValue << 8) | (buf[i] & 0xff);
		return nValue;
	}

	/**
	 * The cast keeps the low 32 bits, so 4 bytes of FF give -1.
	 */
	public int toInt() throws PQSerializeException { return (int) readNumber(4); }
	/**
	 * Reads exactly as toInt does, and the result is the same signed int.
	 */
	public int toUInt() throws PQSerializeException { return (int) readNumber(4); }
	/**
	 * The cast to short makes FF FF read as -1, where toUInt16 gives 65535 from the same bytes.
	 */
	public short toShort() throws PQSerializeException { return (short) readNumber(2); }
	public int toUInt16() throws PQSerializeException { return (int) readNumber(2); }
	public long toInt64() throws PQSerializeException { return readNumber(8); }
	public long toUInt64() throws PQSerializeException { return readNumber(8); }
	public boolean toBoolean() throws PQSerializeException { return toInt() != 0; }
	/**
	 * The 8 bytes are the raw IEEE 754 bits, so NaN and the infinities pass through unchanged.
	 */
	public double toDouble() throws PQSerializeException { return Double.longBitsToDouble(readNumber(8)); }

	public String toStringX() throws PQSerializeException {
		// A uint16 count cannot be negative, so a string read here is at most 65535 bytes.
		return new String(read(toUInt16()), UTF8);
	}

	public String toStringEX() throws PQSerializeException {
		// The int count can be negative, in which case read throws.
		return new String(read(toInt()), UTF8);
	}

	public byte[] toByteArray() throws PQSerializeException {
		return read(toInt());
	}

	public DataInputStream toDataInputStream() throws PQSerializeException {
		// Reads the whole block into memory first, so the returned stream does not depend on the
		// archive or its position.
		return new DataInputStream(new ByteArrayInputStream(toByteArray()));
	}

	public Bitmap toImage() throws PQSerializeException {
		byte[] buf = toByteArray();
		// A count of 0 returns null without decoding, and bytes that BitmapFactory cannot decode
		// also give null.
		return buf.length == 0 ? null : BitmapFactory.decodeByteArray(buf, 0, buf.length);
	}

	/** Moves past an image without decoding it. */
	public void toImageDiscard() throws PQSerializeException {
		// Still reads the count and all the bytes, so the position moves exactly as it would with
		// toImage.
		toByteArray();
	}

	public GregorianCalendar toDateTime() throws PQSerializeException {
		// UTC only sets how the calendar's fields read; the instant is always the stored
		// milliseconds.
		GregorianCalendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		cal.setTimeInMillis(toInt64());
		return cal;
	}

	public Font toFont() throws PQSerializeException {
		String strName = toStringX();
		int nStyle = toInt();
		// Java evaluates arguments left to right, so the name, the style and then the size are
		// read in stream order.
		return new Font(strName, nStyle, toInt());
	}

	public Rectangle toRectangle() throws PQSerializeException {
		int nX = toInt();
		int nY = toInt();
		int nWidth = toInt();
		// The values are read in x, y, width, height order, so the last toInt is the height.
		return new Rectangle(nX, nY, nWidth, toInt());
	}

	public Rectangle toRectangleLightGDI() throws PQSerializeException {
		return toRectangle();
	}

	public Object toObject() throws PQSerializeException {
		// The tag decides the boxed type returned: Integer, Double, String, Long or Boolean.
		int nTag = toInt();
		switch (nTag) {
		case 0: return null;
		case 1: return toInt();
		case 2: return toDouble();
		case 3: return toStringX();
		case 4: return toInt64();
		case 5: return toBoolean();
		default:
			throw PQSerializeException.create(this, "", "unknown value tag: " + nTag);
		}
	}

	public Object readObject() throws PQSerializeException {
		// A false presence flag means nothing else was written for the object.
		if (!toBoolean())
			return null;

		int nClassId = toInt();
		// An id that does not give a Class, or a null class list, is refused.
		Object objClass = m_arRuntimeClass == null ? null : m_arRuntimeClass.getAt(nClassId);
		if (!(objClass instanceof Class))
			throw PQSerializeException.create(this, "", "unknown class id: " + nClassId);

		Object obj;
		try {
			// newInstance needs an accessible no-arg constructor; without one, the failure becomes
			// a PQSerializeException.
			obj = ((Class<?>) objClass).newInstance();
		} catch (InstantiationException e) {
			throw PQSerializeException.create(this, "", e);
		} catch (IllegalAccessException e) {
			throw PQSerializeException.create(this, "", e);
		}

		// A class that is not an ISerializeX is created but reads nothing, so its writer must have
		// written nothing after the class id.
		if (obj instanceof ISerializeX)
			((ISerializeX) obj).serialize(this);
		return obj;
	}

	/* write */

	private void write(long p_nValue, int p_nSize) {
		// Writes the low byte first, so 513 as 4 bytes is 01 02 00 00. A short or byte is widened
		// to long, but only its own 2 or 1 low bytes are written.
		for (int i = 0; i < p_nSize; i++)
			m_osSave.write((int) (p_nValue >>> (8 * i)) & 0xff);
	}

	public void addValue(int p_nValue) { write(p_nValue, 4); }
	public void addValue(short p_nValue) { write(p_nValue, 2); }
	public void addValue(byte p_nValue) { write(p_nValue, 1); }
	public void addValue(long p_nValue) { write(p_nValue, 8); }
	/**
	 * A boolean takes 4 bytes, 1 or 0, which matches toBoolean.
	 */
	public void addValue(boolean p_bValue) { addValue(p_bValue ? 1 : 0); }
	public void addValue(double p_dValue) { write(Double.doubleToLongBits(p_dValue), 8); }

	/** Writes the bytes alone, with no count before them. */
	public void addValue(byte[] p_arValue) {
		// A null array writes nothing at all.
		if (p_arValue != null)
			m_osSave.write(p_arValue, 0, p_arValue.length);
	}

	public void addValue(String p_strValue) {
		// Null goes out as an empty string, so a reader gets "" back, never null.
		byte[] buf = (p_strValue == null ? "" : p_strValue).getBytes(UTF8);
		// The (short) cast keeps the low 2 bytes. Read back through toUInt16, counts up to 65535
		// round-trip; for example, 40000 survives even though the short is negative.
		addValue((short) buf.length);
		addValue(buf);
	}

	public void addValueEX(String p_strValue) {
		byte[] buf = (p_strValue == null ? "" : p_strValue).getBytes(UTF8);
		// A 4-byte count, read back with toStringEX.
		addValue(buf.length);
		addValue(buf);
	}

	public void addValue(Bitmap p_bmpValue) {
		if (p_bmpValue == null) {
			// Writes a count of 0 with no bytes, which toImage turns back into null.
			addValue(0);
			return;
		}
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// The bitmap is re-encoded as PNG whatever its source format was, so reading gives back a
		// copy decoded from PNG.
		p_bmpValue.compress(Bitmap.CompressFormat.PNG, 100, os);
		// The count is taken from the compressed size, before the bytes are appended.
		addValue(os.size());
		addValue(os.toByteArray());
	}

	public void addValue(Calendar p_calValue) {
		// Only the instant is stored; the time zone is dropped, and toDateTime hands back a UTC
		// calendar.
		addValue(p_calValue.getTimeInMillis());
	}

	public void addValue(Font p_font) {
		// The order name, style, size must match toFont.
		addValue(p_font.getName());
		addValue(p_font.getStyle());
		addValue(p_font.getSize());
	}

	public void addValue(Rectangle p_rect) {
		addValue(p_rect.getX());
		addValue(p_rect.getY());
		addValue(p_rect.getWidth());
		addValue(p_rect.getHeight());
	}

	/** Writes a value of a kind toObject reads: null, Integer, Double, String, Long or Boolean. */
	public void addValue(Object p_obj) {
		if (p_obj == null) {
			addValue(0);
		} else if (p_obj instanceof Integer) {
			addValue(1);
			addValue((int) (Integer) p_obj);
		} else if (p_obj instanceof Double) {
			addValue(2);
			addValue((double) (Double) p_obj);
		} else if (p_obj instanceof String) {
			addValue(3);
			addValue((String) p_obj);
		} else if (p_obj instanceof Long) {
			addValue(4);
			addValue((long) (Long) p_obj);
		} else if (p_obj instanceof Boolean) {
			addValue(5);
			addValue((boolean) (Boolean) p_obj);
		} else {
			// An unsupported type throws an unchecked exception before anything is written, so the
			// buffer is unchanged.
			throw new IllegalArgumentException("no value kind for " + p_obj.getClass().getName());
		}
	}

	public void writeObject(ISerializeX p_obj) throws PQSerializeException {
		// The presence flag is written for null too, so readObject always finds one.
		addValue(p_obj != null);
		if (p_obj == null)
			return;

		// The lookup uses the object's exact runtime class, so a subclass needs its own entry in
		// the list.
		int nClassId = m_arRuntimeClass == null ? -1 : m_arRuntimeClass.indexOf(p_obj.getClass());
		if (nClassId < 0)
			throw PQSerializeException.create(this, "", "no class id for " + p_obj.getClass().getName());
		addValue(nClassId);
		// The object writes its own fields through this archive right after its id, which is where
		// readObject expects to find them.
		p_obj.serialize(this);
	}
}
