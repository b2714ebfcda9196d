/*
 * Represents a join clause as a join kind plus an array of condition nodes, and turns it into SQL
 * text. The table-index lookups pass through to each condition that is an SqlExpressionNode and
 * merge the results. open and serialize both rebuild the conditions and set their parent to this
 * node. toQuery only produces text when the parent is a DBMgrNode: it shares that parent's map of
 * tables already emitted, resolves each condition's operand table indexes to TableNodes through
 * the parent, and writes the tables not yet emitted with the join name, followed by ON and the
 * condition text.
 */
package com.bralador.pqbos.topdbmanager;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 조인 데이터를 구현합니다.
 *
 */
public class SqlJoinExprNode extends SqlExpressionNode implements ISqlJoinExprNode
{
/*
************************************************************
*	변수(멤버)
************************************************************
*/
	private int	_joinKind;
	/**
	 * Null until a constructor, open or serialize supplies conditions; indexOfTable,
	 * indexOfTableArray, isRelativeTo and toQuery check for null before use.
	 */
	private SQLNode[] _conditions;

/*
************************************************************
*	생성자
************************************************************
*/
	/**
	* 데이터를 구현하는 클래스의 객체를 생성합니다.
	*/
	public SqlJoinExprNode()
	{
		// getJoinName maps every value other than 0 and 1 to FULL OUTER JOIN, so a node built this
		// way reads as FULL OUTER JOIN.
		_joinKind = -1;
		_conditions = null;
	}

	/**
	* 데이터를 구현하는 클래스의 객체를 생성합니다.
	 *
	* @param	join		join 타입
	* @param	conditions	조건 데이터
	*/
    public SqlJoinExprNode(int join, SQLNode[] conditions)
	{
		super();

		_joinKind = join;
		_conditions = conditions;
	}

/*
************************************************************
*	Public
************************************************************
*/
	/**
	* 컨디션 데이터를 생성합니다.
	* @return 컨디션 데이터
	*/
	@Override	
	public ISQLNode[] getConditions()
	{
		return _conditions;
	}

	/**
	* JOIN 종류를 반환합니다.
	* @return JOIN 종류
	*/
	@Override	
	public int getJoinKind()
	{
		return _joinKind;
	}

	/**
	* 데이터에 존재하는 테이블 인덱스를 반환합니다.
	* @return 테이블 인덱스를 반환합니다.
	*/
    @Override
	public int indexOfTable()
	{
		// Conditions are tried in order and the first non-negative index wins; for example, if the
		// conditions give -1 and then 3, the result is 3, and it stays -1 when none matches.
		int tblIndex = -1;
		for(int i=0;_conditions!=null && i<_conditions.length;i++)
		{
			if(_conditions[i].isKindOf(SqlExpressionNode.class))
			{
				tblIndex = ((SqlExpressionNode)_conditions[i]).indexOfTable();
				if(tblIndex >= 0)
				{
					return tblIndex;
				}
			}
		}
		return tblIndex;
	}

	/**
	* 데이터에 존재하는 테이블 인덱스 배열을 반환합니다.
	* @return 테이블 인덱스 배열을 반환합니다.
	*/
    @Override
    public int[] indexOfTableArray()
    {
        // Each condition's indexes are folded into 100 flags, where index n sets slot n-1.
        // Duplicates therefore collapse and the result comes out in ascending order; for example,
        // {3,1} and {1,28} become {1,3,28}.
        boolean[] boolTableIndex = new boolean[100];
        for(int i = 0; i < boolTableIndex.length; i++)
        {
            boolTableIndex[i] = false;
        }

        List<Integer> tblIndexArr = new ArrayList<>();
        for(int i=0;_conditions!=null && i<_conditions.length;i++)
        {
            if(_conditions[i].isKindOf(SqlExpressionNode.class))
            {
                int[] tblIdxs = ((SqlExpressionNode)_conditions[i]).indexOfTableArray();

                for(int idx=0; tblIdxs!=null && idx<tblIdxs.length;idx++)
                {
                    if(tblIdxs[idx] >= 0 || 100 >= tblIdxs[idx])
                    {
                        boolTableIndex[tblIdxs[idx]-1] = true;
                    }
                }
            }
        }
        for(int i = 0; i < boolTableIndex.length; i++)
        {
            if(boolTableIndex[i] == true)
            {
                tblIndexArr.add(i+1);
            }
        }
        int[] tblIndexs = new int[tblIndexArr.size()];
        for(int i = 0; i < tblIndexArr.size(); i++)
        {
            tblIndexs[i] = tblIndexArr.get(i);
        }
        return tblIndexs;
    }

	/**
	* 데이터가 테이블에 종속되었는 지 검사합니다.
	* @param tableNode 종속여부를 확인할 테이블
	* @return how	종속 여부
	*/
	public boolean isRelativeTo(TableNode tableNode)
	{
	    if(tableNode.getTableIndex()<0 || _conditions==null)
        {
            return false;
        }

		boolean how = false;
		// The loop stops at the first condition that refers to the table.
		for(int i=0;!how && i<_conditions.length;i++)
		{
			if(_conditions[i].isKindOf(SqlExpressionNode.class))
			{
				how = ((SqlExpressionNode)_conditions[i]).isRelativeTo(tableNode);
			}
		}
		return how;
	}

	/**
	* 기존의 데이터를 덮씁니다.
	* @param node	덮씌울 데이터
	*/
	@Override	
	public void open(ISQLNode node)
	{
		// Only a join source supplies a join kind and conditions. If those conditions are null or
		// empty, readConditions returns early and the current ones are kept.
		if(node.isKindOf(SqlJoinExprNode.class))
		{
			SqlJoinExprNode joinExprNode = (SqlJoinExprNode)node;
			_joinKind = joinExprNode.getJoinKind();
			readConditions(joinExprNode.getConditions());
		}
		super.open(node);
	}
	
	/**
	* 데이터를 블록에 읽거나 씁니다.
	* @param ar	블럭 데이터
	*/
	@Override	
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		// After the base data, the read order is: join kind, condition count, then for each
		// condition a type code followed by that node's own data. A count of zero or less leaves
		// _conditions unchanged.
		super.serialize(ar);
		if(!ar.isStored())
		{
			_joinKind = ar.toInt();
			int size = ar.toInt();
			if(size > 0)
			{
				_conditions = new SQLNode[size];
				for(int i=0;i<size;i++)
				{
					// The type code picks the concrete node class through createNode before that
					// node reads the rest of its data.
					int nodeType = ar.toInt();
					_conditions[i] = createNode(nodeType);
					_conditions[i].serialize(ar);
					_conditions[i].setParent(this);
				}
			}
		}
	}

	/**
	* 데이터를 쿼리문으로 변경합니다.
	* @return 쿼리문
	*/
	@Override
	public String toQuery()
	{
	    if(_conditions == null)
        {
            return "";
        }

		SqlConditionExprNode condExprNode;
        TableNode leftTableNode;
        TableNode rightTableNode;
        boolean flag;
		Hashtable<Integer, Boolean> hashUseTable;
		// Using the parent's map lets a table emitted by an earlier join node count as already
		// present, so it is not written again.
		SQLNode parentNode = getParent();
		if(parentNode!=null && parentNode instanceof DBMgrNode)
		{
			DBMgrNode dbMgr = (DBMgrNode)parentNode;
			hashUseTable = dbMgr.getCurrentUseJoinTableMap();
		}
		else
		{
			hashUseTable = new Hashtable<>();
		}

		// No table referenced by any condition means there is nothing to join, so an empty string
		// is returned.
		int iLeftIdx = indexOfTable();
		int[] iLeftArray = indexOfTableArray();
		if(iLeftIdx < 0 || iLeftArray == null)
		{
			return "";
		}

		StringBuilder query = new StringBuilder();
		if(parentNode != null && parentNode.isKindOf(DBMgrNode.class))
		{
			for(int iCondIdx=0; iCondIdx < _conditions.length; iCondIdx++)
			{
				condExprNode = (SqlConditionExprNode)_conditions[iCondIdx];
				if(condExprNode != null)
				{
                    TableNode[] tableNodeList = getJoinConditionNode(iCondIdx);
                    leftTableNode = tableNodeList[0];
                    rightTableNode = tableNodeList[1];
                    // 새 테이블이 조인되지 않으면 조건을 ON 없이 이어 붙입니다.
                    flag = true;
					// Each case writes only the tables not yet in the map and then marks them. For
					// example, with tables 1 and 2 both unused and join kind 0, this writes "<t1>
					// INNER JOIN <t2>". A later condition on tables 1 and 3 writes only "INNER
					// JOIN <t3>". If both tables are already used, flag stays true.
					if(leftTableNode != null && rightTableNode !=null)
					{
						if(!hashUseTable.containsKey(leftTableNode.getTableIndex()) && !hashUseTable.containsKey(rightTableNode.getTableIndex()))
						{
							query.append(" " + leftTableNode.toQuery() + " ");
							query.append(" \r\n" + getJoinName());
							query.append(" " + rightTableNode.toQuery());

							hashUseTable.put(leftTableNode.getTableIndex(), true);
							hashUseTable.put(rightTableNode.getTableIndex(), true);
							flag=false;
						}
						else if(true == hashUseTable.containsKey(leftTableNode.getTableIndex()) && !hashUseTable.containsKey(rightTableNode.getTableIndex()))
						{
							query.append(" \r\n" + getJoinName());
							query.append(" " + rightTableNode.toQuery());
							hashUseTable.put(rightTableNode.getTableIndex(), true);
							flag = false;
						}
						else if(!hashUseTable.containsKey(leftTableNode.getTableIndex()) && true == hashUseTable.containsKey(rightTableNode.getTableIndex()))
						{
							query.append(" \r\n" + getJoinName());
							query.append(" " + leftTableNode.toQuery());
							hashUseTable.put(leftTableNode.getTableIndex(), true);
							flag = false;
						}
					}
					else if(leftTableNode != null && rightTableNode ==null)
					{
						if(!hashUseTable.containsKey(leftTableNode.getTableIndex()))
						{
							query.append(" \r\n" + getJoinName());
							query.append(" " + leftTableNode.toQuery());
							hashUseTable.put(leftTableNode.getTableIndex(), true);
							flag = false;
						}
					}
					else if(leftTableNode == null && rightTableNode !=null)
					{
						if(!hashUseTable.containsKey(rightTableNode.getTableIndex()))
						{
							query.append(" \r\n" + getJoinName());
							query.append(" " + rightTableNode.toQuery());
							hashUseTable.put(rightTableNode.getTableIndex(), true);
							flag = false;
						}
					}
					else
					{
						// Neither operand resolves to a table, so the condition is still written
						// with ON.
						flag = false;
					}

					String condQuery = getConditionQuery(iCondIdx);
					if(!StringLib.isEmpty(condQuery))
					{
						if(flag)
						{
							query.append(" "+condQuery);
						}
						else
						{
							String onQuery = condQuery;
							// A leading "AND " is dropped, so "AND a.x = b.y" becomes " ON a.x =
							// b.y".
							if(onQuery.indexOf("AND ")==0)
							{
								onQuery = onQuery.substring(4);
							}
							query.append(" ON "+onQuery);
						}
					}
				}
			}           
		}
		
		return query.toString();
	}

	private String getConditionQuery(int idx)
	{
		if(_conditions!=null && idx < _conditions.length)
		{
			return _conditions[idx].toQuery().trim();
		}
		else
		{
			return "";
		}
	}
	
	/**
	 * Returns {left, right}; either entry is null when the index is out of range, the condition is
	 * null or not an SqlConditionExprNode, or an operand is missing.
	 */
	private TableNode[] getJoinConditionNode(int idx)
	{
        TableNode leftTableNode = null;
        TableNode rightTableNode = null;
        TableNode[] retNode = new TableNode[2];
		if(_conditions==null || _conditions.length <= 0 || idx >= _conditions.length)
		{
			return retNode;
		}
		SQLNode joinNode = _conditions[idx];
		if(joinNode == null)
		{
			return new TableNode[]{null, null};
		}
		
		if(joinNode instanceof SqlConditionExprNode)
		{
			SqlConditionExprNode condition = (SqlConditionExprNode)joinNode;
			// A missing operand gives -1, which is passed unchanged to the parent's
			// getTableByTableIndex.
			int leftIdx = condition.getFirstOperand() != null ? ((SqlExpressionNode)condition.getFirstOperand()).indexOfTable() : -1;
			int rightIdx = condition.getSecondOperand() != null ? ((SqlExpressionNode)condition.getSecondOperand()).indexOfTable() : -1;
			leftTableNode = ((DBMgrNode)getParent()).getTableByTableIndex(leftIdx);
			rightTableNode = ((DBMgrNode)getParent()).getTableByTableIndex(rightIdx);
		}
		return new TableNode[]{leftTableNode, rightTableNode};
	}
	
	private String getJoinName()
	{
		// 0 maps to INNER JOIN, 1 to LEFT OUTER JOIN, and anything else to FULL OUTER JOIN.
		return (_joinKind == 0) ? "INNER JOIN" : (1 == _joinKind) ? "LEFT OUTER JOIN" : "FULL OUTER JOIN";
	}

	private void readConditions(ISQLNode[] conditions)
	{
		if(conditions == null || conditions.length ==0)
		{
			return;
		}
		
		// Each source condition gets a new node of the matching kind, filled by open and parented
		// to this join, so this node holds its own node objects rather than the source's.
		_conditions = new SQLNode[conditions.length];

		for(int i=0;i<conditions.length;i++)
		{
			// The SqlConditionExprNode check comes before the SqlExpressionNode check, and
			// anything matching neither becomes a plain SQLNode.
			if(conditions[i].isKindOf(SqlConditionExprNode.class))
			{
				_conditions[i] = new SqlConditionExprNode();
			}
			else if(conditions[i].isKindOf(SqlExpressionNode.class))
			{
				_conditions[i] = new SqlExpressionNode();
			}
			else
			{
				_conditions[i] = new SQLNode();
			}
			_conditions[i].open(conditions[i]);
			_conditions[i].setParent(this);
		}
	}

    @Override
    public int getNodeType()
    {
        return 5;
    }
}
