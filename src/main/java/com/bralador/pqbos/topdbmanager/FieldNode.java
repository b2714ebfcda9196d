/*
 * Represents one selected column of a query tree and renders it as SQL text. Its state arrives
 * either by copying another IFieldNode through open or by reading an archive in serialize, in both
 * cases after the base class has taken the node text. toQuery then turns that state into a column
 * expression. It gets the SQL mode and table count from the enclosing DBMgrNode, reached through
 * the parent chain, and the table alias from a TableNode parent.
 */
package com.bralador.pqbos.topdbmanager;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.ArrayLib;
import com.bralador.pqcore.topapp.CArchiveX;

public class FieldNode extends SQLNode implements IFieldNode
{
	private int		_fieldKind			= 0;
	private int		_dataType			= -1;
	private int		_fieldIndex			= -1;
	private String	_fieldKey			= "";
	private String	_fieldName			= "";
	private String	_alias				= "";
	private String	_tail				= "";
	private boolean _isLoadKey			= false;
	private boolean _isAutoIncrease		= false;
	/**
	 * Stays null until the first variable is added, copied or loaded, so callers of
	 * getLinkedVariables must handle null.
	 */
	private String[] _linkedVariables	= null;
	/**
	 * Filled only when loading an archive newer than version 102 with a positive count, and each
	 * entry gets this node as its parent.
	 */
	private TieNode[] _tieFields		= null;
	
	public FieldNode() 
	{ }
	
	public FieldNode(String text) 
	{
		super(text);
		_fieldName = text;
	}
	
	/**
	 * Appends a variable at most once and grows the array by one slot each time: adding "b" to
	 * ["a"] gives ["a","b"], while adding "a" again changes nothing.
	 */
	public void addLinkedVariable(String variable)
	{
		if(isContainsLinkedValue(variable))
		{
			return;
		}
		
		if(_linkedVariables == null)
		{
			_linkedVariables = new String[1];
		}
		else
		{
			String[] tempString = new String[_linkedVariables.length + 1];
			ArrayLib.copy(_linkedVariables, tempString, _linkedVariables.length);
			_linkedVariables = tempString;
		}
		
		_linkedVariables[_linkedVariables.length - 1] = variable;
	}
	
	public String getAlias()
	{
		return _alias;
	}
	public int getDataType()
	{
		return _dataType;
	}
	public String getExpression()
	{
		return getText();
	}
	public int getFieldIndex()
	{
		return _fieldIndex;
	}
	public String getFieldKey()
	{
		return _fieldKey;
	}
	public int getFieldKind()
	{
		return _fieldKind;
	}
	public String getFieldName()
	{
		return _fieldName;
	}
	public String[] getLinkedVariables()
	{
		return _linkedVariables;
	}
	public String getTail()
	{
		return _tail;
	}
	
	public boolean isAutoIncrease()
	{
		return _isAutoIncrease;
	}
	
	/**
	 * A negative result from ArrayLib.search counts as absent, and the answer is false whenever no
	 * variables are held yet.
	 */
	public boolean isContainsLinkedValue(String variable)
	{
		if(_linkedVariables == null)
		{
			return false;
		}
		if(ArrayLib.search(_linkedVariables, variable) < 0)
		{
			return false;
		}
		
		return true;
	}

	public boolean isLoadKey()
	{
		return _isLoadKey;
	}
	
	/**
	 * Copies every setting from another IFieldNode. Linked variables go into a new array so the
	 * two nodes do not share it, and a source with none keeps the current array. Tie fields are
	 * not copied, and the base call then takes the node text.
	 */
	public void open(ISQLNode node)
	{
		if(node.isKindOf(IFieldNode.class))
		{
			IFieldNode field = (IFieldNode)node;
			
			_fieldName = field.getFieldName();
			_alias = field.getAlias();
			_tail = field.getTail();
			
			String[] dedicatedVariables = field.getLinkedVariables();
			if(dedicatedVariables != null && dedicatedVariables.length > 0)
			{
				_linkedVariables = new String[dedicatedVariables.length];
				for(int i=0; i<_linkedVariables.length; i++)
				{
					_linkedVariables[i] = dedicatedVariables[i];
				}
			}
			
			_fieldKind = field.getFieldKind();
			_dataType = field.getDataType();
			_fieldIndex = field.getFieldIndex();
			_isLoadKey = field.isLoadKey();
			_isAutoIncrease = field.isAutoIncrease();
			_fieldKey = field.getFieldKey();
		}
		
		super.open(node);
	}
	
	public void serialize(CArchiveX ar) throws PQSerializeException 
	{
		// The base class reads the node text first, so the fields below must follow it in the
		// archive in exactly this order.
		super.serialize(ar);
		if(!ar.isStored())
		{
			int version = ar.getVersion("PQ_SQLNode");
			_fieldName = ar.toStringX();
			_alias = ar.toStringX();
			_tail = ar.toStringX();
			_linkedVariables = new String[ar.toInt()];
			for(int i =0; i<_linkedVariables.length; i++)
			{
				_linkedVariables[i] = ar.toStringX();
			}
			_fieldKind = ar.toInt();
			_dataType = ar.toInt();
			_fieldIndex = ar.toInt();
			_isLoadKey = ar.toBoolean();
			// Later fields are gated on the archive version: at version 102, for example, the
			// field key and auto-increase flag are read but no tie fields.
			if(100 < version)
			{
				_fieldKey = ar.toStringX();
			}			
			if(101 < version)
			{
				// Only the lowest bit of the stored integer sets the flag.
				_isAutoIncrease = (0 != (1 & ar.toInt()));
			}
			if(102 < version)
			{
				int nCount = ar.toInt();
				if(0 < nCount)
				{
					_tieFields = new TieNode[nCount];
					for(int i=0; i<nCount; i++)
					{
						_tieFields[i] = new TieNode();
						_tieFields[i].serialize(ar);
						_tieFields[i].setParent(this);
					}
				}
			}
		}
	}
	
	public void setAlias(String alias)
	{
		_alias = alias;
	}
	public void setDataType(int type)
	{
		_dataType = type;
	}
	public void setExpression(String expression)
	{
		setText(expression);
	}
	public void setFieldIndex(int index)
	{
		_fieldIndex = index;
	}
	public void setFieldKind(int kind)
	{
		_fieldKind = kind;
	}
	public void setFieldName(String fieldName)
	{
		_fieldName = fieldName;
	}
	public void setLinkedVariables(String[] linkedVariables)
	{
		_linkedVariables = linkedVariables;
	}
	public void setTail(String tail)
	{
		_tail = tail;
	}
	
	/**
	 * Outside SQL mode 0, including when no DBMgrNode ancestor exists, the result is just the
	 * scanned text or field name, trimmed, with no prefix, function or alias.
	 */
	public String toQuery()
	{
		int		nSqlMode	= GetSqlMode();
		int		nTableCount	= GetTableCount();
		String	strExpr		= null;
		
		// kinds 6 (SUBSTRING) and 7 (ISNULL) use the plain field name
		if(getFieldKind() == 6 || getFieldKind() == 7)
		{
			strExpr = getFieldName();
		}
		else
		{
			// Other kinds take the node text with its alias markers rewritten by scanTableInfo.
			strExpr = scanTableInfo(getText());
		}
		
		if(nSqlMode == 0)
		{	
			SQLNode parent = getParent();
			
			if(parent != null)
			{
				// A table prefix is added only with more than one table, a TableNode parent and a
				// kind other than 8: text "price" under table alias "t" becomes "t.price".
				if(parent instanceof TableNode && 1 < nTableCount && 8 != getFieldKind())
				{
					strExpr = ((TableNode)parent).TableAlias() + "." + strExpr;
				}
			}
						
			// Kinds 1 to 5 wrap the expression in an aggregate, so with two tables kind 3 on
			// "price" gives "SUM(t.price)". Kinds 6 and 7 add the tail as extra arguments when it
			// is non-empty, so field "name" with tail "1,3" gives "SUBSTRING (name,1,3)".
			switch(_fieldKind)
			{
			case 1:
				strExpr = "AVG(" + strExpr + ")";				
				break;
			case 3:
				strExpr = "SUM(" + strExpr + ")";
				break;
			case 2:
				strExpr = "COUNT(" + strExpr + ")";
				break;
			case 4:
				strExpr = "MIN(" + strExpr + ")";
				break;
			case 5:
				strExpr = "MAX(" + strExpr + ")";
				break;
			case 6:
				if(_tail.length() > 0)
					strExpr = "SUBSTRING (" + strExpr + "," + _tail + ")";
				else
					strExpr = "SUBSTRING (" + strExpr + ")";
				break;
			case 7:
				if(_tail.length() > 0)
					strExpr = "ISNULL (" + strExpr + "," + _tail + ")";
				else
					strExpr = "ISNULL (" + strExpr + ")";
				break;
			default:
				break;
			}
			
			if(getAlias().length() > 0 )
			{
				// Kind 8 expressions are put in parentheses before the alias is attached, as in
				// "(expr) AS x".
				if(8 == getFieldKind())
				    strExpr = "(" + strExpr + ") AS " + _alias;
				else
				{
				    strExpr = strExpr + " AS " + _alias;
				}
			}
		}
				
		return strExpr.trim();
	}
	/**
	 * Same code that SQLNode.createNode maps to FieldNode.
	 */
	@Override
	public int getNodeType() 
	{
		return 3;
	}
}
