/*
 * Exposes a table of string rows, held as CStringArray entries in m_poaBuffer, to scripts through
 * numeric action and property codes. action, getProperty and setProperty map short codes onto long
 * IDs and dispatch to get_Value, set_Value, get_Property, set_Property, set_NULL_EX or
 * raw_ArrayFunc. The buffer exists only after attach; until then isValidServer is false and
 * raw_ArrayFunc returns 0 without acting. Script indexes pass through getRealIndex before use, and
 * an inserted row's position goes through getRealReturnIndex before it is returned. Handled calls
 * return 0, unknown IDs 3 and missing arguments 9.
 */
package com.bralador.pqbos.script.server;

import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CArrayX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

public class CArrayServer extends CDataServer{
    /**
     * Null until attach runs and reset to null by dropServer; the code below treats null entries
     * as empty rows.
     */
    protected CObArrayX		m_poaBuffer;
    /**
     * With no buffer yet, the server reports itself invalid until attach is called.
     */
    public CArrayServer(CScriptDoc pDoc, boolean bConstant)	{
        super(pDoc, bConstant);
        m_poaBuffer = null;
    }
    @Override
    public int action(int nAction, CVariantX[] rgArgument, CVariantX varValue) throws PQScriptException {
        int nRes;
        // Action codes 2, 3 and 4 map onto the array functions 216, 217 and 218
        switch(nAction) {
            case 2:			nRes = raw_ArrayFunc(216, rgArgument, varValue); break;
            case 3:			nRes = raw_ArrayFunc(217, rgArgument, varValue); break;
            case 4:			nRes = raw_ArrayFunc(218, rgArgument, varValue); break;
            // Other codes are tried as long function IDs first and then as properties, so action 5
            // reaches getProperty(5) and reads the column count through ID 220.
            default:

                switch(nAction) {
                    case 216:	nRes = raw_ArrayFunc(216, rgArgument, varValue); break;
                    case 217:	nRes = raw_ArrayFunc(217, rgArgument, varValue); break;
                    case 218:	nRes = raw_ArrayFunc(218, rgArgument, varValue); break;
                    default:						nRes = getProperty(nAction, rgArgument, varValue); break;
                }
                break;
        }
        return nRes;
    }
    @Override
    public int getProperty(int nPropertyID, CVariantX[] rgArgument, CVariantX varValue) throws PQScriptException {
        int nRes;
        // Short IDs 0, 1, 5 and 6 alias 203, 202, 220 and 204; only the long ID is passed on,
        // since get_Property recognises only those.
        switch(nPropertyID) {
            case 0:
            case 203:			nRes = get_Value(rgArgument, varValue); break;
            case 1:
            case 202:		nRes = get_Property(202, rgArgument, varValue); break;
            case 5:
            case 220:		nRes = get_Property(220, rgArgument, varValue); break;
            case 6:
            case 204:		nRes = get_Property(204, rgArgument, varValue); break;
            default:				nRes = 3; break;
        }
        return nRes;
    }
    @Override
    public int setProperty(int nPropertyID, CVariantX[] rgArgument, CVariantX varValue) throws PQScriptException {
        int nRes;
        // Same aliases as getProperty; writes to 202 and 220 reach set_Property, which answers 3,
        // and 204 goes to set_NULL_EX.
        switch(nPropertyID) {
            case 0:
            case 203:			nRes = set_Value(rgArgument, varValue); break;
            case 1:
            case 202:		nRes = set_Property(202, rgArgument, varValue); break;
            case 5:
            case 220:		nRes = set_Property(220, rgArgument, varValue); break;
            case 6:
            case 204:		nRes = set_NULL_EX(204, rgArgument, varValue); break;
            default:				nRes = 3; break;
        }
        return nRes;
    }
    @Override
    protected void dropServer() {
        // When never attached there is nothing to drop; otherwise the rows are emptied and the
        // reference cleared, which makes isValidServer false.
        if(m_poaBuffer == null)
            return;
        removeAll();
        m_poaBuffer = null;
    }
    @Override
    public boolean isValidServer()	{
        return m_poaBuffer != null;
    }
    /**
     * A null source keeps the current rows and still reports true. Otherwise the old buffer is
     * dropped, a new one is built, and each non-null source element is stored at its own index, so
     * null slots stay gaps. Each non-null element must be a CStringArray, or the cast throws
     * ClassCastException.
     */
    public boolean attach(CObArrayX poArraySource)	{
        if(poArraySource == null)
            return true;
        dropServer();
        boolean bAllocated = true;
        m_poaBuffer = new CObArrayX();
        if(m_poaBuffer != null) {
            int nIndexMax = poArraySource.getSize();
            int i;
            for(i = 0; i < nIndexMax; i++) {
                CStringArray poSubArray = (CStringArray)poArraySource.getAt(i);
                if(poSubArray != null)
                    m_poaBuffer.setAtGrow(i, poSubArray);

            }
        }
        else	{
            dropServer();
            bAllocated = false;
        }
        return bAllocated;
    }
    /**
     * Same copy rule as the CObArrayX overload, reading from a CArrayX source.
     */
    public boolean attach(CArrayX poArraySource)	{
        if(poArraySource == null)
            return true;
        dropServer();
        boolean bAllocated = true;
        m_poaBuffer = new CObArrayX();
        if(m_poaBuffer == null) {
            dropServer();
            bAllocated = false;
        }
        else	{
            int nIndexMax = poArraySource.getSize();
            int i;
            for(i = 0; i < nIndexMax; i++) {
                CStringArray poSubArray = (CStringArray)poArraySource.getAt(i);
                if(poSubArray != null)
                    m_poaBuffer.setAtGrow(i, poSubArray);

            }
        }
        return bAllocated;
    }
    /**
     * Copies non-null rows out at their own indexes. Without bCleanBeforeCopy, destination entries
     * at indexes where this buffer has null rows, or beyond its size, are kept. Returns true even
     * when nothing is attached or the destination is null.
     */
    public boolean dettach(CObArrayX poArrayDest, boolean bCleanBeforeCopy)	{
        if(m_poaBuffer == null || poArrayDest == null)
            return true;
        if(bCleanBeforeCopy)
            poArrayDest.removeAll();
        int nIndexMax = m_poaBuffer.getSize();
        int i;
        for(i = 0; i < nIndexMax; i++) {
            CStringArray poSubArray = (CStringArray)m_poaBuffer.getAt(i);
            if(poSubArray != null)
                poArrayDest.setAtGrow(i, poSubArray);

        }
        return true;
    }
    /**
     * Empties the rows but keeps the buffer object, so unlike dropServer the server stays valid.
     */
    public void removeAll()	{
        if(m_poaBuffer == null)
            return;
        m_poaBuffer.removeAll();
        return;
    }
    @Override
    public int get_Value(CVariantX[] rgArgument, CVariantX varValue) {
        if(rgArgument == null || 1 > rgArgument.length)
            return 9;
        varValue.setValue("");
        int nDimension = (rgArgument[0].toInt());
        int nIndexX = rgArgument[1].toInt();
        int nIndexY = -1;
        if(1 < nDimension) {
            nIndexY = rgArgument[2].toInt();
        }
        // -1 is tested before mapping so it keeps its whole-axis meaning instead of passing
        // through getRealIndex.
        if(-1 != nIndexX)
            nIndexX = getRealIndex(nIndexX);

        if(-1 != nIndexY)
            nIndexY = getRealIndex(nIndexY);

        if(0 <= nIndexX && -1 == nIndexY) {
            if(nIndexX < m_poaBuffer.getSize()) {
                CStringArray poSubArray = (CStringArray)m_poaBuffer.getAt(nIndexX);
                varValue.setValue(poSubArray);
            }
        }
        else if(-1 == nIndexX && 0 <= nIndexY) {
            CStringArray poSubArrayResult = new CStringArray();
            CStringArray poSubArray = null;
            int nIndexMax = m_poaBuffer.getSize();
            int i;
            for(i = 0; i < nIndexMax; i++) {
                poSubArray = (CStringArray)m_poaBuffer.getAt(i);
                // Null or too-short rows give "", so the column holds one entry per row; rows
                // {a,b} and {c} read at mapped column 1 give {b, ""}.
                poSubArrayResult.setAtGrow(i, poSubArray != null && nIndexY < poSubArray.getSize() ? (poSubArray.getAt(nIndexY)).toString() : "");
            }
            varValue.setValue(poSubArrayResult);
        }
        else if(0 <= nIndexX && 0 <= nIndexY && nIndexX < m_poaBuffer.getSize()) {
            CStringArray poSubArray = (CStringArray)m_poaBuffer.getAt(nIndexX);
            if(poSubArray != null && nIndexY < poSubArray.getSize())
                varValue.setValue((String)poSubArray.getAt(nIndexY));

        }
        return 0;
    }
    @Override
    public int set_Value(CVariantX[] rgArgument, CVariantX varValue)	{
        if(rgArgument == null || 1 > rgArgument.length)
            return 9;
        int nDimension = (rgArgument[0].toInt());
        int nIndexX = rgArgument[1].toInt();
        int nIndexY = -1;
        if(1 < nDimension) {
            nIndexY = rgArgument[2].toInt();
        }
        if(-1 != nIndexX)
            nIndexX = getRealIndex(nIndexX);

        if(-1 != nIndexY)
            nIndexY = getRealIndex(nIndexY);

        CStringArray poStringArraySource = null;
        CStringArray poStringArrayDestination = null;
        if(0 <= nIndexX && -1 == nIndexY) {
            poStringArraySource = new CStringArray();
            varValue.toStringArray(poStringArraySource);
            if(nIndexX < m_poaBuffer.getSize())
                poStringArrayDestination = (CStringArray)m_poaBuffer.getAt(nIndexX);

            if(poStringArrayDestination == null)
                poStringArrayDestination = new CStringArray();

            // An existing row object is emptied and reused, then sized to the source length before
            // each entry is copied across.
            poStringArrayDestination.removeAll();
            int nOtherIndexMax = poStringArraySource.getSize();
            poStringArrayDestination.setSize(nOtherIndexMax);
            int j;
            for(j = 0; j < nOtherIndexMax; j++) {
                poStringArrayDestination.setAtGrow(j, poStringArraySource.getAt(j));
            }
            m_poaBuffer.setAtGrow(nIndexX, poStringArrayDestination);
        }
        else if(-1 == nIndexX && 0 <= nIndexY) {
            poStringArraySource = new CStringArray();
            varValue.toStringArray(poStringArraySource);
            int nIndexMax = poStringArraySource.getSize();
            int i;
            for(i = 0; i < nIndexMax; i++) {
                // Element i of the value goes to row i, so rows at or beyond the value's length
                // are not touched. A three-element value written to a one-row table updates row 0
                // and creates rows 1 and 2.
                if(i < m_poaBuffer.getSize())
                    poStringArrayDestination = (CStringArray)m_poaBuffer.getAt(i);
                else
                    poStringArrayDestination = null;

                if(poStringArrayDestination == null)
                    poStringArrayDestination = new CStringArray();
                poStringArrayDestination.setAtGrow(nIndexY, poStringArraySource.getAt(i));
                m_poaBuffer.setAtGrow(i, poStringArrayDestination);
            }
        }
        else if(0 <= nIndexX && 0 <= nIndexY) {
            if(nIndexX < m_poaBuffer.getSize())
                poStringArrayDestination = (CStringArray)m_poaBuffer.getAt(nIndexX);

            if(poStringArrayDestination == null)
                poStringArrayDestination = new CStringArray();
            poStringArrayDestination.setAtGrow(nIndexY, varValue.toStringX());
            m_poaBuffer.setAtGrow(nIndexX, poStringArrayDestination);
        }
        return 0;
    }
    @Override
    public int get_Property(int nPropertyID, CVariantX[] rgArgument, CVariantX varValue)	{
        varValue.setValue(0);
        int nRes;
        switch(nPropertyID) {
            // Number of rows, 0 when not attached.
            case 202:	varValue.setValue(m_poaBuffer != null ? m_poaBuffer.getSize() : 0); nRes = 0; break;
            case 220:	nRes = 0;	int i;
                // the size of the first non-null sub-array is reported
                for(i = 0; m_poaBuffer != null && i < m_poaBuffer.getSize(); i++) {
                    CStringArray poSubArray = (CStringArray)m_poaBuffer.getAt(i);
                    if(poSubArray != null) {
                        varValue.setValue(poSubArray.getSize());
                        break;
                    }

                }
                break;
            case 204:	varValue.setValue(1083); nRes = 0; break;
            default:						nRes = 3; break;
        }
        return nRes;
    }

    @Override
    public int raw_ArrayFunc( int nFunctionID, CVariantX[] rgArgument, CVariantX varValue )
    {
        if( !isValidServer() )
            return 0;
        int nRes;
        CStringArray poStringArray = null;
        int nDimension = 1;
        int nPosition = -1;
        int nInternalIndex = -1;
        int n;
        switch( nFunctionID )
        {
            case 216:
                if( rgArgument == null || 1 > rgArgument.length )
                    return 9;
                poStringArray = new CStringArray();
                nPosition = -1;
                nDimension = (rgArgument[0].toInt());

                // Dimension 1 takes argument 1 as the row and appends it. Dimension 2 takes
                // argument 1 as position and argument 2 as row; a negative position appends, a
                // mapped position at or past the end is set through setAtGrow, and any other goes
                // through insertAt. Other dimensions insert nothing and return
                // getRealReturnIndex(-1).
                if( 1 == nDimension )
                {
                    rgArgument[1].toStringArray( poStringArray );
                    nInternalIndex = m_poaBuffer.addTail( poStringArray );
                }
                else if( 2 == nDimension )
                {
                    rgArgument[2].toStringArray( poStringArray );
                    nPosition = (rgArgument[1].toInt());
                    if(0 > nPosition)
                        nInternalIndex = m_poaBuffer.addTail( poStringArray );
                    else
                    {
                        nInternalIndex = getRealIndex( nPosition );
                        if(nInternalIndex >= m_poaBuffer.getSize())
                            m_poaBuffer.setAtGrow( nInternalIndex, poStringArray );
                        else
                            m_poaBuffer.insertAt( nInternalIndex, poStringArray );
                    }
                }
                // The internal index where the row was placed, or the one returned by addTail, is
                // converted back for the script.
                varValue.setValue( getRealReturnIndex( nInternalIndex ) );
                nRes = 0;
                break;

            case 217:
                if( rgArgument == null || 1 > rgArgument.length )
                    return 9;
                nPosition = (rgArgument[1].toInt());
                nInternalIndex = getRealIndex( nPosition );
                nDimension = (rgArgument[0].toInt());
                int nCount = 1;
                if(1 < nDimension)
                    nCount = (rgArgument[2].toInt());

                // Each pass removes the row at the same mapped position and rechecks the size, so
                // the loop ends once that position passes the end even when nCount is larger. A
                // negative mapped position removes nothing.
                for( n = 0;
                     n < nCount
                             && 0 <= nInternalIndex
                             && nInternalIndex < m_poaBuffer.getSize();
                     n++ )
                    m_poaBuffer.removeAt( nInternalIndex );
                nRes = 0;
                break;

            case 218:
                nRes = 0;
                // Needs no arguments; the buffer stays allocated, so the server remains valid.
                removeAll();
                break;

            default:						nRes = 3;
        }

        return nRes;
    }
    @Override
    public int set_NULL_EX(int nPropertyID, CVariantX[] rgArgument, CVariantX varValue) {
        return super.set_NULL_EX(nPropertyID, rgArgument, varValue);
    }
    @Override
    public int set_Property(int nPropertyID, CVariantX[] rgArgument, CVariantX varValue)	{
        return 3;
    }
}
