/*
 * Holds image adjustment values, a GIF flag, a bitmap and a track number, filled only by reading
 * from a SerializeConverter. Plain CArchiveX archives are neither read nor written, and a storing
 * converter leaves the archive untouched.
 */
package com.bralador.pqcore.ntoa.atom;

import android.graphics.Bitmap;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.ntoa.serialize.SerializeConverter;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

import java.io.Serializable;

public class MoveImageData implements ISerializeX, Serializable{

	private static final long serialVersionUID = 1L;

	protected int		m_nCLBright;
	protected int		m_nCLColor;
	protected int		m_nCLColorNess;
	protected int		m_nCLGamma;
	protected int		m_nCLLight;
	protected boolean	m_bGifImage;
	protected Bitmap	m_pImage;
	protected int		m_nTrackNum;
	
	@Override
	public void serialize(CArchiveX objArchiveX) throws PQSerializeException {
		
		if(TypeX.isKindOf(objArchiveX, SerializeConverter.class)){
			serialize((SerializeConverter) objArchiveX);
			return;
		}
	}

	/**
	 * Reads five ints, a boolean, an image through toImage and a final int, in that order; when
	 * the converter is storing, the fields keep their current values.
	 */
	public void serialize(SerializeConverter objArchiveX) throws PQSerializeException {
		
		// 읽기만 지원한다.
		if(!objArchiveX.isStored()){
			m_nCLBright = objArchiveX.toInt();
			m_nCLColor = objArchiveX.toInt();
			m_nCLColorNess = objArchiveX.toInt();
			m_nCLGamma = objArchiveX.toInt();
			m_nCLLight = objArchiveX.toInt();
			m_bGifImage = objArchiveX.toBoolean();
			m_pImage = objArchiveX.toImage();
			m_nTrackNum = objArchiveX.toInt();
		}
	}
	
	@Override
	public boolean isKindOf(Class objClass) {
		return false;
	}
}
