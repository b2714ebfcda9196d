/*
 * Holds the parts of one SQL statement (tables, joins, where and having conditions, grouping,
 * ordering, unions and procedures) as arrays of SQLNode and renders them as SQL text. The arrays
 * are filled in one of three ways: convert reads them through a QueryMgrConverter, open rebuilds
 * them from another IDBMgrNode, and serialize loads them from an archive when it is not storing.
 * toQuery then picks a layout by the SQL mode, assembling SELECT or INSERT text from the
 * get...Query helpers. addTable and getValidTableIndex keep table indexes unique in the range 1 to
 * 26, and getSelectFromQuery leaves out tables that a join already covers.
 */
package com.bralador.pqbos.topdbmanager;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;

public class DBMgrNode extends SQLNode implements IDBMgrNode
{
	/**
	 * Starts at -1. toQuery renders only modes 0 and 1, getFieldQuery handles 0, 1, 2 and 4, and
	 * getFromQuery handles 0 to 3; any other value yields empty text.
	 */
	private int			m_nSqlMode;
	
	private boolean		m_bDistinct;
	private boolean		m_bUnionAll;
	/**
	 * Each clause array is null until something fills it, and the query builders treat null as an
	 * empty clause.
	 */
	private SQLNode[]	m_arTables;
	private SQLNode[]	m_arJoins;
	private SQLNode[]	m_arWheres;
	private SQLNode[]	m_arGroupBy;
	private SQLNode[]	m_arHaving;
	private SQLNode[]	m_arOrderBy;
	private SQLNode[]	m_arUnions;
	private SQLNode[]	m_arProcedures;
	
	/**
	 * Orders TableNodes by ascending table index, so indexes 3 and 1 give 2 and the table with
	 * index 1 comes first. A null entry or a non-TableNode compares equal to anything.
	 */
	private class TableNodeComparer implements Comparator<SQLNode>
	{
		public int compare(SQLNode a, SQLNode b)
		{
			if (a != null && b != null
					&& a instanceof TableNode && b instanceof TableNode)
			{
				TableNode ta = (TableNode) a;
				TableNode tb = (TableNode) b;

				return ta.getTableIndex() - tb.getTableIndex();
			}
			
			return 0;
		}
	}
	
	/**
	 * Within this class the map is only cleared, at the start of getSelectFromQuery, and handed
	 * out by getCurrentUseJoinTableMap.
	 */
	protected Hashtable<Integer, Boolean> m_pUsedTableMap;
	
	public DBMgrNode()
	{
		m_nSqlMode = -1;
		
		m_pUsedTableMap = new Hashtable<Integer, Boolean>();
	}
	
	public DBMgrNode(String strName)
	{
		super(strName);
		
		m_nSqlMode = -1;
		m_pUsedTableMap = new Hashtable<Integer, Boolean>();
	}
	
	/**
	 * Each converter getter is called twice, once for the null test and once for the value. The
	 * cast to SQLNode[] throws ClassCastException if an array of another runtime type comes back.
	 * Unlike open and serialize, this path does not set the parent of the nodes.
	 */
	public void convert(CArchiveX out) throws PQSerializeException
	{
		QueryMgrConverter con = new QueryMgrConverter(out);
		
		m_bDistinct	 = con.getDistinct();
		m_bUnionAll  = con.getUnionAll();
		
		m_nSqlMode	 = con.getSqlMode();
		 
		m_arTables	 = con.getTables() == null ? null : (SQLNode[]) con.getTables();
		m_arJoins	 = con.getJoins() == null ? null : (SQLNode[]) con.getJoins();
		m_arWheres	 = con.getWheres() == null ? null : (SQLNode[]) con.getWheres();
		m_arGroupBy	 = con.getGroupBy() == null ? null : (SQLNode[]) con.getGroupBy();
		m_arHaving	 = con.getHaving() == null ? null : (SQLNode[]) con.getHaving();
		m_arOrderBy	 = con.getOrderBy() == null ? null : (SQLNode[]) con.getOrderBy();
		m_arUnions	 = con.getUnions() == null ? null : (SQLNode[]) con.getUnions();
		m_arProcedures = con.getProcedures() == null ? null : (SQLNode[]) con.getProcedures();
	}
	
	public Hashtable<Integer, Boolean> getCurrentUseJoinTableMap()
	{
		return m_pUsedTableMap;
	}
	
	/**
	 * Returns the smallest non-negative database index among the tables, or -1 when there is none;
	 * entries that are not TableNodes are skipped.
	 */
	public int getDBIndex()
	{
		// Example: tables with DB indexes -1, 3 and 1 skip the -1 and return 1.
		int nRetVal = -1;

		for (int i = 0; m_arTables != null && i < m_arTables.length; i++)
		{
			if (m_arTables[i] instanceof TableNode && ((TableNode) m_arTables[i]).getDBIndex() >= 0)
			{
				if (nRetVal < 0)
					nRetVal = ((TableNode) m_arTables[i]).getDBIndex();
				else
					nRetVal = Math.min(nRetVal, ((TableNode) m_arTables[i]).getDBIndex());
			}
		}

		return nRetVal;
	}
	
	public boolean getDistinct() { return m_bDistinct; }
	
	/**
	 * Builds the field part of the statement according to the SQL mode. Mode 0 gives a comma list
	 * of every non-null field of every TableNode in array order. Mode 1 gives the first table's
	 * short form followed by its field texts in parentheses. Mode 2 gives only the first table's
	 * short form and an opening parenthesis. Mode 4 gives the first procedure's query. Any other
	 * mode returns an empty string.
	 */
	public String getFieldQuery()
	{
		StringBuilder sb = new StringBuilder();

		int nSqlMode = m_nSqlMode;

		switch (nSqlMode)
		{
			case 0:
			{
				int nFieldCount = 0;
				for (int i = 0; m_arTables != null && i < m_arTables.length; i++)
				{
					if (m_arTables[i] == null || !(m_arTables[i] instanceof TableNode))
						continue;
					
					IFieldNode[] arFields = ((TableNode) m_arTables[i]).getFields();
					
					for (int j = 0; arFields != null && j < arFields.length; j++)
					{
						if (arFields[j] == null)
							continue;
						
						// The running count, not j, decides where commas go, so skipped nulls and
						// table boundaries add no stray separator: fields x and y of one table and
						// z of the next give "x, y, z".
						if (nFieldCount == 0)
							sb.append(arFields[j].toQuery());
						else
							sb.append(", " + arFields[j].toQuery());
						
						nFieldCount++;
					}
				}
			}
			break;
			case 1:
			{
				if (m_arTables != null && m_arTables.length > 0
						&& m_arTables[0] != null 
						&& m_arTables[0] instanceof TableNode)
				{
					// Only the first table is used, and an empty table array yields nothing.
					sb.append(((TableNode) m_arTables[0]).toQuery(false) + "(");
					
					IFieldNode[] arFields = ((TableNode) m_arTables[0]).getFields();
					
					for (int j = 0; arFields != null && j < arFields.length; j++)
					{
						if (arFields[j] != null)
						{
							if (j == 0)
								sb.append(arFields[j].getText());
							else
								sb.append(", " + arFields[j].getText());
						}
					}
					
					sb.append(")");
				}
			}
			break;
			case 2:
			{
				if (m_arTables != null && m_arTables.length > 0
					&& m_arTables[0] != null 
					&& m_arTables[0] instanceof TableNode)
				{
					sb.append(((TableNode) m_arTables[0]).toQuery(false) + "(");
				}
			}
			break;
			case 4:
			{
				// Only a null array is tested, so an empty procedures array would throw
				// ArrayIndexOutOfBoundsException here.
				if (getProcedures() != null
					&& getProcedures()[0] != null)
				{
					sb.append(getProcedures()[0].toQuery());
				}
			}
			break;
		}

		return sb.toString();
	}
	
	/**
	 * Mode 0 uses the join-aware list from getSelectFromQuery. Modes 1 to 3 use the full query
	 * text of the first table only. getTables never returns null, so the length test needs no null
	 * check.
	 */
	public String getFromQuery()
	{
		String retVal = "";
		int sqlMode = getSqlMode();

		switch (sqlMode)
		{
			case 0:
			{
				retVal = getSelectFromQuery();
			}
			break;
			case 1:
			case 2:
			case 3:
			{
				if (getTables().length != 0 && getTables()[0] != null 
						&& getTables()[0] instanceof TableNode)
					retVal = ((TableNode) getTables()[0]).toQuery();
			}
			break;
		}

		return retVal;
	}
	
	/**
	 * Joins the group-by entries with ", ". Every entry must be non-null, because toQuery is
	 * called on each one directly.
	 */
	public String getGrouByQuery()
	{
		if (getGroupBy() == null) return "";

		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < getGroupBy().length; i++)
		{
			if (i == 0)
				sb.append(getGroupBy()[i].toQuery());
			else
				sb.append(", " + getGroupBy()[i].toQuery());
		}
		
		return sb.toString();
	}

	public ISQLNode[] getGroupBy() { return m_arGroupBy; }
	public ISQLNode[] getHaving() { return m_arHaving; }
	
	/**
	 * The entries are concatenated with no separator. Before rendering, the first entry's and/or
	 * setting is set to -1 when it is a SqlConditionExprNode, and that change stays on the node
	 * after the call.
	 */
	public String getHavingQuery()
	{
		if (getHaving() == null)
			return "";
		
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < getHaving().length; i++)
		{
			if (i == 0 && getHaving()[i] instanceof SqlConditionExprNode)
				((SqlConditionExprNode)getHaving()[i]).setAndOr(-1);

			sb.append(getHaving()[i].toQuery());
		}

		return sb.toString();
	}
	
	public ISQLNode[] getJoins() { return m_arJoins; }
	
	public ISQLNode[] getOrderBy() { return m_arOrderBy; }
	
	/**
	 * Joins the order-by entries with ", ". Every entry must be non-null.
	 */
	public String getOrderByQuery()
	{
		if (getOrderBy() == null)
			return "";
		
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < getOrderBy().length; i++)
		{
			if (i == 0)
				sb.append(getOrderBy()[i].toQuery());
			else
				sb.append(", " + getOrderBy()[i].toQuery());
		}

		return sb.toString();
	}
	
	public ISQLNode[] getProcedures() { return m_arProcedures; }
	public int getSqlMode() { return m_nSqlMode; }
	
	/**
	 * Linear scan that returns the first TableNode whose index matches, or null.
	 */
	public TableNode getTableByTableIndex(int nTableIndex)
	{
		for (int i = 0; m_arTables != null && i < m_arTables.length; i++)
		{
			if (m_arTables[i] != null
					&& m_arTables[i].isKindOf(TableNode.class)
					&& ((TableNode)m_arTables[i]).getTableIndex() == nTableIndex)
				return (TableNode)m_arTables[i];
		}
		
		return null;
	}
	
	public int getTableCount()
	{
		return m_arTables == null ? 0 : m_arTables.length;
	}
	
	/**
	 * Returns the live array, or a new empty TableNode array when none is set, so callers can read
	 * length without a null test.
	 */
	public ISQLNode[] getTables()
	{
		return m_arTables == null ? new TableNode[] {} : m_arTables;
	}
	
	public boolean getUnionAll() { return m_bUnionAll; }
	
	/**
	 * Puts each non-null union entry on its own CRLF-separated line. A keyword is written only
	 * when this node is in mode 0 and the entry is a DBMgrNode, and the keyword comes from that
	 * entry's own flag. Example: an entry at index 1 with its union-all flag set renders as
	 * "\r\nUNION ALL\r\n" followed by its query.
	 */
	public String getUnionQuery()
	{
		if (getUnions() == null)
			return "";

		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < getUnions().length; i++)
		{
			if (getUnions()[i] == null)
				continue;
			
			if (i > 0)
				sb.append("\r\n");

			if (getUnions()[i] instanceof DBMgrNode && getSqlMode() == 0)
				sb.append((true == ((DBMgrNode)getUnions()[i]).getUnionAll() ? "UNION ALL" : "UNION") + "\r\n" + getUnions()[i].toQuery());
			else
				sb.append(getUnions()[i].toQuery());
		}

		return sb.toString();		
	}
	
	public ISQLNode[] getUnions() { return m_arUnions; }
	
	/**
	 * Same scheme as getHavingQuery: the entries are concatenated with no separator, and the first
	 * SqlConditionExprNode has its and/or setting set to -1, which stays on the node after the
	 * call.
	 */
	public String getWhereQuery()
	{
		if (getWheres() == null)
			return "";
		
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < getWheres().length; i++)
		{
			if (i == 0 && getWheres()[i] instanceof SqlConditionExprNode)
				((SqlConditionExprNode)getWheres()[i]).setAndOr(-1);
			
			sb.append(getWheres()[i].toQuery());
		}

		return sb.toString();
	}
	
	public ISQLNode[] getWheres() { return m_arWheres; }
	/**
	 * getTieLoadString returns an empty string in this class, so this is false unless a subclass
	 * overrides it.
	 */
	public boolean isTieLoad()
	{ 
		return getTieLoadString().length() != 0;
	}
	
	/**
	 * Copies another IDBMgrNode by building a fresh node of the matching kind for each entry in
	 * every clause. A null source clause leaves this node's current array unchanged. super.open
	 * runs for every input, including inputs that are not IDBMgrNodes.
	 */
	public void open(ISQLNode pOpenItem)
	{
		if (pOpenItem instanceof IDBMgrNode)
		{
			IDBMgrNode node = (IDBMgrNode) pOpenItem;
			
			m_bDistinct = node.getDistinct();
			m_bUnionAll = node.getUnionAll();
			
			m_nSqlMode = node.getSqlMode();
			readTableInfo(node.getTables());
			readJoinInfo(node.getJoins());
			readWhereInfo(node.getWheres());
			readGroupByInfo(node.getGroupBy());
			readHavingInfo(node.getHaving());
			readOrderByInfo(node.getOrderBy());
			readUnionInfo(node.getUnions());
			readProcedureInfo(node.getProcedures());
		}
		
		super.open(pOpenItem);
	}
	
	/**
	 * The base class is read first. After that, loading takes the distinct flag, the union-all
	 * flag and the mode, then eight lists in a fixed order: tables, joins, wheres, group by,
	 * having, order by, unions, procedures. Each list is a count followed by that many pairs of a
	 * type code and a node body, so the writer must use the same order.
	 */
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		super.serialize(ar);

		// only loading is supported
		if (ar.isStored())
		{
			return;
		}
		
		m_bDistinct = ar.toBoolean();
		m_bUnionAll = ar.toBoolean();
		
		m_nSqlMode = ar.toInt();

		int nTableCount = ar.toInt();
		// An array is created only for a positive count, so a count of zero keeps whatever array
		// the field already holds.
		if( nTableCount > 0 )
			m_arTables = new SQLNode[nTableCount];
		for (int i = 0; i < nTableCount; i++)
		{
			// The type code is read before the node's own data, because createNode needs it to
			// choose which node class to build.
			m_arTables[i] = createNode(ar.toInt());
			m_arTables[i].serialize(ar);
			m_arTables[i].setParent(this);
		}
		
		int nJoinCount = ar.toInt();
		if( nJoinCount > 0 )
			m_arJoins = new SQLNode[nJoinCount];
		for (int i = 0; i < nJoinCount; i++)
		{
			m_arJoins[i] = createNode(ar.toInt());
			m_arJoins[i].serialize(ar);
			m_arJoins[i].setParent(this);
		}
		
		int nWhereCount = ar.toInt();
		if( nWhereCount > 0 )
			m_arWheres = new SQLNode[nWhereCount];
		for (int i = 0; i < nWhereCount; i++)
		{
			m_arWheres[i] = createNode(ar.toInt());
			m_arWheres[i].serialize(ar);
			m_arWheres[i].setParent(this);
		}
		
		int nGroupCount = ar.toInt();
		if( nGroupCount > 0 )
			m_arGroupBy = new SQLNode[nGroupCount];
		for (int i = 0; i < nGroupCount; i++)
		{
			m_arGroupBy[i] = createNode(ar.toInt());
			m_arGroupBy[i].serialize(ar);
			m_arGroupBy[i].setParent(this);
		}
		
		int nHavingCount = ar.toInt();
		if( nHavingCount > 0 )
			m_arHaving = new SQLNode[nHavingCount];
		for (int i = 0; i < nHavingCount; i++)
		{
			m_arHaving[i] = createNode(ar.toInt());
			m_arHaving[i].serialize(ar);
			m_arHaving[i].setParent(this);
		}
		
		int nOrderCount = ar.toInt();
		if( nOrderCount > 0 )
			m_arOrderBy = new SQLNode[nOrderCount];
		for (int i = 0; i < nOrderCount; i++)
		{
			m_arOrderBy[i] = createNode(ar.toInt());
			m_arOrderBy[i].serialize(ar);
			m_arOrderBy[i].setParent(this);
		}

		int nUnionCount = ar.toInt();
		if( nUnionCount > 0 )
			m_arUnions = new SQLNode[nUnionCount];
		for (int i = 0; i < nUnionCount; i++)
		{
			m_arUnions[i] = createNode(ar.toInt());
			m_arUnions[i].serialize(ar);
			m_arUnions[i].setParent(this);
		}

		int nPrcoCount = ar.toInt();
		if( nPrcoCount > 0 )
			m_arProcedures = new SQLNode[nPrcoCount];
		for (int i = 0; i < nPrcoCount; i++)
		{
			m_arProcedures[i] = createNode(ar.toInt());
			m_arProcedures[i].serialize(ar);
			m_arProcedures[i].setParent(this);
		}
	}
	
	public void setSqlMode(int nSqlMode) { m_nSqlMode = nSqlMode; }
	
	/**
	 * Mode 0 example: fields "a", from "T" and where "x=1" give "SELECT a\r\nFROM T\r\nWHERE x=1".
	 * Mode 1 gives "INSERT INTO " plus the field part, then the from part on the next line. Other
	 * modes return an empty string. Building the where and having text has the side effect of
	 * resetting the first condition's and/or setting.
	 */
	public String toQuery()
	{
		StringBuilder sb = new StringBuilder();

		switch (getSqlMode())
		{
		case 0:
		{
			String fieldQuery = getFieldQuery();
			String fromQuery = getFromQuery();
			String whereQuery = getWhereQuery();
			String groupByQuery = getGrouByQuery();
			String havingQuery = getHavingQuery();
			String orderByQuery = getOrderByQuery();
			String unionQuery = getUnionQuery();

			sb.append((getDistinct() ? "SELECT DISTINCT " : "SELECT ") + fieldQuery);
			sb.append("\r\n" + "FROM " + fromQuery);

			if (whereQuery.trim().length() > 0)
				sb.append("\r\n" + "WHERE " + whereQuery);
			if (groupByQuery.trim().length() > 0)
			{
				sb.append("\r\n" + "GROUP BY " + groupByQuery);
				// HAVING is written only inside the GROUP BY branch, so having conditions without
				// any grouping are dropped from the text.
				if (havingQuery.trim().length() > 0)
					sb.append("\r\n" + "HAVING " + havingQuery);
			}

			if (orderByQuery.trim().length() > 0)
				sb.append("\r\n" + "ORDER BY " + orderByQuery);
			if (unionQuery.trim().length() > 0)
				sb.append("\r\n" + unionQuery);
		}
		break;
		case 1:
		{
			String fieldQuery = getFieldQuery();
			String fromQuery = getFromQuery();

			sb.append("INSERT INTO " + fieldQuery);
			sb.append("\r\n" + fromQuery);
		}
		break;
		}

		return sb.toString();
	}
	
	/**
	 * Reuses a table with the same DB index and name if one exists. Otherwise it builds one with
	 * the lowest free index. Either way it passes the table to addTable(TableNode), which merges
	 * or appends it.
	 */
	protected void addTable(int nDBIndex, String strTableName)
	{
		TableNode pTable = findTable(nDBIndex, strTableName);
		
		if (pTable == null)
		{
			pTable = new TableNode(nDBIndex, getValidTableIndex(), strTableName);
			pTable.setParent(this);
		}
		
		addTable(pTable);
	}
	
	/**
	 * A table that matches an existing one by DB index and name gains only those FieldNodes whose
	 * expression the existing table lacks. A new table grows the array by one copy and goes at the
	 * end with the lowest free index. Example: with indexes 1, 2 and 4 in use, it gets 3.
	 */
	protected void addTable(TableNode pTable)
	{
		TableNode pFindedTable = findTable(pTable.getDBIndex(), pTable.getText());
		
		if (pFindedTable != null)
		{
			IFieldNode[] fields = pTable.getFields();
			
			for (int i = 0; fields != null && i < fields.length; i++)
			{
				if (fields[i] != null && fields[i] instanceof FieldNode &&
					!pFindedTable.isExistFields(fields[i].getExpression()))
				{
					FieldNode pField = (FieldNode) fields[i];
					
					pFindedTable.addField(pField);
				}
			}
		}
		else
		{
			if (m_arTables == null)
			{
				m_arTables = new SQLNode[1];
			}
			else
			{
				SQLNode[] arTempNodes = new SQLNode[m_arTables.length + 1];
				
				System.arraycopy(m_arTables, 0, arTempNodes, 0, m_arTables.length);
				m_arTables = arTempNodes;
			}
			
			pTable.setParent(this);
			// The free index is computed before the new table is stored, so the table's own
			// previous index is not counted as taken.
			pTable.setTableIndex(getValidTableIndex());
			m_arTables[m_arTables.length - 1] = pTable;
		}
	}
	
	/**
	 * Sub-SQL tables never match. strTableName must be non-null because equals is called on it.
	 */
	protected TableNode findTable(int nDBIndex, String strTableName)
	{
		if (m_arTables == null)
			return null;

		for (SQLNode node : m_arTables)
		{
			if (node != null
					&& !(node instanceof SubSqlTableNode)
					&& node instanceof TableNode)
			{
				TableNode pTable = (TableNode) node;
				
				if (pTable.getDBIndex() == nDBIndex && strTableName.equals(pTable.getText()))
					return pTable;
			}
		}
		
		return null;
	}
	
	protected TableNode findTable(TableNode pTable)
	{
		return findTable(pTable.getDBIndex(), pTable.getText());
	}
	
	/**
	 * Writes the non-empty join texts separated by spaces, then adds with ", " each table that no
	 * join refers to and whose text is not blank. Example: one join covering A and B plus a lone
	 * table C gives "<join text>, C". Every join entry must be non-null.
	 */
	protected String getSelectFromQuery()
	{
		StringBuilder sb = new StringBuilder();

		m_pUsedTableMap.clear();
		
		if (m_arJoins != null)
		{
			int nJoinCount = m_arJoins.length;
	
			for (int i = 0; i < nJoinCount; i++)
			{
				String strQuery = m_arJoins[i].toQuery();
	
				if (strQuery.length() == 0)
					continue;

				if (sb.length() == 0)
					sb.append(strQuery);
				else
					sb.append(" " + strQuery);
			}
		}

		if (m_arTables != null)
		{
			int nTableCount = m_arTables.length;

			for (int i = 0; i < nTableCount; i++)
			{
				if (m_arTables[i] == null
						|| !(m_arTables[i].isKindOf(TableNode.class))
						|| isMakingJoinState((TableNode)m_arTables[i]))
					continue;

				if (m_arTables[i].toQuery().trim().length() == 0)
					continue;

				if (sb.length() == 0)
					sb.append(m_arTables[i].toQuery());
				else
					sb.append(", " + m_arTables[i].toQuery());
			}
		}

		return sb.toString();
	}
	
	/**
	 * Stores the given array itself rather than a copy, and sets each table's parent without
	 * assigning table indexes. The array and its elements must be non-null.
	 */
	protected void setTableNodes(TableNode[] tables)
	{
		m_arTables = tables;
		
		for(TableNode pTable : tables)
		{
			pTable.setParent(this);
		}
	}
	
	/**
	 * Returns the lowest table index from 1 to 26 that no table uses, or -1 when all 26 are taken.
	 */
	private int getValidTableIndex()
	{
		for (int nIndex = 1; nIndex <= 26; nIndex++)
		{
			if (!isExistTableIndex(nIndex))
				return nIndex;
		}
		
		return -1;
	}
	
	private boolean isExistTableIndex(int nTableIndex)
	{
		for(int i = 0; m_arTables != null && i < m_arTables.length; ++i)
		{
			if (m_arTables[i] != null
					&& m_arTables[i].isKindOf(TableNode.class)
					&& ((TableNode)m_arTables[i]).getTableIndex() == nTableIndex)
				return true;
		}
		
		return false;
	}
	
	/**
	 * True as soon as any SqlJoinExprNode reports that it relates to the table. Join entries of
	 * other kinds are ignored.
	 */
	private boolean isMakingJoinState (TableNode pTable)
	{
		boolean bRetVal = false;
	
		for (int i = 0; m_arJoins != null && i < m_arJoins.length; i++)
		{
			if (m_arJoins[i] != null && m_arJoins[i].isKindOf(SqlJoinExprNode.class))
			{
				if( true == (bRetVal = ((SqlJoinExprNode)m_arJoins[i]).isRelativeTo (pTable)) )
					return bRetVal;
			}
		}
		
		return bRetVal;
	}
	
	/**
	 * Replaces the group-by array with SqlExpressionNode copies where the source is an expression,
	 * and plain SQLNode copies otherwise.
	 */
	private void readGroupByInfo(ISQLNode[] arNodeImps)
	{
		if (arNodeImps == null)
			return;

		m_arGroupBy = new SQLNode[arNodeImps.length];
		
		for (int i = 0; i < arNodeImps.length; i++)
		{
			if (arNodeImps[i] instanceof ISqlExpressionNode)
			{
				m_arGroupBy[i] = new SqlExpressionNode();
	
				((SqlExpressionNode) m_arGroupBy[i]).open(arNodeImps[i]);
				m_arGroupBy[i].setParent(this);
			}
			else
			{
				m_arGroupBy[i] = new SQLNode();
	
				m_arGroupBy[i].open(arNodeImps[i]);
				m_arGroupBy[i].setParent(this);
			}
		}
	}
	
	private void readHavingInfo(ISQLNode[] arNodeImps)
	{
		if (arNodeImps == null)
			return;

		m_arHaving = new SQLNode[arNodeImps.length];

		for (int i = 0; i < arNodeImps.length; i++)
		{
			// The condition test comes before the expression test, so a source that implements
			// both becomes a SqlConditionExprNode.
			if (arNodeImps[i] instanceof ISqlConditionExprNode)
			{
				m_arHaving[i] = new SqlConditionExprNode();

				((SqlConditionExprNode) m_arHaving[i]).open(arNodeImps[i]);
				m_arHaving[i].setParent(this);
			}
			else if (arNodeImps[i] instanceof ISqlExpressionNode)
			{
				m_arHaving[i] = new SqlExpressionNode();

				((SqlExpressionNode) m_arHaving[i]).open(arNodeImps[i]);
				m_arHaving[i].setParent(this);
			}
			else
			{
				m_arHaving[i] = new SQLNode();

				m_arHaving[i].open(arNodeImps[i]);
				m_arHaving[i].setParent(this);
			}
		}
	}
	
	private void readJoinInfo(ISQLNode[] arNodeImps)
	{
		if (arNodeImps == null)
			return;

		m_arJoins = new SQLNode[arNodeImps.length];

		for (int i = 0; i < arNodeImps.length; i++)
		{
			// The join test comes before the expression test, so a source that implements both
			// becomes a SqlJoinExprNode.
			if (arNodeImps[i] instanceof ISqlJoinExprNode)
			{
				m_arJoins[i] = new SqlJoinExprNode();
				((SqlJoinExprNode)m_arJoins[i]).open(arNodeImps[i]);
				m_arJoins[i].setParent(this);
			}
			else if (arNodeImps[i] instanceof ISqlExpressionNode)
			{
				m_arJoins[i] = new SqlExpressionNode();
				((SqlExpressionNode)m_arJoins[i]).open(arNodeImps[i]);
				m_arJoins[i].setParent(this);
			}
			else
			{
				m_arJoins[i] = new SQLNode();
				m_arJoins[i].open(arNodeImps[i]);
				m_arJoins[i].setParent(this);
			}
		}
	}
	
	private void readOrderByInfo(ISQLNode[] arNodeImps)
	{
		if (arNodeImps == null)
			return;

		m_arOrderBy = new SQLNode[arNodeImps.length];

		for (int i = 0; i < arNodeImps.length; i++)
		{
			// The order-by test comes before the expression test, so a source that implements both
			// becomes a SqlOrderByExprNode.
			if (arNodeImps[i] instanceof ISqlOrderByExprNode)
			{
				m_arOrderBy[i] = new SqlOrderByExprNode();

				((SqlOrderByExprNode) m_arOrderBy[i]).open(arNodeImps[i]);
				m_arOrderBy[i].setParent(this);
			}
			else if (arNodeImps[i] instanceof ISqlExpressionNode)
			{
				m_arOrderBy[i] = new SqlExpressionNode();

				((SqlExpressionNode) m_arOrderBy[i]).open(arNodeImps[i]);
				m_arOrderBy[i].setParent(this);
			}
			else
			{
				m_arOrderBy[i] = new SQLNode();

				m_arOrderBy[i].open(arNodeImps[i]);
				m_arOrderBy[i].setParent(this);
			}
		}
	}
	
	private void readProcedureInfo(ISQLNode[] arNodeImps)
	{
		if (arNodeImps == null)
			return;

		m_arProcedures = new SQLNode[arNodeImps.length];

		for (int i = 0; i < arNodeImps.length; i++)
		{
			// A procedure source becomes a ProcedureNode. Anything else becomes a plain SQLNode.
			if (arNodeImps[i] instanceof IProcedureNode)
			{
				m_arProcedures[i] = new ProcedureNode();
				((ProcedureNode) m_arProcedures[i]).open(arNodeImps[i]);
				m_arProcedures[i].setParent(this);
			}
			else
			{
				m_arProcedures[i] = new SQLNode();
				m_arProcedures[i].open(arNodeImps[i]);
				m_arProcedures[i].setParent(this);
			}
		}
	}
	
	private void readTableInfo(ISQLNode[] arNodeImps)
	{
		if (arNodeImps == null)
			return;

		m_arTables	 = new SQLNode[arNodeImps.length];

		for (int i = 0; i < arNodeImps.length; i++)
		{
			// Sub-SQL tables are checked before plain tables, so a source that implements both
			// becomes a SubSqlTableNode.
			if (arNodeImps[i] instanceof ISubSqlTable)
			{
				m_arTables[i] = new SubSqlTableNode();
				((SubSqlTableNode) m_arTables[i]).open(arNodeImps[i]);
				m_arTables[i].setParent(this);
			}
			else
				if (arNodeImps[i] instanceof ITableNode)
				{
					m_arTables[i] = new TableNode();
					((TableNode) m_arTables[i]).open(arNodeImps[i]);
					m_arTables[i].setParent(this);
				}
				else
				{
					m_arTables[i] = new SQLNode();
					m_arTables[i].open(arNodeImps[i]);
					m_arTables[i].setParent(this);
				}
		}

		// Sorting by table index after the copy lets later positional use, such as the first table
		// in getFieldQuery, follow index order rather than source order.
		Arrays.sort(m_arTables, new TableNodeComparer());
	}
	
	private void readUnionInfo(ISQLNode[] arNodeImps)
	{
		if (arNodeImps == null)
			return;

		m_arUnions = new SQLNode[arNodeImps.length];

		for (int i = 0; i < arNodeImps.length; i++)
		{
			// A union that is itself an IDBMgrNode is rebuilt recursively as a new DBMgrNode, so
			// nested unions keep their own clauses and union-all flag.
			if (arNodeImps[i] instanceof IDBMgrNode)
			{
				m_arUnions[i] = new DBMgrNode();
				((DBMgrNode) m_arUnions[i]).open(arNodeImps[i]);
				m_arUnions[i].setParent(this);
			}
			else
			{
				m_arUnions[i] = new SQLNode();
				m_arUnions[i].open(arNodeImps[i]);
				m_arUnions[i].setParent(this);
			}
		}
	}
	
	private void readWhereInfo(ISQLNode[] arNodeImps)
	{
		if (arNodeImps == null)
			return;

		m_arWheres = new SQLNode[arNodeImps.length];

		for (int i = 0; i < arNodeImps.length; i++)
		{
			// The condition test comes before the expression test, so a source that implements
			// both becomes a SqlConditionExprNode.
			if (arNodeImps[i] instanceof ISqlConditionExprNode)
			{
				m_arWheres[i] = new SqlConditionExprNode();
				
				((SqlConditionExprNode) m_arWheres[i]).open (arNodeImps[i]);
				m_arWheres[i].setParent (this);
			}
			else
				if (arNodeImps[i] instanceof ISqlExpressionNode)
				{
					m_arWheres[i] = new SqlExpressionNode();
					((SqlExpressionNode) m_arWheres[i]).open (arNodeImps[i]);
					m_arWheres[i].setParent(this);
				}
				else
				{
					m_arWheres[i] = new SQLNode();
					m_arWheres[i].open(arNodeImps[i]);
					m_arWheres[i].setParent(this);
				}
		}
	}

	/**
	 * These fixed answers fill the rest of the interface: false flags, -1 identifiers, node type
	 * 0, empty strings and null arrays.
	 */
	@Override public boolean isAloneLoad() { return false; }
	@Override public boolean isAutoSQL() { return false; }
	@Override public boolean isBrowse() { return false; }
	@Override public boolean isUserEdit() { return false; }
	public boolean isUsePopUp() { return false; }
	@Override public boolean isOuterSQL() { return false; }
	public ProcedureNode getProcNode() { return null; }
	@Override public String getUserDefineSQL() { return ""; }
	@Override public int getWorkViewID() { return -1; }
	@Override public int getNodeType() { return 0; }
	@Override public ITableNode[] getDocTableItems() { return null; }
	@Override public ILinkedItem[] getLinkedItems() { return null; }
	@Override public int SQLIndex() { return -1; }
	@Override public ILinkedItem[] getLinkedScriptItems() { return null; } 			
	@Override public String getTieLoadString() { return ""; } 
}
