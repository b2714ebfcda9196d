/*
 * Runs one query from its listener and delivers the success or failure callback on the activity's
 * UI thread, whichever thread ran the query.
 */
package com.bralador.pqandroid.fragment.store;

import android.app.Activity;

/**
 * Runs a store query (actionSearching) and reports the end on the UI thread. start() runs the
 * query in the background; run() runs it on the calling thread.
 */
public class StoreDbThread extends Thread {

	public interface StoreDbThreadListener {
		void actionSearching() throws Exception;
		void actionSearchingSuccess();
		void actionCatchException();
	}

	private final Activity m_objActivity;
	private final StoreDbThreadListener m_listener;

	public StoreDbThread(Activity activity, StoreDbThreadListener listener) {
		m_objActivity = activity;
		m_listener = listener;
	}

	@Override
	public void run() {
		boolean bSuccess;
		try {
			m_listener.actionSearching();
			bSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
			bSuccess = false;
		}
		final boolean bResult = bSuccess;
		// When run() is called directly on the UI thread, runOnUiThread runs the callback at once.
		m_objActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (bResult) {
					m_listener.actionSearchingSuccess();
				} else {
					m_listener.actionCatchException();
				}
			}
		});
	}
}
