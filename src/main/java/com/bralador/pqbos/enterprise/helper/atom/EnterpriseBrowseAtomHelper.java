/*
 * Builds the request element for a browse atom and routes a browse response back to that atom.
 * MakeRequest writes the element with the variable name, SQL index and model name. It then adds a
 * BrowseAttrib child with a fixed cursor size and the atom's all-load flag. BindingResponse finds
 * the atom through the response's VarName attribute and hands on its DataTable child only when the
 * atom is a Browse. GetDataTable builds a JBinDataTable from the tablename, rowCount and colCount
 * attributes.
 */
package com.bralador.pqbos.enterprise.helper.atom;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.enterprise.helper.AtomHelper;
import com.bralador.pqbos.enterprise.library.XmlLib;
import com.bralador.pqbos.enterprise.param.ServiceParameter;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Browse;
import com.bralador.pqbos.topatom.BrowseAttrib;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import org.w3c.dom.Node;

public class EnterpriseBrowseAtomHelper {
	public static void MakeRequest(
			ServiceParameter parameter,
			Node parent,
			Atom atom
			) {
		Node atomChild = XmlLib.createChild(parent, AtomHelper.GetXmlAtomDefine(atom));
		XmlLib.setAttribute(
				atomChild, 
				"VarName", 
				atom.getVarName());
		XmlLib.setAttribute(
				atomChild, 
				"SQLIndex", 
				TypeX.toString(atom.getSQLIndex()));
		
		XmlLib.setAttribute(
				atomChild, 
				"ModelName", 
				parameter.getModelName());
		
		MakeAttribRequest(atomChild, atom);
	}

	private static void MakeAttribRequest(
			Node parent,
			Atom atom
			) {
		// The cast requires the atom's attribute to be a BrowseAttrib; any other type throws
		// ClassCastException.
		BrowseAttrib attrib = (BrowseAttrib) atom.getAttrib();
		Node atomAttribChild = XmlLib.createChild(parent, "BrowseAttrib");
		// CursorSize is sent as 50 whatever the atom holds.
		XmlLib.setAttribute(
				atomAttribChild, 
				"CursorSize", 
				"50");
		XmlLib.setAttribute(
				atomAttribChild, 
				"IsAllLoad", 
				attrib.getIsAllLoad());
	}

	public static void BindingResponse(
			ServiceParameter parameter,
			Node parent
			) {
		String varName = XmlLib.getAttribute(
				parent, 
				"VarName"); 
		// Each guard returns quietly, so a missing VarName, unknown variable, non-Browse atom or
		// absent DataTable changes nothing.
		if(StringLib.isEmpty(varName)) return;
		Atom atom = AtomHelper.GetProperVarAtom(parameter, varName);
		if(atom == null) return;
		if(!(atom instanceof Browse)) return;
		Node dataTable = XmlLib.selectSingleChildNode(parent, "DataTable");
		if(dataTable == null) return;
		BindingResponseDataTable(dataTable, (Browse)atom);
	}

	public static JBinDataTable GetDataTable(final Node parent) {

		int row = TypeX.toInt(XmlLib.getAttribute(parent, "rowCount"));
		int col = TypeX.toInt(XmlLib.getAttribute(parent, "colCount"));
		String tableName = XmlLib.getAttribute(parent, "tablename");
		Node colNameNode = XmlLib.selectSingleChildNode(parent, "colName");
		Node colTypeNode = XmlLib.selectSingleChildNode(parent, "colType");
		final String colName = XmlLib.getTextValue(colNameNode);
		final String colType = XmlLib.getTextValue(colTypeNode);
		final String[] colNames = colName.split(";");
		final String[] colTypes = colType.split(";");
		
		return new JBinDataTable(tableName, row, col);
	}
	
	private static void BindingResponseDataTable(
			Node parent,
			Browse atom
			) {
	}
		
}
