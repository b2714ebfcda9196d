/*
 * Fills a Tree control's columns and nodes from an XML document whose top element holds "head" and
 * "row" elements, read in document order. A head turns each "column" child into a BrowseAtom
 * appended to the tree attributes, lets a "beforeInit" attachHeader call extend the column labels,
 * then rebuilds the header views and calls clearTreeNode. Each row becomes a tree node whose
 * "cell" children fill its columns in order and whose nested rows become its child nodes.
 */
package com.bralador.pqbos.toplight.StructDataMgr;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.BrowseAtom;
import com.bralador.pqbos.topatom.Tree;
import com.bralador.pqbos.topatom.TreeAttrib;
import com.bralador.pqbos.topatom.control.TreeofAtom;
import com.bralador.pqbos.topatom.extra.TreeNode;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqbos.enterprise.library.XmlLib;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlTreeService {

	/**
	 * The tree atom whose window tree and attributes every binding step reads and changes.
	 */
	private Tree m_objAtom;

	public XmlTreeService(Tree objAtom) {
		m_objAtom = objAtom;
	}

	public void bindingXmlTree(Document xmlDoc) {
		if (xmlDoc.getChildNodes() != null) {
			// Only the children of the document's first node are scanned; text nodes and elements
			// other than head and row are ignored.
			NodeList nodeList = xmlDoc.getChildNodes().item(0).getChildNodes();
			for (int i=0; i<nodeList.getLength(); i++) {
				Node node = nodeList.item(i);
				String nodeName = node.getNodeName();
				if (nodeName.compareToIgnoreCase("head") == 0) {
					bindingHeaderColumn(node);
				} else if (nodeName.compareToIgnoreCase("row") == 0) {
					// Top-level rows get a null parent, so they become root nodes.
					bindingItemRow(node, null);
				}
			}
		}
	}

	private void bindingHeaderColumn(Node node) {
		NodeList nodeList = node.getChildNodes();
		for (int i=0; i<nodeList.getLength(); i++) {
			Node item = nodeList.item(i);
			String nodeName = item.getNodeName();
			if (nodeName.compareToIgnoreCase("column") == 0) {
				// i counts every child node, text and beforeInit included, so the first-column
				// width in setHeaderColumnStyle applies only to a column that is the head's first
				// child node.
				createHeaderColumn(item, i);
			} else if (nodeName.compareToIgnoreCase("beforeInit") == 0) {
				bindingAttachHeader(item);
			}
		}

		// Runs after all columns are collected, since createColumnItem receives the attribute that
		// now holds the new BrowseAtoms.
		TreeofAtom objTree = m_objAtom.getWndTree();
		TreeAttrib objAttrib = (TreeAttrib)m_objAtom.getAttrib();
		int nColumnHeight = objTree.getHeaderColumnHeight();
		objTree.getColumnHeader().getFirstHeaderControl().removeAllViews();
		objTree.clearTreeNode();
		objTree.createColumnItem(objAttrib, nColumnHeight);
	}

	private void bindingAttachHeader(Node node) {
		NodeList nodeList = node.getChildNodes();
		for (int i=0; i<nodeList.getLength(); i++) {
			Node item = nodeList.item(i);
			String nodeName = item.getNodeName();
			if (nodeName.compareToIgnoreCase("call") == 0) {
				String command = XmlLib.getStringAttribute(item, "command");
				// Compared case-sensitively, unlike the element names.
				if (command.compareTo("attachHeader") == 0) {
					Node valueNode = item.getFirstChild();
					if (valueNode != null) {
						String text = XmlLib.getTextValue(valueNode);
						// Line-break tags and "#rspan" markers are dropped before splitting on
						// commas.
						String[] saArray = text.replace("<BR>", "").replace("<BR/>", "").replace("<br>", "").replace("#rspan", "").split(",");
						TreeAttrib objAttrib = (TreeAttrib)m_objAtom.getAttrib();
						// Labels are matched by position: "A,B" appends " A" to column 0 and " B"
						// to column 1; a null atom at an index is skipped.
						for (int j=0; j<saArray.length; j++) {
							BrowseAtom objBrowseAtom = (BrowseAtom)objAttrib.getBrowseAtoms().getAt(j);
							if (objBrowseAtom != null) {
								objBrowseAtom.setColumnLabel(objBrowseAtom.getColumLabel() + " " + saArray[j]);
							}
						}
					}
				}
			}
		}
	}

	private void bindingItemRow(Node node, TreeNode parent) {
		TreeofAtom objTree = m_objAtom.getWndTree();
		// Each node starts with the single text "NODE"; the cells below then set its column texts.
		CStringArray objStringArray = new CStringArray();
		objStringArray.add("NODE");
		Object[] saArray = objStringArray.toArray();
		TreeNode objAddTreeNode = objTree.addTreeListItem(parent, saArray);
		NodeList nodeList = node.getChildNodes();
		// cell counts only cell elements, so whitespace and nested rows do not shift which column
		// a cell fills.
		int cell = 0;
		for (int i=0; i<nodeList.getLength(); i++) {
			Node item = nodeList.item(i);
			String nodeName = item.getNodeName();
			if (nodeName.compareToIgnoreCase("cell") == 0) {
				String name = XmlLib.getTextValue(item);
				objTree.setTreeNodeText(objAddTreeNode, cell, name.trim());
				setCellStyle(item, objAddTreeNode, cell);	//style setting
				cell++;
			} else if (nodeName.compareToIgnoreCase("row") == 0) {
				// Recursion nests a child row under this node, to any depth.
				bindingItemRow(item, objAddTreeNode);
			}
		}
	}

	/*******************************************************************************
			title		: 트리 칼럼 생성
			parameter	: node(칼럼의 xml 값), nCount(칼럼 순번)
			return		: 없음
	*******************************************************************************/
	private void createHeaderColumn(Node node, int nCount) {
		BrowseAtom objBrowseAtom = new BrowseAtom();
		setHeaderColumnStyle(node, objBrowseAtom, nCount);
		TreeAttrib objTreeAttrib = (TreeAttrib)m_objAtom.getAttrib();
		objTreeAttrib.getBrowseAtoms().add(objBrowseAtom);
	}

	/*******************************************************************************
			title		: 디자이너 값으로 트리칼럼 style 설정
			parameter	: node(칼럼의 xml 값)
			return		: 없음
	*******************************************************************************/
	private void setHeaderColumnStyle(Node node, BrowseAtom objBrowseAtom, int nCount) {
		String sColumnText = XmlLib.getTextValue(node);
		String sAlign = XmlLib.getStringAttribute(node, "align");
		String sWidth = XmlLib.getStringAttribute(node, "width");
		// "#cspan" gives an empty label.
		if (sColumnText.compareTo("#cspan") == 0) {
			sColumnText = "";
		}
		// Alignment codes: left 0, right 1, center 2; any other value stays 0.
		int nAlign = 0;
		if (sAlign.compareTo("left") == 0) {
			nAlign = 0;
		} else if (sAlign.compareTo("right") == 0) {
			nAlign = 1;
		} else if (sAlign.compareTo("center") == 0) {
			nAlign = 2;
		}
		int nColumnWidth = TypeX.toInt(sWidth);
		// A width that TypeX.toInt reads as 0, such as "0", falls back to 100.
		if (nColumnWidth == 0) {
			nColumnWidth = 100;		//default 100
		}
		// 첫 칼럼은 고정 폭
		if (nCount == 0) {
			nColumnWidth = 280;
		}
		//칼럼 설정
		objBrowseAtom.setColumnLabel(sColumnText);
		// The one width is used for the column width, real length and field length alike.
		objBrowseAtom.setColumnWidth(nColumnWidth);
		objBrowseAtom.setRealLen(nColumnWidth);
		objBrowseAtom.setFieldLength(nColumnWidth);
		objBrowseAtom.setAlignType(nAlign);
	}
	
	private void setCellStyle(Node node, TreeNode objTreeNode, int column) {
		String style = XmlLib.getStringAttribute(node, "style");
		if (!StringLib.isEmpty(style)) {
			TextView objTextView = m_objAtom.getWndTree().getTreeNodeText(objTreeNode, column);
			if (objTextView != null) {
				// Declarations are split on ';' then ':'; a declaration without exactly one ':',
				// such as a value that itself contains ':', is skipped.
				String[] styleArray = style.split(";");
				for (int i=0; i<styleArray.length; i++) {
					String[] attrArray = styleArray[i].split(":");
					if (2 == attrArray.length) {
						String name = attrArray[0].trim();
						String value = attrArray[1].trim();
						// Property names are compared case-sensitively after trimming.
						if (name.compareTo("background-color") == 0) {
							// "rgb(r,g,b)" is read as the project's "r,g,b" colours are, and "#rgb" as
							// "#rrggbb".
							objTextView.setBackgroundColor(value.startsWith("rgb(") && value.endsWith(")")
									? new com.bralador.pqcore.library.lightGdi.Color(value.substring(4, value.length() - 1), false).getRGB()
									: Color.parseColor(value.replaceAll("^#(\\p{XDigit})(\\p{XDigit})(\\p{XDigit})$", "#$1$1$2$2$3$3")));
						} else if (name.compareTo("text-align") == 0) {
							// Same alignment codes as the header columns.
							int align = 0;
							if (value.compareTo("left") == 0) {
								align = 0;
							} else if (value.compareTo("right") == 0) {
								align = 1;
							} else if (value.compareTo("center") == 0) {
								align = 2;
							}
							GraphicLib.setTextAlign(objTextView, align);
						} else if (name.compareTo("font-weight") == 0) {
							// Only "bold" changes the typeface, to bold sans-serif; other weights
							// leave it as it is.
							if (value.compareTo("bold") == 0) {
								objTextView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
							}
						}
					}
				}
			}
		}
	}
}
