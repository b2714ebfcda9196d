/*
 * Parses a tree XML of one head column and two rows into a DOM document, binds it through
 * XmlTreeService to the tree atom of the "tree" model, then reads back each row's first cell view
 * to check its background color. The two rows cover both notations a cell style may use,
 * three-digit hex and rgb().
 */
package com.bralador.pqbos.topatom;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;

import com.bralador.pqbos.topatom.control.TreeofAtom;
import com.bralador.pqbos.toplight.StructDataMgr.XmlTreeService;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A designed form's tree (models/atoms_tree.txt) filled from tree XML, head columns and rows of cells, by XmlTreeService. */
@RunWith(RobolectricTestRunner.class)
public class TreeXmlTest {
	@Test
	public void cellBackgroundsInShortHexAndRgbAreShown() throws Exception {
		Tree tree = (Tree) AtomModel.open("tree").getDocument().getAtomByVarName("trItems");
		String strXml = "<rows><head><column width=\"280\" align=\"left\">Name</column></head>"
				+ "<row><cell style=\"background-color: #0F0\">Apple</cell></row>"
				+ "<row><cell style=\"background-color: rgb(0, 0, 255)\">Pear</cell></row></rows>";
		// The XML must be fully parsed before binding, since bindingXmlTree takes a finished DOM
		// document, not text.
		new XmlTreeService(tree).bindingXmlTree(DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(strXml.getBytes(StandardCharsets.UTF_8))));
		TreeofAtom wnd = tree.getWndTree();
		// "#0F0" widens each hex digit to two and is opaque, giving 0xFF00FF00; rgb(0, 0, 255) on
		// the next row gives opaque blue 0xFF0000FF.
		assertEquals(0xFF00FF00, ((ColorDrawable) wnd.getTreeNodeText(wnd.getTreeRowNode(0), 0).getBackground()).getColor());
		assertEquals(0xFF0000FF, ((ColorDrawable) wnd.getTreeNodeText(wnd.getTreeRowNode(1), 0).getBackground()).getColor());
	}
}
