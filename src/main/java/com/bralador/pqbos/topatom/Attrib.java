/*
 * Base attribute data for an atom. It holds variable names, an operate expression with its token
 * array, a model name, visibility and enable flags, opacity, a style class name, and a
 * reference-counted GDI manager that supplies fonts, pens, brushes and images. serialize reads
 * these on load, gated by the __CAttrib version. It then runs the operate array's own serialize in
 * both directions and empties that array when the operate string is empty. Many getters return
 * fixed defaults such as 0, "", false or null. setGDIManager, and assignCopy through it, release
 * the old manager before taking a reference on the new one.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqbos.topatom.extra.Information;
import com.bralador.pqbos.topatom.extra.Token;
import com.bralador.pqbos.topebookatom.components.EBookEmphasisInfo;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.gdi.GDIMgr;
import com.bralador.pqcore.topapp.gdi.ObjectBrush;
import com.bralador.pqcore.topapp.gdi.ObjectFont;
import com.bralador.pqcore.topapp.gdi.ObjectImage;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

import java.util.ArrayList;

public class Attrib extends CObjectX  {

    private String               m_strProperVar;
    private String               m_strRefProperVar;   // FieldRef Attrib Var Name
    private String               m_strOperate;
    private String               m_strModelName;
    private String               m_strClassName;

    ///<Flag>
    private int                 m_nAttrib;
    /**
     * Read from the archive but forced to 100 for __CAttrib versions below 138.
     */
    private int                 m_nAtomOpacity;

	/**
	 * Neither field is read or written in this class; ActionAttrib fills both on load.
	 */
	protected String 				m_sConditionOperate;
    protected CObArray             m_poaConditionOperate = new CObArray();
    private boolean              m_bVisible;
    private boolean              m_bDisabled;
    private boolean              m_bVanish;
    private boolean              m_bAutoDisabled;
    private boolean              m_bProperBtnExec;
    private boolean              m_bUseViewColor;
    private boolean              m_bIsLocked;

    /**
     * A shared, reference-counted manager. Replace it only through setGDIManager so that addRef
     * and releaseRef stay paired.
     */
    private GDIMgr               m_objGDIMgr;

    private Atom            m_objAtom;
    /**
     * Created at construction, serialized in both directions, and emptied whenever m_strOperate is
     * empty.
     */
    private CObArray           m_oaOperate = new CObArray();
 
    public String getProperVar(){
    	return m_strProperVar;
    }
 
    public String getRefProperVar(){
    	return m_strRefProperVar;
    }

    public String getOperate() {
    	return m_strOperate;
    }
    public void setOperate(String strOperate) {
    	m_strOperate = strOperate;
    }	
    
    public String getModelName() {
    	// Doubles every backslash, e.g. a\b becomes a\\b. A null model name throws
    	// NullPointerException here.
    	return m_strModelName.replace("\\","\\\\");
    }

    public String getStyleSheet() {
    	return m_strClassName;
    }
    
    public boolean isHidden(){
    	return m_bVisible;
    }
    
    public void setHidden(boolean bHidden) {
        m_bVisible = bHidden;
    }

    public boolean isDisable() {
    	return m_bDisabled;
    }

    public void setDisable(boolean bDisable) {
        m_bDisabled = bDisable;
    }

    public boolean isVanish(){
    	return m_bVanish;
    }

    public boolean getAutoDisable(){
    	return m_bAutoDisabled;
    }

    public boolean getIsProperBtnExex(){
    	return m_bProperBtnExec;
    }

    public GDIMgr getGDIManager() {
        return m_objGDIMgr;
    }
    
    public ObjectFont getFont(int nFont) {
        // Only getFont checks for a missing manager. setFont, getPen, getBrush and getImage need
        // one set first.
        if (m_objGDIMgr == null) {
            return null;
        }

        return m_objGDIMgr.getFont(nFont);
    }

    public void setFont(int nFont, ObjectFont pValue) {
    	m_objGDIMgr.setFont(nFont, pValue);
    }

    public ObjectPen getPen(int nPen) {
    	return m_objGDIMgr.getPen(nPen);
    }

    public ObjectBrush getBrush(int nBrush) {
    	return m_objGDIMgr.getBrush(nBrush);
    }

    public ObjectImage getImage(int nImage) {
    	return m_objGDIMgr.getImage(nImage);
    }

    public CObArray getOperateArray() {
    	return m_oaOperate;
    }
    public void setOperateArray(CObArray oaOperateArray) {
    	m_oaOperate = oaOperateArray;
    }
	/**
	 * Refills the existing array rather than replacing the reference, so holders of
	 * getOperateArray see the new tokens. A null list just empties it.
	 */
	public void setOperateTokenList(ArrayList<Token> oaOperateArray) {
		m_oaOperate.clear();
		if (oaOperateArray != null){
			m_oaOperate.addAll(oaOperateArray);
		}
	}
    public Atom getTargetAtom() {
        return m_objAtom;
    }

    /** Releases the previous manager and takes a reference on the new one */
    public void setGDIManager(GDIMgr value) {
    	if (m_objGDIMgr != null) {
    		m_objGDIMgr.releaseRef();
    		m_objGDIMgr = null;
    	}
        m_objGDIMgr = value;

        // Passing null only releases the current manager and leaves none.
        if(m_objGDIMgr != null) {
        	m_objGDIMgr.addRef();
        }
    }
    public void setProperVar(String value) {
        m_strProperVar = value;
    }
    public void setRefProperVar(String value) {
        m_strRefProperVar = value;
    }

    public void setModelName(String value) {
        m_strModelName = value;
    }


    public void setTargetAtom(Atom value) {
        m_objAtom = value;
    }


    /** Not supported. Return default value*/
    public int getPeriod() { return 0;}

    ///////////////////////////////////////////////////////////////////////////
    public String getTableName() {
    	return "";
    }
    public String getFieldName() { return "";}

    public String getDSN() { return ""; }
    public void setFontKey(int value) {  }

    public boolean setGDIKey(int nIndex, int fontkey) { return true; }

    public int getFontKey() { return 0; }
    public int getImageKey() { return 0; }
    public int getPenKey() { return 0; }
    public int getBrushKey() { return 0; }
    public int getFieldType() { return 0; }
    public String getFieldTypeString() { return ""; }


    public int getOpacity() {
    	return m_nAtomOpacity;
    }
    public void setOpacity(int nOpacity) {
    	m_nAtomOpacity = nOpacity;
    }

    public EBookEmphasisInfo getEmphasisInfo(){
    	return null;
    }

    ///////////////////////////////////////////////////////////////////////////
    public boolean isLoadField() {
        return false;
    }
    public int getDBIndex() {
        return 0;
    }

    public boolean convertInfo(Information objInformation) {
        return false;
    }

    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException
    {
        super.serialize(ar);
        
        if(ar.isStored() != true) {
            int nVersion = ar.getVersion("__CAttrib");

            // Archive order: attribute word, opacity, three names, model name, a packed flag word,
            // then the class name for versions above 129.
            m_nAttrib = ar.toInt();

            m_nAtomOpacity = ar.toInt();

            // Opacity is read for every version, but below 138 it is overridden, e.g. a version
            // 137 archive always ends at 100.
            if(nVersion<138) {
            	m_nAtomOpacity = 100;
            }

            m_strProperVar = ar.toStringX();
            m_strRefProperVar = ar.toStringX();
            m_strOperate = ar.toStringX();

            m_strModelName = ar.toStringX();

            // Seven flags are packed in bits 0 to 6. For example, nFlag = 5 (bits 0 and 2) sets
            // only m_bVisible and m_bVanish.
            int nFlag = ar.toUInt();
            m_bVisible          = ((nFlag & (1<<0)) != 0);
            m_bDisabled         = ((nFlag & (1<<1)) != 0);
            m_bVanish           = ((nFlag & (1<<2)) != 0);
            m_bAutoDisabled     = ((nFlag & (1<<3)) != 0);
            m_bProperBtnExec    = ((nFlag & (1<<4)) != 0);
            m_bUseViewColor     = ((nFlag & (1<<5)) != 0);
            m_bIsLocked         = ((nFlag & (1<<6)) != 0);

            // At version 129 or below, m_strClassName keeps its previous value, which is null on a
            // new object.
            if(129 < nVersion) {
            	m_strClassName = ar.toStringX();
            }
       }

        // This runs outside the load branch, so the token array sits at this archive position for
        // both load and store.
        m_oaOperate.serialize(ar);

        // An empty operate expression discards any tokens just read, which keeps the array
        // consistent with m_strOperate.
        if (StringLib.isEmpty(m_strOperate)) {
        	m_oaOperate.clear();
        }
    }

	/**
	 * The GDI manager is shared with the source and a reference is taken on it. The attribute word,
	 * opacity, view-colour and lock flags and the operate array are not copied.
	 */
	public boolean assignCopy(Attrib Attrib){
		m_strProperVar = Attrib.getProperVar();
		m_strRefProperVar = Attrib.getRefProperVar();
		m_strOperate = Attrib.getOperate();
		// The field is read directly because getModelName would double the backslashes.
		m_strModelName = Attrib.m_strModelName;
		m_bVisible = Attrib.isHidden();
		m_bDisabled = Attrib.isDisable();
		m_bVanish = Attrib.isVanish();
		m_bAutoDisabled = Attrib.getAutoDisable();
		m_bProperBtnExec = Attrib.getIsProperBtnExex();

		m_strClassName = Attrib.getStyleSheet();

		// Shares the source's manager: this object's own manager is released and one reference is
		// taken on the source's.
		setGDIManager(Attrib.getGDIManager());
		return true;
	}
}
