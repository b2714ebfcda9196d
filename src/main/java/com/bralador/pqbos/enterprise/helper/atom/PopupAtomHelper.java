/*
 * Adds a popup atom's request element under the parent. The element is named by the atom's XML
 * definition and carries its variable name and SQL index.
 */
package com.bralador.pqbos.enterprise.helper.atom;

import com.bralador.pqbos.enterprise.helper.AtomHelper;
import com.bralador.pqbos.enterprise.library.XmlLib;
import com.bralador.pqbos.enterprise.param.ServiceParameter;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import org.w3c.dom.Node;

public class PopupAtomHelper {
	public static void MakeRequest(
			ServiceParameter parameter,
			Node parent,
			Atom atom
			) {
		String xml = AtomHelper.GetXmlAtomDefine(atom);
		// No element is written when the definition is empty.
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
