/*
 * Builds an alert dialog whose message is the recording path. Its positive button toggles a
 * MediaPlayer on that file, and closing the dialog releases the player. create must run before
 * show, since show uses the dialog that create built.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Dialog that plays the recording of a recorder atom, with play/stop and close buttons.
 */
public class AudioPlayDialog {

	public static class Builder {
		private Context m_objContext;
		private AlertDialog m_dialog;
		private MediaPlayer m_objPlayer;

		public Builder(Context context) {
			m_objContext = context;
		}

		public AlertDialog create(final RecorderofAtom recorder) {
			m_dialog = new AlertDialog.Builder(m_objContext)
					.setMessage(recorder.getFilePath())
					.setPositiveButton(android.R.string.ok, null)
					.setNegativeButton(android.R.string.cancel, null)
					.create();
			// The dialog's buttons exist only after it is shown, so the listener is attached here.
			m_dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					// the positive button plays or stops, the dialog stays open
					m_dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(android.view.View v) {
							toggle(recorder.getFilePath());
						}
					});
				}
			});
			m_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					stop();
				}
			});
			return m_dialog;
		}

		public void show() {
			m_dialog.show();
		}

		private void toggle(String strPath) {
			// A second press while playing stops and releases the player instead of restarting it.
			if (m_objPlayer != null) {
				stop();
				return;
			}
			m_objPlayer = new MediaPlayer();
			try {
				m_objPlayer.setDataSource(strPath);
				m_objPlayer.prepare();
				m_objPlayer.start();
				// Completion releases the player, so the next press starts from the beginning.
				m_objPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						stop();
					}
				});
			} catch (IOException | IllegalStateException e) {
				// A file that cannot be opened or played leaves no player behind.
				stop();
			}
		}

		private void stop() {
			if (m_objPlayer != null) {
				m_objPlayer.release();
				m_objPlayer = null;
			}
		}
	}
}
