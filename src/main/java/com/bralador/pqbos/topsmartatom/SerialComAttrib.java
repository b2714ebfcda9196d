/*
 * Holds the serial-port settings and the input and output method values for a serial element.
 * Alignment, line alignment and font key are fixed at 0 and the title at null. The port settings
 * start at 9600 baud, parity 0, 8 data bits and 1 stop bit. They are replaced only when an archive
 * is loaded, and nothing is written when storing.
 */
package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class SerialComAttrib extends LookAttrib {

	@Override
	public int getAlign() {
		return 0;
	}

	@Override
	public int getLineAlign() {
		return 0;
	}

	@Override
	public int getFontKey() {
		return 0;
	}

	@Override
	public String getTitle() {
		return null;
	}

	protected String m_strInputValue = null;
    protected String m_strOutputValue = null;
    protected int m_nInputMethod = 0;
    protected int m_nOutputMethod = 0;

	private int		m_nBaudRate;
	private int		m_nParity;
	private int		m_nDataBits;
	private int		m_nStopBits;
	private String  m_strPortName;

	public SerialComAttrib() {
		// These defaults remain in effect whenever serialize is called while storing, because only
		// loading assigns the fields.
		m_nBaudRate = 9600;
		m_nParity = 0;
		m_nDataBits = 8;
		m_nStopBits = 1;
	}

	public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);

        // The returned version is not examined, so every load reads all nine values.
        ar.getVersion("__CAttrib");
        if (!ar.isStored())
		{
			// The read order must match the archive layout: port name, baud, parity, data bits,
			// stop bits, input method, output method, input value, output value. Any reordering
			// would shift every later field.
			m_strPortName = ar.toStringX();
			m_nBaudRate = ar.toInt();
			m_nParity = ar.toInt();
			m_nDataBits = ar.toInt();
			m_nStopBits = ar.toInt();
			m_nInputMethod = ar.toInt();
			m_nOutputMethod = ar.toInt();
			m_strInputValue = ar.toStringX();
			m_strOutputValue = ar.toStringX();
		}
	}

	public int get_nBaudRate() {
		return m_nBaudRate;
	}

	public int get_nParity() {
		return m_nParity;
	}

	public int get_nDataBits() {
		return m_nDataBits;
	}

	public int get_nStopBits() {
		return m_nStopBits;
	}

	public int get_nOutputMethod() {
		return m_nOutputMethod;
	}

	public int get_nInputMethod() {
		return m_nInputMethod;
	}

	public String getM_strOutputValue() {
		return m_strOutputValue;
	}

	public String getM_strInputValue() {
		return m_strInputValue;
	}
}
