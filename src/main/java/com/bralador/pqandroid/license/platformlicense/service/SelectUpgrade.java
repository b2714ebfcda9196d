/*
 * Queries upgrade data under the SELECT_UPGRADE method. The UpgradeField map is encoded and
 * posted, and a non-empty reply is parsed into a table; otherwise null is returned.
 */
package com.bralador.pqandroid.license.platformlicense.service;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.lib.library.HttpLib;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseMethod;
import com.bralador.pqandroid.license.platformlicense.enumfield.UpgradeField;
import com.bralador.pqandroid.license.platformlicense.helper.StringParameter;
import com.bralador.pqcore.library.StringLib;

import java.util.HashMap;

public class SelectUpgrade extends BaseService {
    public SelectUpgrade() {
        m_licenseMethod = LicenseMethod.SELECT_UPGRADE;
    }

    /**
     * UpgradeServerInfo calls this with only SERVER_INDEX set and reads PLATFORM_URL from the
     * first row of the result.
     */
    public JBinDataTable executeUpgrade(HashMap<UpgradeField, String> upgradeFields) {

        String strURL = getServiceURL();
        String strParameter = StringParameter.getUpgradeParameter(upgradeFields);
        String strResponse = HttpLib.executeHttpPost(strURL, strParameter);

        if (!StringLib.isEmpty(strResponse)) {
            return super.responseParser(strResponse);
        }

        return null;
    }
}
