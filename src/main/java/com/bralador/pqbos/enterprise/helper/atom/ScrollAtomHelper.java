/*
 * Connects scrollable atoms to request and response XML. MakeRequest acts only for the SAVE
 * service: it writes an element named by the atom's definition, sets its variable name and hands
 * it on for data rows. BindingResponse finds the atom by the response element's own tag name and
 * clears its content. It then reads semicolon-separated column names and passes each Row under
 * Rows, in document order and with a running index, to BindingResponseDataRow.
 */
package com.bralador.pqbos.enterprise.helper.atom;

import com.bralador.pqcore.define.service.SERVICE_DEFINE;
import com.bralador.pqbos.enterprise.helper.AtomHelper;
import com.bralador.pqbos.enterprise.library.XmlLib;
import com.bralador.pqbos.enterprise.param.ServiceParameter;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqcore.library.StringLib;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ScrollAtomHelper {
	public static void MakeRequest(
			ServiceParameter parameter,
			Node parent,
			Atom atom
			) {
		// For any service other than SAVE nothing is written, and the Scrollable cast is never
		// attempted.
		if(parameter.getServiceName() == SERVICE_DEFINE.SAVE) {
			Scrollable scrollable = (Scrollable)atom;
			Node atomChild = XmlLib.createChild(parent, AtomHelper.GetXmlAtomDefine(atom));
			XmlLib.setAttribute(
					atomChild, 
					"VarName", 
					atom.getVarName());
			MakeRequestDataRow(parameter, atomChild, scrollable);
		}
	}
	
	private static void MakeRequestDataRow(
			ServiceParameter parmaeter,
			Node parent,
			Scrollable scrollable
			) {
		int rows = scrollable.getDataRowCount();
	}

	private static void MakeRequestSerial(
			ServiceParameter parmaeter,
			Node parent,
			Atom serialAtom,
			Scrollable scrollable,
			int row
			) {
		// Serials are 1-based: row 0 is written as "1", both as the element's value and as
		// OriginSerial.
		String serial = String.valueOf(row+1);
		Node serialAtomChild = XmlLib.createChildWithValue(parent, "Serial", serial);
		XmlLib.setAttribute(
				serialAtomChild, 
				"VarName", 
				scrollable.getVarName());
		XmlLib.setAttribute(
				serialAtomChild, 
				"OriginSerial", 
				serial);
	}

	public static void BindingResponse(
			ServiceParameter parameter,
			Node parent
			) {
		String varName = parent.getNodeName();
		if(StringLib.isEmpty(varName)) return;
		Atom atom = AtomHelper.GetProperVarAtom(parameter, varName);
		if(atom == null) return;
		if(!(atom instanceof Scrollable)) return;
		
		Scrollable scrollable = (Scrollable)atom;
		// Clearing happens before the Rows check, so a response without Rows still leaves the
		// scrollable cleared.
		scrollable.clearContent(false, false, false);
		
		Node nColumnNode = XmlLib.selectSingleChildNode(parent, "colName");
		final String strColVarName = XmlLib.getTextValue(nColumnNode);
		final String[] strColVarNames = strColVarName.split(";");
		
		Node dataRows = XmlLib.selectSingleChildNode(parent, "Rows");
		if(dataRows != null) {
			NodeList rows = dataRows.getChildNodes();
			if(rows != null) {
				int nCurrent = 0;
				for(int i=0; i<rows.getLength(); i++) {
					// Non-Row children such as whitespace text nodes are skipped without using up
					// an index, so nCurrent counts only Row elements.
					if(!"Row".equals(rows.item(i).getNodeName())) continue;
					BindingResponseDataRow(rows.item(i), scrollable, nCurrent++, strColVarNames);
				}
			}
		}
	}
	
	private static void BindingResponseDataRow(Node parent, Scrollable scrollable, int row, String[] strColVarNames) {
		DataRowFlag(scrollable, row);
		String strRow = XmlLib.getTextValue(parent);
		// Cells pair with column names by position, and a row with more cells than names throws
		// ArrayIndexOutOfBoundsException.
		String[] strColumns = strRow.split("\t");
		for(int i=0; i<strColumns.length; i++) {
			String strColVarName = strColVarNames[i];
			String strColValue = strColumns[i];
		}
	}

	private static void DataRowFlag(Scrollable scrollable, int row) {
		String saveFlag = GetDataRowSaveFlag(scrollable, row);
	}

	private static String GetDataRowSaveFlag(Scrollable scrollable, int row) {
		return "F";
	}
}
