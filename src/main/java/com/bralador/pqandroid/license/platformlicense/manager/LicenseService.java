/*
 * Gates the launcher on a locally stored platform licence. initLicenseEnvironment must run first
 * to load the file. isEnableLicense then registers with the server if the file holds no licence,
 * checks the product and expiry, and on success increments the run counter and saves. Every
 * failure leaves a user-facing reason in a static description that callers read through
 * getDescription.
 */
package com.bralador.pqandroid.license.platformlicense.manager;

import android.content.Context;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseMethod;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseState;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseStruct;
import com.bralador.pqandroid.license.platformlicense.security.LicenseFile;
import com.bralador.pqandroid.license.platformlicense.service.BasePlatform;
import com.bralador.pqbos.phone.PhoneManager;
import com.bralador.pqcore.library.StringLib;

/**
 * Platform licence of the launcher: the local licence file, filled in by the licence server on the
 * first run. Every check fails unless the file holds a licence that the server issued.
 */
public class LicenseService {

	private static final String LICENSE_FILE_NAME = "KCSSEAN";

	/**
	 * Shared by all calls and reset only by initLicenseEnvironment, so a reason from one check can
	 * remain into the next.
	 */
	private static String s_strDescription = "";

	public static String getDescription() {
		return s_strDescription;
	}

	public static void setDescription(String strDescription) {
		s_strDescription = strDescription;
	}

	/** Loads the licence file, creating an empty one on the first run. */
	public static boolean initLicenseEnvironment() {
		setDescription("");
		return LicenseFile.loadFile(LICENSE_FILE_NAME);
	}

	/**
	 * Registers the device with the licence server when the file holds no licence yet, then checks
	 * that the licence is for this product and not expired.
	 */
	public static LicenseState isEnableLicense(String strProductCode) {
		// Registration is tried only when the LICENSE field is empty; a licence already on file
		// skips the server.
		if (StringLib.isEmpty(LicenseFile.getFieldValue(LicenseStruct.LICENSE)) && !registerPlatform()) {
			// A reason already set during registration is kept; the generic message is only a
			// fallback.
			if (StringLib.isEmpty(getDescription())) {
				setDescription(getString(R.string.license_msg_register_failed));
			}
			return LicenseState.FAILED;
		}
		if (!strProductCode.equals(LicenseFile.getFieldValue(LicenseStruct.PRODUCT))) {
			setDescription(getString(R.string.license_msg_other_product));
			return LicenseState.FAILED;
		}
		String strPurpose = LicenseFile.getFieldValue(LicenseStruct.PURPOSE);
		// An empty purpose skips the expiry check; a non-numeric one makes Integer.parseInt throw
		// NumberFormatException out of this method.
		if (!StringLib.isEmpty(strPurpose)
				&& !LicenseFile.checkExpiryDate(Integer.parseInt(strPurpose), LicenseFile.getFieldValue(LicenseStruct.EXP_DATE))) {
			setDescription(getString(R.string.license_msg_expired));
			return LicenseState.FAILED;
		}
		LicenseFile.updateRunTimeCount();
		// The run count is saved only after every check passes; the save result does not affect
		// the SUCCESS returned.
		LicenseFile.saveFile();
		return LicenseState.SUCCESS;
	}

	/** Checks the licence of the installed application (fetched from the server on the first run). */
	public static LicenseState isEnableAppLicense() {
		if (LicenseFile.checkInstallApplication()) {
			return LicenseState.SUCCESS;
		}
		if (StringLib.isEmpty(getDescription())) {
			setDescription(getString(R.string.license_msg_app_failed));
		}
		return LicenseState.FAILED;
	}

	private static boolean registerPlatform() {
		Context context = ContextApplication.getInstance().getApplicationContext();
		String strPhoneNumber = new PhoneManager().getPhoneNumber(context);
		BasePlatform installPlatform = new BasePlatform() {
			{
				// The anonymous subclass's instance initializer selects the install-platform
				// service before executePlatform runs.
				m_licenseMethod = LicenseMethod.INSTALL_PLATFORM;
			}
		};
		JBinDataTable table = installPlatform.executePlatform(LicenseFile.initPlatformCustomer(strPhoneNumber, "", ""));
		// No table or no rows returns false and leaves the file untouched.
		if (table == null || table.rowCount < 1) {
			return false;
		}
		LicenseFile.updatePlatformCustomer(table);
		// Registration succeeds only if the updated file is saved.
		return LicenseFile.saveFile();
	}

	private static String getString(int nResId) {
		return ContextApplication.getInstance().getResources().getString(nResId);
	}
}
