/*
 * Shared base for license server calls. A subclass picks the remote operation by setting
 * m_licenseMethod, and getServiceURL turns that choice into the request URL. The two parsers
 * decrypt and read the XML reply: responseParser yields a data table, while responseValue yields
 * the Message text. Both catch every exception, print the stack trace and return their default
 * value.
 */
package com.bralador.pqandroid.license.platformlicense.service;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.apserver.common.db.helper.JBinDataTableHelper;
import com.bralador.pqbos.enterprise.library.XmlLib;
import com.bralador.pqandroid.license.platformlicense.define.LicenseDefine;
import com.bralador.pqandroid.license.platformlicense.define.XMLLicenseDefine;
import com.bralador.pqandroid.license.platformlicense.enumfield.LicenseMethod;
import com.bralador.pqandroid.license.platformlicense.manager.LicenseService;
import com.bralador.pqbos.library.AES128Cipher;

import java.net.URLEncoder;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class BaseService {
    /**
     * Selects the ServiceName sent to the server; subclasses overwrite it in their constructor, so
     * a call made while it is still NONE asks for the NONE service.
     */
    protected LicenseMethod m_licenseMethod = LicenseMethod.NONE;

    public BaseService() {

    }

    /**
     * Encrypts the method name with AES128Cipher, URL-encodes it as UTF-8 and appends it to
     * LicenseDefine.ServerURL as the ServiceName query. Returns null if any step throws.
     */
    protected String getServiceURL() {
        String strURL = null;

        try {
            String strServiceName = URLEncoder.encode(AES128Cipher.AES_Encrypt(m_licenseMethod.toString()), "UTF-8");
            strURL = String.format("%s?ServiceName=%s", LicenseDefine.ServerURL, strServiceName);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return strURL;
    }

    /**
     * Returns null when decryption or XML loading throws, when the Status node does not match the
     * success literal (case is ignored), or when no DataTable node is found.
     */
    public JBinDataTable responseParser(String strXML) {
        JBinDataTable dataTable = null;

        try {
            strXML = AES128Cipher.AES_Decrypt(strXML);
            Document doc = XmlLib.getOwnerDocument(XmlLib.loadXmlDocument(strXML));

            if (doc != null) {

                if (XmlLib.getExpressionNodeValue(doc, XMLLicenseDefine.Status.toString()).equalsIgnoreCase("Sucess")) {

                    Node aNode = XmlLib.selectSingleNode(doc, XMLLicenseDefine.DataTable.toString());

                    if (aNode != null) {
                        dataTable = JBinDataTableHelper.getDataTable(aNode);
                    }

                } else {
                    // On a non-success status the server's Message is stored in LicenseService, so
                    // the caller can show why the call failed even though it only gets null back.
                    LicenseService.setDescription(XmlLib.getExpressionNodeValue(doc, XMLLicenseDefine.Message.toString()));
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return dataTable;
    }

    /**
     * Reads only the Message node and ignores Status; returns "" when decryption or parsing throws
     * or the document is null.
     */
    public String responseValue(String strXML) {
        String strValue = "";

        try {
            strXML = AES128Cipher.AES_Decrypt(strXML);
            Document doc = XmlLib.getOwnerDocument(XmlLib.loadXmlDocument(strXML));

            if (doc != null) {

                strValue = XmlLib.getExpressionNodeValue(doc, XMLLicenseDefine.Message.toString());
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return strValue;
    }
}
