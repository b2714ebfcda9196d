/*
 * Keeps one shared indeterminate progress dialog per context in a static field and replaces it
 * when another context asks. Every show passes through two static switches: the cursor flag and
 * the e-book flag.
 */
package com.bralador.pqbos.model.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.WindowManager;

/**
 * The engine's one wait dialog: a spinner that the user cannot cancel. The form property
 * "cursor" (setOnCursor) turns it off; while an e-book is open it leaves the page undimmed.
 */
public class EngineWaitDialog extends ProgressDialog {
	/**
	 * Read on every show(), so a change affects every later show of the shared dialog.
	 */
	public static boolean m_bIsEbook = false;

	private static EngineWaitDialog s_objInstance = null;
	private static boolean s_bOnCursor = true;

	private final Context m_objContext;

	private EngineWaitDialog(Context context) {
		super(context);
		m_objContext = context;
		setIndeterminate(true);
		setCancelable(false);
	}

	/** Returns the shared dialog, made anew when none is there or it belongs to another context. */
	public static EngineWaitDialog getInstance(Context context) {
		// Contexts are compared by identity. A new activity gets a new dialog, and the old one can
		// no longer be reached from here.
		if (s_objInstance == null || s_objInstance.m_objContext != context)
			s_objInstance = new EngineWaitDialog(context);
		return s_objInstance;
	}

	/** Drops the shared dialog, so that the next getInstance makes a new one. */
	public static void initWaitDialog() {
		s_objInstance = null;
	}

	/** 0 hides the wait dialog from now on, any other value shows it again. */
	public static void setOnCursor(int nOnCursor) {
		s_bOnCursor = 0 != nOnCursor;
	}

	@Override
	public void show() {
		// With the cursor off, show() returns quietly, so callers need no check of their own.
		if (!s_bOnCursor)
			return;
		if (m_bIsEbook)
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		super.show();
	}
}
