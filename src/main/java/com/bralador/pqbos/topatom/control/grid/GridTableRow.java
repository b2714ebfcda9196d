/*
 * Holds a grid row's save flag and an optional column-to-cell map. It returns a typed cell for a
 * column, or null when the column is out of range or holds another kind. Once any cell is
 * registered with setCell, lookups use only that map; before that, they fall back to the row's
 * child views by position.
 */
package com.bralador.pqbos.topatom.control.grid;

import android.content.Context;
import android.widget.TableRow;

import java.util.ArrayList;

/**
 * A data row of a grid with its save flag (0 unchanged, 1 insert, 2 update, 3 delete). The
 * row's cells by column, fixed columns included, are registered with setCell; without
 * registration the row's own children stand for the columns.
 */
public class GridTableRow extends TableRow
{
	/**
	 * Starts at 0, and the row never changes it itself.
	 */
	private int							m_nFlag;
	private final ArrayList<GridCell>	m_alCell = new ArrayList<GridCell>();

	public GridTableRow(Context context)
	{
		super(context);
	}

	public int getFlag()				{ return m_nFlag; }
	public void setFlag(int nFlag)		{ m_nFlag = nFlag; }

	public void setCell(int nCol, GridCell cell)
	{
		// Pads with nulls up to the column. setCell(3, c) on an empty map gives [null, null, null,
		// c], and columns 0 to 2 then return null even if child views exist there.
		while (m_alCell.size() <= nCol)
			m_alCell.add(null);
		m_alCell.set(nCol, cell);
	}

	private Object getCell(int nCol)
	{
		if (!m_alCell.isEmpty())
			return nCol >= 0 && nCol < m_alCell.size() ? m_alCell.get(nCol) : null;
		return nCol >= 0 && nCol < getChildCount() ? getChildAt(nCol) : null;
	}

	public GridEditCell getEditCell(int nCol)
	{
		Object cell = getCell(nCol);
		// Each typed getter returns null both for a missing cell and for a cell of another kind.
		return cell instanceof GridEditCell ? (GridEditCell)cell : null;
	}

	public GridDateCell getDateCell(int nCol)
	{
		Object cell = getCell(nCol);
		return cell instanceof GridDateCell ? (GridDateCell)cell : null;
	}

	public GridCheckCell getCheckCell(int nCol)
	{
		Object cell = getCell(nCol);
		return cell instanceof GridCheckCell ? (GridCheckCell)cell : null;
	}

	public GridComboCell getComboCell(int nCol)
	{
		Object cell = getCell(nCol);
		return cell instanceof GridComboCell ? (GridComboCell)cell : null;
	}
}
