/*
 * Registers an application install with the license server under the INSTALL_APPLICATION method,
 * reusing BasePlatform.executeApplication for the request. It offers two ways to build the
 * ApplicationField map that this request needs. One takes the values stored in the license file
 * plus the running app's identity from ApplicationInfo. The other reads the private "Application"
 * shared preferences. Both maps hold the same sixteen keys, so StringParameter receives a full set
 * either way, and the payment and supply fields are always sent empty.
 */
package com.bralador.pqandroid.license.platformlicense.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.define.ApplicationInfo;
import com.bralador.pqandroid.license.platformlicense.enumfield.ApplicationField;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseMethod;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseStruct;
import com.bralador.pqandroid.license.platformlicense.security.LicenseFile;

import java.util.HashMap;

public class InstallApplication extends BasePlatform {
    /**
     * Must set the method before any call, because getServiceURL reads it to pick the server
     * operation.
     */
    public InstallApplication() {
        m_licenseMethod = LicenseMethod.INSTALL_APPLICATION;
    }

    /**
     * Takes the phone number and the install, expiry, license control and upgrade dates from
     * LicenseFile, and the product code, name and version from ApplicationInfo. Serial number,
     * user name and charge are left empty, and the purpose is fixed at "1".
     */
    public HashMap<ApplicationField, String> getApplicationFieldFromLicense() {

        HashMap<ApplicationField, String> applicationFields = new HashMap<ApplicationField, String>();

        applicationFields.put(ApplicationField.PHONE_NUMBER, LicenseFile.getFieldValue(LicenseStruct.PHONE_NUMBER));
        applicationFields.put(ApplicationField.SERIAL_NUMBER, "");
        applicationFields.put(ApplicationField.USER_NAME, "");
        applicationFields.put(ApplicationField.PRODUCT_CODE, ApplicationInfo.getAppID());
        applicationFields.put(ApplicationField.PRODUCT_NAME, ApplicationInfo.getProjectName());
        applicationFields.put(ApplicationField.PRODUCT_VERSION, ApplicationInfo.getAppVersion());
        applicationFields.put(ApplicationField.LICENSE_PURPOSE, "1");
        applicationFields.put(ApplicationField.LICENSE_CHARGE, "");

        applicationFields.put(ApplicationField.INSTALL_DATE, LicenseFile.getFieldValue(LicenseStruct.INST_DATE));
        applicationFields.put(ApplicationField.EXPIRY_DATE, LicenseFile.getFieldValue(LicenseStruct.EXP_DATE));
        applicationFields.put(ApplicationField.LICENSE_CONTROL, LicenseFile.getFieldValue(LicenseStruct.LICENSE_CONTROL));
        applicationFields.put(ApplicationField.UPGRADE_DATE, LicenseFile.getFieldValue(LicenseStruct.UPGRADE));
        applicationFields.put(ApplicationField.SUPPLY_VALUE, "");
        applicationFields.put(ApplicationField.PAYMENT_AMOUNT, "");
        applicationFields.put(ApplicationField.PAYMENT_METHOD, "");
        applicationFields.put(ApplicationField.PAYMENT_DATE, "");

        return applicationFields;
    }

    /**
     * Each value is looked up under the enum constant's toString name, so the stored preference
     * keys must match those names exactly; a missing key yields "" rather than null.
     */
    public HashMap<ApplicationField, String> getApplicationField() {
        // Uses the application context, so the same preferences file is opened whichever component
        // calls this.
        Context context = ContextApplication.getInstance().getApplicationContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("Application", Context.MODE_PRIVATE);

        HashMap<ApplicationField, String> applicationFields = new HashMap<ApplicationField, String>();

        applicationFields.put(ApplicationField.PHONE_NUMBER, sharedPreferences.getString(ApplicationField.PHONE_NUMBER.toString(), ""));
        applicationFields.put(ApplicationField.SERIAL_NUMBER, sharedPreferences.getString(ApplicationField.SERIAL_NUMBER.toString(), ""));
        applicationFields.put(ApplicationField.USER_NAME, sharedPreferences.getString(ApplicationField.USER_NAME.toString(), ""));
        applicationFields.put(ApplicationField.PRODUCT_CODE, sharedPreferences.getString(ApplicationField.PRODUCT_CODE.toString(), ""));
        applicationFields.put(ApplicationField.PRODUCT_NAME, sharedPreferences.getString(ApplicationField.PRODUCT_NAME.toString(), ""));
        applicationFields.put(ApplicationField.PRODUCT_VERSION, sharedPreferences.getString(ApplicationField.PRODUCT_VERSION.toString(), ""));
        applicationFields.put(ApplicationField.LICENSE_PURPOSE, sharedPreferences.getString(ApplicationField.LICENSE_PURPOSE.toString(), ""));
        applicationFields.put(ApplicationField.LICENSE_CHARGE, sharedPreferences.getString(ApplicationField.LICENSE_CHARGE.toString(), ""));

        applicationFields.put(ApplicationField.INSTALL_DATE, sharedPreferences.getString(ApplicationField.INSTALL_DATE.toString(), ""));
        applicationFields.put(ApplicationField.EXPIRY_DATE, sharedPreferences.getString(ApplicationField.EXPIRY_DATE.toString(), ""));
        applicationFields.put(ApplicationField.LICENSE_CONTROL, sharedPreferences.getString(ApplicationField.LICENSE_CONTROL.toString(), ""));
        applicationFields.put(ApplicationField.UPGRADE_DATE, sharedPreferences.getString(ApplicationField.UPGRADE_DATE.toString(), ""));
        // Payment and supply fields are never read from preferences, so anything saved under these
        // keys is not sent.
        applicationFields.put(ApplicationField.SUPPLY_VALUE, "");
        applicationFields.put(ApplicationField.PAYMENT_AMOUNT, "");
        applicationFields.put(ApplicationField.PAYMENT_METHOD, "");
        applicationFields.put(ApplicationField.PAYMENT_DATE, "");

        return applicationFields;
    }
}
