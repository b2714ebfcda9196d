/*
 * Holds an advertising atom's settings, read from the archive after the base attributes: banner
 * type, ad unit, location, keyword, content link, birthday and four audience flags. AdvertiseAtom
 * draws a frame only for banner type 0, and shows an interstitial for type 1 on a GDI property
 * change. The text-related overrides return null or 0.
 */
package com.bralador.pqbos.topsmartatom;

import com.bralador.pqbos.topatom.LookAttrib;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class AdvertiseAttrib extends LookAttrib 
{
	protected int m_nBannerType;
	protected String m_strAdUnitName;
	protected String m_strAdUnitId;
	protected String m_strLocation;
	protected String m_strKeyword;
	protected String m_strContentURL;
	protected String m_strBirthday;
	protected boolean m_bTargetFamily;
	protected boolean m_bTargetChildren;
	protected boolean m_bTargetMale;
	protected boolean m_bTargetFemale;
	/**
	 * This flag is not read from the archive, so only setMoveAtom changes it.
	 * AdvertiseAtom.drawItem checks it to choose move mode.
	 */
	protected boolean	m_bMoveAtom		= false;
	
	/**
	 * Fields are read only when loading, in exactly this order after the base class data.
	 * Reordering these reads would misread existing archives.
	 */
	@Override 
	public void serialize(CArchiveX ar) throws PQSerializeException{
		super.serialize(ar);
		if (false == ar.isStored()) {
			m_nBannerType	= ar.toInt(); 
			m_strAdUnitName	= ar.toStringX();
			m_strAdUnitId	= ar.toStringX();
			m_strLocation	= ar.toStringX();
			m_strKeyword	= ar.toStringX();
			m_strContentURL	= ar.toStringX();
			m_strBirthday	= ar.toStringX();
			m_bTargetFamily		= ar.toBoolean(); 
			m_bTargetChildren	= ar.toBoolean();
			m_bTargetMale		= ar.toBoolean();
			m_bTargetFemale		= ar.toBoolean();
		}		
	}
	
	public boolean isMoveAtom() {
		return m_bMoveAtom;
	}
	public void setMoveAtom(boolean bMoveAtom) {
		m_bMoveAtom = bMoveAtom;
	}
	
	public int getBannerType() {
		return m_nBannerType;
	}
	public String getAdUnitName() {
		return m_strAdUnitName;
	}
	public String getAdUnitId() {
		return m_strAdUnitId;
	}
	public String getLocation() {
		return m_strLocation;
	}
	public String getKeyword() {
		return m_strKeyword;
	}
	public String getContentURL() {
		return m_strContentURL;
	}
	public String getBirthday() {
		return m_strBirthday;
	} 
	public boolean isTargetFamily() {
		return m_bTargetFamily;
	}
	public boolean isTargetChildren() {
		return m_bTargetChildren;
	}
	public boolean isTargetMale() {
		return m_bTargetMale;
	}
	public boolean isTargetFemale() {
		return m_bTargetFemale;
	}
	@Override
	public String getTitle() {
		return null;
	}
	@Override
	public int getPeriod() {
		return 0;
	}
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
	
}
