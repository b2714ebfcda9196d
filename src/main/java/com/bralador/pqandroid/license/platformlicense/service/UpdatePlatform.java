/*
 * Sends platform fields under the UPDATE_PLATFORM method and returns the reply's Message text
 * instead of a table. The URL, body and reply are logged at debug level.
 */
package com.bralador.pqandroid.license.platformlicense.service;

import android.util.Log;

import com.bralador.lib.library.HttpLib;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseMethod;
import com.bralador.pqandroid.license.platformlicense.enumfield.PlatformField;
import com.bralador.pqandroid.license.platformlicense.helper.StringParameter;

import java.util.HashMap;

public class UpdatePlatform extends BasePlatform {
    public UpdatePlatform() {
        m_licenseMethod = LicenseMethod.UPDATE_PLATFORM;
    }

    /**
     * Returns "" when the reply is null; any non-null reply, including an empty one, is handed to
     * responseValue, which also returns "" when parsing throws.
     */
    public String executeUpdatePlatform(HashMap<PlatformField, String> applicationFields) {
        String strValue = "";

        String strURL = getServiceURL();
        String strParameter = StringParameter.getPlatformParameter(applicationFields);
        String strResponse = HttpLib.executeHttpPost(strURL, strParameter);

        Log.d("excuteUpdatePlatform", "strResponse : " + strResponse + "strUrl : " + strURL + " strParameter : " + strParameter);

        if (strResponse != null) {
            strValue = super.responseValue(strResponse);
        }

        return strValue;
    }
}
