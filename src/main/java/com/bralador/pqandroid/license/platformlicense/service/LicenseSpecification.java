/*
 * Asks the server for a license's details under the SELECT_LICENSE method. The LicenseField map is
 * encoded by StringParameter and posted to the URL from getServiceURL, and a non-empty reply is
 * parsed into a JBinDataTable by responseParser.
 */
package com.bralador.pqandroid.license.platformlicense.service;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.lib.library.HttpLib;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseField;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseMethod;
import com.bralador.pqandroid.license.platformlicense.helper.StringParameter;
import com.bralador.pqcore.library.StringLib;

import java.util.HashMap;

public class LicenseSpecification extends BaseService {
    public LicenseSpecification() {
        m_licenseMethod = LicenseMethod.SELECT_LICENSE;
    }

    /**
     * Returns null both for an empty reply and for any reply that responseParser rejects;
     * UpgradeServerInfo relies on that null to keep its default index.
     */
    public JBinDataTable executeLicenseSpecification(HashMap<LicenseField, String> licenseFields) {
        JBinDataTable dataTable = null;
        String strURL = getServiceURL();
        String strParameter = StringParameter.getLicenseParameter(licenseFields);
        String strResponse = HttpLib.executeHttpPost(strURL, strParameter);

        if (!StringLib.isEmpty(strResponse)) {
            return super.responseParser(strResponse);
        }

        return dataTable;
    }
}
