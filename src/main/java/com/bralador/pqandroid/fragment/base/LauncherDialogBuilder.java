/*
 * Collects a title, a message, button flags and two listeners in fields, and show builds a fresh
 * AlertDialog from them on every call. showMessageDialog overwrites every field before showing, so
 * earlier setter calls do not carry over. The button handlers read the listener fields at click
 * time, not when the dialog is built, so replacing a listener after show changes what an open
 * dialog calls.
 */
package com.bralador.pqandroid.fragment.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Message dialog of the launcher screens: a title, a message, an OK button and, if asked for, a
 * Cancel button, reporting back through the two listener types.
 */
public class LauncherDialogBuilder {

	public interface LauncherDialogBasicListener {
		void onClickPositiveButton();
	}

	public interface LauncherDialogAdditionalListener {
		void onClickNegativeButton();
		void onCancelDialog();
	}

	private final Context m_context;
	private CharSequence m_strTitle = null;
	private CharSequence m_strMessage = null;
	private boolean m_bPositiveButton = false;
	private boolean m_bNegativeButton = false;
	private LauncherDialogBasicListener m_basicListener = null;
	private LauncherDialogAdditionalListener m_additionalListener = null;

	public LauncherDialogBuilder(Context context) {
		m_context = context;
	}

	public void setTitle(CharSequence strTitle) {
		m_strTitle = strTitle;
	}

	public void setMessage(CharSequence strMessage) {
		m_strMessage = strMessage;
	}

	public void setPositiveButton() {
		m_bPositiveButton = true;
	}

	public void setNegativeButton() {
		m_bNegativeButton = true;
	}

	public void setLauncherDialogBasicListener(LauncherDialogBasicListener listener) {
		m_basicListener = listener;
	}

	public void setLauncherDialogAdditionalListener(LauncherDialogAdditionalListener listener) {
		m_additionalListener = listener;
	}

	/** OK only. */
	public void showMessageDialog(CharSequence strTitle, CharSequence strMessage, LauncherDialogBasicListener basicListener) {
		showMessageDialog(strTitle, strMessage, basicListener, null);
	}

	/** OK, and Cancel when an additional listener is given. */
	public void showMessageDialog(CharSequence strTitle, CharSequence strMessage, LauncherDialogBasicListener basicListener, LauncherDialogAdditionalListener additionalListener) {
		m_strTitle = strTitle;
		m_strMessage = strMessage;
		m_bPositiveButton = true;
		// Cancel appears only when there is a listener to notify; OK is always present.
		m_bNegativeButton = (additionalListener != null);
		m_basicListener = basicListener;
		m_additionalListener = additionalListener;
		show();
	}

	public AlertDialog show() {
		AlertDialog.Builder builder = new AlertDialog.Builder(m_context);
		builder.setTitle(m_strTitle);
		builder.setMessage(m_strMessage);
		// With neither flag set, the dialog has no buttons and can only be cancelled.
		if (m_bPositiveButton) {
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (m_basicListener != null) {
						m_basicListener.onClickPositiveButton();
					}
				}
			});
		}
		if (m_bNegativeButton) {
			builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (m_additionalListener != null) {
						m_additionalListener.onClickNegativeButton();
					}
				}
			});
		}
		// Cancelling, for example with the back key, goes to onCancelDialog, not
		// onClickNegativeButton. With no additional listener, it does nothing.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (m_additionalListener != null) {
					m_additionalListener.onCancelDialog();
				}
			}
		});
		// Returns the dialog already shown, so callers can dismiss it.
		return builder.show();
	}
}
