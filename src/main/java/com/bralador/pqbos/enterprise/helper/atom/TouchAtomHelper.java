/*
 * Writes and reads back the value element of a touch-input atom. MakeRequest puts a value, by
 * default the atom's own, in an element named by the atom's definition and adds the variable name.
 * For a load field during SAVE, it also adds a SaveType attribute derived from the service event.
 * BindingResponse finds the atom by the element's tag name, stores the element's text as its value
 * and resets its layout.
 */
package com.bralador.pqbos.enterprise.helper.atom;

import com.bralador.pqcore.define.service.SERVICE_DEFINE;
import com.bralador.pqcore.define.service.SERVICE_EVENT_DEFINE;
import com.bralador.pqbos.enterprise.helper.AtomHelper;
import com.bralador.pqbos.enterprise.library.XmlLib;
import com.bralador.pqbos.enterprise.param.ServiceParameter;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqcore.library.StringLib;

import org.w3c.dom.Node;

public class TouchAtomHelper {
	
	public static void MakeRequest(
			ServiceParameter parameter,
			Node parent,
			Atom atom
			) {
		// Delegates with the atom's current value as the element text.
		MakeRequest(parameter, parent, atom, atom.getValue());
	}

	public static void MakeRequest(
			ServiceParameter parameter,
			Node parent,
			Atom atom,
			String sValue
			) {
		String xml = AtomHelper.GetXmlAtomDefine(atom);
		if(StringLib.isEmpty(xml)) return;
		
		InputScndAttrib attrib = (InputScndAttrib) atom.getAttrib();
		// Requires an InputScndAttrib; when there is none, nothing is written.
		if(attrib == null) return;
		
		Node atomChild = XmlLib.createChildWithValue(parent, xml, sValue);
		XmlLib.setAttribute(
				atomChild, 
				"VarName", 
				atom.getVarName()
				);
		
		if(attrib.isLoadField()) {
			if(parameter.getServiceName() == SERVICE_DEFINE.SAVE) {
				// The save type follows the service event of the parameter.
				String saveType = GetSaveType(parameter);
				// An empty save type, as for a SAVE event other than INSERT or UPDATE, leaves
				// SaveType off.
				if(!StringLib.isEmpty(saveType)) {
					XmlLib.setAttribute(
							atomChild, 
							"SaveType", 
							saveType
							);
				}
			}
		}
	}
	
	public static void BindingResponse(
			ServiceParameter parameter,
			Node parent
			) {
		String varName = parent.getNodeName();
		if(StringLib.isEmpty(varName)) return;
		Atom atom = AtomHelper.GetProperVarAtom(parameter, varName);
		if(atom == null) return;

		
		String value = XmlLib.getTextValue(parent);
		atom.setValue(value);
		
		atom.resetLayout(true);
		
		if(atom.isLoadField()) {
			String saveType = XmlLib.getAttribute(parent, "SaveType");
			// the save type is only compared; no action follows
			if(saveType.compareTo("INSERT") != 0) {
				saveType.compareTo("UPDATE");
			}
		}
	}
	
	/**
	 * SAVE with an INSERT or UPDATE event gives that word, and DELETE gives "DELETE". Every other
	 * combination gives an empty string.
	 */
	private static String GetSaveType(ServiceParameter parameter) {
		String saveType = "";
		if(parameter.getServiceName() == SERVICE_DEFINE.SAVE) {
			if(parameter.getServiceEventName() == SERVICE_EVENT_DEFINE.INSERT) {
				saveType = "INSERT";
			} else if(parameter.getServiceEventName() == SERVICE_EVENT_DEFINE.UPDATE) {
				saveType = "UPDATE";
			}
		} else if(parameter.getServiceName() == SERVICE_DEFINE.DELETE) {
			saveType = "DELETE";
		}
		return saveType;
	}
	
	/**
	 * Event code 0 maps to INSERT and 1 to UPDATE. Any other code falls back to INSERT, so this
	 * overload never returns an empty string.
	 */
	private static String GetSaveType(int nServiceEventName) {
		String strResult = "INSERT";
		switch(nServiceEventName) {
		case 0:
			strResult = "INSERT";
			break;
		case 1:
			strResult = "UPDATE";
			break;
		}
		return strResult;
	}
}
