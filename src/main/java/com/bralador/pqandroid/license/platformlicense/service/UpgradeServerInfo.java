/*
 * Finds the platform URL of the upgrade server assigned to this install, using two server round
 * trips. getUpgradeServerIndex first looks up the license stored in the license file through
 * LicenseSpecification and reads its UPGRADE_SERVER column. getUpgradeServerURL then passes that
 * index to SelectUpgrade and reads PLATFORM_URL from the first row. Without a license number or a
 * usable reply, the index stays "1".
 */
package com.bralador.pqandroid.license.platformlicense.service;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.common.db.helper.JBinDataTableHelper;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseField;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseStruct;
import com.bralador.pqandroid.license.platformlicense.enumfield.UpgradeField;
import com.bralador.pqandroid.license.platformlicense.security.LicenseFile;
import com.bralador.pqcore.library.StringLib;

import java.util.HashMap;

public class UpgradeServerInfo {

    /**
     * Returns "" when SelectUpgrade yields no table; only row 0 is read, so any extra rows are
     * ignored.
     */
    public String getUpgradeServerURL() {
        String strValue = "";
        String strIndex = getUpgradeServerIndex();

        HashMap<UpgradeField, String> upgradeFields = new HashMap<UpgradeField, String>();
        upgradeFields.put(UpgradeField.SERVER_INDEX, strIndex);

        JBinDataTable dataTable = new SelectUpgrade().executeUpgrade(upgradeFields);

        if (dataTable != null) {
            strValue = JBinDataTableHelper.getValue(dataTable, 0, UpgradeField.PLATFORM_URL.toString());
        }

        return strValue;
    }

    /**
     * Example: with no license number in the file, the server is not asked and "1" is returned.
     * With a license whose lookup returns one row, the index is that row's UPGRADE_SERVER value,
     * whatever text it holds.
     */
    private String getUpgradeServerIndex() {
        String strIndex = "1";

        if (!StringLib.isEmpty(LicenseFile.getFieldValue(LicenseStruct.LICENSE))) {
            HashMap<LicenseField, String> licenseFields = new HashMap<LicenseField, String>();
            licenseFields.put(LicenseField.LICENSE_NUMBER, LicenseFile.getFieldValue(LicenseStruct.LICENSE));
            licenseFields.put(LicenseField.PRODUCT_CODE, LicenseFile.getFieldValue(LicenseStruct.PRODUCT));

            JBinDataTable licenseDataTable = new LicenseSpecification().executeLicenseSpecification(licenseFields);

            if (licenseDataTable != null) {

                // An empty table, like a null one, leaves the default "1" in place.
                if (licenseDataTable.rowCount > 0) {
                    strIndex = JBinDataTableHelper.getValue(licenseDataTable, 0, LicenseField.UPGRADE_SERVER.toString());

                } else {
                    int rowCount = licenseDataTable.rowCount;
                }
            }
        }

        return strIndex;
    }
}
