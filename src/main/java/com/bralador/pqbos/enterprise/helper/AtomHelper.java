/*
 * Turns the atoms of a document's views into request data for a service call, and maps atom kinds
 * to XML names. MakeRequest reads the LightJDoc from the ServiceParameter and walks every view's
 * atom list. It drops the atoms that the current event or search filter excludes, then hands each
 * remaining atom, with the same data node, to the static helper for its kind. GetXmlAtomDefine and
 * GetProperVarAtom are static lookups that use no instance state.
 */
package com.bralador.pqbos.enterprise.helper;

import com.bralador.pqcore.define.service.SERVICE_DEFINE;
import com.bralador.pqcore.define.service.SERVICE_EVENT_DEFINE;
import com.bralador.pqbos.enterprise.helper.atom.ComboAtomHelper;
import com.bralador.pqbos.enterprise.helper.atom.EnterpriseBrowseAtomHelper;
import com.bralador.pqbos.enterprise.helper.atom.InputImageAtomHelper;
import com.bralador.pqbos.enterprise.helper.atom.PopupAtomHelper;
import com.bralador.pqbos.enterprise.helper.atom.ScrollAtomHelper;
import com.bralador.pqbos.enterprise.helper.atom.TouchAtomHelper;
import com.bralador.pqbos.enterprise.helper.atom.TreeAtomHelper;
import com.bralador.pqbos.enterprise.param.ServiceParameter;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.BindPopup;
import com.bralador.pqbos.topatom.Browse;
import com.bralador.pqbos.topatom.Check;
import com.bralador.pqbos.topatom.Combo;
import com.bralador.pqbos.topatom.DateAtom;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.Radio;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.Touch;
import com.bralador.pqbos.topatom.Tree;
import com.bralador.pqbos.toplight.LightDMTView;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class AtomHelper
{
	/**
	 * Document and view list are replaced on every MakeRequest call and read only inside it;
	 * afterwards they hold the last call's values.
	 */
	private LightJDoc m_objDoc;
	private CObArray m_pViewList;
	
	/**
	 * The MAX event writes nothing. Otherwise atoms are visited view by view in list order, and
	 * each kept atom's helper adds to pData, so request content follows that order.
	 */
	public void MakeRequest(ServiceParameter parameter, Node pData)
	{
		if (parameter.getServiceEventName() == SERVICE_EVENT_DEFINE.MAX)
		{
			return;
		}

		this.m_objDoc = parameter.getLightJDoc();
		this.m_pViewList = this.m_objDoc.getViewList();

		LightDMTView objView;
		Atom objAtom;
		String strVarName;
		for (int nViewPos = 0; nViewPos < this.m_pViewList.size(); nViewPos++)
		{
			objView = (LightDMTView)this.m_pViewList.get(nViewPos);

			for (Iterator it = objView.getAtomList().iterator(); it.hasNext();)
			{
				objAtom = (Atom)it.next();

				strVarName = objAtom.getRefVarName();

				// An atom is left out in two cases. In the first, its non-empty var name occurs in
				// the event's var-name string, the event is PREV, NEXT, DELETE, NORMAL or IMAGE,
				// and the atom is not a load field; contains is a substring test, so event var
				// "CUST_NAME" also drops an atom named "NAME". In the second, a SEARCH service has
				// a filter map whose keys lack the atom's non-empty var name. Atoms with an empty
				// var name are never dropped.
				if (
					(parameter.getEventVarName().contains(strVarName) && !StringLib.isEmpty(strVarName)
						&& (parameter.getServiceEventName() == SERVICE_EVENT_DEFINE.PREV
						|| parameter.getServiceEventName() == SERVICE_EVENT_DEFINE.NEXT
						|| parameter.getServiceEventName() == SERVICE_EVENT_DEFINE.DELETE
						|| parameter.getServiceEventName() == SERVICE_EVENT_DEFINE.NORMAL
						|| parameter.getServiceEventName() == SERVICE_EVENT_DEFINE.IMAGE)
						&& !objAtom.isLoadField())
					|| (parameter.getServiceName() == SERVICE_DEFINE.SEARCH && parameter.getFilterAtoms() != null
						&& !parameter.getFilterAtoms().containsKey(strVarName) && !StringLib.isEmpty(strVarName))
					)
				{
					// Skip the event's own atoms and atoms outside the search filter
				}
				else
				{
					// The first matching kind wins, in the order Scan, Combo, Touch, Tree, Browse,
					// Scrollable, BindPopup; an atom of none of these kinds adds nothing.
					if (objAtom.isKindOf(Scan.class))
					{
						InputImageAtomHelper.MakeRequest(parameter, pData, objAtom);
					}
					else if (objAtom.isKindOf(Combo.class))
					{
						ComboAtomHelper.MakeRequest(parameter, pData, objAtom);
					}
					else if (objAtom.isKindOf(Touch.class))
					{
						TouchAtomHelper.MakeRequest(parameter, pData, objAtom);
					}
					else if (objAtom.isKindOf(Tree.class))
					{
						TreeAtomHelper.MakeRequest(parameter, pData, objAtom);
					}
					else if (objAtom.isKindOf(Browse.class))
					{
						EnterpriseBrowseAtomHelper.MakeRequest(parameter, pData, objAtom);
					}
					else if (objAtom.isKindOf(Scrollable.class))
					{
						ScrollAtomHelper.MakeRequest(parameter, pData, objAtom);
					}
					else if (objAtom.isKindOf(BindPopup.class))
					{
						PopupAtomHelper.MakeRequest(parameter, pData, objAtom);
					}
				}
			}
		}
	}

	public void ResponseResult(ServiceParameter parameter, Document objResultDoc)
	{
		
	}

	/**
	 * Tests Input first and Scan last, so an atom of several kinds gets the earliest name; any
	 * other kind, Touch included, yields an empty string.
	 */
	public static String GetXmlAtomDefine(Atom objAtom)
	{
		String strAtomDefine = "";

		if (objAtom.isKindOf(Input.class))
		{
			strAtomDefine = "InputData";
		}
		else if (objAtom.isKindOf(Check.class))
		{
			strAtomDefine = "CheckAtom";
		}
		else if (objAtom.isKindOf(Radio.class))
		{
			strAtomDefine = "Radio";
		}
		else if (objAtom.isKindOf(DateAtom.class))
		{
			strAtomDefine = "InputTime";
		}
		else if (objAtom.isKindOf(Scrollable.class))
		{
			strAtomDefine = "Scroll";
		}
		else if (objAtom.isKindOf(Tree.class))
		{
			strAtomDefine = "Tree";
		}
		else if (objAtom.isKindOf(Browse.class))
		{
			strAtomDefine = "EnterpriseBrowse";
		}
		else if (objAtom.isKindOf(Combo.class))
		{
			strAtomDefine = "EnterpriseCombo";
		}
		else if (objAtom.isKindOf(BindPopup.class))
		{
			strAtomDefine = "EnterprisePopup";
		}
		else if (objAtom.isKindOf(Scan.class))
		{
			strAtomDefine = "InputImageAtom";
		}

		return strAtomDefine;
	}
	
	/**
	 * Returns null when the parameter has no document; otherwise it returns whatever the
	 * document's var-name lookup gives.
	 */
	public static Atom GetProperVarAtom(ServiceParameter parameter, String strVarName)
	{
		Atom objAtom = null;
		
		LightJDoc objDoc = parameter.getLightJDoc();

		if (objDoc != null)
		{
			objAtom = objDoc.getAtomByVarName(strVarName);
		}

		return objAtom;
	}
}
