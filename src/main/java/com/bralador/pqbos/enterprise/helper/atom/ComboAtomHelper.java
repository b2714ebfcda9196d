/*
 * Adds a combo atom's request element under the given parent. The element is named by the atom's
 * XML definition and carries its variable name and its SQL index as text.
 */
package com.bralador.pqbos.enterprise.helper.atom;

import com.bralador.pqbos.enterprise.helper.AtomHelper;
import com.bralador.pqbos.enterprise.library.XmlLib;
import com.bralador.pqbos.enterprise.param.ServiceParameter;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import org.w3c.dom.Node;

public class ComboAtomHelper {

	public static void MakeRequest(
			ServiceParameter parameter,
			Node parent,
			Atom atom
			) {
		String xml = AtomHelper.GetXmlAtomDefine(atom);
		// An empty definition means no element is written, so the parent is left unchanged.
		if(StringLib.isEmpty(xml)) return;
		
		Node atomChild = XmlLib.createChild(parent, xml);
		XmlLib.setAttribute(
				atomChild, 
				"VarName", 
				atom.getVarName());
		XmlLib.setAttribute(
				atomChild, 
				"SQLIndex", 
				TypeX.toString(atom.getSQLIndex()));
	}
	
}
