/*
 * Drives license checking and customer registration on the device. The constructor reads the
 * device ID, MAC address and phone number through PhoneManager and passes them to a LicenseFile
 * and a LicenseServer, so both exist before any other method runs. checkLicense asks LicenseFile
 * for a status, stores it in EnvironmentInfo and picks a reaction, with status 0 opening the
 * registration dialog. Dialog buttons call the action methods, which read the inflated form
 * fields, talk to LicenseServer and report outcomes through showAlertWarning. A server reply
 * counts as successful only when its "Result" value is exactly "success".
 */
package com.bralador.pqandroid.license;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.library.NetworkLib;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.phone.PhoneManager;
import com.bralador.pqcore.library.StringLib;

public class LicenseManager
{
	private Context			m_objContext = null;
	private EnvironmentInfo	m_objEnvironmentInfo = null;

	private String			m_strDeviceID = null;
	private String			m_strMacAddress = null;
	private String			m_strPhoneNumber = null;

	private LicenseFile		m_objLicenseFile = null;
	private LicenseServer		m_objLicenseServer = null;
	
	
	
	public LicenseManager(Context objContext, EnvironmentInfo objEnvironmentInfo)
	{
		this.m_objContext = objContext;
		this.m_objEnvironmentInfo = objEnvironmentInfo;
		
		this.initLicenseManager(objContext);
	}


	
	/**
	 * Called from the constructor. The LicenseFile gets the device ID, MAC address and phone
	 * number. The LicenseServer gets only the MAC address and phone number, which it later copies
	 * into each product and license request.
	 */
	protected void initLicenseManager(Context objContext)
	{
		PhoneManager objPhoneManager = new PhoneManager();
		m_strDeviceID = objPhoneManager.getDeviceID(objContext);
		m_strMacAddress = objPhoneManager.getMacAddress(objContext);
		m_strPhoneNumber = objPhoneManager.getPhoneNumber(objContext);
		
		m_objLicenseFile = new LicenseFile();
		m_objLicenseFile.setDeviceID(m_strDeviceID);
		m_objLicenseFile.setMacAddress(m_strMacAddress);
		m_objLicenseFile.setPhoneNumber(m_strPhoneNumber);
		
		m_objLicenseServer = new LicenseServer();
		m_objLicenseServer.setMacAddress(m_strMacAddress);
		m_objLicenseServer.setPhoneNumber(m_strPhoneNumber);
	}
	
	
	
	/**
	 * Returns the NetworkLib answer unchanged. When it is false, a warning built by joining two
	 * string resources is also shown, so callers only need to test the result.
	 */
	protected boolean checkEnableNetworkStatus()
	{
		boolean bEnableNetworkService = NetworkLib.isEnableNetworkService(m_objContext);
		if (!bEnableNetworkService)
		{
			this.showAlertWarning(m_objContext.getText(R.string.msg_licensemanager_1).toString() + m_objContext.getText(R.string.msg_developeractivity_4).toString());
		}
		
		return bEnableNetworkService;
	}
	
	
	
	/**
	 * Status 1 shows a short toast, 0 opens the customer registration dialog and -1 shows a
	 * warning. Any other value is still stored in EnvironmentInfo and returned, but gets no
	 * reaction.
	 */
	public int checkLicense()
	{
		int nLicenseStatus = m_objLicenseFile.checkLicenseFile();
		// The status is saved before any dialog appears, so EnvironmentInfo reflects the file
		// check even if the user later cancels registration.
		m_objEnvironmentInfo.setLicenseStatus(nLicenseStatus);

		switch (nLicenseStatus)
		{
		case 1:
			Toast.makeText(m_objContext, "license ok", 2000).show();
			break;
			
		case 0:
			this.showCustomerRegist();
			break;
			
		case -1:
			this.showAlertWarning(m_objContext.getText(R.string.msg_licensemanager_2).toString());
			break;
		}
		
		return nLicenseStatus;
	}
	
	
	
	protected void showCustomerRegist()
	{
		AlertDialogEx.Builder objDailogBuilder = new AlertDialogEx.Builder(m_objContext);
		LayoutInflater objLayoutInflater = LayoutInflater.from(m_objContext);
		
		// Declared final so the OK listener can hand this same inflated form, with the text the
		// user typed, to actionRegistOk.
		final View objView = objLayoutInflater.inflate(R.layout.register_dialog_entry, null);
		objDailogBuilder.setView(objView);
		objDailogBuilder.setIcon(R.drawable.mbiz_pop_title_icon_config);
		// Auto-dismiss is turned off so the OK listener decides when the dialog closes. It
		// dismisses only when the network is available and actionRegistOk returns true; otherwise
		// the form stays open for the user to correct and retry.
		objDailogBuilder.setAutoDismiss(false);
		objDailogBuilder.setTitle(m_objContext.getText(R.string.msg_licensemanager_3).toString());
		objDailogBuilder.setMessage(m_objContext.getText(R.string.msg_licensemanager_4).toString());
		objDailogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (checkEnableNetworkStatus())
				{
					if (actionRegistOk(objView))
						dialog.dismiss();
				}
			}
		});
		objDailogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				 dialog.dismiss();
			}
		});

		objDailogBuilder.show();
	}
	
	
	
	/**
	 * Saves the four form values into the license file first and contacts the server only if that
	 * save succeeds; a failed save returns false with no message from here. Returns true only when
	 * the combined customer-and-product registration reports "success". On any other reply the
	 * saved properties are deleted again, so no local license is left for a registration the
	 * server refused, and the server's Message value is shown, which is empty when the reply has
	 * none.
	 */
	protected boolean actionRegistOk(View objView)
	{
		boolean bRet = false;
		EditText objCustomerIDT = (EditText) objView.findViewById(R.id.login_userid);
		EditText objCustomerPasswordT = (EditText) objView.findViewById(R.id.login_password);
		EditText objCustomerMailT = (EditText) objView.findViewById(R.id.login_mail);
		EditText objCustomerNameT = (EditText) objView.findViewById(R.id.login_name);
		
		String	strCustomerID = objCustomerIDT.getText().toString();
		String	strCustomerPassword = objCustomerPasswordT.getText().toString();
		String	strCustomerMail = objCustomerMailT.getText().toString();
		String	strCustomerName = objCustomerNameT.getText().toString();
		
		if (m_objLicenseFile.saveLicenseProperties(strCustomerID, strCustomerPassword, strCustomerMail, strCustomerName))
		{
			String strResult = m_objLicenseServer.registerServerLicense(strCustomerID, strCustomerPassword, strCustomerMail, strCustomerName);
			String strResultValue = m_objLicenseServer.getResultValue(strResult);
			if (strResultValue.compareTo("success") == 0)
			{
				bRet = true;
				showAlertWarning(m_objContext.getText(R.string.msg_licensemanager_5).toString());
			}
			else
			{
				m_objLicenseFile.deleteLicenseProperties();
				String strMessage = m_objLicenseServer.getResultMessage(strResult);
				this.showAlertWarning(strMessage);
			}
		}
		
		return bRet;
	}
	
	
	
	/**
	 * Checks an ID and password against the server. On "success" it fills the name and mail fields
	 * from the reply's C02 and C04 values and saves all four values into the license file. It
	 * returns true on success even if that local save fails, and the confirmation message appears
	 * only when the save works. On failure it shows the Message value, or the raw reply when that
	 * is empty.
	 */
	protected boolean actionConfirmOk(View objView)
	{
		boolean bRet = false;
		
		EditText objCustomerIDT = (EditText) objView.findViewById(R.id.login_userid);
		EditText objCustomerPasswordT = (EditText) objView.findViewById(R.id.login_password);
		EditText objCustomerMailT = (EditText) objView.findViewById(R.id.login_mail);
		EditText objCustomerNameT = (EditText) objView.findViewById(R.id.login_name);
		
		String	strCustomerID = objCustomerIDT.getText().toString();
		String	strCustomerPassword = objCustomerPasswordT.getText().toString();

		String strResult = m_objLicenseServer.confirmCustomerTable(strCustomerID, strCustomerPassword);
		String strResultValue = m_objLicenseServer.getResultValue(strResult);
		if (strResultValue.compareTo("success") == 0)
		{
			String strCustomerName = m_objLicenseServer.getResultValue(strResult, "C02");
			String strCustomerMail = m_objLicenseServer.getResultValue(strResult, "C04");
			
			objCustomerNameT.setText(strCustomerName);
			objCustomerMailT.setText(strCustomerMail);

			if (m_objLicenseFile.saveLicenseProperties(strCustomerID, strCustomerPassword, strCustomerMail, strCustomerName))
			{
				this.showAlertWarning(m_objContext.getText(R.string.msg_licensemanager_6).toString());
			}
			
			bRet = true;
		}
		else
		{
			String strMessage = m_objLicenseServer.getResultMessage(strResult);
			if (StringLib.isEmpty(strMessage))
				strMessage = strResult;

			this.showAlertWarning(strMessage);
		}
		
		return bRet;
	}
	
	
	
	/**
	 * Every warning shares one title from msg_licensemanager_8; only the body text varies.
	 */
	protected void showAlertWarning(String strMessage)
	{
		MessageDialog.showAlertDialog(m_objContext, m_objContext.getText(R.string.msg_licensemanager_8).toString(), strMessage);
	}
	
	
	
	/**
	 * Does not set auto-dismiss, and its OK listener ignores the boolean from actionLicenseOk. The
	 * outcome therefore shows only as a warning when registration fails.
	 */
	protected void showLicenseRegist()
	{
		AlertDialogEx.Builder objDailogBuilder = new AlertDialogEx.Builder(m_objContext);
		LayoutInflater objLayoutInflater = LayoutInflater.from(m_objContext);
		
		final View objView = objLayoutInflater.inflate(R.layout.license_dialog_entry, null);
		objDailogBuilder.setView(objView);
		objDailogBuilder.setIcon(R.drawable.mbiz_pop_title_icon_config);
		objDailogBuilder.setTitle(m_objContext.getText(R.string.msg_licensemanager_7).toString());
		
		objDailogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				actionLicenseOk(objView);
			}
		});
		objDailogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
		{
			
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				 dialog.dismiss();
			}
		});

		objDailogBuilder.show();
	}
	
	
	
	/**
	 * Sends the two license number fields to the server with an empty customer ID and returns true
	 * only on "success". Otherwise it shows the Message value or, if that is empty, the raw reply,
	 * which is itself empty when the request failed.
	 */
	protected boolean actionLicenseOk(View objView)
	{
		boolean bRet = false;
		
		EditText objLicenseNumber1T = (EditText) objView.findViewById(R.id.EditText01);
		EditText objLicenseNumber2T = (EditText) objView.findViewById(R.id.EditText02);

		String	strLicenseNumber1 = objLicenseNumber1T.getText().toString();
		String	strLicenseNumber2 = objLicenseNumber2T.getText().toString();

		String strResult = m_objLicenseServer.registLicenseTable(strLicenseNumber1, strLicenseNumber2, "");
		String strResultValue = m_objLicenseServer.getResultValue(strResult);
		if (strResultValue.compareTo("success") == 0)
		{
			bRet = true;
		}
		else
		{
			String strMessage = m_objLicenseServer.getResultMessage(strResult);
			if (StringLib.isEmpty(strMessage))
				strMessage = strResult;

			this.showAlertWarning(strMessage);
		}
		
		return bRet;
	}


}
