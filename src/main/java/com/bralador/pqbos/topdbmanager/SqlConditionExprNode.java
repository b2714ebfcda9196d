/*
 * Represents one condition of a WHERE-style clause: up to three operands, a comparison operator
 * code and an AND/OR joining code. Operands are copied from another node in open or created from
 * archived type codes through createNode in serialize. Each new operand is parented to this node
 * so it can reach the enclosing DBMgrNode. toQuery renders the operands, joins them with the
 * operator and adds the joiner in front, while the table-index methods ask operands that are
 * SqlExpressionNode instances which tables they use.
 */
package com.bralador.pqbos.topdbmanager;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.ArrayList;

public class SqlConditionExprNode extends SqlExpressionNode implements ISqlConditionExprNode
{
	/**
	 * In toQuery, -1 adds no prefix, 0 gives " AND " and 1 gives " OR ".
	 */
	private int			m_eAndOr = -1;
	/**
	 * In toQuery, codes 0 to 5 index the comparison array and 6 to 10 select BETWEEN, IN, NOT IN
	 * and the two LIKE forms; any other code emits the first operand alone.
	 */
	private int			m_eOperator = -1;
	private SQLNode		m_pFirstOperand;
	private SQLNode		m_pSecondOperand;
	private SQLNode		m_pThirdOperand;
	
	public SqlConditionExprNode()
	{
		m_pFirstOperand = null;
		m_pSecondOperand = null;
		m_pThirdOperand = null;
	}
	
	public SqlConditionExprNode(SQLNode firstExpression, SQLNode secondExpression, SQLNode thirdExpression) 
	{
		m_pFirstOperand = firstExpression;
		m_pSecondOperand = secondExpression;
		m_pThirdOperand = thirdExpression;
	}
	
	/**
	 * Wraps raw text as the first operand without setting its parent; toQuery scans that text
	 * using this condition's own ancestors.
	 */
	public SqlConditionExprNode(String firstExpression) 
	{
		m_pFirstOperand = new SqlExpressionNode(firstExpression);
	}
	
	public int getAndOr()
	{
		return m_eAndOr;
	}
	public void setAndOr(int andOr)
	{
		m_eAndOr = andOr;
	}
	public ISQLNode getFirstOperand()
	{
		return m_pFirstOperand;
	}
	public int getOperator()
	{
		return m_eOperator;
	}
	public void setOperator(int operator)
	{
		m_eOperator = operator;
	}
	public ISQLNode getSecondOperand()
	{
		return m_pSecondOperand;
	}
	public ISQLNode getThirdOperand()
	{
		return m_pThirdOperand;
	}
	
	/**
	 * Only sources of this class or a subclass are copied, and the cast is to the concrete class
	 * rather than the interface; any other source gets only the base copy.
	 */
	public void open(ISQLNode node)
	{
		if(node.isKindOf(SqlConditionExprNode.class))
		{
			SqlConditionExprNode condisionNode = (SqlConditionExprNode)node;
			m_eAndOr = condisionNode.getAndOr();
			m_eOperator = condisionNode.getOperator();
			
			m_pFirstOperand = openOperand(condisionNode.getFirstOperand());
			m_pSecondOperand = openOperand(condisionNode.getSecondOperand());
			m_pThirdOperand = openOperand(condisionNode.getThirdOperand());
		}
		super.open(node);
	}
	/**
	 * Makes a fresh copy of one operand, or null for a null source. DBMgrNode is tested before
	 * SqlExpressionNode, so it takes precedence, and any other kind is copied as a plain SQLNode.
	 */
	private SQLNode openOperand(ISQLNode objSource)
	{
		SQLNode pNode;
		
		if(objSource == null)
			return null;
		
		if(objSource.isKindOf(DBMgrNode.class))
			pNode = new DBMgrNode();
		else if(objSource.isKindOf(SqlExpressionNode.class))
			pNode = new SqlExpressionNode();
		else
			pNode = new SQLNode();
		
		pNode.open(objSource);
		pNode.setParent(this);
		
		return pNode;
	}
	
	public void serialize(CArchiveX ar) throws PQSerializeException 
	{
		super.serialize(ar);
		
		// Each operand is stored as a presence flag; when the flag is true, a type code for
		// createNode follows, then that node's own data. The three operands must be read in this
		// order.
		if(!ar.isStored())
		{
			m_eAndOr = ar.toInt();
			m_eOperator = ar.toInt();
			
			if(ar.toBoolean() == true)
			{
				m_pFirstOperand = createNode(ar.toInt());
				m_pFirstOperand.serialize(ar);
				m_pFirstOperand.setParent(this);
			}
			if(ar.toBoolean() == true)
			{
				m_pSecondOperand = createNode(ar.toInt());
				m_pSecondOperand.serialize(ar);
				m_pSecondOperand.setParent(this);
			}
			if(ar.toBoolean() == true)
			{
				m_pThirdOperand = createNode(ar.toInt());
				m_pThirdOperand.serialize(ar);
				m_pThirdOperand.setParent(this);
			}
		}
	}
	
	/**
	 * Subquery operands (DBMgrNode) are rendered in parentheses through their own toQuery; other
	 * operands give only their text, with alias markers rewritten by scanTableInfo.
	 */
	public String toQuery()
	{
		String strFirstOperand 		= "";
		String strSecondOperand 	= "";
		String strThirdOperand 		= "";
		String strCombination 		= "";
		
		if(m_pFirstOperand != null)
		{
			if(m_pFirstOperand instanceof DBMgrNode)
				strFirstOperand = "(" + m_pFirstOperand.toQuery() + ")";
			else
				strFirstOperand = scanTableInfo(m_pFirstOperand.getText());
		}
		
		if( m_pSecondOperand != null)
		{
			if(m_pSecondOperand instanceof DBMgrNode)
				strSecondOperand = "(" + m_pSecondOperand.toQuery() + ")";
			else
				strSecondOperand =  scanTableInfo(m_pSecondOperand.getText());
		}
		
		if(m_pThirdOperand != null)
		{
			if(m_pThirdOperand instanceof DBMgrNode)
				strThirdOperand = "(" + m_pThirdOperand.toQuery() + ")";
			else
				strThirdOperand = scanTableInfo(m_pThirdOperand.getText());
		}
		
		// An empty first operand gives an empty result with no AND/OR prefix, whatever the other
		// operands hold.
		if(StringLib.isEmpty(strFirstOperand) == true)
		{
			return strFirstOperand;
		}
		
		StringBuilder stringBuild = new StringBuilder();
		stringBuild.append(strFirstOperand);
		
		String szOper[] = { "=", ">", "<", ">=", "<=", "<>" };
		
		// Operator 3 picks ">=", so "t.qty" and "5" give "t.qty >= 5". Each form is appended only
		// when the operands it needs are non-empty, so otherwise just the first operand remains.
		// The LIKE forms put the second operand inside quotes with % wildcards.
		switch( m_eOperator )
		{
		case 0 :
		case 1 :
		case 2 :
		case 3 :
		case 4 :
		case 5 :
			if(StringLib.isEmpty(strSecondOperand) == false)
				stringBuild.append(" " + szOper[m_eOperator] + " " + strSecondOperand);
		    break;
		case 6 :					// BETWEEN
			if(strSecondOperand.length() > 0 && strThirdOperand.length() > 0)
				stringBuild.append(" BETWEEN " + strSecondOperand + " AND " + strThirdOperand);
		    break;
		case 7 :					// IN
			if(strSecondOperand.length() > 0)
				stringBuild.append(" IN (" + strSecondOperand + ")");
		    break;
		case 8 :                 // NOT IN
			if(strSecondOperand.length() > 0)
				stringBuild.append(" NOT IN (" + strSecondOperand + ")");
		    break;
		case 9 :							// LIKE '...%'
			if(strSecondOperand.length() > 0)
				stringBuild.append(" LIKE '" + strSecondOperand + "%'");
		    break;
		case 10 :						// LIKE '%...%'				
			if(strSecondOperand.length() > 0)
				stringBuild.append(" LIKE '%" + strSecondOperand + "%'");
		    break;
		default :
		    break;
		}
		strCombination = stringBuild.toString();
		
		// Example: first operand "a.x", operator 6, operands "1" and "5", and joiner 0 give " AND
		// a.x BETWEEN 1 AND 5".
		switch( m_eAndOr )
		{
		case 0 :
		    strCombination = " AND " + strCombination;
		    break;
		case 1 :
			strCombination = " OR " + strCombination;
		    break;
		default :
		    break;
		}

		return strCombination;
	}
	
	/**
	 * A table with a negative index is never related; otherwise the operands that are
	 * SqlExpressionNode instances are asked in order, stopping at the first true answer.
	 */
	public boolean isRelativeTo(TableNode tableNode) 
	{
		boolean IsRelative = false;
		if(tableNode.getTableIndex() < 0)
			return false;
		
		if(m_pFirstOperand != null && m_pFirstOperand.isKindOf(SqlExpressionNode.class) ) 
			IsRelative = ((SqlExpressionNode)m_pFirstOperand).isRelativeTo(tableNode);
		if(IsRelative == false && m_pSecondOperand != null && m_pSecondOperand.isKindOf(SqlExpressionNode.class) ) 
			IsRelative = ((SqlExpressionNode)m_pSecondOperand).isRelativeTo(tableNode);
		if(IsRelative == false && m_pThirdOperand != null && m_pThirdOperand.isKindOf(SqlExpressionNode.class) ) 
			IsRelative = ((SqlExpressionNode)m_pThirdOperand).isRelativeTo(tableNode);
		
		return IsRelative;
	}
	
	/**
	 * Returns the first non-negative index reported by an operand, checked in first, second, third
	 * order, or -1 when none reports one.
	 */
	public int indexOfTable()
	{
		int nRet = -1;
		
		if(m_pFirstOperand != null && m_pFirstOperand.isKindOf(SqlExpressionNode.class) )
			nRet = ((SqlExpressionNode)m_pFirstOperand).indexOfTable();
		if(nRet < 0 && m_pSecondOperand != null && m_pSecondOperand.isKindOf(SqlExpressionNode.class) )
			nRet = ((SqlExpressionNode)m_pSecondOperand).indexOfTable();
		if(nRet < 0 && m_pThirdOperand != null && m_pThirdOperand.isKindOf(SqlExpressionNode.class) )
			nRet = ((SqlExpressionNode)m_pThirdOperand).indexOfTable();
		
		return nRet;
	}
		
	/**
	 * Merges the operands' index lists without duplicates and keeps first-seen order: [2,0] and
	 * [0,3] give [2,0,3]. Null lists are skipped, and with no qualifying operands the result is an
	 * empty array.
	 */
	public int[] indexOfTableArray() 
	{
		ArrayList<Integer> AryTempTableIndex = new ArrayList<Integer>();
		
		if(m_pFirstOperand != null && m_pFirstOperand.isKindOf(SqlExpressionNode.class) )
		{
			int[] tableIndex = ((SqlExpressionNode)m_pFirstOperand).indexOfTableArray();
			for(int i =0; tableIndex != null && i<tableIndex.length; i++)
			{
				if(AryTempTableIndex.contains(tableIndex[i]) == false)
				{
					AryTempTableIndex.add(tableIndex[i]);
				}
			}
		}
		if(m_pSecondOperand != null && m_pSecondOperand.isKindOf(SqlExpressionNode.class) )
		{
			int[] tableIndex = ((SqlExpressionNode)m_pSecondOperand).indexOfTableArray();
			for(int i =0; tableIndex != null && i<tableIndex.length; i++)
			{
				if(AryTempTableIndex.contains(tableIndex[i]) == false)
				{
					AryTempTableIndex.add(tableIndex[i]);
				}
			}
		}
		if(m_pThirdOperand != null && m_pThirdOperand.isKindOf(SqlExpressionNode.class) )
		{
			int[] tableIndex = ((SqlExpressionNode)m_pThirdOperand).indexOfTableArray();
			for(int i =0; tableIndex != null && i<tableIndex.length; i++)
			{
				if(AryTempTableIndex.contains(tableIndex[i]) == false)
				{
					AryTempTableIndex.add(tableIndex[i]);
				}
			}
		}
		
		int nSize = AryTempTableIndex.size();
		int[] aryTableIndex = new int[nSize];

		for(int i =0; i<AryTempTableIndex.size(); i++)
		{
			aryTableIndex[i] = AryTempTableIndex.get(i);
		}
		return aryTableIndex;
	}
	
    /**
     * Same code that SQLNode.createNode maps to SqlConditionExprNode.
     */
    public int getNodeType() 
    {
    	return 6;
    }	
}
