package com.bralador.pqbos.topdbmanager;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * 바인드 데이터를 구현합니다.
 *
 *
 */
public class TieNode extends SQLNode implements ITieNode
{
	/*
	************************************************************
	*	변수(멤버)
	************************************************************
	*/
	private String _tieName = "";
	private String _linkedVariable = "";
	private boolean _isScriptVariable = false;

	/*
	************************************************************
	*	생성자
	************************************************************
	*/
	/**
	* 데이터를 구현하는 클래스의 객체를 생성합니다.
	*/
	public TieNode()
	{
	}

	/*
	************************************************************
	*	public
	************************************************************
	*/
	/**
	* 텍스트 정보를 얻습니다.
	* @return 텍스트 정보
	*/
	@Override
	public String getText()
	{
		// A bind node has no text of its own; callers must allow for null.
		return null;
	}

	/**
	* 연결된 변수 이름을 반환합니다.
	* @return 연결된 변수 이름을 반환합니다.
	*/
	@Override
	public String getLinkedVariable()
	{
		return _linkedVariable;
	}

	/**
	* 바인드 데이터의 이름을 반환합니다.
	* @return 바인드 데이터의 이름을 반환합니다.
	*/
	@Override
	public String getTieName()
	{
		return _tieName;
	}

	/**
	* 스크립트 변수 여부를 반환합니다.
	* @return 스크립트 변수 여부
	*/
	@Override
	public boolean isScriptVariable()
	{
		return _isScriptVariable;
	}

	/**
	* 기존의 데이터를 덮씁니다.
	* @param node	덮씌울 데이터
	*/
	@Override	
	public void open(ISQLNode node)
	{
		if(node.isKindOf(ITieNode.class))
		{
			ITieNode tieNode = (ITieNode)node;
			_tieName = tieNode.getTieName();
			_linkedVariable = tieNode.getLinkedVariable();
			_isScriptVariable = tieNode.isScriptVariable();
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
		super.serialize(ar);
		if(!ar.isStored())
		{
			// The read order must match the stored layout: name, then linked variable, then flags.
			_tieName = ar.toStringX();
			_linkedVariable = ar.toStringX();
			// Only the lowest bit of the stored int carries the script variable flag.
			_isScriptVariable = (ar.toInt()&0x01)!=0;
		}
	}

	/**
	* 데이터를 쿼리문으로 변경합니다.
	* @return 쿼리문
	*/
	@Override
	public String toQuery()
	{
		// A bind node adds nothing to the query text.
		return "";
	}

    @Override
    public int getNodeType()
    {
        return 10;
    }
}
