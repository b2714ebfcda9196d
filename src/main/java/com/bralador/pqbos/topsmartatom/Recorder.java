/*
 * Audio recorder atom whose data lives in a RecorderofAtom control. createControl builds the main
 * control, or a separate one per scroll cell, and the byte, path and property accessors all go
 * through a control. Scripts read the audio through property 203 (or 1), and set audio through 203
 * and visibility through 286 (or 0). MessageAtom attaches the file from getFilePath to e-mails.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.view.View;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.script.server.CImageServer;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.Touch;
import com.bralador.pqbos.topsmartatom.control.RecorderofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class Recorder extends Touch {
	private RecorderofAtom m_wndRecorder;

    @Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
	}
	
	/**
	 * The control created here is kept in m_wndRecorder, which setByteValue, getByteValue,
	 * getFilePath and the non-row property calls need, so they must not run before it.
	 */
	protected View createControl(Context context) {
		m_wndRecorder = new RecorderofAtom(context);
		m_wndRecorder.setLandStyle(getAttrib());
		m_wndRecorder.setContext(m_objDoc.getActivityCtx());
		m_wndRecorder.setEventListener();
		return m_wndRecorder;
	}

	/**
	 * Cell views for scroll rows are returned but not stored; the row-based setProperty fetches
	 * them back from the scroll atom.
	 */
	protected View createControl(Context context, int nRow, int nCol) {
		RecorderofAtom view = new RecorderofAtom(context);
		view.setLandStyle(getAttrib());
		view.setScrollPosition(nRow, nCol);
		view.setContext(m_objDoc.getActivityCtx());
		view.setEventListener();
		return view;
	}
	
	public void setByteValue(byte []nData) {
		m_wndRecorder.setByteValue(nData);
	}
	
	public byte []getByteValue() {
		return m_wndRecorder.getByteValue();
	}

	public String getFilePath() {
        return m_wndRecorder.getFilePath();
    }

    /**
     * A non-empty value goes through removePQPath and getPathString and is then placed under the
     * project folder, so "a.mp3" becomes "<project path>/a.mp3".
     */
    private String getAudioFilePath(String value) {
        if ( !StringLib.isEmpty(value)) {
            value = StringLib.removePQPath(value);
            value = StringLib.getPathString(value);
        }
        value = FileLib.getProjectPath(m_objDoc.getEnvironmentInfo().getProjectName()) + "/" + value;
        return value;
    }

	public int getProperty(int nProperty, CVariantX value[], CVariantX result) {
		switch(nProperty) {
		case 0:
		case 286:
			// Only 203 has a getter; 286 falls to the default branch of get_ItemProperty and
			// returns 3.
			return get_ItemProperty(286, value, result);
		case 1:
		case 203:
			// Reading property 1 or 203 goes through get_ItemProperty.
			return get_ItemProperty(203, value, result);
		default:
			break;
		}
		// 3 is returned for property numbers this atom does not handle.
		return 3;
	}
	
	public int setProperty(int nProperty, CVariantX value[], CVariantX result) {
		switch(nProperty) {
		case 0:
		case 286:
			return set_ItemProperty(286, value, result);
		case 1:
		case 203:
			return set_ItemProperty(203, value, result);
		default:
			break;
		}
		return 3;
	}
	
	/**
	 * Applies the property to the view of row nRow; without a scroll atom nothing happens and 0 is
	 * returned.
	 */
	public int setProperty(int nProperty, CVariantX value[], CVariantX result, int nRow) throws PQScriptException {
		Scrollable objScroll = getScrollAtom();
		if (objScroll != null) {
			RecorderofAtom objView = (RecorderofAtom)objScroll.getAtomView(this, nRow);
			switch(nProperty) {
			case 0:
			case 286:
				return set_ItemProperty(objView, 286, value, result);
			case 1:
			case 203:
				return set_ItemProperty(objView, 203, value, result);
			default:
				break;
			}
		} else {
			return 0;
		}
		return 3;
	}
	
	public int set_ItemProperty(int nProperty, CVariantX value[], CVariantX result) {
		return set_ItemProperty(m_wndRecorder, nProperty, value, result);
	}
	 
	public int get_ItemProperty(int nProperty, CVariantX value[], CVariantX result) {
		switch(nProperty) {
		case 203:
			CImageServer objIImageServer = null;
			byte []nData = null;
			// Without a control the result is set to null; with a control but no recorded bytes it
			// is an empty CImageServer.
			if (m_wndRecorder != null) {
				nData = m_wndRecorder.getByteValue();
				objIImageServer = new CImageServer(m_objDoc);
				if (nData != null) {
					objIImageServer.setLongBinary(nData);
				}
			}
			result.setValue(objIImageServer);
			break;
		default:
			return 3;
		}
		return 0;
	}
			
	// 286 sets the visibility, 203 sets the audio data from an image server, a path or raw bytes
	public int set_ItemProperty(RecorderofAtom wndView, int nProperty, CVariantX value[], CVariantX result) {
		switch(nProperty) {
		case 286:
			if ( wndView == null ) return 0;
			// The flag is read from result, not value: true hides the view with GONE and false
			// shows it.
			int nVisible = result.toBoolean() ? View.GONE : View.VISIBLE;
			wndView.setVisibility(nVisible);
			break;
		case 203:
			if ( wndView == null ) return 0;
			// Type 4 is read as a CImageServer's binary, type 3 as a path resolved by
			// getAudioFilePath, and anything else is cast straight to a byte array.
			if ( 4 == result.getType() ) {
				CImageServer pObj = (CImageServer)result.toExeServer();
				if (pObj != null) {
					wndView.setByteValue(pObj.getLongBinary());
				}
			} else if ( 3 == result.getType()) {
                String strValue = result.toStringX();
				wndView.setFilePath( getAudioFilePath(strValue) );
			} else {
				wndView.setByteValue((byte[])result.toObject());
			}
			break;
		default:
			return 3;
		}
		return 0;
	}
}
