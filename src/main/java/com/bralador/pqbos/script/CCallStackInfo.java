/*
 * Holds the CFuncExe of one call, fixed at construction.
 */
package com.bralador.pqbos.script;

import com.bralador.pqbos.script.exe.CFuncExe;

/**
 * One frame of the form's call stack: the function being executed.
 */
public class CCallStackInfo
{
	private CFuncExe m_objFuncExe;

	public CCallStackInfo(CFuncExe objFuncExe)
	{
		m_objFuncExe = objFuncExe;
	}
}
