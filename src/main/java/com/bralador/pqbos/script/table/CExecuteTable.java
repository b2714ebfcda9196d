/*
 * Class lookup for the script statements stored in this multi-class array. The position of each
 * class in s_obClasses is the class id stored with its statements, and it must equal that class's
 * getExeKind. Reordering the list would map stored ids to the wrong statement classes.
 */
package com.bralador.pqbos.script.table;

import com.bralador.pqbos.script.exe.*;
import com.bralador.pqcore.topapp.carray.CMultiArray;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;

/**
 * The form's statements. Each is stored with a class id equal to its exe kind (getExeKind, 0..17).
 */
public class CExecuteTable extends CMultiArray
{
	private static final long serialVersionUID = 1L;

	private static final CObArrayX s_obClasses = CSymbolTable.toClassArray(new Class<?>[] {
		CExeCore.class, CBlockExe.class, CFormExe.class, CDeclVarExe.class, CFuncExe.class,
		CConditionExe.class, CIfExe.class, CWhileExe.class, CAssignExe.class, CExprExe.class,
		CControlExe.class, CBreakExe.class, CContinueExe.class, CReturnExe.class,
		CEndExe.class, CEndFuncExe.class, CEndIfExe.class, CEndWhileExe.class });

	@Override
	public CObArrayX getClasses()
	{
		return s_obClasses;
	}
}
