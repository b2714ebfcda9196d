/*
 * Shows a Tree atom as rows of a BrowseListView. m_alRowNode holds the node for each row at the
 * same index, and m_alExpanded holds the nodes whose children may show. The root has no row and
 * starts expanded. A new node's row goes after the last row of its parent's subtree, and nodes
 * shallower than the expand depth start expanded. After each add or expand, visibility is
 * recomputed for every row.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.bralador.pqbos.topatom.Tree;
import com.bralador.pqbos.topatom.extra.TreeNode;

import java.util.ArrayList;

/**
 * Tree 아톰의 목록 뷰. 노드마다 한 행을 두고, 행은 트리 순서(노드 다음에 그 자손)로 놓인다.
 * 첫 칸은 깊이만큼 들여 쓰고, 펼쳐지지 않은 노드의 자손 행은 감춘다.
 */
public class TreeofAtom extends BrowseListView
{
	/**
	 * One INDENT per depth level in the first column.
	 */
	private static final String INDENT = "    ";

	private Tree				m_objTree;
	/**
	 * Nodes at a depth below this start expanded.
	 */
	private int					m_nExpandIndex;
	private TreeNode			m_objRoot;
	/** 행 번호 순서의 노드 */
	private ArrayList<TreeNode>	m_alRowNode = new ArrayList<TreeNode>();
	private ArrayList<TreeNode>	m_alExpanded = new ArrayList<TreeNode>();

	public TreeofAtom(Context context, Tree objTree, int nExpandIndex)
	{
		super(context);
		m_objTree = objTree;
		m_nExpandIndex = nExpandIndex;
		// The root holds no data and has no row; its children are at depth 0.
		m_objRoot = new TreeNode(null, null);
		m_alExpanded.add(m_objRoot);
	}

	public TreeNode getRoot()
	{
		return m_objRoot;
	}

	public TreeNode getTreeFirstChild()
	{
		return m_objRoot.getChildList().isEmpty() ? null : m_objRoot.getChildList().get(0);
	}

	public void clearTreeNode()
	{
		m_objRoot = new TreeNode(null, null);
		m_alRowNode.clear();
		m_alExpanded.clear();
		// The new root is expanded again so that top-level nodes stay visible.
		m_alExpanded.add(m_objRoot);
	}

	private int getDepth(TreeNode objNode)
	{
		int nDepth = 0;
		// Counts ancestors below the root: a child of the root is 0, a grandchild is 1.
		for (TreeNode p = objNode.getParent(); p != null && p != m_objRoot; p = p.getParent())
			nDepth++;
		return nDepth;
	}

	/** 노드와 그 자손이 차지하는 마지막 행 번호 (노드가 행이 없으면 -1) */
	private int getLastRow(TreeNode objNode)
	{
		// Searches children from the last one, so the first subtree whose row lies beyond the
		// node's gives the answer. For example, a parent at row 2 with children at rows 3 and 4,
		// where 4 has a child at row 5, gives 5.
		int nRow = m_alRowNode.indexOf(objNode);
		ArrayList<TreeNode> alChild = objNode.getChildList();
		for (int i = alChild.size() - 1; i >= 0; i--)
		{
			int nChildRow = getLastRow(alChild.get(i));
			if (nChildRow > nRow)
				return nChildRow;
		}
		return nRow;
	}

	/** parent 아래(없으면 루트 아래)에 노드를 더하고, 그 자손 행들 뒤에 행을 넣는다. */
	public TreeNode addTreeListItem(TreeNode objParent, Object[] arRowData)
	{
		if (objParent == null)
			objParent = m_objRoot;
		// Under an empty root this gives row 0, because the root's indexOf is -1.
		int nRow = getLastRow(objParent) + 1;
		TreeNode objNode = new TreeNode(objParent, arRowData);
		// With an expand index of 1, only top-level nodes start expanded.
		if (getDepth(objNode) < m_nExpandIndex)
			m_alExpanded.add(objNode);

		ArrayList<String> arText = new ArrayList<String>();
		// There are at least as many columns as data items; missing or null values become "".
		int nColumn = Math.max(getColumnCount(), arRowData.length);
		for (int i = 0; i < nColumn; i++)
			arText.add(i < arRowData.length && arRowData[i] != null ? arRowData[i].toString() : "");
		StringBuilder sbIndent = new StringBuilder();
		for (int i = getDepth(objNode); i > 0; i--)
			sbIndent.append(INDENT);
		// Only the first column is indented.
		if (nColumn > 0)
			arText.set(0, sbIndent + arText.get(0));

		// Uses the browse attrib's back color when it is set, and white otherwise.
		int nBackColor = (m_BroeseAttrib != null) ? m_BroeseAttrib.getBackColor().getRGB() : Color.WHITE;
		addListViewItem(nRow, arText, Color.BLACK, nBackColor);
		// Inserted at the same index as the list row to keep m_alRowNode aligned.
		m_alRowNode.add(nRow, objNode);
		updateRowVisible();
		return objNode;
	}

	private boolean isShown(TreeNode objNode)
	{
		// A node shows only if every ancestor, the root included, is expanded.
		for (TreeNode p = objNode.getParent(); p != null; p = p.getParent())
			if (!m_alExpanded.contains(p))
				return false;
		return true;
	}

	private void updateRowVisible()
	{
		for (int i = 0; i < m_alRowNode.size(); i++)
		{
			MultiTableRow objRow = getMultiTableRow(i);
			if (objRow != null)
				objRow.setVisibility(isShown(m_alRowNode.get(i)) ? View.VISIBLE : View.GONE);
		}
	}

	public void setTreeExpand(TreeNode objNode)
	{
		// Adds no duplicates; nothing here collapses a node.
		if (objNode != null && !m_alExpanded.contains(objNode))
			m_alExpanded.add(objNode);
		updateRowVisible();
	}

	public TreeNode getTreeNode(int nHandle)
	{
		// The handle is the node's hashCode, and the first match wins.
		for (TreeNode objNode : m_alRowNode)
			if (objNode.hashCode() == nHandle)
				return objNode;
		return null;
	}

	public int getTreeNodeIndex(int nHandle)
	{
		return m_alRowNode.indexOf(getTreeNode(nHandle));
	}

	public TreeNode getTreeRowNode(int nRow)
	{
		return (0 <= nRow && nRow < m_alRowNode.size()) ? m_alRowNode.get(nRow) : null;
	}

	public TextView getTreeNodeText(TreeNode objNode, int nColumn)
	{
		int nRow = m_alRowNode.indexOf(objNode);
		return (nRow < 0) ? null : getListViewSubItem(nRow, nColumn);
	}

	public void setTreeNodeText(TreeNode objNode, int nColumn, String strText)
	{
		TextView tv = getTreeNodeText(objNode, nColumn);
		if (tv == null)
			return;
		// Column 0 gets its depth indent again, since the stored text includes it.
		if (nColumn == 0)
		{
			StringBuilder sbIndent = new StringBuilder();
			for (int i = getDepth(objNode); i > 0; i--)
				sbIndent.append(INDENT);
			strText = sbIndent + strText;
		}
		tv.setText(strText);
	}

	/** 노드를 트리에서 뗀다 (행은 그대로). */
	public void deleteTreeNode(TreeNode objNode)
	{
		if (objNode == null || objNode.getParent() == null)
			return;
		// Detaches the node from its parent and drops it and its descendants from the row and
		// expand lists; the list rows themselves stay.
		objNode.getParent().getChildList().remove(objNode);
		removeRowNodes(objNode);
	}

	private void removeRowNodes(TreeNode objNode)
	{
		m_alRowNode.remove(objNode);
		m_alExpanded.remove(objNode);
		for (TreeNode child : objNode.getChildList())
			removeRowNodes(child);
	}

	/** nRow 행(-1 이면 선택 행)의 노드와 그 자손을 행과 함께 지운다. */
	public void deleteTreeNode(int nRow)
	{
		if (nRow < 0)
			nRow = getSelectRowIndex();
		TreeNode objNode = getTreeRowNode(nRow);
		if (objNode == null)
			return;
		// The count is taken before detaching. The loop then deletes nCount+1 rows at the same
		// index, since each deletion moves the next row up; this relies on the subtree's rows
		// being contiguous from nRow. A node with 2 descendants gives 3 deletions.
		int nCount = objNode.getAllChildCount();
		deleteTreeNode(objNode);
		for (int i = 0; i <= nCount; i++)
			deleteTreeListView(nRow);
	}

	/** nRow 번째 행을 지운다. */
	@Override
	public void deleteTreeListView(int nRow)
	{
		deleteRowData(nRow);
	}
}
