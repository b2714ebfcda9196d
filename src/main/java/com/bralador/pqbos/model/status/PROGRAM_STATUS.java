/*
 * The stages of a form's life; ProgramStatus holds the current one.
 */
package com.bralador.pqbos.model.status;

public enum PROGRAM_STATUS {
	PROGRAM_NONE,
	PROGRAM_INPUT,
	PROGRAM_INPUT_READY,
	PROGRAM_CHAGNE,
	PROGRAM_DONE
}
