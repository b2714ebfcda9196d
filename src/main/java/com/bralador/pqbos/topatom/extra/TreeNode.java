/*
 * Builds a tree by linking each node to its parent at construction. A node is appended to its
 * parent's child list as soon as it is created, so children keep creation order.
 */
package com.bralador.pqbos.topatom.extra;

import java.util.ArrayList;

/**
 * A node of a tree atom: the row values it shows and its child nodes.
 */
public class TreeNode
{
	private TreeNode			m_objParent;
	private Object				m_objData;
	private ArrayList<TreeNode>	m_alChild = new ArrayList<TreeNode>();

	public TreeNode(TreeNode objParent, Object objData)
	{
		m_objParent = objParent;
		m_objData = objData;
		// A null parent makes this node a root.
		if (objParent != null)
			objParent.m_alChild.add(this);
	}

	public TreeNode getParent()					{ return m_objParent; }
	public Object getData()						{ return m_objData; }
	public ArrayList<TreeNode> getChildList()	{ return m_alChild; }

	/** Number of all nodes below this one, at every depth. */
	public int getAllChildCount()
	{
		// Counts descendants recursively and leaves out the node itself. Example: a root with two
		// children, one of which has three children, gives 2 + 3 = 5.
		int nCount = m_alChild.size();
		for (TreeNode child : m_alChild)
			nCount += child.getAllChildCount();
		return nCount;
	}
}
