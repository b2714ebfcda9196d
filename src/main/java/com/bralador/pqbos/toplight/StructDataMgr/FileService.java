/*
 * Moves files between the device and a server for struct data whose send or receive structure type
 * is 5: it uploads a Scan or SmartAttach file as a multipart POST, or downloads a response body to
 * a temporary file and binds it into an image atom. executeService picks the direction, and upload
 * wins when both types are 5. Both directions either call the target URL directly or, when the
 * request type is zero or more, go through an mBiz URL that carries the original parameters
 * Base64-encoded; OpenAPI calls of type 0 or 1 are sent directly. Upload replies go through
 * handleStream, which splits off a cookie after a fixed separator and URL-decodes the body before
 * a JSON, XML or text parser binds it. m_strFilename is shared between calls: atoms or a
 * Content-Disposition header set it, and uploading and binding read it.
 */
package com.bralador.pqbos.toplight.StructDataMgr;

import android.util.Log;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.library.LogWriterLib;
import com.bralador.pqbos.script.server.CImageServer;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.control.signal.MimeOpener;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.IStructDataNode;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;
import com.bralador.pqbos.topsmartatom.SmartAttach;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.library.StringLib;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.Charset;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class FileService extends StructDataService {

    /**
     * Name sent with an upload or given to a SmartAttach after a download; it is set by
     * uploadImageFile from the atom key or an Input value, or from a Content-Disposition filename,
     * and downloadImageFile clears it first.
     */
    private String m_strFilename = "";

    public FileService(LightJDoc p_objDoc) {
        super(p_objDoc);
    }

    /**
     * Both the connect timeout and the socket read timeout get the same value, which
     * HttpConnectionParams reads as milliseconds.
     */
    @SuppressWarnings("deprecation")
    //create HTTP-connection.
    private DefaultHttpClient createHttpClient(int timeout) {
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
        HttpConnectionParams.setSoTimeout(httpParams, timeout);
        return new DefaultHttpClient(httpParams);
    }

    @Override
    public Object executeService(StructDataObject p_objStructData) {
        int iSendType = p_objStructData.getExtEnv(m_resR).getSendStructType();   //전송타입
        int iReceieveType = p_objStructData.getExtEnv(m_resR).getRecvStructType();

        String strResult;

        // Send type 5 is checked first, so a structure that both sends and receives type 5 only
        // uploads.
        if (5 == iSendType) {//송신타입 이미지
            strResult = uploadImageFile(p_objStructData);
            // An empty result means no file was found or the request failed, and then nothing is
            // bound.
            if (!StringLib.isEmpty(strResult)) {
                strResult = trimReceiveCookie(p_objStructData, strResult);
                bindingResponseService(p_objStructData, strResult);
            }
            return strResult;
        } else if (5 == iReceieveType) {//수신타입 이미지
            // 이미지처리
            strResult = downloadImageFile(p_objStructData);

            try {
                if (!StringLib.isEmpty(strResult)) {
                    // The downloaded file at the returned path is loaded into a new image server,
                    // which is both bound to the receive atom and returned to the caller.
                    CImageServer objImageServer = new CImageServer(m_objDoc);
                    objImageServer.loadFormFile(strResult);

                    bindingFileObjet(p_objStructData, strResult, objImageServer);
                    return objImageServer;
                }
            } catch (PQScriptException e1) {
                e1.printStackTrace();
            }

            return null;
        }

        // Any other send and receive type combination returns null without a request.
        return null;
    }

    @Override
    public Object bindingResponseService(StructDataObject p_objStructData, String p_strResponse) {
        StructDataService objDataObject = null;

        // The choice uses the receive structure type of the struct data itself: 0 JSON, 1 XML, 2
        // text; any other value leaves no parser, and null is returned.
        switch (p_objStructData.getRecvStructType()) {
            case 0: // JSON
                objDataObject = new JsonService(m_objDoc);
                break;
            case 1: // XML
                objDataObject = new XmlService(m_objDoc);
                break;
            case 2: // TEXT
                objDataObject = new TextService(m_objDoc);
                break;
        }

        if (objDataObject != null) {
            return objDataObject.bindingResponseService(p_objStructData, p_strResponse);
        }

        return null;
    }

    // 파일객체에 값을 할당한다.
    protected void bindingFileObjet(StructDataObject p_objStructData, String p_strFilePath, CImageServer objImageServer) {
        // Only the first receive node whose variable starts with '#' is used; a Scan gets the file
        // path, a SmartAttach gets the image server's bytes and, when one is known, m_strFilename.
        Atom objBindingAtom = getReceiveImageAtom(p_objStructData);

        if (objBindingAtom != null) {
            if (objBindingAtom.isClassOf(Scan.class)) {
                ((Scan) objBindingAtom).setValue(p_strFilePath);
            } else if (objBindingAtom.isClassOf(SmartAttach.class)) {
                if (!StringLib.isEmpty(m_strFilename))
                    ((SmartAttach) objBindingAtom).setFileName(m_strFilename);

                ((SmartAttach) objBindingAtom).setByteValue(objImageServer.getLongBinary());
            }
        }
    }

    // 파일을 multipart POST 방식으로 전송한다.
    private InputStream executeHttpFileAction(String strRequestUrl, String strFilePath, File strFile) {
        // Sends the file as the "userfile" part and the name as the "filename" part; the second
        // argument is the name used for the MIME type, and m_strFilename wins over it for the
        // "filename" part when set.
        InputStream inputStream;
        String strFileName = m_strFilename;

        if (StringLib.isEmpty(strFileName))
            strFileName = strFilePath;

        // The extension is what follows the last dot: "photo.png" gives "png"; with no dot,
        // lastIndexOf returns -1, so the whole string is used, and an empty name gives "".
        String strExtension = strFilePath.substring(strFilePath.lastIndexOf(".") + 1);
        String strContentType = new MimeOpener().getMimeType(strExtension);

        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, m_objDoc.getEnvironmentInfo().getTimeOut());
        HttpConnectionParams.setSoTimeout(httpParams, m_objDoc.getEnvironmentInfo().getTimeOut());
        DefaultHttpClient client = new DefaultHttpClient(httpParams);

        // A new client is built for each upload, so cookies do not carry over between calls.
        client.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);

        HttpPost httppost;
        MultipartEntity mutipartEntity;
        HttpResponse response;
        HttpEntity entity;

        httppost = new HttpPost(strRequestUrl);

        mutipartEntity = new MultipartEntity();

        mutipartEntity.addPart("userfile", new FileBody(strFile, strContentType));

        Charset charset;
        try {
            charset = Charset.defaultCharset();
            charset = Charset.forName("utf-8");

            // If StringBody rejects the charset, the "filename" part is left out and the upload
            // still goes ahead.
            mutipartEntity.addPart("filename", new StringBody(strFileName, charset));
        } catch (UnsupportedEncodingException e1) {
        }

        httppost.setEntity(mutipartEntity);

        try {
            response = client.execute(httppost);

            int statusCode = response.getStatusLine().getStatusCode();
            // Any status other than 200 yields null, which the caller treats as an empty result.
            if (statusCode != HttpStatus.SC_OK) {
                return null;
            }


            entity = response.getEntity();
            if (entity != null) {
                // The raw content stream is returned unread; the caller must read it, and
                // handleStream closes it.
                inputStream = entity.getContent();
                return inputStream;
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Builds the same kind of multipart POST as executeHttpFileAction, but the "filename" part
     * carries the given path rather than m_strFilename, and the path bytes are added as a
     * "postbodyfile" part.
     */
    private InputStream executeHttpPostFileAction(String strRequestUrl, String strFileName, String strFilePath, File file) {
        InputStream inputStream;

        String strExtension = strFilePath.substring(strFilePath.lastIndexOf(".") + 1);
        String strContentType = new MimeOpener().getMimeType(strExtension);

        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, m_objDoc.getEnvironmentInfo().getTimeOut());
        HttpConnectionParams.setSoTimeout(httpParams, m_objDoc.getEnvironmentInfo().getTimeOut());
        DefaultHttpClient client = new DefaultHttpClient(httpParams);

        client.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);

        HttpPost httppost;
        MultipartEntity mutipartEntity;
        HttpResponse response;
        HttpEntity entity;

        httppost = new HttpPost(strRequestUrl);

        mutipartEntity = new MultipartEntity();

        mutipartEntity.addPart("userfile", new FileBody(file, strContentType));
        mutipartEntity.addPart("postbodyfile", (ContentBody) new ByteArrayEntity(strFilePath.getBytes()));

        Charset charset;
        try {
            charset = Charset.defaultCharset();
            charset = Charset.forName("utf-8");

            mutipartEntity.addPart("filename", new StringBody(strFilePath, charset));
        } catch (UnsupportedEncodingException e1) {
        }

        httppost.setEntity(mutipartEntity);

        try {
            response = client.execute(httppost);

            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode != HttpStatus.SC_OK) {
                return null;
            }


            entity = response.getEntity();
            if (entity != null) {
                inputStream = entity.getContent();
                return inputStream;
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    // 이미지 업로드
    protected String uploadImageFile(StructDataObject p_objStructData) {
        // Returns the decoded server reply, or "" when no file path was found or the request
        // returned no stream.
        String strResult = "";

        String strRequestXmlUrl = getRequestURL(p_objStructData);
        String strParameter = getRequestParameters(p_objStructData);
        String strOriginRequestUrl = "";

        // The direct URL gets the query string only when there are parameters; the mBiz branch
        // below replaces this URL.
        if (strParameter.length() > 0)
            strRequestXmlUrl = strRequestXmlUrl + "?" + strParameter;

        String strFilePath = "";
        String strFileName = "";

        // Each send node whose variable starts with '#' names an atom; later nodes overwrite
        // earlier ones, so the last file atom decides the path, and an Input placed after it
        // replaces the upload name with its value.
        int nCount = p_objStructData.getSendStructDataList().size();
        for (int i = 0; i < nCount; i++) {
            IStructDataNode iterObject = p_objStructData.getSendStructDataList().get(i);

            String strAttr = iterObject.getKey();
            String strValue = iterObject.getVariable();

            if (!StringLib.isEmpty(strValue) && strValue.charAt(0) == '#') {
                String strAtomKey = strValue.substring(1);

                Atom objAtom = m_objDoc.getAtomByVarName(strAtomKey);
                if (objAtom != null) {
                    // The atom key is the default upload name; a later Input atom may replace it.
                    m_strFilename = strAtomKey;
                    if (objAtom.isClassOf(Scan.class)) {
                        strFilePath = ((Scan) objAtom).getImagePath();
                        // Scan atoms carry only a path, so a fixed name is sent for them.
                        strFileName = "Image.jpg";//imply Scan Filename
                    } else if (objAtom.isClassOf(SmartAttach.class)) {
                        strFilePath = ((SmartAttach) objAtom).getFilePath();
                        strFileName = ((SmartAttach) objAtom).getFileName();
                    } else if (objAtom.isClassOf(Input.class)) {
                        m_strFilename = ((Input) objAtom).getValue();
                    }
                }
            }
        }

        // Without a path from a Scan or SmartAttach atom, no request is made and "" is returned.
        if (!StringLib.isEmpty(strFilePath)) {
            File binaryFile = new File(strFilePath);

            int nWrapperType = p_objStructData.getExtEnv(m_resR).getRequestType();

            // OpenAPI 호출은 mBiz 경유 대상에서 제외한다.
            if (p_objStructData.getExtEnv(m_resR).getOpenAPI() != null &&
                    p_objStructData.getExtEnv(m_resR).getOpenAPI().equals("true")) {
                // OpenAPI calls of type 1 or 0 become negative so they skip the mBiz routing
                // below; other types stay unchanged.
                if (nWrapperType == 1) {
                    nWrapperType = -1;
                } else if (nWrapperType == 0) {
                    nWrapperType = -2;
                }
            }

            if (-1 < nWrapperType) {
                String strMbizRequestUrl = p_objStructData.getMbizRequestURL();
                String strMbizRequestParam = p_objStructData.getMbizRequestParam();
                String strParameterE = null;

                try {
                    // The parameters are Base64-encoded with the platform default charset: "a=1"
                    // becomes "YT0x" and is appended after the mBiz parameters.
                    byte[] reqValueB64 = Base64.encodeBase64(strParameter.getBytes());
                    strParameterE = new String(reqValueB64, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    strParameterE = strParameter;
                }


                strRequestXmlUrl = strMbizRequestUrl + "?_fu=true&" + strMbizRequestParam + strParameterE;
                // Same URL with the plain parameters, kept only for the query log; on the direct
                // path it stays "".
                strOriginRequestUrl = p_objStructData.getMbizRequestURL() + "?_fu=true&" + strMbizRequestParam + strParameter;
            }

            InputStream inputStream = null;

            // A non-empty name comes from a Scan or a SmartAttach with a name; an empty one means
            // a SmartAttach without a name.
            if (!StringLib.isEmpty(strFileName)) { //SmartAttachment
                String strFilePathNew = "";

                if (-1 < strFilePath.lastIndexOf("/")) {
                    String strNewFileName = strFilePath.substring(strFilePath.lastIndexOf("/") + 1);
                    // When the file on disk has a different name, it is moved within its folder:
                    // "/tmp/a123.jpg" with name "photo.jpg" becomes "/tmp/photo.jpg".
                    if (!StringLib.isEmpty(strNewFileName) && !strNewFileName.equals(strFileName)) {

                        strFilePathNew = strFilePath.substring(0, strFilePath.lastIndexOf("/") + 1);
                        strFilePathNew = strFilePathNew + strFileName;

                        File objFile = new File(strFilePathNew);
                        // Any file already at the new path is deleted first, so the move can
                        // replace it.
                        objFile.delete();

                        binaryFile.renameTo(objFile);
                        binaryFile = objFile;

                        // The upload uses the renamed file, while the log below still records the
                        // old path.
                        inputStream = executeHttpFileAction(strRequestXmlUrl, strFileName, binaryFile);
                    } else {
                        inputStream = executeHttpFileAction(strRequestXmlUrl, strFileName, binaryFile);
                    }
                } else {
                    inputStream = executeHttpFileAction(strRequestXmlUrl, strFileName, binaryFile);
                }

                if (inputStream != null) {
                    strResult = handleStream(p_objStructData, inputStream);
                }

                LogWriterLib.writeQueryLog("FileService", strOriginRequestUrl);
                LogWriterLib.writeQueryLog("FileService strFilePath", strFilePath);
                LogWriterLib.writeQueryLog("FileService strResult", strResult);
            } else {
                // Here the name is empty, so the content type comes from "" and m_strFilename is
                // sent as the name.
                inputStream = executeHttpFileAction(strRequestXmlUrl, strFileName, binaryFile);

                if (inputStream != null) {
                    strResult = handleStream(p_objStructData, inputStream);

                    LogWriterLib.writeQueryLog("FileService", strOriginRequestUrl);
                    LogWriterLib.writeQueryLog("FileService strResult", strResult);
                }
            }
        }

        return strResult;
    }

    protected String downloadImageFile(StructDataObject p_objStructData) {
        String strResult = "";

        // Cleared so a name from an earlier call is not bound to this download.
        m_strFilename = "";

        // The URL comes straight from the struct data here, not from getRequestURL as in the
        // upload.
        String strRequestUrl = p_objStructData.getRequestURL();
        String strParameter = getRequestParameters(p_objStructData);
        String strCookie = getRequestCookie(p_objStructData);
        String strContentType = p_objStructData.getExtEnv(m_resR).getContentType();

        int nWrapperType = p_objStructData.getExtEnv(m_resR).getRequestType();

        // OpenAPI 호출은 mBiz 경유 대상에서 제외한다.
        if (p_objStructData.getExtEnv(m_resR).getOpenAPI() != null &&
                p_objStructData.getExtEnv(m_resR).getOpenAPI().equals("true")) {
            if (nWrapperType == 1) {
                nWrapperType = -1;
            } else if (nWrapperType == 0) {
                nWrapperType = -2;
            }
        }

        try {
            InputStream inputStream;

            // The mBiz route POSTs the text body to the mBiz URL; the direct route sends a GET
            // with the query string.
            if (-1 < nWrapperType)  //mBiz 경유 전송
            {
                // For text sends the configured content type is replaced by a fixed form-encoded
                // "_ct" parameter; otherwise the configured value is appended to the URL as it is.
                if (p_objStructData.getExtEnv(m_resR).getSendStructType() == 2) { // TEXT
                    strContentType = "&_ct=application/x-www-form-urlencoded";
                }

                String strMbizRequestUrl = p_objStructData.getMbizRequestURL();
                String strMbizRequestParam = p_objStructData.getMbizRequestParam();
                // Only text send types produce a body; other types send an empty one, so no
                // Content-Type or entity is set.
                String strParameterObject = getSendParameterObject(p_objStructData, "");
                String strParameterE = null;

                try {
                    byte[] reqValueB64 = Base64.encodeBase64(strParameter.getBytes());
                    strParameterE = new String(reqValueB64, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    strParameterE = strParameter;
                }

                // The cookie travels inside the body after the same separator that handleStream
                // looks for in replies.
                if (!StringLib.isEmpty(strCookie)) {
                    strParameterObject = strParameterObject + "-----w-o-n-d-e-r-f-u-l-s-o-f-t-----";
                    strParameterObject = strParameterObject + strCookie;
                }

                // No Cookie header is passed, since the cookie is already in the body.
                inputStream = executeHttpPostAction(
                        strMbizRequestUrl + "?" + strMbizRequestParam + strParameterE + strContentType,
                        strParameterObject, null);

                // The log shows the parameters before Base64 encoding.
                Log.i("FileService : ", "FileService : " + strMbizRequestUrl + strMbizRequestParam + strParameter + strContentType + " , \uc554\ud638\ud654\uc804");

            } else {
                if (strParameter.length() > 0)
                    strRequestUrl = strRequestUrl + "?" + strParameter;

                // This GET sets no timeouts and requires status 200.
                inputStream = executeHttpFileGetAction(strRequestUrl);
            }

            if (inputStream != null) {
                String strPath = "";

                strPath = FileLib.getTempPath();
                // Every download writes to the same temporary file name, so a later download
                // overwrites an earlier one.
                strPath = strPath + "/" + "smartattach.jpg";
                FileLib.writeFile(new File(strPath), inputStream);

                strResult = strPath;
            }
        } catch (Exception e) {
            // Any failure, including a write error, leaves the result "", and the caller then
            // returns null.
            e.printStackTrace();
        }

        return strResult;
    }


    /**
     * Returns the URL-decoded body and hands any cookie part to bindingReceiveCookie as a side
     * effect.
     */
    private String handleStream(StructDataObject p_objStructData, InputStream p_objStm) {
        String strResult = "";
        String temp2 = "";

        // Lines are joined with no line breaks, so a multi-line reply arrives as one line.
        BufferedReader br = new BufferedReader(new InputStreamReader(p_objStm));
        try {
            while ((temp2 = br.readLine()) != null) {
                strResult += temp2;
            }
            br.close();

            // 응답 본문과 쿠키는 구분자로 나뉘어 온다.
            if (strResult.contains("-----w-o-n-d-e-r-f-u-l-s-o-f-t-----")) {
                // "body%20x<separator>SID=1" splits into "body%20x" and "SID=1"; if the separator
                // ends the text, the trailing empty part is dropped and no cookie is bound.
                String arr[] = strResult.split("-----w-o-n-d-e-r-f-u-l-s-o-f-t-----");
                if (arr.length > 0) {
                    strResult = arr[0];
                    if (1 < arr.length) {
                        bindingReceiveCookie(p_objStructData, arr[1]);
                    }
                }
            }

            // Decoding uses the encoding set for the struct data and also turns '+' into a space,
            // so "body%20x" becomes "body x".
            return URLDecoder.decode(strResult, p_objStructData.getExtEnv(m_resR).getEncoding());
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached only after a read error, and then returns the text read so far, not decoded.
        return strResult;
    }

    /**
     * Stops at the first '#' node and returns its lookup even if that is null; later nodes are
     * never tried.
     */
    protected Atom getReceiveImageAtom(StructDataObject p_objStructData) {
        int nCount = p_objStructData.getRecvStructDataList().size();
        for (int i = 0; i < nCount; i++) {
            IStructDataNode iterObject = p_objStructData.getRecvStructDataList().get(i);

            String strAttr = iterObject.getKey();
            String strValue = iterObject.getVariable();
            if (!StringLib.isEmpty(strValue) && strValue.charAt(0) == '#') {
                String strAtomKey = strValue.substring(1);
                return m_objDoc.getAtomByVarName(strAtomKey);
            }
        }

        return null;
    }


    /**
     * A failure here returns null, which downloadImageFile treats as no file.
     */
    public InputStream executeHttpPostAction(String url, String parameter, String buffer) {
        HttpClient client = createHttpClient(m_objDoc.getEnvironmentInfo().getTimeOut());

        HttpPost post = null;
        URI uri = null;
        HttpEntity entity = null;

        try {
            uri = new URI(url);
            post = new HttpPost(uri);

            // The body is sent as platform-default bytes labeled text/html, and only when
            // non-empty.
            if (!StringLib.isEmpty(parameter)) {
                post.setHeader("Content-Type", "text/html");
                post.setEntity(new ByteArrayEntity(parameter.getBytes()));
            }

            // Cookie
            if (buffer != null && buffer.length() > 0) {
                // The Cookie header is set only for a non-empty buffer; downloadImageFile passes
                // null.
                post.setHeader("Cookie", buffer);
            }

            HttpResponse response = client.execute(post);

            // Only the first Content-Disposition header is read.
            Header[] aryHeader = response.getHeaders("Content-Disposition");

            if (aryHeader != null && aryHeader.length > 0) {
                String strValue = aryHeader[0].getValue();
                if (!StringLib.isEmpty(strValue)) {
                    int nFindPos = strValue.indexOf("filename=");
                    // The filename must follow some other text; a header that begins with
                    // "filename=" is ignored.
                    if (0 < nFindPos) {
                        // Skips "filename=" and one more character taken as the opening quote,
                        // drops every double quote and decodes as UTF-8: 'attachment;
                        // filename="a%20b.jpg"' gives "a b.jpg".
                        m_strFilename = strValue.substring(nFindPos + 9 + 1);
                        m_strFilename = m_strFilename.replaceAll("\\\"", "");
                        m_strFilename = URLDecoder.decode(m_strFilename, "utf-8");
                    }
                }
            }

            if (response == null) {
                return null;
            }

            if (response.getEntity() != null) {
                entity = response.getEntity();

                // Only a streaming entity is returned; other entities give null.
                if (entity != null && entity.isStreaming()) {
                    return entity.getContent();
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        return null;
    }

    public InputStream executeHttpFileGetAction(String strRequestUrl) {
        // A default client with no timeouts set, unlike the POST helpers.
        HttpClient client = new DefaultHttpClient();

        HttpGet get = new HttpGet(strRequestUrl);
        // A fixed browser User-Agent is sent with every GET.
        get.setHeader("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");

        HttpResponse response;
        HttpEntity entity;

        try {
            response = client.execute(get);

            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode != HttpStatus.SC_OK) {
                return null;
            }

            Header[] aryHeader = response.getHeaders("Content-Disposition");

            if (aryHeader != null && aryHeader.length > 0) {
                String strValue = aryHeader[0].getValue();
                if (!StringLib.isEmpty(strValue)) {
                    int nFindPos = strValue.indexOf("filename=");
                    // Same parsing as in executeHttpPostAction: the filename must follow other
                    // text, and one character after "filename=" is skipped.
                    if (0 < nFindPos) {
                        m_strFilename = strValue.substring(nFindPos + 9 + 1);
                        m_strFilename = m_strFilename.replaceAll("\\\"", "");
                        m_strFilename = URLDecoder.decode(m_strFilename, "utf-8");
                    }
                }
            }

            if (response.getEntity() != null) {
                entity = response.getEntity();

                if (entity != null && entity.isStreaming()) {
                    return entity.getContent();
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public String getSendParameterObject(StructDataObject p_objStructData, String p_sendData) {
        // Only send type 2 (text) gets a body, built by getSendParameterText; all other types give
        // "".
        if (p_objStructData.getExtEnv(m_resR).getSendStructType() == 2) // TEXT
            return getSendParameterText(p_objStructData, p_sendData);

        return "";
    }
}
