/*
 * Extends the platform alert builder so that it remembers each button's listener as it is set, and
 * the dialog it shows. With auto-dismiss off, show() replaces the click handling of every button
 * that has a listener. A press then calls the listener without closing the dialog. close()
 * dismisses the remembered dialog.
 */
package com.bralador.pqbos.model.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Holder of the engine's alert dialog builder.
 */
public class AlertDialogEx {

	/**
	 * An AlertDialog.Builder that keeps the dialog it shows, so that close() can dismiss it, and
	 * that can keep the dialog open when a button is pressed (setAutoDismiss(false)); the
	 * button's listener then dismisses it when it is done.
	 */
	public static class Builder extends AlertDialog.Builder {
		private boolean m_bAutoDismiss = true;
		/**
		 * Slot 0 holds the positive listener, 1 the negative and 2 the neutral; a later call for
		 * the same button replaces its slot.
		 */
		private final DialogInterface.OnClickListener[] m_arListener = new DialogInterface.OnClickListener[3];
		/**
		 * Set by show(); it stays null until then, so close() does nothing before a dialog has
		 * been shown.
		 */
		private AlertDialog m_objDialog;

		public Builder(Context context) {
			super(context);
		}

		public Builder setAutoDismiss(boolean bAutoDismiss) {
			m_bAutoDismiss = bAutoDismiss;
			return this;
		}

		@Override
		public AlertDialog.Builder setPositiveButton(int nTextId, DialogInterface.OnClickListener listener) {
			m_arListener[0] = listener;
			return super.setPositiveButton(nTextId, listener);
		}

		@Override
		public AlertDialog.Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
			m_arListener[0] = listener;
			return super.setPositiveButton(text, listener);
		}

		@Override
		public AlertDialog.Builder setNegativeButton(int nTextId, DialogInterface.OnClickListener listener) {
			m_arListener[1] = listener;
			return super.setNegativeButton(nTextId, listener);
		}

		@Override
		public AlertDialog.Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
			m_arListener[1] = listener;
			return super.setNegativeButton(text, listener);
		}

		@Override
		public AlertDialog.Builder setNeutralButton(int nTextId, DialogInterface.OnClickListener listener) {
			m_arListener[2] = listener;
			return super.setNeutralButton(nTextId, listener);
		}

		@Override
		public AlertDialog.Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
			m_arListener[2] = listener;
			return super.setNeutralButton(text, listener);
		}

		@Override
		public AlertDialog show() {
			m_objDialog = super.show();
			// setAutoDismiss has to be called before show(); changing it later has no effect on
			// the dialog already open.
			if (!m_bAutoDismiss) {
				keepOpen(DialogInterface.BUTTON_POSITIVE, m_arListener[0]);
				keepOpen(DialogInterface.BUTTON_NEGATIVE, m_arListener[1]);
				keepOpen(DialogInterface.BUTTON_NEUTRAL, m_arListener[2]);
			}
			return m_objDialog;
		}

		/** Dismisses the dialog that show() opened. */
		public void close() {
			if (m_objDialog != null && m_objDialog.isShowing())
				m_objDialog.dismiss();
		}

		// The button calls its listener but no longer dismisses the dialog.
		private void keepOpen(final int nWhich, final DialogInterface.OnClickListener listener) {
			// getButton returns the button only once the dialog is shown, which is why this runs
			// after super.show().
			View button = m_objDialog.getButton(nWhich);
			// A button set with a null listener keeps its default handling, so pressing it still
			// closes the dialog.
			if (button == null || listener == null)
				return;
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The remembered dialog is passed in, so the listener can dismiss it when its
					// work is done.
					listener.onClick(m_objDialog, nWhich);
				}
			});
		}
	}
}
