/*
 * Reads and writes the field encodings used by the serializer on top of CArchiveX's save and load
 * buffers. The writers emit chars low byte first and put an int count before each variable-length
 * value: int array, MS949 string, stream contents and byte array. A null array or stream writes a
 * count of 0. The length-prefixed readers mirror that layout: each reads the count, checks it with
 * checkSize against the bytes still available, reads the payload and then reports the bytes
 * consumed through increase. The save buffer must be set before any add call, and the load buffer
 * before any read.
 */
package com.bralador.pqcore.ntoa.serialize;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.EndianUtils;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CArchiveX;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class SerializeConverter extends CArchiveX {

	/* write */

	public void addValue(char p_x) {
		// Low byte first: the char 'A' (0x41) becomes the bytes 0x41, 0x00.
		byte[] buf = new byte[2];
		buf[0] = (byte) (p_x & 0xff);
		buf[1] = (byte) (p_x >>> 8 & 0xff);
		getSaveBuffer().write(buf, 0, buf.length);
	}

	public void addValue(int[] p_iaValue) {
		if (p_iaValue != null) {
			// The count comes first, then one addValue(int) per element, which is the order
			// toIntArray reads them back in.
			addValue(p_iaValue.length); // size

			for (int n : p_iaValue) {
				addValue(n);
			}
		} else {
			addValue((int) 0); // size
		}
	}

	/* write for string : MS949 encoding */

	@Override
	public void addValue(String p_szValue) {
		String szVal = p_szValue;
		byte[] buf = null;

		// A null string is written as the empty string, so it comes back as "" rather than null.
		if (szVal == null) {
			szVal = "";
		}

		try {
			// MS949 can use more than one byte per character, so the count written is the byte
			// length, not the character count.
			buf = szVal.getBytes("MS949");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		addValue(buf.length); // size
		getSaveBuffer().write(buf, 0, buf.length);
	}

	/* write for stream */

	public void addValue(InputStream p_InputStream) {
		if (p_InputStream != null) {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

			try {
				// available() is checked again after each chunk, and the loop stops once it
				// reports 0, so only bytes the stream reports as available are copied.
				int size = p_InputStream.available();

				while (size > 0) {
					byte[] buf = new byte[size];

					p_InputStream.read(buf, 0, size);
					outputStream.write(buf, 0, size);

					size = p_InputStream.available();
				}

				outputStream.flush();
				byte[] buf = outputStream.toByteArray();
				// The whole collected content goes out as one count plus payload, the layout
				// toStream reads.
				addValue(buf.length); // size
				getSaveBuffer().write(buf, 0, buf.length);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			addValue((int) 0); // size
		}
	}

	/* write for byte[] */

	public void addValueX(byte[] p_cValue) {
		if (p_cValue != null) {
			// The count is written here, before the inherited byte-array write.
			addValue(p_cValue.length); // size
			addValue(p_cValue);
		} else {
			addValue((int) 0); // size
		}
	}

	/* null and boolean values are not written */

	@Override
	public void addValue(Object p_obj) {
		// Null objects and objects that TypeX matches to the boolean primitive write nothing at
		// all, so a reader must not expect a field for them.
		if (p_obj != null && !TypeX.isKindOf(p_obj, Boolean.TYPE)) {
			if (TypeX.isKindOf(p_obj, Character.TYPE)) {
				// A one-byte width tag (1 for a char, 4 for an int) comes before the value itself.
				addValue((byte) 1);
				addValue(p_obj.toString().charAt(0));
			} else if (TypeX.isKindOf(p_obj, Integer.TYPE)) {
				addValue((byte) 4);
				addValue(Integer.parseInt((p_obj.toString())));
			} else {
				super.addValue(p_obj);
			}
		}
	}

	/* read */

	public char toChar() throws PQSerializeException {
		char nRet = '\0';

		try {
			// readChar combines the two bytes high byte first. The result goes through
			// EndianUtils.swapChar, and the position is then advanced by the two bytes consumed.
			nRet = getLoadBuffer().readChar();
		} catch (IOException e) {
			throw PQSerializeException.create(this, "", e);
		}

		nRet = EndianUtils.swapChar(nRet);

		increase(2);

		return nRet;
	}

	public int[] toIntArray() throws PQSerializeException {
		// Each element takes 4 bytes, so a count of 3 is accepted only when at least 12 bytes
		// remain.
		int nSize = checkSize(toInt(), 4);

		int[] ariRet = new int[nSize];

		if (nSize > 0) {
			for (int i = 0; i < nSize; i++) {
				ariRet[i] = toInt();
			}
		}

		return ariRet;
	}

	/* read for byte[] */

	@Override
	public byte[] toByteArray() throws PQSerializeException {
		int nSize = checkSize(toInt(), 1);
		byte[] caRet = new byte[nSize];

		if (nSize > 0) {
			try {
				getLoadBuffer().read(caRet);
			} catch (IOException e) {
				throw PQSerializeException.create(this, "", e);
			}

			increase(nSize);
		}

		return caRet;
	}

	/* read for string : 생성자를 통한 decoding(MS949 default) */

	@Override
	public String toStringX() throws PQSerializeException {
		String szRet = "";
		byte[] buf = null;

		int size = checkSize(toInt(), 1);
		buf = new byte[size];

		try {
			// On an IOException the stack trace is printed and "" is returned, with no advance of
			// the position.
			getLoadBuffer().read(buf);
			
			szRet = new String(buf, 0, buf.length, "MS949");

			increase(buf.length);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return szRet;
	}

	public InputStream toStream() throws PQSerializeException {
		ByteArrayInputStream inputStream = null;
		int size = checkSize(toInt(), 1);

		// A zero count returns null rather than an empty stream, and toImage treats that as no
		// image.
		if (size > 0) {
			byte[] buf = new byte[size];
			try {
				getLoadBuffer().read(buf);
			} catch (IOException e) {
				throw PQSerializeException.create(this, "", e);
			}

			inputStream = new ByteArrayInputStream(buf);

			increase(size);
		}

		return inputStream;
	}

	private int checkSize(int p_nSize, int p_nUnit) throws PQSerializeException {
		try {
			// The product is taken in long so that a huge count cannot wrap around. For example,
			// 600000000 × 4 = 2400000000 would overflow an int, but as a long it stays above
			// available() and is rejected. Negative counts are rejected too.
			if (p_nSize < 0 || (long) p_nSize * p_nUnit > getLoadBuffer().available()) {
				throw new IOException("invalid length: " + p_nSize);
			}
		} catch (IOException e) {
			throw PQSerializeException.create(this, "", e);
		}

		return p_nSize;
	}

	@Override
	public Bitmap toImage() throws PQSerializeException {
		Bitmap bitmap = null;
		InputStream istream = toStream();

		if (istream != null) {
			// decodeStream returns null when the bytes are not a decodable image.
			bitmap = BitmapFactory.decodeStream(istream);
		}

		return bitmap;
	}

}
