/*
 * Base node of the SQL tree that holds the node text and a parent link. Subclasses extend open,
 * serialize and toQuery and call the base versions to handle the text. The query-wide settings,
 * the SQL mode and table count, come from the nearest DBMgrNode found by walking up the parents.
 * createNode turns an archived type code into the matching node class.
 */
package com.bralador.pqbos.topdbmanager;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

public class SQLNode implements ISQLNode, ISerializeX
{
	private SQLNode m_objParent;
	private String  m_strText;
	
	public SQLNode()
	{
		m_strText = "";
	}
	
	public SQLNode(String text)
	{
		m_strText = text;
	}
	
	public SQLNode getParent()
	{
		return m_objParent;
	}
	
	/**
	 * Returns -1 when no DBMgrNode exists at or above this node, which FieldNode.toQuery treats as
	 * a mode other than 0.
	 */
	public int GetSqlMode()
	{
		DBMgrNode node = moveToDBMgrNode();
		if(node == null)
		{
			return -1;
		}
		return node.getSqlMode();
	}
	
	/**
	 * Returns zero without a DBMgrNode, so scanTableInfo then drops every alias marker.
	 */
	public int GetTableCount()
	{
		DBMgrNode node = moveToDBMgrNode();
		if(node == null)
		{
			return 0;
		}
		return node.getTableCount();
	}
	
	public int getNodeType()
	{
		return -1;
	}
	public String getText()
	{
		return m_strText;
	}

	/**
	 * True when this node's class equals the given class or is a subclass of it, or when the
	 * given type is an interface this node implements.
	 */
	public boolean isKindOf(Class<?> type)
	{
		if(this.getClass().equals(type) == true || (type.isInterface() && type.isInstance(this)))
		{
			return true;
		}
		
		return isSubClass(type);
	}
	
	/**
	 * The walk starts at this node, so a DBMgrNode returns itself, and a node with no DBMgrNode in
	 * its parent chain gets null.
	 */
	public DBMgrNode moveToDBMgrNode()
	{
		SQLNode node = this;
		
		while(node != null && node.isKindOf(DBMgrNode.class) == false)
			node = node.getParent();
		
		if(node != null && node.isKindOf(DBMgrNode.class) == true)
		    return (DBMgrNode)node;
		else
			return null;		    
	}
	
	public void open(ISQLNode node)
	{
		m_strText = node.getText();
	}
	
	/**
	 * Reads the version tag and then the text; subclasses call this first, so the text always
	 * comes before their own fields in the archive.
	 */
	public void serialize(CArchiveX ar) throws PQSerializeException 
	{
		if(!ar.isStored())
		{
			ar.getVersion("PQ_SQLNode");
			m_strText = ar.toStringX();
		}
	}
	
	public void setParent(SQLNode parent)
	{
		m_objParent = parent;
	}
	
	public void setText(String text)
	{
		m_strText = text;
	}
	
	public String toQuery()
	{
		return getText();
	}
	
	public String toQuery(boolean open_close)
	{
		return getText();
	}
	
	/**
	 * Walks the superclass chain upward from the direct superclass and compares each class by
	 * identity.
	 */
	private boolean isSubClass(Class<?> clazz)
	{
		boolean superClassFound = false;
	    Class<?> superClass = this.getClass().getSuperclass();
	    
	    while(superClass != null)
	    {
	    	if(superClass == clazz)
	    	{
	    		superClassFound = true;
	    		return superClassFound;
	    	}
	    	
	    	if(superClass != null)
	    	{
	    		superClass = superClass.getSuperclass();
	    	}
	    }
	    
		return superClassFound;
	}
	
	/**
	 * The codes match getNodeType of each class, such as 3 for FieldNode and 6 for
	 * SqlConditionExprNode; an unknown code gives a plain SQLNode rather than failing.
	 */
	protected SQLNode createNode(int nodeType)
	{
		SQLNode node = null;
		
		switch(nodeType)
		{
		case 0:
			node = new DBMgrNode();
			break;
		case 4:
			node = new SqlExpressionNode();
			break;
		case 5:
			node = new SqlJoinExprNode();
			break;
		case 6:
			node = new SqlConditionExprNode();
			break;
		case 7:
			node = new SqlOrderByExprNode();
			break;
		case 3:
			node = new FieldNode();
			break;
		case 1:
			node = new TableNode();
			break;
		case 2:
			node = new SubSqlTableNode();
			break;
			
		case 8:
			node = new ProcedureNode();
			break;
		case 9:
			node = new ParameterNode();
			break;
		default:
			node = new SQLNode();
			break;
		}
		
		return node;
	}
	
	protected String scanTableInfo(String expression)
	{
		int nTableCount = GetTableCount();
		// Markers are written out as table prefixes only when the query holds more than one table.
		boolean bRet = false;
		
		if(nTableCount > 1)
			bRet = true;
				
		StringBuilder stringBuild = new StringBuilder();
	
		String strRet = "";
		for(int i =0; i<expression.length(); i++)
		{
			// circled letters U+24D0..U+24E9 mark table aliases a..z; written as "x." only with several tables
			int character = expression.charAt(i);
			if(character >= 9424 && character <= 9449)
			{
				if(bRet == true)
				{
					// Example: U+24D2 (9426) becomes 9426 + 97 - 9424 = 99, the letter 'c', and a
					// dot follows it.
					character += 97;
					stringBuild.append((char)(character-9424));
					stringBuild.append('.');
				}
			}else
            {
                stringBuild.append((char) character);
            }		
		}
			
		strRet = stringBuild.toString();
		
		return strRet;
	}
}
