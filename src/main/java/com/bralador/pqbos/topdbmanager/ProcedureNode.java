/*
 * Represents a stored-procedure call made of a database index and ParameterNode children, with the
 * node text holding the name passed to the constructor. open deep-copies another IProcedureNode,
 * and serialize reads one from an archive. Either way, each parameter becomes a new node parented
 * to this one.
 */
package com.bralador.pqbos.topdbmanager;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class ProcedureNode extends SQLNode implements IProcedureNode
{
	private int				_dbIndex		= -1;
	private ParameterNode[]	_parameters	= null;
	
	public ProcedureNode()
	{ }
	
	/**
	 * Keeps the caller's array itself, without copying it, and does not set the parameters'
	 * parents.
	 */
	public ProcedureNode(int dbIndex, String nameSpace, ParameterNode[] parameters) 
	{
		super(nameSpace);
		
		_dbIndex = dbIndex;
		_parameters = parameters;
	}
	
	public int getDBIndex()
	{
		return _dbIndex;
	}

	public IParameterNode[] getParameters()
	{
		return _parameters;
	}
	
	public void open(ISQLNode node)
	{
		if(node.isKindOf(IProcedureNode.class))
		{
			IProcedureNode pProcedureNode = (IProcedureNode)node;
			_dbIndex = pProcedureNode.getDBIndex();
			readParameterNode(pProcedureNode.getParameters());
		}
		
		super.open(node);
	}
	
	/**
	 * A null or empty source leaves the current parameters untouched; otherwise each parameter is
	 * rebuilt as a new ParameterNode.
	 */
	private void readParameterNode(IParameterNode[] parameters)
	{
		if(parameters == null || parameters.length == 0)
		{
			return;
		}
		
		_parameters = new ParameterNode[parameters.length];
		
		for(int i =0; i<parameters.length; i++)
		{
			_parameters[i] = new ParameterNode();
			_parameters[i].open(parameters[i]);
			_parameters[i].setParent(this);
		}
	}
	
	public void serialize(CArchiveX ar) throws PQSerializeException 
	{
		super.serialize(ar);
		
		if(!ar.isStored())
		{
			_dbIndex = ar.toInt();
			// A count of zero or less reads no parameters and keeps the current array.
			int nParameterCount = ar.toInt();
			if(0 < nParameterCount)
			{
				_parameters = new ParameterNode[nParameterCount];
				for(int i=0; i<nParameterCount; i++)
				{
					_parameters[i] = new ParameterNode();
					_parameters[i].serialize(ar);
					_parameters[i].setParent(this);
				}
			}
		}
	}
	
	public int getNodeType() 
	{
		return 8;
	}
}
