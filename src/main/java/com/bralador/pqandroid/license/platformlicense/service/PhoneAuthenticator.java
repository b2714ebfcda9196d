/*
 * Sends a phone number and a freshly drawn random key to the server under the PHONE_AUTH method.
 * It returns the Message text of the reply, or "" when there is no reply.
 */
package com.bralador.pqandroid.license.platformlicense.service;

import com.bralador.lib.library.HttpLib;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseMethod;
import com.bralador.pqandroid.license.platformlicense.helper.StringParameter;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import java.security.SecureRandom;

public class PhoneAuthenticator extends BaseService {
    public PhoneAuthenticator() {
        m_licenseMethod = LicenseMethod.PHONE_AUTH;
    }

    public String executeAuthenticator(String strPhoneNumber) {
        String strValue = "";
        // nextInt(1000000) gives 0 to 999999, so the key falls between 100000 and 1099999; for
        // example, a draw of 42 gives 100042.
        int nRandomKey = new SecureRandom().nextInt(1000000) + 100000;

        String strURL = getServiceURL();
        StringBuffer sb = new StringBuffer();
        // Parameters are appended to the same buffer in call order, so phoneNumber comes before
        // keyValue in the request body.
        StringParameter.setParameter("phoneNumber", strPhoneNumber, sb);
        StringParameter.setParameter("keyValue", TypeX.toString(nRandomKey), sb);

        String strResponse = HttpLib.executeHttpPost(strURL, sb.toString());

        if (!StringLib.isEmpty(strResponse)) {
            strValue = super.responseValue(strResponse);
        }

        return strValue;
    }
}
