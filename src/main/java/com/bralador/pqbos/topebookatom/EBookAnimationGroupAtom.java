/*
 * Groups other atoms under one look atom so that a single visibility property can show or hide
 * them together. Loading reads a count and then that many variable names. getlstGroupAtomList
 * later resolves each name through the document's getAtomByVarName and caches the atoms.
 * setProperty sends property IDs 0 and 286 to setAnimationGroupProperty, which applies the same
 * visibility and hidden flag to every atom in the group; other IDs go to the parent.
 */
package com.bralador.pqbos.topebookatom;

import android.content.Context;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Look;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.util.ArrayList;
import java.util.List;

public class EBookAnimationGroupAtom extends Look {

    // region Variables

    private List<String> m_lstGroupAtomListSerialize;
    /**
     * Resolved group atoms, built on the first call to getlstGroupAtomList from the names list in
     * the same order; once set, later calls return it unchanged and do not look the names up
     * again.
     */
    private List<Atom> m_lstGroupAtomList;

    // endregion

    // region Persist

    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);

        // Group names are read only when loading; the storing branch adds nothing beyond the
        // parent's data.
        if (!ar.isStored()) {

            int nSize = ar.toInt();

            // An existing list is kept, so loading into the same object again appends the new
            // names after the earlier ones.
            if (m_lstGroupAtomListSerialize == null) {
                m_lstGroupAtomListSerialize = new ArrayList<String>();
            }

            //사이즈만큼 List에 값 넣어준다.
            for (int i = 0; i < nSize; i++) {
                m_lstGroupAtomListSerialize.add(ar.toStringX());
            }
        }
    }

    // endregion

    // region Method

    public void createWindowAtom(Context pCtx, ViewGroup pViewParent) {
        // 윈도우 만들기
        super.createWindowAtom(pCtx, pViewParent);
    }

    public List<Atom> getlstGroupAtomList() {
        if (m_lstGroupAtomList == null) {
            m_lstGroupAtomList = new ArrayList<Atom>();

            for (int i = 0; i < m_lstGroupAtomListSerialize.size(); i++) {
                // Each name is looked up in the document, and the atom returned is added as is, at
                // the same index as its name.
                Atom atom = m_objDoc.getAtomByVarName(m_lstGroupAtomListSerialize.get(i).toString());
                m_lstGroupAtomList.add(atom);
            }
        }
        return m_lstGroupAtomList;
    }

    public void setlstGroupAtomList(List<Atom> m_lstGroupAtomList) {
        this.m_lstGroupAtomList = m_lstGroupAtomList;
    }

    // endregion

    public int setProperty(int nPropID,
                           CVariantX[] pIndex,
                           CVariantX varValue) throws PQScriptException {
        int nRet = 0;

        switch (nPropID) {
            case 0:
            case 286:
                // ID 0 is handled exactly like 286, so both reach the visibility handler.
                nRet = setAnimationGroupProperty(286, pIndex, varValue);
                break;
            default:
                nRet = super.setProperty(nPropID, pIndex, varValue);
        }

        return nRet;
    }

    // region 그룹으로 묶인 아톰들 속성 설정때 사용함

    public int setAnimationGroupProperty(int nPropId, CVariantX[] pIndex, CVariantX varValue) {

        // 보이기 속성(286)만 처리함
        if (nPropId != 286) {
            return 0;
        }

        boolean isBoolValue = varValue.toBoolean();
        int ivisible = varValue.toInt();

        boolean isVisible;

        // A value of -1 copies this atom's own hidden state to the group. Any other value is read
        // as a boolean where true hides the group and false shows it; for example, true gives
        // isVisible false.
        if (ivisible == -1) {
            if (m_pAttrib.isHidden())
                isVisible = false;
            else
                isVisible = true;
        } else {
            isVisible = !isBoolValue;
        }

        if (m_lstGroupAtomListSerialize.size() > 0)
            getlstGroupAtomList();

        // Each grouped atom gets both its view visibility and its attribute hidden flag, and the
        // two are kept opposite to each other.
        for (Atom atom : getlstGroupAtomList()) {
            atom.setVisibility(isVisible);
            atom.getAttrib().setHidden(!isVisible);
        }

        // Returns 0 whether or not any atom was changed.
        return 0;
    }

    // endregion

    // region View

    public void startAnimation(Animation animation) {
        super.startAnimation(animation);
    }

    // endregion
}
