/*
 * Holds an image atom's loaded attributes: view type, image info per key, GIF play settings and
 * voice clips per key, all filled by serialize when reading an archive. Storing writes nothing
 * beyond what the parent writes. The read order is view type, image count, a legacy font map for
 * archives below version 137 that is read and discarded, the keyed image infos, packed GIF
 * settings from version 102 onward, and keyed voice infos from version 104 onward.
 */
package com.bralador.pqbos.topebookatom;

import com.bralador.pqbos.topebookatom.components.EBookImageInfo;
import com.bralador.pqbos.topebookatom.components.EBookVoiceInfo;
import com.bralador.pqbos.topebookatom.components.FormattedTextSerializeHelper;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.HashMap;

public class EBookImageAttrib extends EBookAtomExAttCore {
	protected HashMap<Integer, EBookImageInfo> m_ImageInfoDic  = new HashMap<Integer, EBookImageInfo>();
	protected HashMap<Integer, EBookVoiceInfo> m_VoiceInfoDiv  = new HashMap<Integer, EBookVoiceInfo>();
	
	/**
	 * Holds the last image info read; for view type 0 it is the only one kept, because the
	 * dictionary is filled only for other view types.
	 */
	public EBookImageInfo m_ImageInfo = null;
	
	private int m_nImageViewType;	//0:Single, 1:Multi, 2:Slider
	private int m_nGifPlayCount;
	private int m_nGifPlayType;
 
	public enum EBookImageType {
		Single,
		Multi,
		Slide,
		None;
	};

	public EBookImageAttrib() {}
	
	public EBookImageInfo getEBookImageInfo() {
		return m_ImageInfo;
	}
	
	public HashMap<Integer, EBookVoiceInfo> getVoiceInfoDiv() {
		return m_VoiceInfoDiv;
	}
	
	public HashMap<Integer, EBookImageInfo> getImageInfoDic() {
		return m_ImageInfoDic;
	}
	
	public int getImageViewType() {
		return m_nImageViewType;
	}

	@Override
	public int getFontKey() {
		return 0;
	}

	@Override
	public int getAlign() {
		return 0;
	}

	@Override
	public String getTitle() {
		return null;
	}

	@Override
	public int getLineAlign() {
		return 0;
	}

	@Override
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
		
		int ImageInfoSize = 0;
		
		int nCAttribVersion = ar.getVersion("__CAttrib");
		int nCEBookAttribVersion = ar.getVersion("__CEBookAttrib");
		if(ar.isStored() == false) {
			m_nImageViewType = ar.toInt();
			ImageInfoSize = ar.toInt();
			
			if(137 > nCAttribVersion) {
				FormattedTextSerializeHelper.FontInfo objDummyInfo = new FormattedTextSerializeHelper.FontInfo();
				FormattedTextSerializeHelper.SerializeLoadFontMap(ar, objDummyInfo);
			}
			for(int i = 0; i < ImageInfoSize; i++) {
				int nAttrKey = ar.toInt();
				m_ImageInfo = new EBookImageInfo();
				m_ImageInfo.serialize(ar);				
				if(m_nImageViewType != 0)
					m_ImageInfoDic.put(nAttrKey, m_ImageInfo);
			}
			
			if(102 <= nCEBookAttribVersion) {
				int nStoredValue = ar.toInt();
				// The play type is packed in the high 16 bits and the count in the low 16 bits, so
				// 0x00020005 gives type 2 and count 5.
				m_nGifPlayType = (nStoredValue >> 16) & 0xFFFF;
				m_nGifPlayCount = (nStoredValue >> 0) & 0xFFFF;
			}
						
			if(104 <= nCEBookAttribVersion) {
				int nCount = ar.toInt();
				for(int i = 0; i < nCount; ++i) {
					int nAttrKey = ar.toInt();
					EBookVoiceInfo objVoice = new EBookVoiceInfo();
					objVoice.serialize(ar);
					m_VoiceInfoDiv.put(nAttrKey, objVoice);
				}
			}
		}
	}
	
	/**
	 * Returns -1 when no image info was loaded.
	 */
	public int getImageStretch() {
		if(m_ImageInfo != null)
			return m_ImageInfo.getImageStretch();
		else
			return -1;
	}
	
	public int getGifPlayType() {
		return m_nGifPlayType;
	}
	
	public int getGifPlayCount() {
		return m_nGifPlayCount;
	}
}
