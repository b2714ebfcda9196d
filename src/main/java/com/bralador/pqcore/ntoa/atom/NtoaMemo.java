/*
 * An AddedAtom subtype whose plain CArchiveX archives use the inherited type, name and rectangle
 * layout. A SerializeConverter archive is sent to an overload with an empty body, leaving both the
 * object and the archive unchanged.
 */
package com.bralador.pqcore.ntoa.atom;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.ntoa.serialize.SerializeConverter;
import com.bralador.pqcore.topapp.CArchiveX;

import java.io.Serializable;

public class NtoaMemo extends AddedAtom implements Serializable{

	private static final long serialVersionUID = 1L;

	public NtoaMemo(){
		
	}
	
	public NtoaMemo(String strType, String strVarName, int nLeft, int nTop, int nWidth, int nHeight){
		super(strType, strVarName, nLeft, nTop, nWidth, nHeight);
	}

	/**
	 * Checking for the converter before calling super keeps converter archives away from the base
	 * layout.
	 */
	@Override
	public void serialize(CArchiveX objArchiveX) throws PQSerializeException {
		if(TypeX.isKindOf(objArchiveX, SerializeConverter.class)){
			serialize((SerializeConverter) objArchiveX);
			return;
		}

		super.serialize(objArchiveX);
	}

	public void serialize(SerializeConverter objArchiveX) {
	}
	
	/**
	 * Returns false for every class argument.
	 */
	@Override
	public boolean isKindOf(Class objClass) {
		return false;
	}
}
