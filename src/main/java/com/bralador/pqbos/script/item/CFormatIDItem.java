/*
 * Builds a formatted string in which the item's own symbol text is the MessageFormat pattern and
 * the values of other expression items fill its placeholders. Their ids come from insertExprItems
 * or from the archive, are resolved once in initialize, and are evaluated on each getValue call.
 * The result is written into a temporary symbol from the form executor.
 */
package com.bralador.pqbos.script.item;

import com.bralador.pqbos.script.exe.CExeCore;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqbos.script.symbol.CTempSymbol;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;
import com.bralador.pqcore.topapp.carrayx.CWordArrayX;

import java.text.MessageFormat;

public class CFormatIDItem extends CIDItem   {
    private CWordArrayX m_waFormatExprItem = null;
    private CObArrayX  m_oaFormatExprItem = null;


    public CFormatIDItem(){
        super();
        m_waFormatExprItem = new CWordArrayX();

    }

    public boolean initialize( CObjectX objExeCore ) throws PQScriptException {
        super.initialize( objExeCore );

        // The base result is not checked here; the item fails only when it has no format ids or
        // when none of them resolve.
        if( m_waFormatExprItem.getSize() == 0 )
            return false;

        if( m_oaFormatExprItem == null )
        {

            m_oaFormatExprItem = new CObArrayX();
            for(int i =0; i < m_waFormatExprItem.getSize(); i++){
                // Ids with no matching item are skipped, so later items move down one placeholder
                // position.
                CExprItem objTempExprItem = ((CExeCore)objExeCore).queryExprItem( (Integer)m_waFormatExprItem.getAt(i));
                if(objTempExprItem!=null)
                    m_oaFormatExprItem.add (objTempExprItem);
            }
        }

        return m_oaFormatExprItem.getSize() > 0;

    }


    public CSymbol getValue() throws PQScriptException {
        String sTmp = (m_objSymbol != null) ? m_objSymbol.toStringX() : "";
        CExprItem objExpr = null;
        CSymbol objTemp =null;
        Object[] arrParam = new Object[0];

        if(m_oaFormatExprItem != null) {
            arrParam = new String[m_oaFormatExprItem.getCount()];
            // A missing item or a null value gives an empty string, so the pattern "Total {0} of
            // {1}" with the values 3 and null yields "Total 3 of ".
            for(int i=0; i< m_oaFormatExprItem.getCount(); i++){
                objExpr = (CExprItem)m_oaFormatExprItem.getAt(i);
                if(objExpr!=null&&((objTemp =objExpr.getValue())!=null))
                    arrParam[i] = objTemp.toStringX();
                else
                    arrParam[i] ="";
            }
        }

        // single quotes are doubled so MessageFormat keeps them literally
        String sOut = MessageFormat.format(sTmp.replace("'","''"), arrParam);


        // Returns null when no form executor is set.
        CTempSymbol objVariant = (CTempSymbol)getTempSymbol();
        if(objVariant==null)
            return null;
        else
            objVariant.setValue(sOut);
        return objVariant;
    }

    public void serialize(CArchiveX objArX) throws PQSerializeException {
        super.serialize(objArX);

        m_waFormatExprItem.serialize(objArX);

    }

    public void insertExprItems(CWordArrayX objWordArr){

        if( objWordArr == null || m_waFormatExprItem==null)
            return ;

        for(int i =0; i< objWordArr.getSize(); i++)
            m_waFormatExprItem.add (objWordArr.getAt(i));
        return ;
    }
}
