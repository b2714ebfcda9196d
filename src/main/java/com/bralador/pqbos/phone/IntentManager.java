/*
 * Hands work to other apps through Android intents: playing videos, opening office documents,
 * writing email and SMS/MMS messages, dialing, opening web pages and showing map places or routes.
 * Each public method builds one intent from its arguments and starts it through the context given
 * to the constructor, which is the only shared state. Methods that take file paths turn them into
 * FileProvider content URIs under the package name plus ".fileprovider" from API 24, and into file
 * URIs before that; openExternDocument always uses FileProvider. Map methods either geocode a
 * string through GeocoderLib or put coordinates into a maps web URL, and openMapPath takes its
 * start point from the script app's global "GPSADDR" value.
 */
package com.bralador.pqbos.phone;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GeocoderLib;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.util.ArrayList;

public class IntentManager
{
    /**
     * Used to start activities, read string resources, show toasts and get the package name for
     * the FileProvider authority; set once by the constructor.
     */
    private Context m_objContext;

    public IntentManager(Context objContext)
    {
        m_objContext = objContext;
    }

    /**
     * Opens a video file in an external player.
     *
     * @param strFileName
     */
    public void openVideoView(String strFileName)
    {
        Intent intent;
        Uri objUri;
        String strTempName = strFileName;

        try
        {
            if(Integer.parseInt(Build.VERSION.SDK) >= 24)
            {
                objUri = FileProvider.getUriForFile(m_objContext, m_objContext.getPackageName() + ".fileprovider", new File(strFileName));
                intent = new Intent(Intent.ACTION_VIEW, objUri);
                intent.setDataAndType(objUri, "video/*");
            }
            else
            {
                // On older versions a plain file URI is built. A stream path starting with "rtsp:"
                // is used as it is and gets no video type, so a streaming-capable app can take it.
                strTempName = strFileName.startsWith("rtsp:") ? strFileName : "file:///" + strFileName;
                objUri = Uri.parse(strTempName);
                intent = new Intent(Intent.ACTION_VIEW, objUri);
                if(strFileName.startsWith("rtsp:") == false)
                    intent.setDataAndType(objUri, "video/*");
            }

            // NEW_TASK lets the activity start from a context that is not an Activity; the read
            // grant lets the player open the content URI from the FileProvider branch.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            m_objContext.startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            // Only a missing handler is caught and logged; on API 24+ strTempName still holds the
            // plain path. Other exceptions, such as FileProvider rejecting a path outside its
            // configured roots, reach the caller.
            Log.e("IntentManager", m_objContext.getString(R.string.msg_intent_manager_4) + strTempName);
        }
    }

    /**
     * Recipient, BCC and CC lists are comma separated.
     *
     * @param strRecipient
     * @param strText
     */
    public void openEmail(String strRecipient, String strText, String strTitle, String strBCC, String strCC)
    {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        String[] strTo = strRecipient.split(",");
        String[] strBCCS = strBCC.split(",");
        String[] strCCS = strCC.split(",");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, strTo);
        emailIntent.putExtra(Intent.EXTRA_BCC, strBCCS);
        emailIntent.putExtra(Intent.EXTRA_CC, strCCS);
        emailIntent.putExtra(Intent.EXTRA_TEXT, strText);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, strTitle);
        emailIntent.setType("message/rfc822");

        // The chooser lets the user pick the app, and the "message/rfc822" type narrows the choice
        // toward email clients.
        m_objContext.startActivity(Intent.createChooser(emailIntent, m_objContext.getText(R.string.msg_intent_manager_3).toString()));
    }

    /**
     * Recipient, BCC, CC and file lists are comma separated.
     *
     * @param strRecipient
     * @param strText
     */
    public void openEmailAttach(String strRecipient, String strText, String strTitle, String strBCC, String strCC, String strFiles)
    {
        Uri fileUri;
        Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        String[] strTo = strRecipient.split(",");
        String[] strBCCS = strBCC.split(",");
        String[] strCCS = strCC.split(",");

        emailIntent.putExtra(Intent.EXTRA_EMAIL, strTo);
        emailIntent.putExtra(Intent.EXTRA_BCC, strBCCS);
        emailIntent.putExtra(Intent.EXTRA_CC, strCCS);
        emailIntent.putExtra(Intent.EXTRA_TEXT, strText);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, strTitle);

        // With an empty file list no EXTRA_STREAM is added, so only text is sent.
        if(strFiles.length() > 0)
        {
            ArrayList<Uri> arrayList = new ArrayList<>();
            String[] strList = strFiles.split(",");
            for(int i = 0 ; i < strList.length ; i++)
            {
                String strSrc = strList[i];
                // Entries holding the "@PATH:\" marker go through StringLib.removePQPath before
                // becoming a File; others are used as given.
                if(strSrc.contains("@PATH:\\"))
                    strSrc = StringLib.removePQPath(strSrc);

                File objFile = new File(strSrc);
                // Same API 24 split as openVideoView; each file gives one URI, in list order.
                if(Integer.parseInt(Build.VERSION.SDK) >= 24)
                {
                    String strPkg = m_objContext.getPackageName();
                    fileUri = FileProvider.getUriForFile(m_objContext, strPkg + ".fileprovider", objFile);
                }
                else
                {
                    fileUri = Uri.fromFile(objFile);
                }

                arrayList.add(fileUri);
            }

            emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayList);
        }

        emailIntent.setType("multipart/mixed");
        m_objContext.startActivity(Intent.createChooser(emailIntent, m_objContext.getString(R.string.msg_intent_manager_3)));
    }

    /**
     * @param strTo
     * @param strBody
     */
    public void openSMS(String strTo, String strBody)
    {
        // ACTION_SENDTO with the "smsto:" scheme opens a messaging app with the number filled in,
        // and "sms_body" fills in the text.
        Uri objUri = Uri.parse("smsto:" + strTo);
        Intent intent = new Intent(Intent.ACTION_SENDTO, objUri);

        intent.putExtra("sms_body", strBody);
        m_objContext.startActivity(intent);
    }

    public void openSMS(String strTo, String strBody, String strSrc)
    {
        // An empty attachment path sends plain text like the two-argument overload; any other
        // value takes the MMS route.
        if(StringLib.isEmpty(strSrc))
        {
            Uri objUri = Uri.parse("smsto:" + strTo);
            Intent intent = new Intent(Intent.ACTION_SENDTO, objUri);

            intent.putExtra("sms_body", strBody);
            m_objContext.startActivity(intent);
        }
        else
        {
            openSMSAttach(strTo, strBody, strSrc);
        }
    }

    /**
     * @param strTo
     * @param strBody
     * @param strSrc
     */
    public void openSMSAttach(String strTo, String strBody, String strSrc)
    {
        Uri objUri = Uri.parse("mmsto:" + strTo);
        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.putExtra("address", strTo);
        intent.putExtra("sms_body", strBody);
        if(strSrc.contains(".jpg"))
        {
            intent.setType("image/jpg");
        }
        else if(strSrc.contains(".png"))
        {
            intent.setType("image/png");
        }
        else
        {
            intent.setType("image/*");
        }

        if(Integer.parseInt(Build.VERSION.SDK) >= 24)
        {
            String strPkg = m_objContext.getPackageName();
            objUri = FileProvider.getUriForFile(m_objContext, strPkg + ".fileprovider", new File(strSrc));
            intent.putExtra(Intent.EXTRA_STREAM, objUri);
        }
        else
        {
            objUri = Uri.parse("file://" + strSrc);
            intent.putExtra(Intent.EXTRA_STREAM, objUri);
        }

        m_objContext.startActivity(intent);
    }

    /**
     * @param strTo
     * @param strBody
     * @param strSrc
     */
    public void openSMSAttach1(String strTo, String strBody, String strSrc)
    {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.putExtra("sms_body", strBody);
        sendIntent.putExtra("address", strTo);
        // strSrc is parsed as it is, so the caller must pass a full URI string; the type is PNG
        // whatever the file holds.
        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(strSrc));
        sendIntent.setType("image/png");
        m_objContext.startActivity(sendIntent);
    }

    public void openSMSAttach2(String strTo, String strBody, String strSrc)
    {
        Intent sendIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        sendIntent.putExtra("sms_body", strBody);
        sendIntent.putExtra("address", strTo);
        strSrc = "file://" + strSrc;
        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(strSrc));
        sendIntent.setType("vnd.android-dir/mms-sms");
        m_objContext.startActivity(sendIntent);
    }

    /**
     * @param strNumber
     */
    public void openDial(String strNumber)
    {
        // Only dashes and parentheses are removed, so "(02)123-4567" becomes "021234567" while
        // spaces stay; ACTION_DIAL only fills in the dialer and places no call.
        strNumber = strNumber.replace("-", "");
        strNumber = strNumber.replace("(", "");
        strNumber = strNumber.replace(")", "");
        try
        {
            m_objContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + strNumber)));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * @param strID
     */
    public void openWebString(String strID)
    {
        if(strID.startsWith("http") == false)
            strID = "http://" + strID;

        openWeb(strID);
    }

    /**
     * @param strID
     */
    public void openWeb(String strID)
    {
        Uri objUri = Uri.parse(strID);

        Intent intent = new Intent(Intent.ACTION_VIEW, objUri);

        // A failed start, for example with no app for the URI, is only printed; the caller gets no
        // signal.
        try
        {
            m_objContext.startActivity(intent);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * @param strID
     */
    public void openMapString(String strID)
    {
        //strID = ex) 37.4163227,127.108364,0.0(-)
        // delete , 0.0(-)
        int iPos = strID.lastIndexOf(",0.0");
        // iPos > 0 skips both a missing suffix (-1) and a string that is only the suffix.
        if(iPos > 0)
            strID = strID.substring(0, iPos);
        //strID = ex) 37.4163227,127.108364
        Address objAddress = GeocoderLib.getAddressFromString(strID);
        // A failed geocode returns without any message; on success the first address line becomes
        // a single-place map query.
        if(objAddress != null)
        {
            String strAddr = objAddress.getAddressLine(0);
            openMapAddr(strAddr, null);
        }
    }

    /**
     * Shows the route from the global GPS address to the given place.
     *
     * @param strID
     */
    public void openMapPath(String strID)
    {
        // The geocoded place is the route's destination; the start comes from the global "GPSADDR"
        // value.
        Address objAddress = GeocoderLib.getAddressFromString(strID);
        if(objAddress != null)
        {
            String strSrc = CScriptApp.lookupGlobalInfo("GPSADDR");
            String strMidpoint = objAddress.getAddressLine(0);
            // An empty global value returns silently, while the unset-key case below shows a
            // toast.
            if(StringLib.isEmpty(strSrc))
                return;

            // the lookup returns the key itself when no GPS address is set
            if(strSrc.equals("GPSADDR"))
            {
                Toast.makeText(m_objContext, m_objContext.getText(R.string.msg_intent_manager_1).toString(), Toast.LENGTH_SHORT).show();
            }
            else
            {
                openMapAddr(strSrc, strMidpoint);
            }
        }
        else
            Toast.makeText(m_objContext, m_objContext.getText(R.string.msg_intent_manager_2).toString(), Toast.LENGTH_SHORT).show();
    }

    /**
     * @param strID
     */
    public void openMapAddr(String strID, String strMidpoint)
    {
        String strSrc;

        // With no destination the URL is a single-place query ("q="); with one it is a route from
        // "saddr" to "daddr". Both end in "&t=m".
        if(StringLib.isEmpty(strMidpoint))
            strSrc = "http://maps.google.com/maps?q=" + strID + "&t=m";
        else
            strSrc = "http://maps.google.com/maps?saddr=" + strID +"&daddr=" + strMidpoint + "&t=m";

        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(strSrc));
        m_objContext.startActivity(i);
    }

    /**
     * @param dSrcLat
     * @param dSrcLon
     * @param dMidLat
     * @param dMidLon
     */
    public void openMap(double dSrcLat, double dSrcLon, double dMidLat, double dMidLon)
    {
        String strSrc;

        // A destination of exactly 0.0, 0.0 means none, giving a single-point "q=loc:" URL; any
        // other pair builds a route.
        if(0.0 == dMidLat && 0.0 == dMidLon)
        {
            strSrc = "http://maps.google.com/maps?q=loc:" + trimValue(dSrcLat) + "," + trimValue(dSrcLon) + "&t=m";
        }
        else
        {
            strSrc = "http://maps.google.com/maps?saddr=loc:" + trimValue(dSrcLat) + "," + trimValue(dSrcLon) + "&daddr=loc:" + trimValue(dMidLat) + "," + trimValue(dMidLon);
        }

        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(strSrc));
        m_objContext.startActivity(i);
    }

    /**
     * Cuts the value to at most six decimal places.
     *
     * @param dValue
     *
     * @return String
     */
    private String trimValue(double dValue)
    {
        String strTemp = String.valueOf(dValue);

        // Truncates, not rounds: 37.4163227 gives a dot at index 2 and 9 < 10, so substring(0, 9)
        // is "37.416322". "127.108364" has six decimals and stays as it is.
        int iIndex = strTemp.indexOf(".");
        if(iIndex > 0)
        {
            if((iIndex + 7) < strTemp.length())
                strTemp = strTemp.substring(0, iIndex + 7);
        }

        return strTemp;
    }

    /**
     * @param iType    0 excel, 1 word, 2 powerpoint, 3 hwp
     * @param filePath
     */
    public void openExternDocument(int iType, String filePath)
    {
        try
        {
            Intent viewIntent;
            Uri objUri;
            String strPkg = m_objContext.getPackageName();

            // No API level check here: the path always goes through the FileProvider.
            objUri = FileProvider.getUriForFile(m_objContext, strPkg + ".fileprovider", new File(filePath));
            viewIntent =  new Intent(Intent.ACTION_VIEW, objUri);
            // An iType outside 0 to 3 sets no MIME type, so the intent carries only the URI.
            if(0 == iType)
                viewIntent.setDataAndType(objUri,"application/vnd.ms-excel");
            else if(1 == iType)
                viewIntent.setDataAndType(objUri,"application/msword");
            else if(2 == iType)
                viewIntent.setDataAndType(objUri,"application/vnd.ms-powerpoint");
            else if(3 == iType)
                viewIntent.setDataAndType(objUri,"application/hwp");

            viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            viewIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            m_objContext.startActivity(viewIntent);
        }
        catch (ActivityNotFoundException e)
        {
            // no application can open this document type
        }
    }

}
