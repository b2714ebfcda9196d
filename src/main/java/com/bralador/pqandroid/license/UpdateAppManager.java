/*
 * Decides whether to offer an update and reports one of three outcomes to an UpdateEventListener.
 * UPDATE_NONE comes at once when updates are off, the package name is empty, or the store answer
 * is missing or does not start with Y. Otherwise a dialog asks, and its buttons report UPDATE_OK
 * or UPDATE_CANCEL later, so callers must wait for the event and not rely on the method's return.
 */
package com.bralador.pqandroid.license;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.fragment.base.LauncherDialogBuilder;
import com.bralador.pqandroid.license.define.UPDATE_STATUS;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.phone.PhoneManager;
import com.bralador.pqbos.service.MarketService;
import com.bralador.pqcore.library.StringLib;

/**
 * Asks the store whether a newer version of the project app exists (an answer starting with "Y")
 * and lets the user choose to update now or go on.
 */
public class UpdateAppManager
{
	private final Activity m_objActivity;
	private final EnvironmentInfo m_objEnvironmentInfo;
	private UpdateEventListener m_listener = null;

	public UpdateAppManager(Activity activity, EnvironmentInfo environmentInfo)
	{
		m_objActivity = activity;
		m_objEnvironmentInfo = environmentInfo;
	}

	public void setUpdateEventListener(UpdateEventListener listener)
	{
		m_listener = listener;
	}

	public void checkAppUpdate()
	{
		final String strPackageName = m_objEnvironmentInfo.getPackageName();
		if (!m_objEnvironmentInfo.isUpdateEnable() || StringLib.isEmpty(strPackageName))
		{
			fireEvent(UPDATE_STATUS.UPDATE_NONE);
			return;
		}

		String strVersion = new PhoneManager().getAppVersion(m_objActivity);
		// The package name, market licence, installed version and update-date setting all go to
		// the store; only the first letter of the answer is used here.
		String strResult = MarketService.executeMarketUpdateCheck(strPackageName, m_objEnvironmentInfo.getMarketLicense(), strVersion,
				m_objEnvironmentInfo.getAppUpdateDateCheck(), m_objEnvironmentInfo.getMarketUrl());
		if (strResult == null || !strResult.startsWith("Y"))
		{
			fireEvent(UPDATE_STATUS.UPDATE_NONE);
			return;
		}

		new LauncherDialogBuilder(m_objActivity).showMessageDialog(m_objActivity.getText(R.string.msg_alarm), m_objActivity.getText(R.string.launcher_msg_update_exist),
				new LauncherDialogBuilder.LauncherDialogBasicListener() {
					@Override
					public void onClickPositiveButton() {
						try {
							// Opens the store's page for this package; if no app handles the
							// market scheme, the error is printed and UPDATE_OK is still reported.
							m_objActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + strPackageName)));
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
						fireEvent(UPDATE_STATUS.UPDATE_OK);
					}
				},
				new LauncherDialogBuilder.LauncherDialogAdditionalListener() {
					@Override
					public void onClickNegativeButton() {
						fireEvent(UPDATE_STATUS.UPDATE_CANCEL);
					}

					@Override
					public void onCancelDialog() {
						// Dismissing the dialog counts as cancel, so a listener always gets an
						// outcome once the dialog is shown.
						fireEvent(UPDATE_STATUS.UPDATE_CANCEL);
					}
				});
	}

	private void fireEvent(UPDATE_STATUS status)
	{
		if (m_listener != null)
		{
			UpdateEvent event = new UpdateEvent(this);
			event.setEventType(status);
			m_listener.updateEventOccured(event);
		}
	}
}
