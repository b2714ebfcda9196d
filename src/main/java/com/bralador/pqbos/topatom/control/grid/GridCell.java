/*
 * Common face of every grid cell kind: current value, loaded origin value and a link switch.
 */
package com.bralador.pqbos.topatom.control.grid;

/**
 * A cell of a grid control. Every cell is a TextView; the value set by loading is kept as its
 * origin, so a save can compare it with the current value.
 */
public interface GridCell
{
	void setValue(String strValue);
	String getValue();
	String getOrigin();
	void setLinkMovement(boolean bLink);
}
