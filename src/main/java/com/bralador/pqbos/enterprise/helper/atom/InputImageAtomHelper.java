/*
 * Writes the request element for an image input atom. It carries the atom's variable name and DB
 * index, plus the table and field names from its InputScndAttrib.
 */
package com.bralador.pqbos.enterprise.helper.atom;

import com.bralador.pqbos.enterprise.helper.AtomHelper;
import com.bralador.pqbos.enterprise.library.XmlLib;
import com.bralador.pqbos.enterprise.param.ServiceParameter;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqcore.library.StringLib;

import org.w3c.dom.Node;

public class InputImageAtomHelper {
	public static void MakeRequest(
			ServiceParameter parameter,
			Node parent,
			Atom atom
			) {
		String xml = AtomHelper.GetXmlAtomDefine(atom);
		if(StringLib.isEmpty(xml)) return;
		
		// The attribute must be an InputScndAttrib. A null attribute returns before any element is
		// created, so no half-filled node is added.
		InputScndAttrib attrib = (InputScndAttrib) atom.getAttrib();
		if(attrib == null) return;
		
		Node inpImgChild = XmlLib.createChild(parent, xml);
		XmlLib.setAttribute(
				inpImgChild, 
				"VarName", 
				atom.getVarName());
		XmlLib.setAttribute(
				inpImgChild, 
				"TableName", 
				attrib.getTableName());
		XmlLib.setAttribute(
				inpImgChild, 
				"FieldName", 
				attrib.getFieldName());
		XmlLib.setAttribute(
				inpImgChild, 
				"DBIndex", 
				atom.getDBIndex());
	}
}
