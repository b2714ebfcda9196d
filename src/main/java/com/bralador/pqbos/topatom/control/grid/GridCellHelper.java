/*
 * Wires the row tap and long-press listeners shared by the grid's data cells, and finds a cell's
 * row position at the moment an event happens.
 */
package com.bralador.pqbos.topatom.control.grid;

import android.view.View;
import android.view.ViewParent;
import android.widget.TableLayout;

import com.bralador.pqbos.model.event.GridEvent;
import com.bralador.pqbos.model.event.GridEventListener;

/**
 * Shared event code of the data cells: a tap selects the cell's row (event 2), a long press asks
 * for the row menu (event 3, with the cell text as argument when it is a link).
 */
final class GridCellHelper
{
	private GridCellHelper() {
	}

	/** Row of the cell in the grid's table, or -1 when it is not in a table row. */
	static int getRowIndex(View cell)
	{
		// The row is looked up when the event fires, not when listeners are set, so the index
		// always matches the row's current position. A cell outside a table row inside a
		// TableLayout gives -1.
		ViewParent row = cell.getParent();
		if (row instanceof GridTableRow && row.getParent() instanceof TableLayout)
			return ((TableLayout)row.getParent()).indexOfChild((View)row);
		return -1;
	}

	static void setRowListeners(final View cell, final GridEventListener listener, final boolean[] bLink)
	{
		cell.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null)
					listener.gridEventOccured(new GridEvent(cell, 2, getRowIndex(cell), null));
			}
		});
		cell.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				if (listener != null) {
					// bLink is a one-slot array so the cell can switch links on after wiring and
					// this listener still sees the change. The cell is cast to GridCell, so only
					// GridCell views may be passed in.
					String[] args = bLink[0] ? new String[] { ((GridCell)cell).getValue() } : null;
					listener.gridEventOccured(new GridEvent(cell, 3, getRowIndex(cell), args));
				}
				// The long press is always consumed, even with no listener, so it never also
				// triggers a click.
				return true;
			}
		});
	}
}
