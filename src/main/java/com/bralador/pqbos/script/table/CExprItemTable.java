/*
 * Class lookup for the seventeen expression item classes, built with the shared
 * CSymbolTable.toClassArray helper. Id 0 is the CExprItem base and 16 is CFormatIDItem, so an
 * item's stored id must match its place in this list.
 */
package com.bralador.pqbos.script.table;

import com.bralador.pqbos.script.item.*;
import com.bralador.pqcore.topapp.carray.CMultiArray;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;

/**
 * The expression items of a block, each stored with its class id (the index in this list).
 */
public class CExprItemTable extends CMultiArray
{
	private static final long serialVersionUID = 1L;

	private static final CObArrayX s_obClasses = CSymbolTable.toClassArray(new Class<?>[] {
		CExprItem.class, CIDItem.class, COpItem.class, CFuncItem.class,
		CObjectItem.class, CFuncObjItem.class, CTempItem.class, CFuncTempItem.class,
		CObjectItemEx.class, CFuncObjItemEx.class, CTempItemEx.class, CFuncTempItemEx.class,
		CTempItemS.class, CFuncTempItemS.class, CTempItemExS.class, CFuncTempItemExS.class,
		CFormatIDItem.class });

	@Override
	public CObArrayX getClasses()
	{
		return s_obClasses;
	}
}
