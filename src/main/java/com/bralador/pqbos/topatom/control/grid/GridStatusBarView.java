/*
 * Lays out nine buttons in a row from LABELS. The slot at index 3 holds a label-less button,
 * exposed as btn[0], for the caller's text. Every other button reports grid event 4 with its own
 * LABELS index as the code, so code 3 is never sent.
 */
package com.bralador.pqbos.topatom.control.grid;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bralador.pqbos.model.event.GridEvent;
import com.bralador.pqbos.model.event.GridEventListener;

/**
 * Status bar under a grid: buttons for first, previous page, previous, next, next page, last, add
 * and delete, which report grid event 4 with their code (0, 1, 2, 4, 5, 6, 7, 8), and the row
 * position text in btn[0].
 */
public class GridStatusBarView extends LinearLayout
{
	private static final String[]	LABELS = { "|<", "<<", "<", "", ">", ">>", ">|", "+", "-" };

	public Button[]	btn;

	public GridStatusBarView(Context context, final GridEventListener listener)
	{
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		Button text = new Button(context);
		// btn holds only the text button; the other buttons are not kept after being added.
		btn = new Button[] { text };
		for (int i = 0; i < LABELS.length; i++) {
			if (i == 3) {
				addView(text);
				continue;
			}
			// Copied into a final local so that each listener keeps its own index.
			final int nCode = i;
			Button button = new Button(context);
			button.setText(LABELS[i]);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (listener != null)
						listener.gridEventOccured(new GridEvent(GridStatusBarView.this, 4, nCode, null));
				}
			});
			addView(button);
		}
	}
}
