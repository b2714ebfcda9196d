/*
 * Uses the same count-prefixed layout as CArrayX, but elements pass through the archive's
 * readObject and writeObject, so each element is cast to ISerializeX when storing. The
 * two-argument serialize ignores its flag and uses the CArrayX toObject and addValue path.
 */
package com.bralador.pqcore.topapp.carrayx;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

public class CObArray extends CArrayX implements ISerializeX {
	private static final long serialVersionUID	= 1L;

	public CObArray()	{super();}
	public CObArray(int nSize)	{super(nSize);}

	@Override
	public void serialize(CArchiveX obArchive) throws PQSerializeException {
		if(!obArchive.isStored()){

			int nSize = obArchive.toInt();
			this.setSize(Math.min(nSize, getSize()));
			
			for(int nIndex = 0;nIndex < nSize;nIndex++){
				this.setAtGrow(nIndex, obArchive.readObject());
			}
		} else {
			obArchive.addValue(getSize());
			for(int nIndex = 0;nIndex < getSize();nIndex++){
				obArchive.writeObject((ISerializeX) getAt(nIndex));
			}
		}
	}

	public void serialize(CArchiveX obArchive, boolean bFixedSize) throws PQSerializeException {
		super.serialize(obArchive);
	}
}
