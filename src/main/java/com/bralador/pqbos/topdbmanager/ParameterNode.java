/*
 * Holds a procedure parameter's settings: two flags, a data length, parameter and data type codes,
 * and linked variable names. It is filled either by copying another IParameterNode in open or by
 * reading an archive in serialize, each time after the base class has taken the node text.
 * ProcedureNode creates these nodes and sets itself as their parent.
 */
package com.bralador.pqbos.topdbmanager;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class ParameterNode extends SQLNode implements IParameterNode
{
	private boolean		_dbBase				= false;
	private boolean		_Use				= false;
	private int			_dataLength			= 0;
	/**
	 * Null until it is copied or loaded with at least one entry.
	 */
	private String[]	_linkedVariable		= null;
	private int			_parameterType		= -1;
	private int			_dataType			= -1;
	
	public boolean isDBBase()
	{
		return _dbBase;
	}
	public void setDBBase(boolean bBase)
	{
		_dbBase = bBase;
	}
	public int getDataLength()
	{
		return _dataLength;
	}
	public void setDataLength(int nDataLength)
	{
		_dataLength = nDataLength;
	}
	public int getDataType()
	{
		return _dataType;
	}
	public void setDataType(int nType)
	{
		_dataType = nType;
	}
	public String[] getLinkedVariables()
	{
		return _linkedVariable;
	}
	
	public void setLinkedVariables(String[] pLinkedVariables)
	{
		_linkedVariable = pLinkedVariables;
	}
	public int getParameterType()
	{
		return _parameterType;
	}
	public void setParameterType(int parameterType)
	{
		_parameterType = parameterType;
	}
		
	public boolean isUse()
	{
		return _Use;
	}
	public void setUse(boolean bUse)
	{
		_Use = bUse;
	}
	
	/**
	 * Copies every setting and puts the linked variables into a new array; a null source array
	 * leaves the current one in place.
	 */
	public void open(ISQLNode node)
	{
		if(node.isKindOf(IParameterNode.class))
		{
			IParameterNode pParameterNode = (IParameterNode)node;
			_dbBase = pParameterNode.isDBBase();
			_Use = pParameterNode.isUse();
			_dataLength = pParameterNode.getDataLength();
			_parameterType = pParameterNode.getParameterType();
			_dataType = pParameterNode.getDataType();
			
			String[] pLinkedVariables = pParameterNode.getLinkedVariables();
			if(pLinkedVariables != null)
			{
				_linkedVariable = new String[pLinkedVariables.length];
				for(int i =0; i<pLinkedVariables.length; i++)
				{
					_linkedVariable[i] = pLinkedVariables[i];
				}
			}
		}
		
		super.open(node);
	}
	
	public void serialize(CArchiveX ar) throws PQSerializeException 
	{
		super.serialize(ar);
		if(!ar.isStored())
		{
			// The read order must match the archive: two flags, the length, the parameter type,
			// the data type, then a count followed by that many strings.
			_dbBase = ar.toBoolean();
			_Use = ar.toBoolean();
			_dataLength = ar.toInt();
			_parameterType = ar.toInt();
			_dataType = ar.toInt();
			int nLinkedCount = ar.toInt();
			if(nLinkedCount > 0)
			{
				_linkedVariable = new String[nLinkedCount];
			}
			for(int i =0; i<nLinkedCount; i++)
			{
				_linkedVariable[i] = ar.toStringX();
			}
		}
	}
	
	/**
	 * Same code that SQLNode.createNode maps to ParameterNode.
	 */
	public int getNodeType() 
	{
		return 9;
	}
}
