/*
 * Sends updated application fields under the UPDATE_APPLICATION method and returns the server's
 * Message text rather than a table.
 */
package com.bralador.pqandroid.license.platformlicense.service;

import android.util.Log;

import com.bralador.lib.library.HttpLib;
import com.bralador.pqandroid.license.platformlicense.enumfield.ApplicationField;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseMethod;
import com.bralador.pqandroid.license.platformlicense.helper.StringParameter;

import java.util.HashMap;

public class UpdateApplication extends BasePlatform {
    public UpdateApplication() {
        m_licenseMethod = LicenseMethod.UPDATE_APPLICATION;
    }

    /**
     * The request body uses the same application encoding as executeApplication, so a map from
     * InstallApplication's builders can be passed here.
     */
    public String executeUpdateApplication(HashMap<ApplicationField, String> applicationFields) {
        String strValue = "";

        String strURL = getServiceURL();
        String strParameter = StringParameter.getApplicationParameter(applicationFields);
        String strResponse = HttpLib.executeHttpPost(strURL, strParameter);

        Log.d("excuteUpdateApplication", "strResponse : " + strResponse + "strUrl : " + strURL + " strParameter : " + strParameter);

        // Only a null reply is skipped; an empty reply still goes to responseValue.
        if (strResponse != null) {
            strValue = super.responseValue(strResponse);
        }

        return strValue;
    }
}
