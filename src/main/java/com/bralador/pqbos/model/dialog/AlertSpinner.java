/*
 * A spinner that, when clicked, builds its own single-choice alert dialog from the adapter's items
 * instead of the usual dropdown. The row the user taps becomes the spinner's selection.
 */
package com.bralador.pqbos.model.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

/**
 * A Spinner whose choice list opens as an alert dialog of the owner activity (m_objTempContext),
 * so that it works when the spinner itself was made with a context that has no window.
 */
public class AlertSpinner extends Spinner {
	protected Context m_objTempContext;

	public AlertSpinner(Context context, Activity objActivity) {
		super(context);
		m_objTempContext = objActivity;
	}

	@Override
	public boolean performClick() {
		SpinnerAdapter adapter = getAdapter();
		// Without an owner activity or an adapter, the normal spinner popup is used.
		if (m_objTempContext == null || adapter == null)
			return super.performClick();

		CharSequence[] arItems = new CharSequence[adapter.getCount()];
		for (int i = 0; i < arItems.length; i++)
			arItems[i] = String.valueOf(adapter.getItem(i));

		AlertDialog.Builder builder = new AlertDialog.Builder(m_objTempContext);
		if (getPrompt() != null)
			builder.setTitle(getPrompt());
		builder.setSingleChoiceItems(arItems, getSelectedItemPosition(), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The tapped row becomes the selection and the dialog closes at once, so one tap
				// completes the choice.
				setSelection(which);
				dialog.dismiss();
			}
		});
		builder.show();
		return true;
	}
}
