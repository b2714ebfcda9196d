/*
 * Holds the current PROGRAM_STATUS in one static field, starting at PROGRAM_NONE. For example,
 * MessageDialog sets PROGRAM_DONE after a confirmed save.
 */
package com.bralador.pqbos.model.status;

/**
 * Where the current form stands: loaded for input, ready, changed by the user, or saved.
 */
public class ProgramStatus {
	private static PROGRAM_STATUS s_eProgramStatus = PROGRAM_STATUS.PROGRAM_NONE;

	public static PROGRAM_STATUS getProgramStatus() {
		return s_eProgramStatus;
	}

	public static void setProgramStatus(PROGRAM_STATUS eStatus) {
		s_eProgramStatus = eStatus;
	}
}
