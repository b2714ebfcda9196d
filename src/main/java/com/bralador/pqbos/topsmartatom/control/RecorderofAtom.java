/*
 * Audio recorder button that walks through three states: 0 ready, 1 recording, 2 recorded. Each
 * click records into a fixed temporary WAV file, stops, or opens a playback dialog, then updates
 * the icon to match. Recorded audio moves in and out as bytes or as a file path through that same
 * temp path, while getValue and setValue carry nothing.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.library.PermissionLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topsmartatom.RecorderAttrib;

import java.io.File;
import java.io.IOException;

public class RecorderofAtom extends ImageButton implements TouchControl,
		ShapeControl {
	private int m_nRowIndex = -1;
	private int m_nColIndex = -1;

	private int m_nState = 0;

	private String m_strTempPath = "";

	private int m_nRecordQuality = 0;
	/**
	 * Used only for the playback dialog and set only by setContext; the constructor's context,
	 * held in mContext, serves the permission check.
	 */
	private Context m_objContext;

	private ExtAudioRecorder m_objExtAudioRecorder;
	private Context mContext;

	public RecorderofAtom(Context context) {
		super(context);

		mContext = context;

		GraphicLib.setBackgroundDrawable(this, R.drawable.button_small_on, R.drawable.button_small);
		setScaleType(ImageView.ScaleType.FIT_CENTER);

		setImageResource(R.drawable.record_atom_02);
	}

	public void setLandStyle(Attrib paramAttrib) {
		m_nRecordQuality = ((RecorderAttrib) paramAttrib).getRecordQuality();
	}

	@Override
	public void setScrollPosition(int nRowIndex, int nColIndex) {
		m_nRowIndex = nRowIndex;
		m_nColIndex = nColIndex;

	}

	@Override
	public int getScrollRowPos() {
		return m_nRowIndex;
	}

	@Override
	public int getScrollColPos() {
		return m_nColIndex;
	}

	@Override
	public void setValue(String value) {

	}

	@Override
	public String getValue() {
		return null;
	}

	@Override
	public void hideSoftInputWindow() {

	}

	@Override
	public void onDrawReport(Paint objPaint, Canvas canvas, Rect myRect) {

	}

	public void setContext(Context context) {
		m_objContext = context;
	}

	public void setEventListener() {
		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Runtime permission check
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					// Without the permission it is requested and the click ends with no state
					// change, so recording starts on a later click.
					if (!PermissionLib.CheckPermission(5, mContext)) {
						PermissionLib.GetPermission(5, mContext);
						return;
					}
				}

				if (m_nState == 0) {

					doRecording();

				} else if (1 == m_nState) {

					stopRecording();

				} else if (2 == m_nState) {
					openPlayer();
				}

				setIconState(m_nState);
			}
		});
	}

	public void setIconState(int nState) {
		if (nState == 0) { // READY
			setImageResource(R.drawable.record_atom_02);
		} else if (1 == nState) { // RECORDING
			setImageResource(R.drawable.record_atom_03);
		} else { // stop
			setImageResource(R.drawable.record_atom_04);
		}
	}

	private void doRecording() {
		m_objExtAudioRecorder = ExtAudioRecorder.getInstanse(false,
				m_nRecordQuality);

		// Each recording overwrites the same temp file, which setByteValue also writes.
		m_strTempPath = FileLib.getTempPath() + "/audio_tempimage.wav";

		try {
			File objFile = new File(m_strTempPath);

			if (objFile.exists() == false) {
				objFile.createNewFile();
			}

			m_objExtAudioRecorder.setOutputFile(m_strTempPath);
			m_objExtAudioRecorder.prepare();
			m_objExtAudioRecorder.start();

			m_nState = 1;
		} catch (IOException e) {
			e.printStackTrace();
			// If prepare or start fails, the recorder is released and the state stays ready, so
			// the next click retries.
			m_objExtAudioRecorder.release();

			m_nState = 0;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			m_objExtAudioRecorder.release();

			m_nState = 0;
		}
	}

	private void stopRecording() {
		m_objExtAudioRecorder.stop();
		m_objExtAudioRecorder.release();

		// State 2 sends the next click to the player; deleteFile, or setByteValue with null or a
		// failed write, returns it to ready.
		m_nState = 2;
	}

	public void setByteValue(byte[] bValues) {
		// Loaded bytes replace the temp file and mark it as recorded; null or a write error resets
		// the state to ready.
		if (bValues != null) {
			m_strTempPath = FileLib.getTempPath() + "/audio_tempimage.wav";

			try {
				File objFile = new File(m_strTempPath);

				if (objFile.exists() == false) {
					objFile.createNewFile();
				}

				FileLib.writeFile(objFile, bValues);

				m_nState = 2;
			} catch (IOException e) {
				e.printStackTrace();

				m_nState = 0;
			}
		} else {
			m_nState = 0;
		}

		setIconState(m_nState);
	}

	public byte[] getByteValue() {
		File objRecorderFile = new File(m_strTempPath);

		byte[] retBytes = null;

		// Returns null while recording or before anything is recorded, even if an older file
		// remains at the path.
		if (objRecorderFile.exists() && 2 == m_nState) {
			retBytes = FileLib.getByteArray(objRecorderFile);
		}
		return retBytes;
	}

	public String getFilePath() {
		return m_strTempPath;
	}

	public void setFilePath(String strPath) {
		// Marks the path as recorded without checking that the file exists; getByteValue checks
		// that later.
		m_strTempPath = strPath;

		m_nState = 2;
		setIconState(m_nState);
	}

	private void openPlayer() {
		AudioPlayDialog.Builder objAudioDialogBuilder = new AudioPlayDialog.Builder(
				m_objContext);
		objAudioDialogBuilder.create(this);
		objAudioDialogBuilder.show();
	}

	public void deleteFile() {
		// Deletes whatever path is current, including one given to setFilePath.
		File objFile = new File(m_strTempPath);

		if (objFile.exists()) {
			objFile.delete();
		}

		m_nState = 0;

		setIconState(m_nState);
	}

	@Override
	public void resetBackgroundResource(Rect rect) {

	}
}
