/*
 * Runs the store licence check for one project app, reports the outcome through a
 * LicenseEventListener and records it in the environment as 1 or -1. The pay branch reports
 * nothing: the caller receives the payment page's result under REQUEST_STORE_PAYMENT and must call
 * checkAppLicense again, after setLicenseValidCode if the payment went through. Because
 * m_bPayPageShown is set in either case, a second pay answer is refused.
 */
package com.bralador.pqandroid.license;

import android.app.Activity;
import android.content.Intent;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.fragment.base.LauncherDialogBuilder;
import com.bralador.pqandroid.license.define.LICENSE_STATUS;
import com.bralador.pqandroid.store.StorePayActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.phone.PhoneManager;
import com.bralador.pqbos.service.MarketService;
import com.bralador.pqcore.library.StringLib;

/**
 * Asks the store whether this device may run a project app. A store answer starting with
 * "success" grants it; "pay" opens the payment page once (request code 25), after which the store
 * is asked again; anything else, or no answer, refuses.
 */
public class LicenseAppManager
{
	public static final int REQUEST_STORE_PAYMENT = 25;

	private final Activity m_objActivity;
	private final String m_strProjectName;
	private final EnvironmentInfo m_objEnvironmentInfo;
	private LicenseEventListener m_listener = null;
	/**
	 * Set once the payment page opens or a payment is reported; after that, a pay answer falls
	 * through to the refusal branch.
	 */
	private boolean m_bPayPageShown = false;

	public LicenseAppManager(Activity activity, String strProjectName, EnvironmentInfo environmentInfo)
	{
		m_objActivity = activity;
		m_strProjectName = strProjectName;
		m_objEnvironmentInfo = environmentInfo;
	}

	public void setLicenseEventListener(LicenseEventListener listener)
	{
		m_listener = listener;
	}

	/** Called when the payment page reported a completed payment: the page is not opened again. */
	public void setLicenseValidCode()
	{
		m_bPayPageShown = true;
	}

	public void checkAppLicense()
	{
		String strDeviceID = new PhoneManager().getDeviceID(m_objActivity);
		String strResult = MarketService.executeMarketCheck(getAppID(), strDeviceID, m_objEnvironmentInfo.getMarketUrl(), m_objEnvironmentInfo.getAppMarket());
		// No answer becomes an empty string, which matches neither prefix and is refused.
		if (strResult == null)
			strResult = "";

		if (strResult.startsWith("success"))
		{
			m_objEnvironmentInfo.setLicenseAppStatus(1);
			fireEvent(LICENSE_STATUS.LICENSE_OK);
		}
		else if (strResult.startsWith("pay") && !m_bPayPageShown)
		{
			m_bPayPageShown = true;
			Intent intent = new Intent(m_objActivity, StorePayActivity.class);
			// The market URL is used as a prefix with no separator added before the pay service
			// and app id.
			intent.putExtra("URL", m_objEnvironmentInfo.getMarketUrl() + "mbizstore.do?sn=pay&appid=" + getAppID());
			m_objActivity.startActivityForResult(intent, REQUEST_STORE_PAYMENT);
		}
		else
		{
			m_objEnvironmentInfo.setLicenseAppStatus(-1);
			new LauncherDialogBuilder(m_objActivity).showMessageDialog(m_objActivity.getText(R.string.msg_alarm),
					m_objActivity.getText(R.string.license_msg_app_denied) + " (" + m_strProjectName + ")", null);
			fireEvent(LICENSE_STATUS.LICENSE_FAILED);
		}
	}

	private String getAppID()
	{
		String strPackageName = m_objEnvironmentInfo.getPackageName();
		// Example: an empty package name sends the project name as the app id; otherwise the
		// package name is used.
		return StringLib.isEmpty(strPackageName) ? m_strProjectName : strPackageName;
	}

	private void fireEvent(LICENSE_STATUS status)
	{
		// Without a listener the result is only kept in the environment.
		if (m_listener != null)
		{
			LicenseEvent event = new LicenseEvent(this);
			event.setEventType(status);
			m_listener.licenseEventOccured(event);
		}
	}
}
