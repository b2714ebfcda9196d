/*
 * An atom bound to a list of other atoms, whose field index comes from the first atom in that
 * list. Serialization is left to RectX.
 */
package com.bralador.pqbos.topatom;

import com.bralador.pqbos.topatom.extra.MultiList;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

public class BindAtom extends RectX {


    protected MultiList       m_polBindedatom = new MultiList();      //Atom List
    protected boolean         m_bDelBindedatom;


    /**
	 * @return Atom List
	 */
	public MultiList getBindedAtomList(){
		return m_polBindedatom;
	}

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException
    {
        super.serialize(ar);
    }


    /**
     * Calls RectX's serialize directly, so an override of serialize in a subclass of BindAtom is
     * bypassed.
     */
    public void callBindAtomSerialize(CArchiveX ar) throws PQSerializeException
    {
    	super.serialize(ar);
    }

	/**
	 * Returns false when the list is null or still holds items after removeAll.
	 */
	public boolean dropBindatom(){

		if(m_polBindedatom==null)return false;

		m_polBindedatom.removeAll();

		if(m_polBindedatom.getCount()==0)return true;

		return false;
	}


	@Override
	public int getFieldIndex(){
		Atom pAtom=null;
		if(m_polBindedatom!=null && m_polBindedatom.getCount() !=0) {
			pAtom = (Atom)(m_polBindedatom.get(0));
		}
		
		if(pAtom!=null) {
			return pAtom.getFieldIndex();
		}
		// Integer.MAX_VALUE is returned when the list is empty or its first entry is null.
		return 0x7FFFFFFF;		
	}
	
}
