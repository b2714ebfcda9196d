package com.bralador.pqbos.topdbmanager;

import java.util.ArrayList;
import java.util.List;

/**
 * 표현식 데이터를 구현합니다.
 *
 *
 */
public class SqlExpressionNode extends SQLNode implements ISqlExpressionNode
{
/*
************************************************************
*	생성자
************************************************************
*/
	/**
	* 데이터를 구현하는 클래스의 객체를 생성합니다.
	*/
	public SqlExpressionNode()
	{
	}

	/**
	* 데이터를 구현하는 클래스의 객체를 생성합니다.
	 *
	* @param	text	데이터의 텍스트 정보
	*/
	public SqlExpressionNode(String text)
	{
		super(text);
	}

/*
************************************************************
*	Public
************************************************************
*/
	/**
	* 데이터에 존재하는 테이블 인덱스를 반환합니다.
	* @return 테이블 인덱스를 반환합니다.
	*/
	public int indexOfTable()
	{
	    char ch;
	    char nextCh;
	    // Stays -1 when the text holds no marker.
	    int indexOfTable = -1;
	    String text = getText();
	    for(int i = 0; i < text.length(); i++)
	    {
        	ch = text.charAt(i);
		    // Table markers are the circled small letters U+24D0 to U+24E9 (26 characters); the
		    // first marker found decides the result and the loop stops.
		    if(ch >= '\u24d0' && ch <= '\u24e9')
		    {
                // A marker as the last character has no following character and counts as a
                // single marker.
                nextCh = (i + 1 < text.length()) ? text.charAt(i+1) : ' ';
                if(nextCh >= '\u24d0' && nextCh <= '\u24e9')
                {
                    // A pair of markers counts from 27: U+24D0 U+24D0 gives 9424 - 9424 + 27 = 27,
                    // while a single U+24D1 gives 9425 - 9424 + 1 = 2.
                    indexOfTable = (nextCh - 9424 + 27);
                }
                else
                {
                    indexOfTable = (ch - 9424 +1);
                }
                break;
		    }
	    }
		return indexOfTable;
	}

	/**
	* 데이터에 존재하는 테이블 인덱스 배열을 반환합니다.
	* @return 테이블 인덱스 배열을 반환합니다.
	*/
    public int[] indexOfTableArray()
    {
        char ch;
        char nextCh;
        // One flag per table index 1..100, stored at position index - 1, so the result comes out
        // sorted and without duplicates.
        boolean[] boolTableIndex = new boolean[100];
        for(int i = 0; i < boolTableIndex.length; i++)
        {
            boolTableIndex[i] = false;
        }

        String text = getText();
        for(int i = 0; i < text.length(); i++)
        {
            ch = text.charAt(i);
            if(ch >= '\u24d0' && ch <= '\u24e9')
            {
                // The loop skips the second marker of a pair, so it is not examined again as a
                // single marker.
                nextCh = (i + 1 < text.length()) ? text.charAt(i+1) : ' ';
                if(nextCh >= '\u24d0' && nextCh <= '\u24e9')
                {
                    // Same numbering as indexOfTable: a marker pair maps to positions 26..51,
                    // meaning indexes 27..52.
                    nextCh -= '\u24d0';
                    boolTableIndex[nextCh+26] = true;
                    i++;
                }
                else
                {
                    ch -= '\u24d0';
                    boolTableIndex[ch] = true;
                }
            }
        }
        List<Integer> tblIndexArr = new ArrayList<>();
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
        // Negative indexes have no marker character.
        if(tableNode.getTableIndex()<0)
        {
            return false;
        }
	    char ch;
	    if(tableNode.getTableIndex()>26)
        {
            // Inverse of the numbering in indexOfTable: index 27 maps to U+24D0 and index 1 also
            // maps to U+24D0, so the loop below tells a single marker from the second half of a
            // pair.
            ch = (char)((tableNode.getTableIndex())+9424 - 27);
        }
        else
        {
            ch = (char)((tableNode.getTableIndex())+9424 - 1);
        }
		String text = getText();
		for(int i=0;i<text.length();i++)
		{
		    boolean isPair = text.charAt(i) >= '\u24d0' && text.charAt(i) <= '\u24e9' && i + 1 < text.length()
		        && text.charAt(i+1) >= '\u24d0' && text.charAt(i+1) <= '\u24e9';
		    if(isPair)
		    {
		        if(tableNode.getTableIndex()>26 && text.charAt(i+1)==ch)
		        {
		            return true;
		        }
		        i++;
		    }
		    else if(tableNode.getTableIndex()<=26 && text.charAt(i)==ch)
            {
                return true;
            }
		}
		return false;
	}

	/**
	* 데이터를 쿼리문으로 변경합니다.
	* @return 쿼리문
	*/
	@Override
	public String toQuery()
	{
		return scanTableInfo(getText());
	}

    @Override
    public int getNodeType()
    {
        return 4;
    }
}
