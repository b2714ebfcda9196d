/*
 * Posts platform or application field maps to the license server and turns the reply into a
 * JBinDataTable. Each call builds the URL from the subclass's m_licenseMethod through
 * getServiceURL and encodes the fields with StringParameter. It then posts them with HttpLib and
 * hands any non-empty reply to BaseService.responseParser. A null result means either no reply or
 * a reply that responseParser could not turn into a table.
 */
package com.bralador.pqandroid.license.platformlicense.service;

import android.util.Log;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.lib.library.HttpLib;
import com.bralador.pqandroid.license.platformlicense.enumfield.ApplicationField;
import com.bralador.pqandroid.license.platformlicense.enumfield.PlatformField;
import com.bralador.pqandroid.license.platformlicense.helper.StringParameter;
import com.bralador.pqcore.library.StringLib;

import java.util.HashMap;

public class BasePlatform extends BaseService {

    public BasePlatform() {

    }

    /**
     * Returns null when the server reply is null or empty, so callers must check for null before
     * reading rows.
     */
    public JBinDataTable executePlatform(HashMap<PlatformField, String> applicationFields) {

        String strURL = getServiceURL();
        String strParameter = StringParameter.getPlatformParameter(applicationFields);
        String strResponse = HttpLib.executeHttpPost(strURL, strParameter);

        Log.d("excutePlatform()", "strURL : " + strURL + " strParameter : " + strParameter + "  strResponse : " + strResponse);

        if (!StringLib.isEmpty(strResponse)) {
            return super.responseParser(strResponse);
        }

        return null;
    }

    /**
     * Sends the same request as the one-argument overload; stackTraceId only goes into the debug
     * log line, so a caller can match that entry to its own trace.
     */
    public JBinDataTable executePlatform(HashMap<PlatformField, String> applicationFields, String stackTraceId) {

        String strURL = getServiceURL();
        String strParameter = StringParameter.getPlatformParameter(applicationFields);
        String strResponse = HttpLib.executeHttpPost(strURL, strParameter);

        Log.d("excutePlatform()", "stackTraceId : " + stackTraceId + " strURL : " + strURL + " strParameter : " + strParameter + " strResponse : " + strResponse);

        if (!StringLib.isEmpty(strResponse)) {
            return super.responseParser(strResponse);
        }

        return null;
    }

    /**
     * Uses the application field encoding instead of the platform one, and nothing is logged here.
     */
    public JBinDataTable executeApplication(HashMap<ApplicationField, String> applicationFields) {

        String strURL = getServiceURL();
        String strParameter = StringParameter.getApplicationParameter(applicationFields);
        String strResponse = HttpLib.executeHttpPost(strURL, strParameter);

        if (!StringLib.isEmpty(strResponse)) {
            return super.responseParser(strResponse);
        }

        return null;
    }
}
