/*
 * Implements the script engine's built-in function library. action maps a numeric function index
 * to one raw_ handler, and getProperty and setProperty do the same for readable and writable
 * properties; action falls back to getProperty for indexes it does not route. Handlers read their
 * arguments from the CVariantX array, where slot 0 carries a count they compare against before
 * reading later slots, put their result into objRet and return an int status (9 when the argument
 * checks fail, 14 from entries with no body). Some handlers compute locally (dates, times,
 * strings, files), some call shared services (registry, global store, database, mail, FTP, HTTP,
 * contacts), and others hand the work to the document by firing a ModelEvent. The static
 * s_Context, captured at construction, is the Android context that the UI and system-service calls
 * go through.
 */
package com.bralador.pqbos.script.server;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.support.v4.content.FileProvider;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.Toast;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.kakaolink.message.template.ButtonObject;
import com.bralador.kakaolink.message.template.ContentObject;
import com.bralador.kakaolink.message.template.FeedTemplate;
import com.bralador.kakaolink.message.template.LinkObject;
import com.bralador.kakaolink.network.ErrorResult;
import com.bralador.kakaolink.network.callback.ResponseCallback;
import com.bralador.kakaolink.util.helper.log.Logger;
import com.bralador.kakaolink.v2.KakaoLinkResponse;
import com.bralador.kakaolink.v2.KakaoLinkService;
import com.bralador.lib.library.FileLib;
import com.bralador.lib.library.SecurityLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.define.ScriptDefine;
import com.bralador.pqbos.environment.ProjectRegistry;
import com.bralador.pqbos.library.PermissionLib;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.phone.ContactManager;
import com.bralador.pqbos.phone.IntentManager;
import com.bralador.pqbos.phone.PhoneManager;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqbos.script.CertificationService;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.sql.SqlQueryLib;
import com.bralador.pqbos.topanimation.MBizTTSManager;
import com.bralador.pqbos.topapp.TimeCheck;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.control.signal.MimeOpener;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.OpenAPI.FacebookService;
import com.bralador.pqbos.toplight.StructDataMgr.OpenAPI.Me2dayService;
import com.bralador.pqbos.toplight.StructDataMgr.OpenAPI.TwitterService;
import com.bralador.pqbos.toplight.StructDataMgr.OpenAPI.YoutubeService;
import com.bralador.pqbos.topsmartatom.mail.GMailSender;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;
import com.bralador.pqcore.exception.message.PQExceptionMessage;
import com.bralador.pqcore.exception.reason.PQExceptionReason;
import com.bralador.pqcore.library.MessageLib;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.state.DataSourceInfo;
import com.bralador.pqcore.state.StateManager;
import com.bralador.pqcore.topapp.CDatabaseX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class CFuncServer extends CExeServer {
    /**
     * A layout resource id reused as the notification id, so every alarm posts under the same id.
     */
    private static int MOOD_NOTIFICATIONS = R.layout.login_dialog_entry;
    /**
     * Static, and set by raw_showAlarm just before showNotification uses it; showNotification
     * needs that assignment to have happened first.
     */
    private static NotificationManager m_NotifyMan;
    /**
     * Holds the stopwatch between the start call and the stop call of raw_TimeCheck; it is
     * replaced on every start.
     */
    private TimeCheck m_TimeCheck;
    /**
     * Resources handed to every ProjectRegistry this class opens, both the project-scoped one and
     * the common one.
     */
    private Resources m_resR;
    /**
     * Created on first use by getMimeType and reused afterwards.
     */
    private MimeOpener m_objMimeMan;
    // RuntimePermission를 위해 Context 저장
    private static Context s_Context;

    /**
     * Swaps the document that the handlers read from and fire events into; calls made after this
     * use the new document.
     */
    public void setDocument(CScriptDoc objDoc) {
        m_objDoc = objDoc;
    }

    /**
     * s_Context is static, so each new instance replaces the context used by all instances; it is
     * copied from MessageDialog's model context at the moment of construction.
     */
    public CFuncServer(CScriptDoc objDoc, Resources rsr) {
        super(objDoc);
        s_Context = MessageDialog.s_objModelContext;
        m_resR = rsr;
    }

    // 함수 인덱스별 실행
    @Override
    public int action(int nIndex, CVariantX[] objaArgs, CVariantX objRet) throws PQScriptException {
        // Most functions answer to two indexes (8 and 109 both reach raw_CalcTime, for example),
        // so adding or moving a function means updating every case label that names it. An index
        // listed here takes priority over the same index in getProperty.
        switch (nIndex) {
            case 0:
                return raw_CreateObject(objaArgs, objRet);
            case 1:
                return raw_Registry(objaArgs, objRet);
            case 2:
                return raw_ShowMessage(objaArgs, objRet);
            case 3:
                return raw_Encrypt(objaArgs, objRet);
            case 4:
                return raw_FormatString(objaArgs, objRet);
            case 5:
                return raw_CurrentDate(objaArgs, objRet);
            case 6:
                return raw_CurrentTime(objaArgs, objRet);
            case 7:
                return raw_CalcDate(objaArgs, objRet);
            case 8:
            case 109:
                return raw_CalcTime(objaArgs, objRet);
            case 9:
            case 110:
                return raw_Report(objaArgs, objRet);
            case 10:
            case 111:
                return raw_ChangeCursor(objaArgs, objRet);
            case 11:
            case 112:
                return raw_Report2(objaArgs, objRet);
            case 12:
            case 113:
                return raw_GetRGB(objaArgs, objRet);
            case 13:
                return raw_GetDatabase(objaArgs, objRet);
            case 14:
                return raw_GetASCII(objaArgs, objRet);
            case 15:
                return raw_GetRegMessage(objaArgs, objRet);
            case 16:
            case 81:
            case 793:
                return get_Global(objaArgs, objRet);
            case 17:
                return raw_TimeCheck(objaArgs, objRet);
            case 18:
            case 119:
                return raw_FipeOpen(objaArgs, objRet);
            case 19:
            case 120:
                return raw_ShellExecute(objaArgs, objRet);
            case 20:
            case 121:
                return raw_LoginInfo(objaArgs, objRet);
            case 21:
            case 122:
                return raw_ChangeMenu(objaArgs, objRet);
            case 26:
            case 131:
                return raw_Abs(objaArgs, objRet);
            case 27:
            case 132:
                return raw_FileIO(objaArgs, objRet);
            case 28:
            case 515:
                return raw_GetChar(objaArgs, objRet);
            case 29:
            case 133:
                return raw_WorkDirectory(objaArgs, objRet);
            case 30:
            case 134:
                return raw_SystemInformation(objaArgs, objRet);
            case 31:
            case 537:
                return raw_DeleteDatabase(objaArgs, objRet);
            case 32:
            case 135:
                return raw_CreateDirectory(objaArgs, objRet);
            case 33:
            case 136:
                return raw_DeleteDirectory(objaArgs, objRet);
            case 34:
            case 137:
                return raw_MoveToDirectory(objaArgs, objRet);
            case 35:
            case 138:
                return raw_RenameDirectory(objaArgs, objRet);
            case 36:
            case 139:
                return raw_IsExistDirectory(objaArgs, objRet);
            case 37:
            case 140:
                return raw_IsExistFile(objaArgs, objRet);
            case 38:
            case 141:
                return raw_CopyDirectory(objaArgs, objRet);
            case 39:
            case 40:
            case 41:
            case 142:
            case 143:
            case 547:
                // These six indexes have no handler and report 14 at once, the same code that the
                // raw_ stubs at the end of the class return.
                return 14;
            case 42:
            case 548:
                return raw_ExcelImport(objaArgs, objRet);
            case 45:
            case 146:
                return raw_NotifyMessage(objaArgs, objRet);
            case 46:
            case 147:
                return raw_OpenServerFile(objaArgs, objRet);
            case 47:
            case 148:
                return raw_UploadFile(objaArgs, objRet);
            case 48:
            case 149:
                return raw_ElecAuthenTwo(objaArgs, objRet);
            case 49:
            case 150:
                return raw_FileCopyTo(objaArgs, objRet);
            case 50:
            case 151:
                return raw_FileDeleteTo(objaArgs, objRet);
            case 51:
            case 152:
                return raw_FileMoveTo(objaArgs, objRet);
            case 52:
            case 153:
                return raw_FileRename(objaArgs, objRet);
            case 53:
            case 154:
                return raw_FileImport(objaArgs, objRet);
            case 54:
            case 155:
                return raw_CheckValidDate(objaArgs, objRet);
            case 55:
            case 156:
                return raw_CheckValidTime(objaArgs, objRet);
            case 56:
            case 157:
                return raw_MakeSQLString(objaArgs, objRet);
            case 57:
            case 158:
                return raw_DateTypeReplace(objaArgs, objRet);
            case 58:
            case 159:
                return raw_GetServerDateTime(objaArgs, objRet);
            case 59:
            case 160:
                return raw_TimeConvert(objaArgs, objRet);
            case 60:
            case 161:
                return raw_CreateHashTable(objaArgs, objRet);
            case 61:
            case 163:
                return raw_TransMessage(objaArgs, objRet);
            case 63:
            case 1407:
                return raw_CertificationService(objaArgs, objRet);
            case 68:
            case 1411:
                return raw_MailService(objaArgs, objRet);
            case 84:
            case 183:
                return raw_ClipboardCopy(objaArgs, objRet);
            case 85:
            case 797:
                return raw_ContactSearch(objaArgs, objRet);
            case 86:
            case 798:
                return raw_ContactUpdate(objaArgs, objRet);
            case 87:
            case 799:
                return raw_ContactInsert(objaArgs, objRet);
            case 88:
            case 800:
                return raw_WebServiceRequest(objaArgs, objRet);
            case 89:
            case 801:
                return raw_CreateJsonObject(objaArgs, objRet);
            case 90:
            case 803:
                return raw_showAlarm(objaArgs, objRet);
            case 92:
            case 809:
                return raw_CreateAnnotation(objaArgs, objRet);
            case 93:
            case 810:
                return raw_MapGeoPoint(objaArgs, objRet);
            case 94:
            case 811:
                return raw_CancelPG(objaArgs, objRet);
            case 95:
            case 812:
                return raw_DeviceControl(objaArgs, objRet);
            case 97:
            case 815:
                return raw_FillBlank(objaArgs, objRet);
            case 98:
            case 818:
                return raw_SMSService(objaArgs, objRet);
            case 99:
            case 819:
                return raw_KakaotalkService(objaArgs, objRet);
            case 100:
            case 820:
                return raw_YoutubeVideoURL(objaArgs, objRet);
            case 101:
            case 821:
                return raw_OpenAuthorization(objaArgs, objRet);
            case 102:
                return raw_CreateRoute(objaArgs, objRet);
            case 103:
            case 831:
                return raw_CommonRegistry(objaArgs, objRet);
            case 104:
            case 832:
                return raw_StoreMove(objaArgs, objRet);
            case 105:
                return raw_GPSSetting(objaArgs, objRet);
            case 106:
                return raw_MockLocations(objaArgs, objRet);
            case 107:
                return raw_Encoding(objaArgs, objRet);
            case 108:
                return raw_Decoding(objaArgs, objRet);
            case 114:
            case 835:
                return raw_IsRoutin(objaArgs, objRet);
            case 115:
                return raw_GetResolution(objaArgs, objRet);
            case 116:
            case 193:
                return raw_mBizShellExecute(objaArgs, objRet);
            case 117:
            case 194:
                return raw_GPSEnvironnementSetting(objaArgs, objRet);
            case 118:
            case 836:
                return raw_SetModifyServer(objaArgs, objRet);
            case 200:
                return raw_GetPlatformTTsEngine(objaArgs, objRet);
            case 201:
                return raw_GetPlatformTTsVoice(objaArgs, objRet);
            case 202:
            case 2003:
                return raw_SpeechRecordingStart(objaArgs, objRet);
            case 203:
            case 2004:
                return raw_SpeechRecordingStop(objaArgs, objRet);
            case 204:
            case 2005:
                return raw_SpeechRecordRead(objaArgs, objRet);
            case 205:
            case 2006:
                return raw_TranslatorConfig(objaArgs, objRet);
            case 206:
            case 2007:
                return raw_TranslationStart(objaArgs, objRet);
            case 207:
            case 2008:
                return raw_RecordDataDelete(objaArgs, objRet);
            case 208:
            case 2009:
                return raw_TextToSpeech(objaArgs, objRet);
            case 209:
            case 2010:
                return raw_InitTextToSpeech(objaArgs, objRet);
            case 210:
            case 2011:
                return raw_InitSensorManager(objaArgs, objRet);
            case 211:
            case 2012:
                return raw_ExecuteVibration(objaArgs, objRet);
            case 212:
            case 2013:
                return raw_ExecuteRingtone(objaArgs, objRet);
            case 214:
            case 2014:
                return raw_NfcPushMessage(objaArgs, objRet);
            case 215:
            case 2015:
                return raw_BeamWriteFile(objaArgs, objRet);
            case 216:
            case 2016:
                return raw_BeamReadFile(objaArgs, objRet);
            case 217:
            case 2017:
                return raw_BluetoothPairing(objaArgs, objRet);
            case 218:
            case 2018:
                return raw_BluetoothAccept(objaArgs, objRet);
            case 219:
            case 2019:
                return raw_SpeechRecordTranslate(objaArgs, objRet);
            // Any unmatched index is tried as a readable property. Index 117 never gets that far
            // because raw_GPSEnvironnementSetting takes it above, so on this path get_Global is
            // reached only through 16, 81 or 793.
            default:
                return getProperty(nIndex, objaArgs, objRet);
        }
    }

    @Override
    public int getProperty(int nIndex, CVariantX[] objaArgs, CVariantX objRet) throws PQScriptException {
        // Read path for properties: indexes 16, 81, 117 and 793 read the global store, and 66 or
        // 1410 read session data. Every other index returns 3, which action then passes back for
        // unknown functions.
        switch (nIndex) {
            case 16:
            case 81:
            case 117:
            case 793:
                return get_Global(objaArgs, objRet);
            case 66:
            case 1410:
                return get_WebSessionInfo(objaArgs, objRet);
            default:
                return 3;
        }
    }

    @Override
    public int setProperty(int nIndex, CVariantX[] objaArgs, CVariantX objRet) throws PQScriptException {
        // Write path for properties. set_Registry and set_Global take the value to store from
        // objRet, not from the argument array, while set_CommonRegistry reads it from slot 2.
        switch (nIndex) {
            case 1:
            case 102:
                return set_Registry(objaArgs, objRet);
            case 16:
            case 81:
            case 117:
            case 793:
                return set_Global(objaArgs, objRet);
            // FileIO is reachable on both the call path and the property-write path with the same
            // arguments, so the mode in slot 1 decides between reading and writing either way.
            case 27:
            case 132:
                return raw_FileIO(objaArgs, objRet);
            case 103:
            case 831:
                return set_CommonRegistry(objaArgs, objRet);
            default:
                return 3;
        }
    }

    // 환경설정 읽기/저장
    public int raw_Registry(CVariantX[] objaArgs, CVariantX objRet) {
        // The guard only proves that two slots exist; the layouts chosen below read up to slot 3
        // or 4, so callers must pass every key slot.
        if (objaArgs == null || objaArgs.length < 2) {
            return 9;
        }

        // Starting with an empty result means that a write, or an unrecognised command, hands the
        // script back an empty value.
        objRet.setValue("");
        Object saveValue = null;

        // Slot 0 holds the argument count, which decides below whether a value to save was
        // supplied.
        int nValueIndex = objaArgs[0].toInt();
        // There are two argument layouts. When slot 1 has type 1, it is a numeric read/write
        // command, the keys sit in slots 2 and 3 and the value sits in slot 4. Otherwise slot 1 is
        // already the base key, the keys sit in slots 1 and 2, and the call is treated as a read.
        int nBaseKeyIndex = objaArgs[1].getType() == 1 ? 2 : 1;
        int nKeyIndex = objaArgs[1].getType() == 1 ? 3 : 2;

        String strBaseKey = objaArgs[nBaseKeyIndex].toStringX();
        String strKey = objaArgs[nKeyIndex].toStringX();

        // A save value exists only when the count reaches past the key slots: above 3 for the
        // command layout, above 2 for the keys-only layout. A slot of type 3 is stored as text and
        // anything else as an int.
        if (nValueIndex > 3 && objaArgs[1].getType() == 1) {
            if (objaArgs[4].getType() == 3) {
                saveValue = objaArgs[4].toStringX();
            } else {
                saveValue = objaArgs[4].toInt();
            }
        }

        else if (nValueIndex > 2 && objaArgs[1].getType() != 1) {
            if (objaArgs[3].getType() == 3) {
                saveValue = objaArgs[3].toStringX();
            } else {
            	saveValue = objaArgs[3].toInt();
            }
        }

        // The base key and the key are joined with no separator, so base "Setup" with key "Color"
        // addresses the entry "SetupColor".
        String strEntry = strBaseKey + strKey;

        // The registry is scoped to the current project name, unlike raw_CommonRegistry, which
        // opens it without one.
        ProjectRegistry objRegManager = new ProjectRegistry(m_objDoc.getProjectName(), m_resR);

        // Command 1010, or the keys-only layout, reads. Command 1011 writes saveValue, which stays
        // null when no value slot was counted. Any other numeric command does nothing and returns
        // the empty result.
        if (1010 == objaArgs[1].toInt() || (objaArgs[1].getType() != 1)) {

        	// read registry
            Object readValue = null;
            readValue = objRegManager.readRegistry(strEntry);
            // Integers come back as ints and everything else as text. A missing entry is created
            // holding an empty string so that later reads find it.
            if (readValue != null) {
            	// Integer 일 경우 int로 반환
                if (readValue instanceof Integer) {
                    objRet.setValue(TypeX.toInt(readValue));
                } else {
                    objRet.setValue(TypeX.toString(readValue));
                }
            } else {
            	// save "" to registry
                objRegManager.writeRegistry(strEntry, "");
            }

        }

        else if (1011 == objaArgs[1].toInt()) {
        	// write registry
            objRegManager.writeRegistry(strEntry, saveValue);
        }

        return 0;
    }

    // 레지스트리 값 저장
    public int set_Registry(CVariantX[] objaArgs, CVariantX objRet) {
        // Property-write form of raw_Registry: slots 1 and 2 are joined into the entry name, and
        // the value comes from objRet and is always stored as text.
        if (objaArgs == null || objaArgs.length < 2) {
            return 9;
        }

        String strEntry = objaArgs[1].toStringX() + objaArgs[2].toStringX();
        String strValue = objRet.toStringX();

        // Opens the registry for the current project the same way raw_Registry does, so reads and
        // writes use the same project scope.
        new ProjectRegistry(m_objDoc.getProjectName(), m_resR).writeRegistry(strEntry, strValue);

        return 0;
    }

    // 날짜 계산
    public int raw_CalcDate(CVariantX[] objaArgs, CVariantX objRet) throws PQScriptException {
        // Dates are strings whose first eight characters are read as YYYYMMDD. Shorter input
        // leaves the empty result set below, and the method still returns 0.
        if (objaArgs == null || objaArgs.length < 2) {
            return 9;
        }

        objRet.setValue("");

        // The count in slot 0 decides whether the optional separator slot (1029) or offset slot
        // (1033) is present.
        int nCurArgCount = objaArgs[0].toInt();

        int nCalCmd = objaArgs[1].toInt();
        switch (nCalCmd) {
            // Command 1029 shifts a date by a Y/M/D offset and returns the new year, month and day
            // joined by the separator.
            case 1029: {

                String strInfo = "";

                // Slot 3 is read without checking the count, so this command needs both the date
                // argument and the offset argument.
                String strDate = objaArgs[2].toStringX();
                String strParam = objaArgs[3].toStringX();
                String strSeparator = "";
                if (nCurArgCount > 3) {
                    strSeparator = objaArgs[4].toStringX();
                }

                if (8 <= strDate.length()) {

                    // 계산할 날짜
                    int nYear1 = TypeX.toInt(strDate.substring(0, 4));
                    int nMonth1 = TypeX.toInt(strDate.substring(4, 6));
                    int nDay1 = TypeX.toInt(strDate.substring(6, 8));

                    // Calendar months are zero-based, hence the minus one here; the plus one when
                    // formatting restores the human month number.
                    GregorianCalendar calInfo = new GregorianCalendar(nYear1, nMonth1 - 1, nDay1);

                    // 계산할 연/월/일 파라미터 : 2011/11/11
                    String[] straParam = strParam.split("/");

                    // Offset parts are read from the end of the '/' split. "5" means 5 days, "2/5"
                    // means 2 months and 5 days, and "1/2/5" means 1 year, 2 months and 5 days;
                    // empty parts stay 0.
                    int nYear2 = 0;
                    int nMonth2 = 0;
                    int nDay2 = 0;

                    // 일 파라미터
                    if (straParam.length > 0 && straParam[straParam.length - 1] != null && straParam[straParam.length - 1].length() != 0) {
                        nDay2 = TypeX.toInt(straParam[straParam.length - 1]);
                    }
                    // 월 파라미터
                    if (straParam.length > 1 && straParam[straParam.length - 2] != null && straParam[straParam.length - 2].length() != 0) {
                        nMonth2 = TypeX.toInt(straParam[straParam.length - 2]);
                    }
                    // 년 파라미터
                    if (straParam.length > 2 && straParam[straParam.length - 3] != null && straParam[straParam.length - 3].length() != 0) {
                        nYear2 = TypeX.toInt(straParam[straParam.length - 3]);
                    }

                    // 계산
                    calInfo.add(Calendar.DATE, nDay2);
                    // Days are added before months and years, and add() clamps to the month's last
                    // day, so the order can change the result: the 31st of a month plus one month
                    // lands on the last day of a shorter following month.
                    calInfo.add(Calendar.MONTH, nMonth2);
                    calInfo.add(Calendar.YEAR, nYear2);

                    // 결과 반환
                    strInfo = String.format("", calInfo.get(Calendar.YEAR))
                            .concat(strSeparator).concat(String.format("", calInfo.get(Calendar.MONTH) + 1))
                            .concat(strSeparator).concat(String.format("", calInfo.get(Calendar.DATE)));

                    objRet.setValue(strInfo);

                }
                break;
            }

            // Command 1039 counts whole days from the first date to the second; the result is
            // negative when the second date is earlier.
            case 1039: {

                String strDate1 = objaArgs[2].toStringX();
                String strDate2 = objaArgs[3].toStringX();

                if ((8 <= strDate1.length()) && (8 <= strDate2.length())) {
                    int nYear1 = TypeX.toInt(strDate1.substring(0, 4));
                    int nMonth1 = TypeX.toInt(strDate1.substring(4, 6));
                    int nDay1 = TypeX.toInt(strDate1.substring(6, 8));

                    GregorianCalendar calInfo1 = new GregorianCalendar(nYear1, nMonth1 - 1, nDay1);
                    long lMillisTime1 = calInfo1.getTimeInMillis();

                    int nYear2 = TypeX.toInt(strDate2.substring(0, 4));
                    int nMonth2 = TypeX.toInt(strDate2.substring(4, 6));
                    int nDay2 = TypeX.toInt(strDate2.substring(6, 8));

                    GregorianCalendar calInfo2 = new GregorianCalendar(nYear2, nMonth2 - 1, nDay2);
                    long lMillisTime2 = calInfo2.getTimeInMillis();

                    // 두 날짜의 일 수 차이
                    int nDiff = (int)((lMillisTime2 - lMillisTime1) / (24 * 60 * 60 * 1000));

                    // The millisecond gap is divided by 86,400,000 and truncated toward zero. Two
                    // dates ten days apart give 864,000,000 ms and a result of 10.
                    objRet.setValue(nDiff);
                }

                break;
            }

            // Command 1033 applies the same Y/M/D offset as 1029 and returns the weekday name of
            // the resulting date, taken from the ScriptDefine day constants.
            case 1033:
            {
                ScriptDefine objDefine = new ScriptDefine();
                // Index 0 is Sunday because Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for
                // Saturday.
                String[] straDay = new String[7];

                straDay[0] = objDefine.DAY_SUNDAY;
                straDay[1] = objDefine.DAY_MONDAY;
                straDay[2] = objDefine.DAY_TUESDAY;
                straDay[3] = objDefine.DAY_WEDNESDAY;
                straDay[4] = objDefine.DAY_THUESDAY;
                straDay[5] = objDefine.DAY_FRIDAY;
                straDay[6] = objDefine.DAY_SATURDAY;

                String strInfo = "";

                String strDate = objaArgs[2].toStringX();
                String strParam = "";
                // The offset is optional here. Without it, splitting the empty string yields one
                // empty part, so every offset stays 0 and the weekday of the date itself is
                // returned.
                if (nCurArgCount > 2) {
                    strParam = objaArgs[3].toStringX();
                }

                if (8 <= strDate.length()) {

                    // 계산할 날짜
                    int nYear1 = TypeX.toInt(strDate.substring(0, 4));
                    int nMonth1 = TypeX.toInt(strDate.substring(4, 6));
                    int nDay1 = TypeX.toInt(strDate.substring(6, 8));

                    GregorianCalendar calInfo = new GregorianCalendar(nYear1, nMonth1 - 1, nDay1);

                    // 계산할 연/월/일 파라미터 : 2011/11/11
                    String[] straParam = strParam.split("/");

                    int nYear2 = 0;
                    int nMonth2 = 0;
                    int nDay2 = 0;

                    // 일 파라미터
                    if (straParam.length > 0 && straParam[straParam.length - 1] != null && straParam[straParam.length - 1].length() != 0) {
                        nDay2 = TypeX.toInt(straParam[straParam.length - 1]);
                    }
                    // 월 파라미터
                    if (straParam.length > 1 && straParam[straParam.length - 2] != null && straParam[straParam.length - 2].length() != 0) {
                        nMonth2 = TypeX.toInt(straParam[straParam.length - 2]);
                    }
                    // 년 파라미터
                    if (straParam.length > 2 && straParam[straParam.length - 3] != null && straParam[straParam.length - 3].length() != 0) {
                        nYear2 = TypeX.toInt(straParam[straParam.length - 3]);
                    }

                    // 계산
                    calInfo.add(Calendar.DATE, nDay2);
                    calInfo.add(Calendar.MONTH, nMonth2);
                    calInfo.add(Calendar.YEAR, nYear2);

                    // 결과 반환
                    int nRealDay = calInfo.get(Calendar.DAY_OF_WEEK);
                    strInfo = "";
                    // The range check keeps the array index within 0 to 6 before one is
                    // subtracted.
                    if (1 <= nRealDay && nRealDay <= 7) {
                        strInfo = straDay[nRealDay - 1];
                    }

                    objRet.setValue(strInfo);
                }
                break;
            }

            // An unknown command returns 3 and leaves the empty result in objRet.
            default: {
                return 3;
            }
        }

        return 0;
    }

    // 시간 계산
    public int raw_CalcTime(CVariantX[] objaArgs, CVariantX objRet) throws PQScriptException {
        // Needs the command in slot 1, the base time in slot 2 and the parameter in slot 3. The
        // separator in slot 4 is read only when the count exceeds 3.
        if (objaArgs == null || objaArgs.length < 3) {
            return 9;
        }

        objRet.setValue("");

        int nCurArgCount = objaArgs[0].toInt();

        String strDate = objaArgs[2].toStringX();
        String strParam = objaArgs[3].toStringX();
        String strSeparator = "";
        if (nCurArgCount > 3) {
            strSeparator = objaArgs[4].toStringX();
        }

        // 기준 시간
        GregorianCalendar calInfo = null;

        // The base is either four characters HHmm, giving a calendar whose year, month and day
        // fields are all 0, or fourteen characters yyyyMMddHHmmss. Any other length returns at
        // once with the empty result.
        if (4 == strDate.length()) {
            int nHour = TypeX.toInt(strDate.substring(0, 2));
            int nMin = TypeX.toInt(strDate.substring(2, 4));
            // GregorianCalendar is lenient by default, so day 0 rolls back to the last day of the
            // previous month instead of failing.
            calInfo = new GregorianCalendar(0, 0, 0, nHour, nMin, 0);
        } else if (strDate.length() == 14) {
            int nYear1 = TypeX.toInt(strDate.substring(0, 4));
            int nMonth1 = TypeX.toInt(strDate.substring(4, 6));
            int nDay1 = TypeX.toInt(strDate.substring(6, 8));
            int nHour = TypeX.toInt(strDate.substring(8, 10));
            int nMin = TypeX.toInt(strDate.substring(10, 12));
            int nSec = TypeX.toInt(strDate.substring(12, 14));
            calInfo = new GregorianCalendar(nYear1, nMonth1 - 1, nDay1, nHour, nMin, nSec);
        } else {
            return 0;
        }

        int nCalCmd = objaArgs[1].toInt();

        switch (nCalCmd) {

            // Command 1034 adds or subtracts an hours:minutes offset and returns the hour and
            // minute joined by the separator.
            case 1034: {

                String strTime = strParam.trim();
                boolean bMinus = false;
                // charAt(0) throws on an empty parameter, so 1034 needs a non-empty offset. A
                // leading '-' is removed here and later applied to both parts.
                if ('-' == strTime.charAt(0)) {
                    strTime = strTime.substring(1, strTime.length());
                    bMinus = true;
                }

                // A four-character offset is treated as HHmm and rewritten before the ':' split
                // below.
                if (4 == strTime.length()) {
                    strTime = String.format("", strTime.substring(0, 2), strTime.substring(2, 4));
                }

                // Parts are read from the end: the last is minutes and the one before it is hours.
                // So "-12:30" subtracts 30 minutes and 12 hours, and "45" alone adds 45 minutes.
                String[] straTimePair = strTime.split(":");

                int nMin = 0;
                int nHour = 0;
                // The nested conditional reduces to "the part exists and is non-empty". Unlike
                // TypeX.toInt elsewhere, Integer.parseInt throws NumberFormatException on
                // non-digit parts.
                if (straTimePair.length > 0 && straTimePair[straTimePair.length - 1] != null &&
                        ((straTimePair[straTimePair.length - 1] != null && straTimePair[straTimePair.length - 1].length() != 0) ? false : true) == false) {
                    nMin = Integer.parseInt(straTimePair[straTimePair.length - 1]);
                }
                if (straTimePair.length > 1 && straTimePair[straTimePair.length - 2] != null &&
                        ((straTimePair[straTimePair.length - 2] != null && straTimePair[straTimePair.length - 2].length() != 0) ? false : true) == false) {
                    nHour = Integer.parseInt(straTimePair[straTimePair.length - 2]);
                }

                // '-' 로 시작하면 빼기
                if (bMinus) {
                    nMin *= -1;
                    nHour *= -1;
                }

                // 계산
                calInfo.add(Calendar.MINUTE, nMin);
                // Minutes are added first, so an overflow past 60 carries into the hour before the
                // hour offset is applied; the day may roll, but only hour and minute are returned.
                calInfo.add(Calendar.HOUR_OF_DAY, nHour);

                // 결과 반환
                String strInfo = String.format("", calInfo.get(Calendar.HOUR_OF_DAY))
                        .concat(strSeparator)
                        .concat(String.format("", calInfo.get(Calendar.MINUTE)));

                objRet.setValue(strInfo);

                break;

            }

            // Command 1040 measures from the base time to a target HHmm on the same day: it builds
            // the target, then subtracts the base minutes and hours. Base 0930 with target 1115
            // gives 11:15 − 30 min = 10:45, then − 9 h = 01:45. A target earlier than the base
            // wraps past midnight, so 0900 from base 1000 gives 23:00.
            case 1040: {

                // Any parameter that is not exactly four characters ends the command with the
                // empty result.
                if (strParam.length() != 4) {
                    break;
                }

                String strHour = strParam.substring(0, 2);
                String strMin = strParam.substring(2, 4);

                int nHour = 0;
                int nMin = 0;

                // 시간 : 13시
                if (strHour != null && strHour.length() != 0) {
                    nHour = TypeX.toInt(strHour);
                }

                // 분
                if (strMin != null && strMin.length() != 0) {
                    nMin = TypeX.toInt(strMin);
                }

                Calendar calNext = Calendar.getInstance();

                // The date and seconds come from the base, so the two instants differ only in hour
                // and minute before the subtraction.
                calNext.set(calInfo.get(Calendar.YEAR), calInfo.get(Calendar.MONTH), calInfo.get(Calendar.DATE), nHour, nMin,
                        calInfo.get(Calendar.SECOND));

                calNext.add(Calendar.MINUTE, -calInfo.get(Calendar.MINUTE));
                calNext.add(Calendar.HOUR_OF_DAY, -calInfo.get(Calendar.HOUR_OF_DAY));

                // 결과 반환
                String strInfo = String.format("", calNext.get(Calendar.HOUR_OF_DAY))
                        .concat(strSeparator)
                        .concat(String.format("", calNext.get(Calendar.MINUTE)));

                objRet.setValue(strInfo);

                break;

            }

            // Command 1041 adds a combined offset written as Y/M/D,h:m:s and returns year, month,
            // day, hour, minute and second joined by the separator.
            case 1041: {

                // 계산할 연/월/일,시:분:초 파라미터 : 2011/11/11,13:59:57
                int nCommaIndex = strParam.indexOf(",");
                // The comma separates the date part from the time part. Without a comma, a '/'
                // marks a date-only offset and a ':' a time-only one; neither ends the command
                // with the empty result.
                String[] straDatePair = null;
                String[] straTimePair = null;

                // 날짜 + 시간 둘다 있을 때....
                if (nCommaIndex > -1) {
                    String strDateParam = strParam.substring(0, nCommaIndex);
                    String strTimeParam = strParam.substring(nCommaIndex + 1);

                    straDatePair = strDateParam.split("/");
                    straTimePair = strTimeParam.split(":");
                }
                // 둘 중에 하나만 있을 때....
                else {
                    // 날짜
                    if (strParam.indexOf("/") > -1) {
                        straDatePair = strParam.split("/");
                        // 시간
                    } else if (strParam.indexOf(":") > -1) {
                        straTimePair = strParam.split(":");
                        // 없는 경우
                    } else {
                        break;
                    }
                }

                int nYear2 = 0;
                int nMonth2 = 0;
                int nDay2 = 0;
                int nHour = 0;
                int nMin = 0;
                int nSec = 0;

                // Date parts are read from the end of the split as in 1029, so "1" alone means one
                // day.
                if (straDatePair != null) {
                    // 일 파라미터
                    if (straDatePair.length > 0 && straDatePair[straDatePair.length - 1] != null && straDatePair[straDatePair.length - 1].length() != 0) {
                        nDay2 = TypeX.toInt(straDatePair[straDatePair.length - 1]);
                    }
                    // 월 파라미터
                    if (straDatePair.length > 1 && straDatePair[straDatePair.length - 2] != null && straDatePair[straDatePair.length - 2].length() != 0) {
                        nMonth2 = TypeX.toInt(straDatePair[straDatePair.length - 2]);
                    }
                    // 년 파라미터
                    if (straDatePair.length > 2 && straDatePair[straDatePair.length - 3] != null && straDatePair[straDatePair.length - 3].length() != 0) {
                        nYear2 = TypeX.toInt(straDatePair[straDatePair.length - 3]);
                    }
                }

                // Time parts are read from the end too: "30" is 30 seconds, "5:30" is five minutes
                // and thirty seconds, and "2:5:30" adds two hours as well.
                if (straTimePair != null) {
                    // 초 파라미터
                    if (straTimePair.length > 0 && straTimePair[straTimePair.length - 1] != null && straTimePair[straTimePair.length - 1].length() != 0) {
                        nSec = TypeX.toInt(straTimePair[straTimePair.length - 1]);
                    }
                    // 분 파라미터
                    if (straTimePair.length > 1 && straTimePair[straTimePair.length - 2] != null && straTimePair[straTimePair.length - 2].length() != 0) {
                        nMin = TypeX.toInt(straTimePair[straTimePair.length - 2]);
                    }
                    // 시간 파라미터
                    if (straTimePair.length > 2 && straTimePair[straTimePair.length - 3] != null && straTimePair[straTimePair.length - 3].length() != 0) {
                        nHour = TypeX.toInt(straTimePair[straTimePair.length - 3]);
                    }
                }

                // 계산
                calInfo.add(Calendar.SECOND, nSec);
                // Time fields are added smallest first, then the date fields. So "0/0/1,25:0:0"
                // first moves 1 day and 1 hour through the hour overflow, then one more day from
                // the day offset, 2 days and 1 hour in all.
                calInfo.add(Calendar.MINUTE, nMin);
                calInfo.add(Calendar.HOUR_OF_DAY, nHour);

                calInfo.add(Calendar.DATE, nDay2);
                calInfo.add(Calendar.MONTH, nMonth2);
                calInfo.add(Calendar.YEAR, nYear2);

                // 결과 반환
                String strInfo = String.format("", calInfo.get(Calendar.YEAR))
                        .concat(strSeparator)
                        .concat(String.format("", calInfo.get(Calendar.MONTH) + 1))
                        .concat(strSeparator)
                        .concat(String.format("", calInfo.get(Calendar.DATE)))
                        .concat(strSeparator)
                        .concat(String.format("", calInfo.get(Calendar.HOUR_OF_DAY)))
                        .concat(strSeparator)
                        .concat(String.format("", calInfo.get(Calendar.MINUTE)))
                        .concat(strSeparator)
                        .concat(String.format("", calInfo.get(Calendar.SECOND)));

                objRet.setValue(strInfo);

                break;

            }

            // Command 1042 returns the interval from the base to a second yyyyMMddHHmmss instant,
            // as days, hours, minutes and seconds joined by the separator.
            case 1042: {

                // Only a 14-character end value is accepted; anything else returns the empty
                // result.
                if (strParam.length() != 14) {
                    break;
                }

                String strYear = strParam.substring(0, 4);
                String strMonth = strParam.substring(4, 6);
                String strDay = strParam.substring(6, 8);
                String strHour = strParam.substring(8, 10);
                String strMin = strParam.substring(10, 12);
                String strSec = strParam.substring(12, 14);

                int nYear = 0;
                int nMonth = 0;
                int nDay = 0;
                int nHour = 0;
                int nMin = 0;
                int nSec = 0;

                // 년
                if (strYear != null && strYear.length() != 0) {
                    nYear = TypeX.toInt(strYear);
                }
                // 월
                if (strMonth != null && strMonth.length() != 0) {
                    nMonth = TypeX.toInt(strMonth);
                }
                // 일
                if (strDay != null && strDay.length() != 0) {
                    nDay = TypeX.toInt(strDay);
                }
                // 시
                if (strHour != null && strHour.length() != 0) {
                    nHour = TypeX.toInt(strHour);
                }
                // 분
                if (strMin != null && strMin.length() != 0) {
                    nMin = TypeX.toInt(strMin);
                }
                // 초
                if (strSec != null && strSec.length() != 0) {
                    nSec = TypeX.toInt(strSec);
                }

                // The end instant is built in the default time zone, the same zone as the base
                // calendar, so the subtraction compares like with like.
                Calendar calNext = Calendar.getInstance();

                calNext.set(nYear, nMonth - 1, nDay, nHour, nMin, nSec);

                // 시작 날짜
                long lStart = calInfo.getTimeInMillis();

                // 끝 날짜
                long lEnd = calNext.getTimeInMillis();

                long lInterval = lEnd - lStart;

                // 밀리세컨드를 날짜로 변환(하루:86400000 하루 중 1시간:3600000 하루 중 1분:60000  하루 중 1초:1000)
                int nDay1 = (int) (lInterval / (24 * 60 * 60 * 1000));
                // Each field is the remainder left after the larger unit: 90,061,000 ms gives 1
                // day, 1 hour, 1 minute and 1 second.
                int nHour1 = (int) ((lInterval % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000)); // 시
                int nMin1 = (int) ((lInterval % (60 * 60 * 1000)) / (60 * 1000)); // 분
                int nSec1 = (int) ((lInterval % (60 * 1000)) / 1000); // 초

                // When the base is later than the end, the interval is negative and Java's
                // truncating division and remainder give negative parts; the code then lowers the
                // day and second values by one more each.
                if (lStart > lEnd) {
                    nDay1--;
                    nSec1--;
                }

                // 결과 반환
                String strInfo = "".concat(String.format("", nDay1))
                        .concat(strSeparator).concat(String.format("", nHour1))
                        .concat(strSeparator).concat(String.format("", nMin1))
                        .concat(strSeparator).concat(String.format("", nSec1));

                objRet.setValue(strInfo);
                break;

            }

            default: {
                return 3;
            }
        }

        return 0;
    }

    // 날짜 얻기
    public int raw_CurrentDate(CVariantX[] objaArgs, CVariantX objRet) {
        // Slot 1 selects which part of today's date to return. For the full date, slot 2 is the
        // separator and is read when the count exceeds 1.
        if (objaArgs == null || objaArgs.length < 1) {
            return 9;
        }

        objRet.setValue("");

        int nCurArgCount = objaArgs[0].toInt();

        // 현재 날짜
        Calendar calInfo = Calendar.getInstance();

        switch (objaArgs[1].toInt()) {
            // The full date is a four-digit year, two-digit month and two-digit day with the
            // separator between them. MessageFormat pads the numbers, so month 3 and day 7 become
            // 03 and 07.
            case 1029: {

                String strSeparator = "";
                if (nCurArgCount > 1) {
                    strSeparator = objaArgs[2].toStringX();
                }

                int nYear = calInfo.get(Calendar.YEAR);
                int nMonth = calInfo.get(Calendar.MONTH) + 1;
                int nDay = calInfo.get(Calendar.DATE);

                // 결과 반환
                String strInfo = MessageFormat.format("{1,number,0000}{0}{2,number,00}{0}{3,number,00}", strSeparator,
                        nYear, nMonth, nDay);

                objRet.setValue(strInfo);

                break;
            }

            case 1030: {

                // The year alone, padded to four digits by the 0000 pattern.
                String strInfo = MessageFormat.format("{0,number,0000}", calInfo.get(Calendar.YEAR));
                objRet.setValue(strInfo);

                break;
            }

            // Month, and day under 1032, come back as text without padding, so month 3 is "3".
            case 1031: {
                objRet.setValue(TypeX.toString(calInfo.get(Calendar.MONTH) + 1));

                break;
            }

            case 1032: {
                objRet.setValue(TypeX.toString(calInfo.get(Calendar.DATE)));

                break;
            }

            case 1033: {

                // Calendar.DAY_OF_WEEK is 1 for Sunday, so subtracting one indexes this array.
                // English names replace the initial entries when the display language is neither
                // "Korean" nor blank.
                String[] straDay = {"", "", "", "", "", "", ""};

                String strLang = s_Context.getResources().getConfiguration().locale.getDisplayLanguage();
                if (!strLang.equals("Korean") && !strLang.equals("")) {
                    straDay[0] = "Sunday";
                    straDay[1] = "Monday ";
                    straDay[2] = "Tuesday";
                    straDay[3] = "Wednesday";
                    straDay[4] = "Thursday";
                    straDay[5] = "Friday";
                    straDay[6] = "Saturday";
                }
                // 1 <= 일요일 <= 7
                objRet.setValue(straDay[calInfo.get(Calendar.DAY_OF_WEEK) - 1]);

                break;
            }

            default: {
                return 3;
            }
        }

        return 0;
    }

    // 시간 얻기
    public int raw_CurrentTime(CVariantX[] objaArgs, CVariantX objRet) {
        if (objaArgs == null || objaArgs.length < 1) {
            return 9;
        }

        objRet.setValue("");

        int nCurArgCount = objaArgs[0].toInt();

        // 현재 날짜
        Calendar calInfo = Calendar.getInstance();

        // Slot 1 selects the output. 1034 gives the full time as padded HH, mm and ss joined by
        // the separator from slot 2; 1035 to 1038 give a single field as a number. Other commands
        // leave the empty result and still return 0, whereas raw_CurrentDate returns 3 for them.
        switch (objaArgs[1].toInt()) {
            case 1034: {

                String strSeparator = "";
                if (nCurArgCount > 1) {
                    strSeparator = objaArgs[2].toStringX();
                }

                int nHour = calInfo.get(Calendar.HOUR_OF_DAY);
                int nMin = calInfo.get(Calendar.MINUTE);
                int nSec = calInfo.get(Calendar.SECOND);

                String strInfo = MessageFormat.format("{1,number,00}{0}{2,number,00}{0}{3,number,00}", strSeparator,
                        nHour, nMin, nSec);

                objRet.setValue(strInfo);
                break;
            }

            case 1035: {

                // HOUR_OF_DAY is the 24-hour clock field, from 0 to 23.
                objRet.setValue(calInfo.get(Calendar.HOUR_OF_DAY));

                break;
            }

            case 1036: {

                objRet.setValue(calInfo.get(Calendar.MINUTE));

                break;
            }

            case 1037: {

                objRet.setValue(calInfo.get(Calendar.SECOND));

                break;
            }

            case 1038: {

                objRet.setValue(calInfo.get(Calendar.MILLISECOND));

                break;
            }
        }

        return 0;
    }

    // 날짜 형식 변환
    public int raw_DateTypeReplace(CVariantX[] objaArgs, CVariantX objRet) {
        if (objaArgs == null || objaArgs.length < 2) {
            return 9;
        }

        // Slot 1 is a date and slot 2 a pattern whose placeholders yyyy, MMMM, MM, dd, hh, mm and
        // ss are replaced by text.
        String strDate = objaArgs[1].toStringX();
        String strFormat = objaArgs[2].toStringX();

        // An eight-character date without separators is rewritten into a separated form before
        // splitting.
        if (null != strDate && 8 == strDate.length()) {
            strDate = String.format("",
                    strDate.substring(0, 4),
                    strDate.substring(4, 6),
                    strDate.substring(6, 8));
        }

        // The fifth character is taken as the separator, so a value shaped YYYY-MM-DD splits on
        // '-' into year, month and day. split() treats that character as a regular expression.
        String[] straDatePair = strDate.split(strDate.substring(4, 5));

        // The year is copied as text while the month and day are parsed to ints.
        String strYear = straDatePair[0];
        int nMonth1 = TypeX.toInt(straDatePair[1]);
        int nDay1 = TypeX.toInt(straDatePair[2]);
        // The input carries no time, so hour, minute and second are fixed at 12, 0 and 0.
        int nHour = 12;
        int nMin = 0;
        int nSec = 0;

        // Replacement order matters: MMMM must be replaced before MM, otherwise the month-name
        // placeholder would be consumed as two two-letter ones. MM (month) and mm (minute) differ
        // only by case.
        strFormat = strFormat.replace("yyyy", strYear);
        // getEnglishMonth takes a zero-based month, hence nMonth1 - 1.
        strFormat = strFormat.replace("MMMM", StringLib.getEnglishMonth(nMonth1 - 1).trim());
        strFormat = strFormat.replace("MM", String.format("", nMonth1));
        strFormat = strFormat.replace("dd", String.format("", nDay1));
        strFormat = strFormat.replace("hh", String.format("", nHour));
        strFormat = strFormat.replace("mm", String.format("", nMin));
        strFormat = strFormat.replace("ss", String.format("", nSec));

        strFormat = strFormat.replace("", String.format("", nMonth1));
        strFormat = strFormat.replace("", String.format("", nDay1));

        objRet.setValue(strFormat);

        return 0;
    }

    // 유효성 체크
    public int raw_CheckValidDate(CVariantX[] objaArgs, CVariantX objRet) {
        if (objaArgs == null || objaArgs.length < 2)
            return 9;

        int nYear, nMonth, nDay;
        boolean result = true;
        // Accepts only an eight-digit YYYYMMDD string and returns 1 for a real calendar date and 0
        // otherwise; null and wrong lengths give 0.
        String strVal = objaArgs[1].toStringX();

        if (strVal != null) {
            if (strVal.length() != 8) {
                result = false;
            } else {
                // Integer.parseInt throws NumberFormatException on non-digits, and nothing in this
                // method catches it.
                nYear = Integer.parseInt(strVal.substring(0, 4));
                nMonth = Integer.parseInt(strVal.substring(4, 6));
                nDay = Integer.parseInt(strVal.substring(6, 8));

                // The checks run from general to specific: month range, day range 1–31, then the
                // 30-day months, then February.
                if (nMonth < 1 || nMonth > 12) {
                    // 월이 틀리면 return
                    result = false;
                } else if (nDay < 1 || nDay > 31) {
                    // 일이 틀리면 return
                    result = false;
                } else if (nMonth == 4 || nMonth == 6 || nMonth == 9 || nMonth == 11) {
                    // default가 30일인데 31일로 오면
                    if (nDay == 31) {
                        result = false;
                    }
                } else if (nMonth == 2)
                {

                // This is the Gregorian leap rule: a year divisible by 4 is a leap year unless it
                // is divisible by 100 but not by 400. So 1900 is not a leap year and 2000 is, and
                // day 29 passes only for the latter.
                boolean isleap = (nYear % 4 == 0 && (nYear % 100 != 0 || nYear % 400 == 0));
                    // 평년이면 28, 윤년은 29일
                    if (nDay > 29 || (nDay == 29 && !isleap)) {
                        result = false;
                    }
                }
            }
        } else {
            result = false;
        }

        // The result is the number 1 or 0, not a boolean.
        objRet.setValue(result ? 1 : 0);

        return 0;
    }

    // 시간 유효성 체크 (미지원)
    public int raw_CheckValidTime(CVariantX[] objaArgs, CVariantX objRet) {
        // Time validation has no body and reports 14.
        return 14;
    }

    // SQL 문자열형으로 반환
    public int raw_MakeSQLString(CVariantX[] objaArgs, CVariantX objRet) {
        if (objaArgs == null || objaArgs.length < 1) {
            return 9;
        }

        // Turns text into a SQL string literal. A blank value becomes the unquoted keyword NULL.
        String strVa = objaArgs[1].toStringX();

        if (StringLib.isEmpty(strVa)) {
            objRet.setValue("NULL");
        } else {
            // Single quotes are doubled inside the literal, so it's becomes 'it''s'.
            strVa = strVa.replace("'", "''");

            objRet.setValue("'".concat(strVa).concat("'"));
        }

        return 0;
    }

    // 작업 디렉터리 (미지원)
    public int raw_WorkDirectory(CVariantX[] objaArgs, CVariantX objRet) {
        return 14;
    }

    // 대리점 코드, 명 등 정보 제공
    public int raw_LoginInfo(CVariantX[] objaArgs, CVariantX objRet) {
        if (objaArgs == null || objaArgs.length < 2) {
            return 9;
        }

        // Starts at 0 so that the default branch, which ignores unknown selectors, still returns a
        // number.
        objRet.setValue(0);
        int nDbIndex = objaArgs[1].toInt();

        // Login state is read from state manager 0 of the document's SQL model. Department and
        // database details come from the data source at the index given in slot 1.
        StateManager objStateManager = ((LightJDoc) m_objDoc).getSQLModel().getStateManager(0);

        DataSourceInfo objDataInfo = objStateManager.getDataSourceInfo(nDbIndex);

        // The selector in slot 2 picks one field. 1056 to 1066 return user, group, department or
        // database values; 1067 to 1070 report 14.
        switch (objaArgs[2].toInt()) {
            case 1056:
                objRet.setValue(objDataInfo.getDepCode());

                break;

            case 1057:
                objRet.setValue(objDataInfo.getDepName());

                break;

            case 1058:
                objRet.setValue(objStateManager.getUserId());

                break;

            case 1059:
                objRet.setValue(objStateManager.getUserName());

                break;

            case 1060:
                objRet.setValue(objStateManager.getUserPassword());

                break;

            case 1061:
                objRet.setValue(objStateManager.getGroupCode());

                break;

            case 1062:
                objRet.setValue(objStateManager.getGroupName());

                break;

            case 1063:
                objRet.setValue(objDataInfo.getOwnerWithDBName());

                break;

            case 1064:
                int nDBKind = objDataInfo.getDBKind();
                // The database kind is returned as text, not as a number.
                objRet.setValue(TypeX.toString(nDBKind));

                break;

            case 1065:
                objRet.setValue(objDataInfo.getDBName());

                break;

            case 1066:
                objRet.setValue(objDataInfo.getDBServerName());

                break;

            case 1067:
            case 1068:
            case 1069:
            case 1070:
                return 14;

            default:
                break;
        }

        return 0;
    }

    // 문자열을 ASCII 값으로 반환
    public int raw_GetASCII(CVariantX[] objaArgs, CVariantX objRet) {
        if (objaArgs == null || objaArgs.length < 1)
            return 9;

        // Passes the first character of slot 1 to setValue; charAt(0) throws on an empty string.
        objRet.setValue(objaArgs[1].toStringX().charAt(0));

        return 0;
    }

    /**
     * Reports 14 without touching objRet.
     */
    public int raw_GetRegMessage(CVariantX[] objaArgs, CVariantX objRet) {
        return 14;
    }

    // 기타 ......

    // 문자열에 값 대입
    public int raw_FormatString(CVariantX[] objaArgs, CVariantX objRet) {
        if (objaArgs == null || objaArgs.length < 1) {
            return 9;
        }

        // Formatting is delegated to a new CFormatServer, which receives the whole argument array,
        // count slot included.
        CFormatServer objFormat = new CFormatServer(m_objDoc);
        String strFormatStr = objFormat.formatRowData(objaArgs);

        objRet.setValue(strFormatStr);

        return 0;
    }

    // 공백을 채워 지정 길이의 문자열을 만들어서 반환
    public int raw_FillBlank(CVariantX[] objaArgs, CVariantX objRet) {
        if (objaArgs == null || objaArgs.length < 3) {
            return 9;
        }

        objRet.setValue("");

        // Pads the phrase on the right with spaces until it reaches nLen display columns.
        String strVa = objaArgs[1].toStringX(); // 원천 Phrase
        int nLen = objaArgs[2].toInt(); // 총 길이

        LightJDoc objDoc = (LightJDoc) m_objDoc;

        // Phrase가 Atom일 경우....
        Atom objAtom = objDoc.getAtomByVarName(strVa);

        // A phrase that names an atom is replaced by that atom's current value before padding.
        if (objAtom != null) {
            strVa = objAtom.getValue();
        }

        // Phrase가 일반 문자열일 경우....
        if (!StringLib.isEmpty(strVa)) {
            // Blank text, and text already at or beyond nLen, is returned unchanged.
            if (strVa.length() < nLen) {
                int nFillCnt = nLen - strVa.length();
                // Each character that StringLib.isKorean accepts takes one extra column. So "ab"
                // followed by one Korean syllable, with nLen 6, gets 6 − 3 − 1 = 2 spaces.
                for (int i = 0; i < strVa.length(); i++) {
                    if (StringLib.isKorean(strVa.charAt(i)))
                        nFillCnt--;
                }
                // A fill count that drops to zero or below, from many wide characters, adds
                // nothing.
                for (int i = 0; i < nFillCnt; i++) {
                    strVa = strVa.concat(" ");
                }
            }
        }

        objRet.setValue(strVa);

        return 0;
    }

    // 프레임웍과 직접 연관있는 Method
    public int raw_CreateObject(CVariantX[] objaArgs, CVariantX objRet) throws PQScriptException {
        if (objaArgs == null || objaArgs.length < 2) {
            return 9;
        }

        // Cleared first, so the unsupported types and any failure inside the creators leave a null
        // object behind.
        objRet.setValue((CObjectX) null);

        // Only 1000 (form), 1004 (image) and 1009 (file) create an object. The other listed types
        // report 14 and unknown types report 3.
        switch (objaArgs[1].toInt()) {
            case 1000:
                createForm(objaArgs, objRet);

                break;

            case 1001:
                return 14;

            case 1002:
                return 14;

            case 1003:
                return 14;

            case 1004:
                createImage(objaArgs, objRet);
                break;

            case 1005:
                return 14;

            case 1006:
                return 14;

            case 1007:
                return 14;

            case 1008:
                return 14;

            case 1009:
                createFile(objaArgs, objRet);
                break;

            case 1335:
                return 14;

            default: {
                return 3;
            }
        }

        return 0;

    }

    /**
     * Builds a form server for the form name in slot 2 and stores it in objRet. Returns quietly
     * when the document, the arguments or objRet are missing.
     */
    private void createForm(CVariantX[] objaArgs, CVariantX objRet) throws PQScriptException {
        if (m_objDoc == null || objaArgs == null || objaArgs.length < 2 || objRet == null) {
            return;
        }

        int nArgCount = objaArgs[0].toInt();
        // With exactly two counted slots and an array in slot 2, nothing is created and objRet
        // keeps the null set by raw_CreateObject.
        if ((2 != nArgCount) || (!objaArgs[2].isVarArray())) {
            // Form 이름
            String strFormName = objaArgs[2].toStringX();

            // The optional selector in slot 3 picks the instance resource id that is passed to
            // createForm.
            String strInstResID = "";
            if (2 < nArgCount) {
                int nVal = objaArgs[3].toInt();
                switch (nVal) {
                    case 1203:
                        strInstResID = "";
                        break;

                    case 1189:
                        strInstResID = "";
                        break;

                    default:
                        break;
                }
            }

            String strTitle = "";
            if (3 < nArgCount) {
                strTitle = objaArgs[4].toStringX();
            }

            // strOwner keeps the value of slot 4, while strTitle is then replaced by slot 5 when a
            // fifth argument is counted.
            String strOwner = strTitle;
            if (4 < nArgCount) {
                strTitle = objaArgs[5].toStringX();
            }

            int nLinkClose = 0;
            if (5 < nArgCount) {
                nLinkClose = objaArgs[6].toInt();
            }

            if (6 < nArgCount && objaArgs[7].isVarArray()) {
                CObArrayX objaArray = new CObArrayX();
                objaArgs[7].toObArrayX(objaArray);
            }

            String[] strArgs = new String[2];
            strArgs[0] = strFormName;
            strArgs[1] = strInstResID;

            if (strArgs.length == 0) {
                PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, "FuncServer_createForm_"
                        + new PQExceptionReason().s_PQScript_InvalidArgument);
            }

            // 새로운 JForm 객체 생성
            CFormServer objForm = new CFormServer(((LightJDoc) m_objDoc).createForm(strArgs[0], strArgs[1]));
            // The document creates the form and the code wraps it, so the script receives a
            // CFormServer rather than the raw form.
            objRet.setValue(objForm);
        }
    }

    /**
     * Creates an image server and, optionally, loads an image file into it. Returns false only
     * when objRet is null or an exception is thrown.
     */
    protected boolean createImage(CVariantX[] objaArgs, CVariantX objRet) {
        if (objaArgs == null || objaArgs.length < 1) {
            return true;
        }

        if (objRet == null) {
            return false;
        }
        int nArgCount = objaArgs[0].toInt();

        // The file name comes from slot 2 when the count exceeds 1, and is trimmed.
        String strImageIndex = "";
        if (1 < nArgCount) {
            strImageIndex = objaArgs[2].toStringX();
            strImageIndex = strImageIndex.trim();
        }

        try {
            CImageServer objImg = new CImageServer(m_objDoc);

            String strFile = "";
            if (!StringLib.isEmpty(strImageIndex)) {
                // The PQ path prefix is removed and the rest normalised before it is joined to the
                // project folder.
                strFile = StringLib.getPathString(StringLib.removePQPath(strImageIndex));
            }

            String strPrjName = m_objDoc.getProjectName();

            // The path is made relative to the project name when there is one, then FileLib turns
            // it into a real path.
            strFile = FileLib.getRealPath(!StringLib.isEmpty(strPrjName) ? strPrjName + "/" + strFile : strFile);
            if (!StringLib.isEmpty(strFile)) {
                // A failed load is only logged; the empty image server is still returned to the
                // script.
                if (!objImg.loadFormFile(strFile)) {
                    Log.e("CFuncServer", "createImage : ".concat(strFile).concat(" :fileload fail"));
                }
            }

            objRet.setValue(objImg);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Creates a file server and opens the named file with the given mode and permission. Like
     * createImage, it hands back the server even when opening fails.
     */
    protected boolean createFile(CVariantX[] objaArgs, CVariantX objRet) {
        if (objaArgs == null || objaArgs.length < 1) {
            return true;
        }

        if (objRet == null) {
            return false;
        }

        // 파라미터 개수
        int nArgCount = objaArgs[0].toInt();

        // 파일명
        String strFileIndex = "";
        if (1 < nArgCount) {
            strFileIndex = objaArgs[2].toStringX();
            strFileIndex = strFileIndex.trim();
        }

        // mode
        int nMode = 1321;
        // Mode 1321 and permission 1072 are the defaults when slots 3 and 4 are not counted.
        if (2 < nArgCount) {
        	nMode = objaArgs[3].toInt();
        }

        // permission
        int nPerm = 1072;
        if (3 < nArgCount) {
        	nPerm = objaArgs[4].toInt();
        }

        try {
            CFileServer objFile = new CFileServer(m_objDoc);

            String strFile = "";
            if (!StringLib.isEmpty(strFileIndex)) {
                // Names containing "@path" are resolved under the storage path, below a folder
                // named after the project when there is one. Other names are used as given after
                // StringLib.getPathString.
                if (strFileIndex.contains("@path"))
                {
                    String strAddPath = StringLib.removePQPath(strFileIndex);

                    String strSdCard = m_objDoc.getProjectName();
                    strFile = FileLib.getStoragePath(!StringLib.isEmpty(strSdCard) ? strSdCard + "/" + strAddPath : strAddPath);
                }
                else
                {

                    strFile = StringLib.getPathString(strFileIndex);
                }
            }

            if (!StringLib.isEmpty(strFile)) {
                // An open failure is logged and the unopened server is still returned.
                if (!objFile.Open(strFile, nMode, nPerm)) {
                    Log.e("CFuncServer", "createFile : ".concat(strFile).concat(" :Open fail"));
                }

            }
            objRet.setValue(objFile);

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public int raw_GetDatabase(CVariantX[] objaArgs, CVariantX objRet) {
        if (objaArgs == null || objaArgs.length < 1) {
            return 9;
        }

        int nIndex = -1;
        // A text argument is a data source name that is looked up to its index; any other type is
        // used as the index directly.
        if (objaArgs[1].getType() == 3) {
            String strSN = objaArgs[1].toStringX();
            nIndex = m_objDoc.getSQLModel().getStateManager(0).getDataSourceManager().getDbIndex(strSN);
        } else {
            nIndex = objaArgs[1].toInt();
        }

        // Any exception while building the database wrapper, such as a missing data source, sets
        // the result to 0 instead of a server. The method still returns 0.
        try {
            // DB 정보 생성
            DataSourceInfo objDsInfo = m_objDoc.getSQLModel().getStateManager(0)
                    .getDataSourceManager().getDataSourceInfo(nIndex);
            CDatabaseX objDB = new CDatabaseX(nIndex, objDsInfo);

            CDBServer objDbSvr = new CDBServer(m_objDoc, objDB);

            objRet.setValue(objDbSvr);
        } catch (Exception e) {
            Log.e("CFuncServer", "raw_GetDatabase : objDataSourceInfo is Null");
            objRet.setValue(0);
        }
        return 0;
    }

    // 기타.....
    // 서버 현재 날짜/시간 구하기
    public int raw_GetServerDateTime(CVariantX[] objaArgs, CVariantX objRet) {
        // Slot 1 is an output pattern for SimpleDateFormat; an empty pattern falls back to
        // yyyy/MM/dd HH:mm:ss below.
        if (objaArgs == null || objaArgs.length < 1) {
            return 9;
        }

        String strFormat = objaArgs[1].toStringX();
        objRet.setValue("");

        // isValidServer in this class always returns true, so this early exit is not taken here.
        if (!isValidServer()) {
            return 0;
        }
        String strTemp = "";
        // When m_objDoc.isLocalTopcomm() is true, the device clock supplies the time, laid out
        // like the server value with a fixed .000 millisecond part.
        if (m_objDoc.isLocalTopcomm()) {
            Calendar calInfo = Calendar.getInstance();

            int nYear = calInfo.get(Calendar.YEAR);
            int nMonth = calInfo.get(Calendar.MONTH) + 1;
            int nDay = calInfo.get(Calendar.DATE);

            int nHour = calInfo.get(Calendar.HOUR_OF_DAY);
            int nMin = calInfo.get(Calendar.MINUTE);
            int nSec = calInfo.get(Calendar.SECOND);

            // "yyyy-mm-dd hh:mm:ss.000"
            strTemp = MessageFormat.format("{1,number,0000}-{2,number,00}-{3,number,00} {4,number,00}:{5,number,00}:{6,number,00}.000",
                    "", nYear, nMonth, nDay, nHour, nMin, nSec);
        }
        else {

            try {

                // Otherwise the time comes from a query against the TOP_COMM table, which
                // SqlQueryLib translates for the configured DBMS.
                SQLModel objModel = ((LightJDoc) m_objDoc).getSQLModel();

                String strQuery = "";
                // TOP_COMM 기준
                String strOwner = objModel.getStateManager(0).getOwnerWithDBName("TOP_COMM");
                String strTable = strOwner + "";

                // 서버 시스템 날짜
                strQuery = "SELECT [SYSDATE_2] FROM ".concat(strTable);

                String strSql = SqlQueryLib.getDBMSQuery(strQuery, objModel, 0);

                Object[] arrResult = DataService.executeOpenRowX(strSql, "51", 0, "TOP_COMM", false);

                // No rows means the server time is unknown: an error line is printed and the
                // result stays empty.
                if (arrResult == null || arrResult.length == 0) {
                    System.err.println(s_Context.getText(R.string.msg_cfuncserver_1).toString());
                    return 0;
                }

                // The first column of the first row is taken as text.
                strTemp = (String) arrResult[0];

                // DB 종류가 1 이면 밀리초 추가
                if (1 == objModel.getStateManager(0).getDBKind()) {
                    // For database kind 1 the value carries no milliseconds, so .000 is appended
                    // to match the local branch.
                    strTemp = strTemp + ".000";
                }

            } catch (PQRemoteException e) {
                // Remote, data-service, local-database and session-timeout failures all return 7
                // and leave the empty result.
                return 7;
            } catch (PQDataServiceException e) {
                return 7;
            } catch (PQLocalDBException e) {
                return 7;
            } catch (PQSessionTimeOutException e) {
                return 7;
            }
        }

        try {
            SimpleDateFormat objToSdf = new SimpleDateFormat("");

            Date objDate = objToSdf.parse(strTemp);
            String strDateFormat = strFormat.replaceAll("", "_");

            if (StringLib.isEmpty(strDateFormat)) {
                strDateFormat = "yyyy/MM/dd HH:mm:ss";
            }

            SimpleDateFormat objDtStrFormat = new SimpleDateFormat(strDateFormat);

            String strDate = objDtStrFormat.format(objDate);

            // '_' 자리는 원래 형식 문자로 되돌림
            String strDateDate = "";
            // Positions that hold '_' in the formatted text take the character at the same index
            // in the script's pattern, so characters masked before formatting come back. This
            // relies on the formatted text lining up index by index with the pattern.
            for (int i = 0; i < strDate.length(); i++) {
                if ('_' == strDate.charAt(i)) strDateDate = strDateDate + strFormat.charAt(i);
                else strDateDate = strDateDate + strDate.charAt(i);
            }

            objRet.setValue(strDateDate);

        } catch (ParseException e) {
            // A parse failure is printed and leaves the empty result; IllegalStateException is
            // dropped in the same way.
            e.printStackTrace();
        } catch (IllegalStateException e) {
        }

        return 0;
    }

    // 문자열을 색인을 이용해 해쉬테이블 접근하기
    public int raw_CreateHashTable(CVariantX[] objaArgs, CVariantX objRet) {
        // Each call returns a new, independent map server bound to this document.
        objRet.setValue((CObjectX) null);

        objRet.setValue(new CMapServer(m_objDoc));

        return 0;
    }

    /**
     * Always true, so callers that check it, such as raw_GetServerDateTime, carry on.
     */
    @Override
    public boolean isValidServer() {
        return true;
    }

    // 메뉴 제어 (미지원)
    public int raw_MenuControl(CVariantX[] objaArgs, CVariantX objRet) {
        return 14;
    }

    // 리포트 (미지원)
    public int raw_Report(CVariantX[] objaArgs, CVariantX objRet) {
        // Report has no body; indexes 9 and 110 land here and get 14.
        return 14;
    }

    /**
     * Text-to-speech instances keyed by engine name. The map is handed to the MBizTTSManager used
     * for voice listing, and replaced from the manager used for engine listing.
     */
    HashMap<String, TextToSpeech> m_TTsMap = new HashMap<String, TextToSpeech>();
    /**
     * TTS managers keyed by engine name; the map is replaced from the document's animation manager
     * each time the engine list is built.
     */
    HashMap<String, MBizTTSManager> m_TTsManagerMap = new HashMap<String, MBizTTSManager>();

    /**
     * Lists the locales one TTS engine supports, each as the locale code, " * " and the display
     * name, for example en_US followed by its display name.
     */
    private int raw_GetPlatformTTsVoice(CVariantX[] objargs, CVariantX objRet) {
        if (objargs == null || 1 > objargs.length) {
            return 9;
        }

        CStringArray strarArray = new CStringArray();

        String strEngineName = objargs[1].toStringX().trim();

        // A temporary manager is created and given the shared engine map, so it can reuse
        // TextToSpeech instances already built for that engine.
        MBizTTSManager objTTS = new MBizTTSManager(s_Context, 0.2, 1);
        // 기존 tts 맵을 넘겨 준다.
        objTTS.set_ttsMap(m_TTsMap);
        List<Locale> locList = objTTS.getTTSLanguageList(strEngineName);

        for (int i = 0; i < locList.size(); i++) {
            strarArray.add(locList.get(i).toString() + " * " + locList.get(i).getDisplayName());
        }

        objRet.setValue(strarArray);

        return 0;
    }

    /**
     * Lists every locale of every installed TTS engine as engine*locale*display name, followed by
     * the engine's 1-based position in the engine list.
     */
    private int raw_GetPlatformTTsEngine(CVariantX[] objargs, CVariantX objRet) {
        CStringArray strarArray = new CStringArray();

        // 문서의 애니메이션 매니저에서 tts 매니저 맵을 가져온다.
        m_TTsManagerMap = ((LightJDoc) m_objDoc).getAnimationManager().getTTSMap();

        // 지원되는 tts 엔진 리스트를 가져 오기 위해 임시로 생성
        MBizTTSManager objTTS = new MBizTTSManager(s_Context, 0.2, 1);

        // The engine list comes from a temporary manager, but each engine's languages are read
        // through that engine's entry in the animation manager's map, so every installed engine
        // needs an entry there.
        List<TextToSpeech.EngineInfo> objEngineList = objTTS.getTextToSpeech().getEngines();
        for (int i = 0; i < objEngineList.size(); i++) {
            String strEngineName = objEngineList.get(i).name;

            MBizTTSManager objTTSMan = m_TTsManagerMap.get(strEngineName);

            List<Locale> locList = objTTSMan.getTTSLanguageList(strEngineName);

            for (int j = 0; j < locList.size(); j++) {
                strarArray.add(strEngineName + "*" + locList.get(j).toString() + "*"
                        + locList.get(j).getDisplayName() + (i + 1));
            }
        }

        objRet.setValue(strarArray);

        // The temporary manager's map replaces the field, so raw_GetPlatformTTsVoice reuses its
        // TextToSpeech instances.
        m_TTsMap = objTTS.get_ttsMap();

        return 0;
    }

    // 디스플레이 해상도 조회
    private int raw_GetResolution(CVariantX[] objaArgs, CVariantX objRet) {
        if (objaArgs == null || 2 > objaArgs.length) {
            return 9;
        }

        // The cast requires s_Context to be an Activity. The default display's width and height
        // follow the current orientation, so the code compares them rather than trusting either
        // one.
        int nWidth = ((Activity) s_Context).getWindowManager().getDefaultDisplay().getWidth();
        int nHeight = ((Activity) s_Context).getWindowManager().getDefaultDisplay().getHeight();

        int nResult = 0;

        // A numeric selector returns an int: 1239 gives the shorter side and 1238 the longer. On a
        // 1080 by 1920 display that is 1080 and 1920; other numbers give 0.
        if (objaArgs[1].getType() == 1) {
            int nParam = objaArgs[1].toInt();
            switch (nParam) {
                case 1239:
                    nResult = nWidth > nHeight ? nHeight : nWidth;
                    break;
                case 1238:
                    nResult = nWidth > nHeight ? nWidth : nHeight;
                    break;
                default:
                    break;
            }
            objRet.setValue(nResult);
        } else if (objaArgs[1].getType() == 3) {
            // A text selector is compared with two localized resource strings and returns the
            // matching side as text, or an empty string when neither matches.
            String strHeight = "";
            String strParam = objaArgs[1].toStringX();
            if (strParam.equals(s_Context.getString(R.string.msg_cfuncserver_9))) {
                int nValue = nWidth > nHeight ? nHeight : nWidth;
                strHeight = TypeX.toString(nValue);
            } else if (strParam.equals(s_Context.getString(R.string.msg_cfuncserver_10))) {
                int nValue = nWidth > nHeight ? nWidth : nHeight;
                strHeight = TypeX.toString(nValue);
            }
            objRet.setValue(strHeight);
        }

        return 0;
    }

    //루팅 여부 확인
    private int raw_IsRoutin(CVariantX[] objargs, CVariantX objRet) {
        String strResultString = "";

        try {
            Runtime.getRuntime().exec("");
        } catch (Exception e) {
            strResultString = "";
            Log.d("test", "rooting X");
        }

        objRet.setValue(strResultString);

        return 0;
    }

    // Encoding
    private int raw_Encoding(CVariantX[] objargs, CVariantX objRet) {
        if (objargs == null || 3 > objargs.length) {
            return 9;
        }

        // Slot 2 names the scheme, case-insensitively, as BASE64 or URL; any other name returns
        // the source unchanged.
        String strSource = objargs[1].toStringX();
        String strType = objargs[2].toStringX().toUpperCase();

        if ("BASE64".equals(strType)) {
            try {
                // getBytes() uses the platform default charset, while the Base64 output, being
                // ASCII, is read back as UTF-8.
                byte[] byteArray = strSource.getBytes();

                strSource = new String(Base64.encodeBase64(byteArray), "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
                strSource = "";
            }
        } else if ("URL".equals(strType)) {
            try {
                // URL form encoding in UTF-8 turns spaces into '+' and reserved characters into
                // %XX, so "a b&c" becomes "a+b%26c". A failure gives an empty result.
                strSource = URLEncoder.encode(strSource, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                strSource = "";
            }
        }

        objRet.setValue(strSource);

        return 0;
    }

    // Decoding
    private int raw_Decoding(CVariantX[] objargs, CVariantX objRet) {
        if (objargs == null || 3 > objargs.length) {
            return 9;
        }

        String strSource = objargs[1].toStringX();
        String strType = objargs[2].toStringX().toUpperCase();

        if ("BASE64".equals(strType)) {
            try {
                byte[] byteArray = strSource.getBytes();

                // The decoded bytes are interpreted as UTF-8 text.
                strSource = new String(Base64.decodeBase64(byteArray), "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
                strSource = "";
            }
        } else if ("URL".equals(strType)) {
            try {
                // Reverses raw_Encoding's URL form: '+' becomes a space, and %XX sequences become
                // bytes decoded as UTF-8.
                strSource = URLDecoder.decode(strSource, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                strSource = "";
            }
        }

        objRet.setValue(strSource);

        return 0;
    }

    /**
     * The speech and translation entries do no work themselves. Each sends a MessageLib message
     * with its own code to the document's translator listener: 0 start, 1 stop, 2 read, 3 delete,
     * 4 configure, 5 translate.
     */
    private int raw_SpeechRecordingStart(CVariantX[] objargs, CVariantX objRet) {
        LightJDoc objDoc = (LightJDoc) m_objDoc;
        objDoc.translatorListenerEvent(MessageLib.getMesage(0));

        return 0;
    }

    private int raw_SpeechRecordingStop(CVariantX[] objargs, CVariantX objRet) {
        LightJDoc objDoc = (LightJDoc) m_objDoc;
        objDoc.translatorListenerEvent(MessageLib.getMesage(1));

        return 0;
    }

    private int raw_SpeechRecordRead(CVariantX[] objargs, CVariantX objRet) {
        LightJDoc objDoc = (LightJDoc) m_objDoc;
        objDoc.translatorListenerEvent(MessageLib.getMesage(2));

        return 0;
    }

    private int raw_TranslationStart(CVariantX[] objargs, CVariantX objRet) {
        if (objargs == null || objargs.length < 1) {
            return 9;
        }

        // The target text is trimmed and sent as the message payload.
        String strTranslationTargetString = objargs[1].toStringX().trim();

        LightJDoc objDoc = (LightJDoc) m_objDoc;
        objDoc.translatorListenerEvent(MessageLib.getMesage(5, strTranslationTargetString));

        return 0;
    }

    private int raw_RecordDataDelete(CVariantX[] objargs, CVariantX objRet) {
        LightJDoc objDoc = (LightJDoc) m_objDoc;
        objDoc.translatorListenerEvent(MessageLib.getMesage(3));

        return 0;
    }

    private int raw_TranslatorConfig(CVariantX[] objargs, CVariantX objRet) {
        if (objargs == null || objargs.length < 1) {
            return 9;
        }

        // All nine settings in slots 1 to 9 are read unconditionally. A shorter argument list
        // throws, which the catch below turns into -1 instead of a configuration.
        try {
            String strServerTranslator = objargs[1].toStringX();
            String strAccessTranslator = objargs[2].toStringX();
            int nAutoTranslator = objargs[3].toInt();
            int nTimeoutTranslator = objargs[4].toInt();
            int nMaxlimitTranslator = objargs[5].toInt();
            String strProtocolTranslator = objargs[6].toStringX();
            String strServicetTranslator = objargs[7].toStringX();
            int nPortTranslator = objargs[8].toInt();
            String strPathTranslator = objargs[9].toStringX();

            // The translator server object is passed to the listener rather than kept in this
            // class.
            TranslatorServer objTranslator = new TranslatorServer(m_objDoc, strServerTranslator, strAccessTranslator, nAutoTranslator,
                    nTimeoutTranslator, nMaxlimitTranslator, strProtocolTranslator, strServicetTranslator, nPortTranslator, strPathTranslator);

            ((LightJDoc) m_objDoc).translatorListenerEvent(MessageLib.getMesage(4, objTranslator));
        } catch (Exception e) {
            Log.e("11", "raw_TranslatorConfig  : 2131428551");
            objRet.setValue(-1);
        }

        return 0;
    }

    // 메일 전송
    private int raw_MailService(CVariantX[] objaArgs, CVariantX objRet) {
        // Needs server, account, password, receiver, title and body in slots 1 to 6. Slots 7 to 11
        // are optional and read only when the array is long enough.
        if (objaArgs == null || 6 > objaArgs.length) {
            return 9;
        }

        // argument 1 : 메일 서버 지정(smtp: smtp.gmail.com 등)
        String strServer = objaArgs[1].toStringX();

        // argument 2, 3 : 메일 아이디/pwd
        String strId = objaArgs[2].toStringX();
        String strPass = objaArgs[3].toStringX();

        // argument 4 : 받는 사람
        String strReceiver = "";

        // Receivers given as an array (type 6) are joined with commas, so "a" and "b" become
        // "a,b"; otherwise slot 4 is used as text.
        if (6 == objaArgs[4].getType()) {
            CStringArray strArray = new CStringArray();
            objaArgs[4].toStringArray(strArray);
            for (int i = 0; i < strArray.getCount(); i++) {
                if (!StringLib.isEmpty(strReceiver)) {
                    strReceiver = strReceiver + ",";
                }
                strReceiver = strReceiver + strArray.getAt(i).toString();
            }
        } else {
            strReceiver = objaArgs[4].toStringX();
        }

        // argument 5 : 제목
        // argument 6 : 본문
        String strTitle = objaArgs[5].toStringX();
        String strMsg = objaArgs[6].toStringX();

        // argument 11 : 임시 첨부파일 확장자
        String strFileExt = ".temp";
        // Slot 11 gives the extension for a temporary attachment file, defaulting to .temp. A dot
        // is prepended, so "jpg" becomes ".jpg".
        if (11 < objaArgs.length) {
            strFileExt = objaArgs[11].toStringX();
            strFileExt = "." + strFileExt;
        }
        // argument 10 : 참조
        String strSendReceiver = "";
        // CC receivers in slot 10 are joined the same way as the main receivers.
        if(10 < objaArgs.length){
        	if(6 == objaArgs[10].getType()){
                CStringArray strArray = new CStringArray();
                objaArgs[10].toStringArray(strArray);
                for (int i = 0; i < strArray.getCount(); i++) {
                    if (!StringLib.isEmpty(strSendReceiver)) {
                        strSendReceiver = strSendReceiver + ",";
                    }
                    strSendReceiver = strSendReceiver + strArray.getAt(i).toString();
                }
        	}else{
        		strSendReceiver = objaArgs[10].toStringX();
        	}
        }

        // objFile stays null when there is no usable attachment, and that selects the plain send
        // below.
        File objFile = null;

        // argument 7 : 첨부파일 (이미지 객체 또는 파일 경로)
        if (7 < objaArgs.length) {
            // An image server (type 4) is written to a temporary file next to the document, named
            // after it with the extension swapped. For document path /a/b/form.xml and extension
            // .jpg, the file is /a/b/form.jpg.
            if (4 == objaArgs[7].getType())
            {
                CImageServer objImage = (CImageServer) objaArgs[7].toExeServer();
                if (null != objImage)
                {
                    byte[] byImg = objImage.getLongBinary();

                    if (null != byImg)
                    {
                        // 임시 파일 저장
                        String strTempPath = m_objDoc.getFilePath();
                        if (-1 < strTempPath.lastIndexOf(".")) {
                            strTempPath = strTempPath.substring(0, strTempPath.lastIndexOf(".")) + strFileExt;
                        } else {
                            strTempPath = strTempPath + strFileExt;
                        }
                        objFile = new File(strTempPath);

                        // A write failure is ignored here; the existence check below then drops
                        // the attachment.
                        try {
                            objFile.createNewFile();
                            FileLib.writeFile(objFile, byImg);
                        } catch (IOException e) {
                        }

                        if (!objFile.exists() || objFile.isDirectory()) {
                            objFile = null;
                        }
                    }
                }

            } else if (3 == objaArgs[7].getType())
            {
                // A text path (type 3) is turned into a File and attached as it stands.
                String strFile = objaArgs[7].toStringX();

                if (!StringLib.isEmpty(strFile))
                {
                    if (strFile.startsWith("") == false) {
                        strFile = "" + FileLib.getRealPath(strFile);
                    }
                    objFile = new File(strFile);

                    if (objFile.exists() && !objFile.isDirectory()) {
                        String strExt = "";
                        // 확장자
                        if (strFile.lastIndexOf(".") > -1) {
                            strExt = strFile.substring(strFile.lastIndexOf(".") + 1);
                        }
                    }
                }
            }
        }

        // argument 8 : 첨부파일 이름
        String strFileName = "";
        // Slots 8 and 9 give the attachment's display name and MIME type; a MIME slot that is not
        // text is ignored.
        if (8 < objaArgs.length) {
            strFileName = objaArgs[8].toStringX();
        }

        // argument 9 : 첨부파일 타입
        String strMimeType = "";
        if (9 < objaArgs.length) {
            if (3 == objaArgs[9].getType()) {
                strMimeType = objaArgs[9].toStringX();
            }
        }

        // 결과
        String strResult = "1";

        Log.i("sendGMail", "Server:" + strServer + ",strId : " + strId);

        // The account id doubles as the sender. The result is "0" when sending succeeded and "1"
        // otherwise.
        if (null == objFile) {
            if (sendGMail(strServer, strTitle, strMsg, strId, strReceiver,
                    strId, strPass, strFileName, strMimeType, strSendReceiver)) {
                strResult = "0";
            }
        } else {
            if (sendGMailAttach(strServer, strTitle, strMsg, strId, strReceiver,
                    strId, strPass, objFile, strFileName, strMimeType,strSendReceiver)) {
                strResult = "0";
            }
        }

        objRet.setValue(strResult);

        // 임시로 만든 첨부파일 삭제
        if (objFile != null && (4 == objaArgs[7].getType())) {
            // Only the temporary file made from an image is deleted; a file passed by path is left
            // in place.
            objFile.delete();
        }

        return 0;
    }

    /**
     * Sends without an attachment. Any exception shows a toast, is logged and becomes false.
     */
    private boolean sendGMail(String strServer, String strTitle, String strMsg, String strSender, String strReceiver, String strId, String strPass,
                              String strFileName, String strMimeType, String strCC) {
        boolean bResult = true;

        GMailSender objGMail = new GMailSender(strServer, strId, strPass);
        // A sender without '@' gets a domain suffix that getMailAddr picks from the server name.
        if (-1 == strSender.indexOf("@")) {
            strSender = strSender + getMailAddr(strServer);
        }

        try {
            objGMail.sendMail(strTitle, strMsg, strSender, strReceiver, strFileName, strMimeType,strCC);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(s_Context, s_Context.getString(R.string.msg_cfuncserver_14), Toast.LENGTH_SHORT).show();
            Log.e("mail failed", "e == null");
            bResult = false;
        }

        return bResult;
    }

    /**
     * Same flow as sendGMail with the attachment file added; the exception message is logged when
     * there is one.
     */
    private boolean sendGMailAttach(String strServer, String strTitle, String strMsg, String strSender, String strReceiver, String strId, String strPass,
                                    File objFile, String strFileName, String strMimeType, String strCC) {
        boolean bResult = true;

        GMailSender objGMail = new GMailSender(strServer, strId, strPass);
        if (-1 == strSender.indexOf("@")) {
            strSender = strSender + getMailAddr(strServer);
        }

        try {
            objGMail.sendMailAttach(strTitle, strMsg, strSender, strReceiver, objFile, strFileName, strMimeType, strCC);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(s_Context, s_Context.getString(R.string.msg_cfuncserver_14), Toast.LENGTH_SHORT).show();
            String strMsg1 = e.getMessage();
            if (null != strMsg1) {
                Log.e("mail failed", strMsg1.toString());
            }
            bResult = false;
        }

        return bResult;
    }

    /**
     * Picks the mail domain suffix from the first known word found in the server host name. An
     * unknown host leaves the initial empty suffix, so the sender stays as given.
     */
    public String getMailAddr(String strServer) {
        String strResult = "";
        if (strServer.contains("gmail")) {
            // Gmail
            strResult = "";
        } else if (strServer.contains("nate")) {
            strResult = "";
        } else if (strServer.contains("naver")) {
            strResult = "";
        } else if (strServer.contains("hanmail")) {
            strResult = "";
        } else if (strServer.contains("wonderfulsoft")) {
            strResult = "";
        }

        return strResult;
    }

    // 사용자 환경 변수(Global)
    public int get_Global(CVariantX[] objaArgs, CVariantX objRet) {
        // With more than two slots, slot 1 is a command (1010 read, 1011 write) and slot 2 is the
        // name. With exactly two slots, slot 1 is the name and the call reads.
        if (objaArgs == null || objaArgs.length < 2) {
            return 9;
        }

        objRet.setValue("");

        if (2 < objaArgs.length) {
            // 사용자 저장소 변수명
            String strGlobalName = objaArgs[2].toStringX();

            if (1010 == objaArgs[1].toInt()) {
                String strGlobalVal = CScriptApp.lookupGlobalInfo(strGlobalName);

                objRet.setValue(strGlobalVal);
            } else if (1011 == objaArgs[1].toInt()) {
                String strGlobalVal = "";
                // The value to write comes from slot 3 only when the count exceeds 2; otherwise an
                // empty string is stored.
                if (2 < objaArgs[0].toInt()) {
                    strGlobalVal = objaArgs[3].toStringX();
                }

                CScriptApp.addGlobalInfo(strGlobalName, strGlobalVal);
            }
        } else {
            // 사용자 저장소 변수명
            String strGlobalName = objaArgs[1].toStringX();
            String strGlobalVal = CScriptApp.lookupGlobalInfo(strGlobalName);

            objRet.setValue(strGlobalVal);
        }

        return 0;
    }

    // 사용자 환경 변수(Global)
    public int set_Global(CVariantX[] objaArgs, CVariantX objRet) {
        if (objaArgs == null || objaArgs.length < 1) {
            return 9;
        }

        // 사용자 저장소 변수명
        String strGlobalName = objaArgs[1].toStringX();

        // Property-write form: the name is in slot 1, and the value arrives in objRet and is
        // stored as text.
        String strGlobalVal = objRet.toStringX();

        CScriptApp.addGlobalInfo(strGlobalName, strGlobalVal);

        return 0;
    }

    // 경로 생성
    private int raw_CreateRoute(CVariantX[] objaArgs, CVariantX objRet) {
        // Slots 1 and 2 are latitude and longitude. The guard lets a two-slot array through;
        // reading slot 2 then throws, and the catch shows a toast and returns -1.
        if (objaArgs == null || 2 > objaArgs.length) {
            return 9;
        }

        double dLatitude, dLongitude;

        try {
            dLatitude = objaArgs[1].toDouble();
            dLongitude = objaArgs[2].toDouble();

            objRet.setValue(new PathServer(m_objDoc, dLatitude, dLongitude));
        } catch (Exception e) {
            Toast.makeText(s_Context, s_Context.getString(R.string.msg_cfuncserver_11), Toast.LENGTH_SHORT).show();
            objRet.setValue(-1);
        }

        return 0;
    }

    /**
     * Needs latitude, longitude, title, snippet, location and web URL in slots 1 to 6; conversion
     * errors end in a toast and -1.
     */
    private int raw_CreateAnnotation(CVariantX[] objaArgs, CVariantX objRet) {
        if (objaArgs == null || 6 > objaArgs.length) {
            return 9;
        }

        double dLatitude, dLongitude;
        String strTitle, strSnippet, strLocation, strWebURL;

        try {
            dLatitude = objaArgs[1].toDouble();
            dLongitude = objaArgs[2].toDouble();
            strTitle = objaArgs[3].toStringX();
            strSnippet = objaArgs[4].toStringX();
            strLocation = objaArgs[5].toStringX();
            strWebURL = objaArgs[6].toStringX();

            objRet.setValue(new AnnotationServer(m_objDoc, dLatitude, dLongitude, strTitle, strSnippet, strLocation, strWebURL));
        } catch (Exception e) {
            Toast.makeText(s_Context, s_Context.getString(R.string.msg_cfuncserver_12), Toast.LENGTH_SHORT).show();
            objRet.setValue(-1);
        }

        return 0;
    }

    private int raw_MapGeoPoint(CVariantX[] objaArgs, CVariantX objRet) {
        if (objaArgs == null || 2 > objaArgs.length) {
            return 9;
        }

        double dLatitude, dLongitude;

        try {
            dLatitude = objaArgs[1].toDouble();
            dLongitude = objaArgs[2].toDouble();

            // Wraps the coordinates in a GeoPointServer; errors end in a toast and -1.
            objRet.setValue(new GeoPointServer(dLatitude, dLongitude));
        } catch (Exception e) {
            Toast.makeText(s_Context, s_Context.getString(R.string.msg_cfuncserver_13), Toast.LENGTH_SHORT).show();
            objRet.setValue(-1);
        }

        return 0;
    }

    // PG 취소 처리
    private int raw_CancelPG(CVariantX[] objaArgs, CVariantX objRet) {
        // Always returns 0 without touching objRet.
        return 0;
    }

    /**
     * Asks the document to start GPS handling by firing GPS_EXECUTE; nothing is returned to the
     * script.
     */
    public int raw_GPSEnvironnementSetting (CVariantX[] objaArgs, CVariantX objRet) {

    	String [] strParam = {"GPS Execute"};

		ModelEvent objModelEvent = new ModelEvent(
				this,
				ModelEventType.GPS_EXECUTE,
				strParam
		);

		// 이벤트 발생
        ( (LightJDoc) m_objDoc ).fireModelEvent( objModelEvent );

        return 0;
    }

    private int raw_MockLocations (CVariantX[] objaArgs, CVariantX objRet) {
    	String strValue = "0";

    	PhoneManager objPhoneMan = new PhoneManager();

    	// Returns "1" when PhoneManager reports mock locations as active, and "0" otherwise.
    	if(objPhoneMan.checkMOCKStatus(s_Context)
    			){
    		strValue = "1";
    	}

    	objRet.setValue(strValue);

        return 0;
    }

    // 공통 레지스트리 사용 (모바일 <-> 등록하기)
    private int raw_CommonRegistry (CVariantX[] objaArgs, CVariantX objRet) {
    	// Reads one key from the registry opened without a project name, so the value is shared
    	// across projects. Slot 1 is the whole key.
    	if (objaArgs == null || 2 > objaArgs.length) {
            return 9;
        }

    	objRet.setValue("");

    	int nBaseKeyIndex = 1;
    	objaArgs[0].toInt();
    	String strKey = objaArgs[nBaseKeyIndex].toStringX();

    	Object readValue = null;

    	ProjectRegistry objRegManager = new ProjectRegistry(m_resR);

    	readValue = objRegManager.readRegistry(strKey);

        // Same conversion as raw_Registry: ints stay ints, anything else becomes text, and a
        // missing key is created empty.
        if (readValue != null) {
        	// Integer 일 경우 int로 반환
            if (readValue instanceof Integer) {
                objRet.setValue(TypeX.toInt(readValue));
            } else {
                objRet.setValue(TypeX.toString(readValue));
            }
        } else {
        	// save "" to registry
            objRegManager.writeRegistry(strKey, "");
        }

    	return 0;
    }

    /**
     * Writes slot 2 as text under the key in slot 1, in the project-independent registry. Unlike
     * set_Registry, it does not use objRet.
     */
    public int set_CommonRegistry (CVariantX[] objaArgs, CVariantX objRet) {
        if (objaArgs == null || 2 > objaArgs.length) {
            return 9;
        }

        String strKey = objaArgs[1].toStringX();
        String strValue = objaArgs[2].toStringX();

        new ProjectRegistry(m_resR).writeRegistry(strKey, strValue);

    	return 0;
    }

    // 매장 이동 이벤트 발생
    private int raw_StoreMove (CVariantX[] objaArgs, CVariantX objRet) {
    	if (objaArgs == null || 3 > objaArgs.length) {
            return 9;
        }

    	// Name, voice and text from slots 1 to 3 go to the document in an OPEN_STORE event, after
    	// a leading label in the parameter array.
    	String strName = objaArgs[1].toStringX();
    	String strVoice = objaArgs[2].toStringX();
    	String strText = objaArgs[3].toStringX();

    	String [] strParam = {"Open Store", strName, strVoice, strText};

    	ModelEvent objModelEvent = new ModelEvent(
				this,
				ModelEventType.OPEN_STORE,
				strParam
		);

		// 이벤트 발생
        ( (LightJDoc) m_objDoc ).fireModelEvent( objModelEvent );

    	return 0;
    }

    private int raw_GPSSetting(CVariantX[] objaArgs, CVariantX objRet) {
        // Returns "1" when PhoneManager reports GPS as on, and "0" otherwise.
        objRet.setValue(new PhoneManager().checkGPS(s_Context) ? "1" : "0");
        return 0;
    }

    // 장치 제어 (블루투스 등)
    private int raw_DeviceControl(CVariantX[] objaArgs, CVariantX objRet) {
        if (objaArgs == null || objaArgs.length < 2) {
            return 9;
        }

        // Device 1347 is Bluetooth: option 1348 enables the default adapter, 1349 disables it, and
        // any other option changes nothing; either way the result is 1. Device 1350 reads its
        // option and reports 1. Other devices return 3.
        int nDevice = objaArgs[1].toInt();
        if (nDevice == 1347) {
            // 블루투스 켜기/끄기
            BluetoothAdapter objAdapter = BluetoothAdapter.getDefaultAdapter();
            // getDefaultAdapter() returns null on hardware without Bluetooth, so these calls need
            // an adapter to exist.
            if (objaArgs[2].toInt() == 1348) {
                objAdapter.enable();
            } else if (objaArgs[2].toInt() == 1349) {
                objAdapter.disable();
            }
            objRet.setValue(1);
        } else if (nDevice == 1350) {
            objaArgs[2].toInt();
            objRet.setValue(1);
        } else {
            return 3;
        }

        return 0;
    }

    public int raw_Abs(CVariantX[] objaArgs, CVariantX objRet) {
        if (objaArgs == null || objaArgs.length < 2) {
            return 9;
        }

        // The value is converted to double first, so an int argument comes back as a double: -3
        // gives 3.0.
        objRet.setValue(Math.abs(objaArgs[1].toDouble()));

        return 0;
    }

    // 화면 캡처
    public int raw_Report2(CVariantX[] objaArgs, CVariantX objRet) {
        // Captures the screen into a file by firing CAPTURE_SCREEN. The file name in slot 1 is
        // required, and a blank one returns 15 with result 0.
        if (objaArgs == null || objaArgs.length < 3) {
            return 9;
        }

        int nArgCount = objaArgs[0].toInt();
        objRet.setValue(0);

        String strFileName = objaArgs[1].toStringX().trim();
        if (strFileName.length() == 0) {
            return 15;
        }

        // Image type 1344 selects png; anything else, including a missing slot, gives jpg.
        int nImageType = 1 < nArgCount ? objaArgs[2].toInt() : 0;

        if (2 < nArgCount) {
            if (objaArgs[3].isExeServer() && objaArgs[3].isKindOf(CDataTableServer.class)) {
                objaArgs[3].toExeServer();
            } else if (objaArgs[3].isStringChar()) {
                ArrayList<String> listParam = new ArrayList<>(nArgCount - 2);
                for (int i = 3; i <= nArgCount; i++) {
                    listParam.add(objaArgs[i].toStringX());
                }
            }
        }

        String[] strParam = {"Capture Screen", strFileName, 1344 == nImageType ? "png" : "jpg"};
        ((LightJDoc) m_objDoc).fireModelEvent(new ModelEvent(this, ModelEventType.CAPTURE_SCREEN, strParam));

        // True is returned as soon as the event is fired; the capture itself is the document's
        // work.
        objRet.setValue(true);

        return 0;
    }

    // 진행 표시 on/off
    public int raw_ChangeCursor(CVariantX[] objaArgs, CVariantX objRet) {
        if (objaArgs == null || objaArgs.length < 2) {
            return 9;
        }

        int nArgCount = objaArgs[0].toInt();
        objRet.setValue(0);

        // 1050 turns the progress indicator on. Any other value turns it off, as does a zero
        // count, which defaults to 1048.
        if (1050 == (nArgCount > 0 ? objaArgs[1].toInt() : 1048)) {
            ((LightJDoc) m_objDoc).fireModelEvent(new ModelEvent(this, ModelEventType.PROGRESS_ON));
        } else {
            ((LightJDoc) m_objDoc).fireModelEvent(new ModelEvent(this, ModelEventType.PROGRESS_OFF));
        }

        return 0;
    }

    public int raw_CreateDirectory(CVariantX[] objaArgs, CVariantX objRet) throws PQScriptException {
        if (objaArgs == null || objaArgs.length < 1) {
            return 9;
        }

        // The path goes through FileLib.getRealPath before any file operation, as in the other
        // directory helpers.
        String strRealPath = FileLib.getRealPath(objaArgs[1].toStringX());
        try {
            File objDir = new File(strRealPath);
            // For a directory that already exists, the result is never set, so the script sees
            // whatever objRet held before.
            if (!objDir.exists()) {
                FileLib.makeDirectory(strRealPath);
                objRet.setValue(objDir.exists());
            }
        } catch (Exception e) {
            // Failures show up only as a toast with the exception message.
            Toast.makeText(((LightJDoc) m_objDoc).getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        return 0;
    }

    public int raw_DeleteDirectory(CVariantX[] objaArgs, CVariantX objRet) throws PQScriptException {
        if (objaArgs == null || objaArgs.length < 1) {
            return 9;
        }

        String strRealPath = FileLib.getRealPath(objaArgs[1].toStringX());
        try {
            File objDir = new File(strRealPath);
            // File.delete() removes only files and empty directories, so a folder with contents
            // reports false.
            objRet.setValue(objDir.delete());
        } catch (Exception e) {
            Toast.makeText(((LightJDoc) m_objDoc).getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        return 0;
    }

    // 암호화/복호화
    public int raw_Encrypt(CVariantX[] objaArgs, CVariantX objRet) {
        if (objaArgs == null || objaArgs.length < 3) {
            return 9;
        }

        objRet.setValue("");

        // Slot 1 picks encrypt (1027) or decrypt (1028), slot 2 is the text and slot 3 the key. A
        // counted slot 5 switches Base64 wrapping on.
        int nArgCount = objaArgs[0].toInt();
        String strSource = objaArgs[2].toStringX();
        String strKey = objaArgs[3].toStringX();
        if (3 < nArgCount) {
            objaArgs[4].toInt();
        }

        boolean bBase64 = false;
        if (4 < nArgCount) {
            bBase64 = objaArgs[5].toBoolean();
        }

        switch (objaArgs[1].toInt()) {
            case 1027:
                // The key "sha256" means a one-way hash instead of keyed encryption. The digest is
                // returned in hex, or in Base64 when requested.
                if (!StringLib.isEmpty(strKey) && strKey.equals("sha256")) {
                    byte[] byHash = SecurityLib.Encrypt(strSource);
                    if (bBase64) {
                        try {
                            strSource = new String(Base64.encodeBase64(byHash), "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        strSource = SecurityLib.byteArrayToHex(byHash);
                    }
                    break;
                }

                // Keyed encryption, with the ciphertext optionally wrapped in Base64 and read back
                // as UTF-8.
                strSource = SecurityLib.encrypt(strSource, strKey);
                if (bBase64) {
                    try {
                        byte[] byteArray = strSource.getBytes();
                        strSource = new String(Base64.encodeBase64(byteArray), "utf-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            // Decryption undoes the steps in reverse order: the Base64 wrapping is removed first
            // when requested, then the text is decrypted with the key.
            case 1028:
                if (bBase64) {
                    try {
                        byte[] byteArray = strSource.getBytes();
                        strSource = new String(Base64.decodeBase64(byteArray), "utf-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                strSource = SecurityLib.decrypt(strSource, strKey);
                break;

            default:
                // An unknown mode returns 9, the same code as missing arguments.
                return 9;
        }

        objRet.setValue(strSource);

        return 0;
    }

    public int raw_FileCopyTo(CVariantX[] objaArgs, CVariantX objRet) {
        if (objaArgs == null || objaArgs.length < 3) {
            return 9;
        }

        try {
            // Both paths are normalised and made real. Only IOException is caught, so other
            // failures propagate to the caller.
            String strSrcPath = FileLib.getRealPath(StringLib.getPathString(objaArgs[1].toStringX()));
            String strDestPath = FileLib.getRealPath(StringLib.getPathString(objaArgs[2].toStringX()));
            File objSrcFile = new File(strSrcPath);

            // Needs a destination and an existing source; otherwise the result is 0.
            if (!StringLib.isEmpty(strDestPath) && objSrcFile.exists()) {
                int nLastIndex = strDestPath.lastIndexOf("/");
                String strDestName = -1 != nLastIndex ? strDestPath.substring(nLastIndex + 1) : "";
                // The destination folder is the part before the last '/', or the deploy path when
                // there is no '/'. mkdir() creates one level only.
                String strDestDir = nLastIndex >= 0 ? strDestPath.substring(0, nLastIndex) : FileLib.getDeployPath();

                File objDestDir = new File(strDestDir);
                if (!objDestDir.exists()) {
                    objDestDir.mkdir();
                }

                // 대상이 디렉터리이면 원본 파일명을 붙인다
                String strDestFile = '/' == strDestPath.charAt(strDestPath.length() - 1) || StringLib.isEmpty(strDestName)
                        ? strDestPath + "/" + strSrcPath.substring(strSrcPath.lastIndexOf("/") + 1) : strDestPath;

                // A destination ending in '/', or with no name after its last '/', gets the source
                // file name appended. Copying /x/a.txt to out/ gives out//a.txt, which
                // java.io.File reads as out/a.txt.
                File objDestFile = new File(strDestFile);
                // createNewFile() leaves an existing file alone and just returns false; the copy
                // then writes to that file.
                objDestFile.createNewFile();
                FileLib.copy(objSrcFile, objDestFile);

                objRet.setValue(1);
            } else {
                objRet.setValue(0);
            }
        } catch (IOException e) {
            objRet.setValue(0);
        }

        return 0;
    }

    public int raw_FileDeleteTo(CVariantX[] objaArgs, CVariantX objRet) {
        if (objaArgs == null || objaArgs.length < 2) {
            return 9;
        }

        objRet.setValue(0);

        try {
            String strPath = objaArgs[1].toStringX();
            String strFile = "";
            if (!StringLib.isEmpty(strPath)) {
                // The path loses its PQ prefix and is resolved under the project folder, the same
                // way createImage resolves images.
                strFile = StringLib.getPathString(StringLib.removePQPath(strPath));
            }

            String strPrjName = m_objDoc.getProjectName();
            String strRealPath = FileLib.getRealPath(!StringLib.isEmpty(strPrjName) ? strPrjName + "/" + strFile : strFile);

            File objFile = new File(strRealPath);
            // The result is 1 only when the file existed and delete() succeeded.
            if (objFile.exists() && objFile.delete()) {
                objRet.setValue(1);
            }
        } catch (Exception e) {
            objRet.setValue(0);
        }

        return 0;
    }

    // 디렉터리 내 파일 목록
    public int raw_FileImport(CVariantX[] objaArgs, CVariantX objRet) {
        if (objaArgs == null || objaArgs.length < 2) {
            return 9;
        }

        // Lists the readable plain files in a project-relative folder as an array of strings.
        CStringArray strarArray = new CStringArray();

        try {
            String strPath = objaArgs[1].toStringX();
            String strPathString;
            if (!StringLib.isEmpty(strPath)) {
                strPathString = StringLib.getPathString(StringLib.removePQPath(strPath));
            } else {
                strPathString = strPath;
            }

            String strPrjName = m_objDoc.getProjectName();
            String strDir;
            // Without a project name, the folder is taken under the deploy path.
            if (!StringLib.isEmpty(strPrjName)) {
                strDir = FileLib.getProjectPath(strPrjName) + "/" + strPathString;
            } else {
                strDir = FileLib.getDeployPath() + "/" + strPathString;
            }

            // A trailing '/' is added when missing, so file names can be appended directly.
            if (!strDir.endsWith("/")) {
                strDir = strDir + "/";
            }

            File objDir = new File(strDir);
            if (objDir.canRead()) {
                if (objDir.isDirectory()) {
                    String[] straList = objDir.list();
                    // Entries are walked from the end of File.list(), whose order is unspecified
                    // anyway. Sub-directories and unreadable files are skipped.
                    for (int i = straList.length - 1; i > -1; i--) {
                        File objFile = new File(strDir + straList[i]);
                        if (objFile.canRead() && !objFile.isDirectory()) {
                            // Each entry is the script's original path plus the file name, not the
                            // resolved absolute path, so the given path needs a trailing '/' for
                            // the two to join cleanly.
                            strarArray.add(strPath + straList[i]);
                        }
                    }
                    objRet.setValue(strarArray);
                }
            } else {
                // An unreadable folder gives an empty array, while a readable path that is not a
                // directory leaves objRet untouched.
                objRet.setValue(strarArray);
            }
        } catch (Exception e) {
            objRet.setValue(0);
        }

        return 0;
    }

    // 파일 읽기/쓰기
    public int raw_FileIO(CVariantX[] objaArgs, CVariantX objRet) throws PQScriptException {
        if (objaArgs == null || objaArgs.length < 2) {
            return 9;
        }

        int nArgCount = objaArgs[0].toInt();
        boolean bResult = true;
        // Mode 1010 reads a file into one string and 1011 writes slot 3 to it; other modes do
        // nothing.
        int nMode = objaArgs[1].toInt();
        String strPath = objaArgs[2].toStringX();
        String strData = 2 < nArgCount ? objaArgs[3].toStringX() : "";
        String strRealPath = FileLib.getRealPath(strPath);

        if (1010 == nMode) {
            File objFile = new File(strRealPath);
            if (objFile.exists() && objFile.canRead()) {
                ArrayList listLines = FileLib.readLines(objFile, "");
                String strContent = "";
                // The lines are joined in order with nothing added between them.
                for (int i = 0; i < listLines.size(); i++) {
                    strContent = strContent + (String) listLines.get(i);
                }
                objRet.setValue(strContent);
            }
        } else if (1011 == nMode) {
            // The data is written with the platform default charset, and success is reported as a
            // boolean.
            File objFile = new File(strRealPath);
            try {
                objFile.createNewFile();
                FileLib.writeFile(objFile, strData.getBytes());
            } catch (IOException e) {
                bResult = false;
            }
            objRet.setValue(bResult);
        }

        return 0;
    }

    public int raw_FileMoveTo(CVariantX[] objaArgs, CVariantX objRet) {
        if (objaArgs == null || objaArgs.length < 3) {
            return 9;
        }

        // A move is a copy followed by a delete: raw_FileCopyTo puts 1 in objRet on success, and
        // only then is the source removed.
        raw_FileCopyTo(objaArgs, objRet);
        if (1 == objRet.toInt()) {
            String strSrcPath = FileLib.getRealPath(StringLib.getPathString(objaArgs[1].toStringX()));
            File objFile = new File(strSrcPath);
            // If the delete fails, the result stays 1 from the copy, and the file then exists in
            // both places.
            if (objFile.exists() && objFile.delete()) {
                objRet.setValue(1);
            }
        } else {
            objRet.setValue(0);
        }

        return 0;
    }

    public int raw_FileRename(CVariantX[] objaArgs, CVariantX objRet) {
        if (objaArgs == null || objaArgs.length < 3) {
            return 9;
        }

        try {
            String strSrcPath = FileLib.getRealPath(StringLib.getPathString(objaArgs[1].toStringX()));
            // The new name is taken as a name, not a path; the file stays in the source's folder.
            String strNewName = StringLib.getPathString(objaArgs[2].toStringX());
            File objFile = new File(strSrcPath);

            if (!StringLib.isEmpty(strNewName) && objFile.exists()) {
                int nLastIndex = strSrcPath.lastIndexOf("/");
                String strSrcName;
                if (-1 != nLastIndex) {
                    strSrcName = strSrcPath.substring(nLastIndex + 1);
                } else {
                    strSrcName = strSrcPath;
                }

                String strSrcDir;
                if (-1 != nLastIndex) {
                    strSrcDir = strSrcPath.substring(0, nLastIndex);
                } else {
                    strSrcDir = "";
                }

                // 새 이름에 확장자가 없으면 원본 확장자를 붙인다
                if (-1 == strNewName.indexOf(".")) {
                    // A new name without any '.' borrows the source's extension from the source
                    // name's first '.'. Renaming report.final.pdf to summary gives
                    // summary.final.pdf.
                    int nDotIndex = strSrcName.indexOf(".");
                    String strExt = -1 != nDotIndex ? strSrcName.substring(nDotIndex) : "";
                    strNewName = strNewName + strExt;
                }

                String strDestPath = !StringLib.isEmpty(strSrcDir) ? strSrcDir + "/" + strNewName : strNewName;
                objRet.setValue(objFile.renameTo(new File(strDestPath)) ? 1 : 0);
            } else {
                objRet.setValue(0);
            }
        } catch (Exception e) {
            objRet.setValue(0);
        }

        return 0;
    }

    public int raw_GetRGB(CVariantX[] objaArgs, CVariantX objRet) {
        // Exactly four slots (count plus red, green and blue) give the packed colour from
        // Color.getRGB(). Exactly two slots give 0, and any other length returns 9.
        if (objaArgs != null && 4 == objaArgs.length) {
            int nRed = objaArgs[1].toInt();
            int nGreen = objaArgs[2].toInt();
            int nBlue = objaArgs[3].toInt();
            objRet.setValue(new Color(nRed, nGreen, nBlue).getRGB());
        } else {
            if (objaArgs == null || 2 != objaArgs.length) {
                return 9;
            }
            objRet.setValue(0);
        }

        return 0;
    }

    public int raw_IsExistDirectory(CVariantX[] objaArgs, CVariantX objRet) {
        if (objaArgs == null || objaArgs.length < 1) {
            return 9;
        }

        String strRealPath = FileLib.getRealPath(objaArgs[1].toStringX());
        File objDir = new File(strRealPath);
        // True only for an existing directory; an existing file gives false.
        objRet.setValue(objDir.exists() && objDir.isDirectory());

        return 0;
    }

    public int raw_IsExistFile(CVariantX[] objaArgs, CVariantX objRet) {
        if (objaArgs == null || objaArgs.length < 1) {
            return 9;
        }

        String strRealPath = FileLib.getRealPath(objaArgs[1].toStringX());
        // True for any existing path, whether file or directory.
        objRet.setValue(new File(strRealPath).exists());

        return 0;
    }

    public int raw_RenameDirectory(CVariantX[] objaArgs, CVariantX objRet) throws PQScriptException {
        if (objaArgs == null || objaArgs.length < 2) {
            return 9;
        }

        String strSrcPath = FileLib.getRealPath(objaArgs[1].toStringX());
        String strDestPath = FileLib.getRealPath(objaArgs[2].toStringX());
        try {
            File objSrc = new File(strSrcPath);
            File objDest = new File(strDestPath);
            // renameTo's boolean is returned directly, and renameTo can fail when source and
            // destination are on different file systems.
            objRet.setValue(objSrc.renameTo(objDest));
        } catch (Exception e) {
            Toast.makeText(((LightJDoc) m_objDoc).getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        return 0;
    }

    /**
     * Turns a script path into a device path. Paths without a recognised prefix go under the
     * project folder, or under the deploy path when there is no project, and /sdcard paths are
     * remapped.
     */
    private String getFilePath(String strPath) {
        if (!StringLib.isEmpty(strPath)) {
            strPath = StringLib.getPathString(StringLib.removePQPath(strPath));
        }

        if (!strPath.startsWith("http:") && !strPath.startsWith("") && !strPath.startsWith("") && !strPath.startsWith("/sdcard")) {
            String strPrjName = m_objDoc.getProjectName();
            if (!StringLib.isEmpty(strPrjName)) {
                strPath = FileLib.getProjectPath(strPrjName) + "/" + strPath;
            } else {
                strPath = FileLib.getDeployPath() + "/" + strPath;
            }
        } else if (strPath.startsWith("/sdcard")) {
            // The seven characters of "/sdcard" are cut off, and the rest is joined to the real
            // external storage directory.
            strPath = String.format("", Environment.getExternalStorageDirectory().getAbsolutePath(), strPath.substring(7));
        }

        return strPath;
    }

    /**
     * The MIME lookup object is created on first use and kept for later calls.
     */
    private String getMimeType(String strExt) {
        if (m_objMimeMan == null) {
            m_objMimeMan = new MimeOpener();
        }
        return m_objMimeMan.getMimeType(strExt);
    }

    // 파일을 연결된 프로그램으로 열기
    private void ProgramIntent(String strPath, String strExt, String strMimeType) {
        // Opens a local file in whatever app handles its MIME type. A missing file and a missing
        // handler both end in an error dialog.
        String strFilePath = getFilePath(strPath);
        File objFile = new File(strFilePath);

        if (objFile.exists() && objFile.isFile()) {
            Intent objIntent = new Intent(Intent.ACTION_VIEW);
            if (Integer.parseInt(Build.VERSION.SDK) >= 24) {
                String strPackageName = s_Context.getPackageName();
                objIntent.setDataAndType(FileProvider.getUriForFile(s_Context, strPackageName + ".fileprovider", objFile), strMimeType);
                objIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                objIntent.setDataAndType(Uri.fromFile(objFile), strMimeType);
            }

            // The activity is started from MessageDialog's model context, not from s_Context.
            try {
                MessageDialog.s_objModelContext.startActivity(objIntent);
            } catch (Exception e) {
                String strMsg = s_Context.getText(R.string.msg_cfuncserver_2).toString();
                MessageDialog.showMessageDialog(s_Context.getText(R.string.msg_error).toString(), strMsg, 1013, 1071);
            }
        } else {
            String strMsg = s_Context.getText(R.string.msg_cfuncserver_3).toString();
            MessageDialog.showMessageDialog(s_Context.getText(R.string.msg_error).toString(), strMsg, 1013, 1071);
        }
    }

    // URI 열기
    private void ProgramIntent(String strUri) {
        // Opens any URI with ACTION_VIEW; a launch failure shows the same error dialog as a
        // missing app.
        try {
            Uri objUri = Uri.parse(strUri);
            Intent objIntent = new Intent(Intent.ACTION_VIEW, objUri);
            MessageDialog.s_objModelContext.startActivity(objIntent);
        } catch (Exception e) {
            String strMsg = s_Context.getString(R.string.msg_mapmodelactivity_1);
            MessageDialog.showMessageDialog(s_Context.getText(R.string.msg_error).toString(), strMsg, 1013, 1071);
        }
    }

    /**
     * Starts an engine through the document's ENGINE_EXECUTE event.
     */
    private int raw_mBizShellExecute(CVariantX[] objaArgs, CVariantX objRet) {
        if (objaArgs == null || objaArgs.length < 2) {
            return 9;
        }

        // The array length, not the count slot, selects the form. Two slots pass only the engine
        // name; three also attach slot 2 as the event's object argument. Longer arrays do nothing.
        if (2 == objaArgs.length) {
            String[] strParam = {"Engine Execute", objaArgs[1].toStringX(), null};
            ModelEvent objModelEvent = new ModelEvent(this, ModelEventType.ENGINE_EXECUTE, strParam);
            ((LightJDoc) m_objDoc).fireModelEvent(objModelEvent);
            return 0;
        }

        if (3 == objaArgs.length) {
            String strEngine = objaArgs[1].toStringX();
            String strArg = objaArgs[2].toStringX();
            String[] strParam = {"Engine Execute", strEngine, null};
            ModelEvent objModelEvent = new ModelEvent(this, ModelEventType.ENGINE_EXECUTE, strParam);
            if (strEngine != null) {
                objModelEvent.setObjectArg(strArg);
            }
            ((LightJDoc) m_objDoc).fireModelEvent(objModelEvent);
            return 0;
        }

        return 0;
    }

    // 서버 변경
    public int raw_SetModifyServer(CVariantX[] objaArgs, CVariantX objRet) {
        String strResult = "";
        if (objaArgs.length < 4) {
            return 9;
        }

        String[] strParam = {"Change Server", objaArgs[1].toStringX(), objaArgs[2].toStringX(), objaArgs[3].toStringX()};
        ModelEvent objModelEvent = new ModelEvent(this, ModelEventType.CHANGE_SERVER, strParam);
        ((LightJDoc) m_objDoc).fireModelEvent(objModelEvent);

        // The result is "1" when the environment reports the server change as successful right
        // after CHANGE_SERVER is fired, and an empty string otherwise.
        objRet.setValue(((LightJDoc) m_objDoc).getEnvironmentInfo().isChangeSuccess() ? "1" : strResult);

        return 0;
    }

    // 외부 프로그램 실행
    public int raw_ShellExecute(CVariantX[] objaArgs, CVariantX objRet) {
        if (objaArgs == null || objaArgs.length < 2) {
            return 9;
        }

        // With exactly two slots, slot 1 is a file that is opened according to its extension's
        // MIME type; an unknown type shows an error dialog.
        if (2 == objaArgs.length) {
            String strPath = objaArgs[1].toStringX();
            // Everything after the last '.' is the extension, so doc/a.pdf gives pdf. A name
            // without '.' uses the whole path, because lastIndexOf returns -1 and the substring
            // starts at 0.
            String strExt = strPath.substring(strPath.lastIndexOf(".") + 1);
            String strMimeType = getMimeType(strExt);
            if (!StringLib.isEmpty(strMimeType)) {
                ProgramIntent(strPath, strExt, strMimeType);
            } else {
                String strMsg = s_Context.getText(R.string.msg_cfuncserver_4).toString();
                MessageDialog.showMessageDialog(s_Context.getText(R.string.msg_error).toString(), strMsg, 1013, 1071);
            }
            return 0;
        }

        // With more slots, slot 1 is the target and slot 2 a command compared with localized
        // resource strings: launch a package, check whether it is installed, or open a web
        // address. An empty command opens slot 1 as a URI.
        int nArgCount = objaArgs[0].toInt();
        String strTarget = objaArgs[1].toStringX();
        String strCommand = objaArgs[2].toStringX();

        if (strCommand.equals(s_Context.getString(R.string.msg_cfuncserver_15))) {
            // 패키지 실행
            Intent objLaunchIntent = s_Context.getPackageManager().getLaunchIntentForPackage(strTarget);
            String strResult;
            // A package with no launchable activity gets a null intent, which ends with "0" and an
            // error dialog.
            if (objLaunchIntent != null) {
                try {
                    s_Context.startActivity(objLaunchIntent);
                    strResult = "1";
                } catch (ActivityNotFoundException e) {
                    String strMsg = s_Context.getString(R.string.msg_mapmodelactivity_1);
                    MessageDialog.showMessageDialog(s_Context.getText(R.string.msg_error).toString(), strMsg, 1013,
                            1071);
                    strResult = "0";
                }
            } else {
                String strMsg = s_Context.getString(R.string.msg_mapmodelactivity_1);
                MessageDialog.showMessageDialog(s_Context.getText(R.string.msg_error).toString(), strMsg, 1013,
                        1071);
                strResult = "0";
            }
            objRet.setValue(strResult);
            return 0;
        }

        if (strCommand.equals(s_Context.getString(R.string.msg_cfuncserver_16))) {
            // 설치 여부 확인
            objRet.setValue(checkApk(strTarget) ? "1" : "0");
            return 0;
        }

        if (strCommand.equals(s_Context.getString(R.string.msg_cfuncserver_17))) {
            new IntentManager(s_Context).openWebString(strTarget);
            return 0;
        }

        if (strCommand.equals("")) {
            ProgramIntent(objaArgs[1].toStringX());
            return 0;
        }

        // Any other command becomes a PROGRAM_EXECUTE event, with slot 3 attached as a string
        // array when the count reaches 3.
        CStringArray strarArgs = null;
        if (3 <= nArgCount) {
            strarArgs = new CStringArray();
            objaArgs[3].toStringArray(strarArgs);
        }

        if (!StringLib.isEmpty(strTarget) && !StringLib.isEmpty(strCommand)) {
            String[] strParam = {"Program Execute", strTarget, strCommand};
            ModelEvent objModelEvent = new ModelEvent(this, ModelEventType.PROGRAM_EXECUTE, strParam);
            if (strarArgs != null) {
                objModelEvent.setObjectArg(strarArgs);
            }
            ((LightJDoc) m_objDoc).fireModelEvent(objModelEvent);
        }

        // The result on this path is 1, whether or not an event was fired.
        objRet.setValue(1);

        return 0;
    }

    // 메시지 창 표시
    public int raw_ShowMessage(CVariantX[] objaArgs, CVariantX objRet) throws PQScriptException {
        if (objaArgs == null || objaArgs.length < 1) {
            return 9;
        }

        objRet.setValue(0);

        int nArgCount = objaArgs[0].toInt();
        // Argument slots are 1 message, 2 type, 3 style, 4 title, 5 OK handler name and 6 cancel
        // handler name; each optional slot is read only when the count covers it. Type defaults to
        // 0 and style to 1019.
        String strTitle = 3 < nArgCount ? objaArgs[4].toStringX() : "";

        int nMsgType;
        if (1 < nArgCount) {
            nMsgType = objaArgs[2].toInt();
        } else {
            nMsgType = 0;
        }

        int nMsgStyle;
        if (2 < nArgCount) {
            nMsgStyle = objaArgs[3].toInt();
        } else {
            nMsgStyle = 1019;
        }

        String strNumber = "";
        // A numeric message is shown as its digits.
        if (1 == objaArgs[1].getType()) {
            strNumber = String.valueOf(objaArgs[1].toInt()).trim();
        }
        String strMessage = strNumber.length() == 0 ? objaArgs[1].toStringX() : strNumber;

        String strCancelProc = null;
        String strOkProc;
        if (4 < nArgCount) {
            strOkProc = objaArgs[5].toStringX();
        } else {
            strOkProc = null;
        }
        if (5 < nArgCount) {
            strCancelProc = objaArgs[6].toStringX();
        }

        // When the static MessageDialog.s_bAction is false, no dialog is shown: the flag is set
        // back to true and the stored s_nResult is mapped and returned.
        if (MessageDialog.s_bAction) {
            if (strOkProc == null && strCancelProc == null) {
                // Type 1016 with no handler names builds yes and no buttons that call back the
                // handler stored in MessageDialog.s_strPorc. Each listener clears s_bAction and
                // records 2 or 3 in s_nResult first, so a ShowMessage call made from that handler
                // skips the dialog and returns 1023 or 1024.
                if (1016 == nMsgType) {
                    MessageDialog.s_bAction = false;
                    // The handler name is copied into a final local because the listeners run
                    // later, after this call has returned.
                    final String strProc = MessageDialog.s_strPorc;
                    boolean bHasProc = strProc != null && strProc.length() > 0;

                    DialogInterface.OnClickListener objYesListener;
                    DialogInterface.OnClickListener objNoListener;
                    if (bHasProc) {
                        objYesListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int nWhich) {
                                try {
                                    di.dismiss();
                                    MessageDialog.s_bAction = false;
                                    MessageDialog.s_nResult = 2;
                                    m_objDoc.callMsgHandler(strProc, null, new CSymbol());
                                } catch (PQScriptException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                    } else {
                        objYesListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int nWhich) {
                            }
                        };
                    }
                    if (bHasProc) {
                        objNoListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int nWhich) {
                                try {
                                    di.dismiss();
                                    MessageDialog.s_bAction = false;
                                    MessageDialog.s_nResult = 3;
                                    m_objDoc.callMsgHandler(strProc, null, new CSymbol());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                    } else {
                        objNoListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int nWhich) {
                            }
                        };
                    }

                    MessageDialog.showMessageDialogScript(strTitle, strMessage, nMsgType, nMsgStyle, objYesListener, objNoListener);
                    // Returns 7 right after showing the yes/no dialog; the answer reaches the
                    // script through the handler call.
                    return 7;
                }

                // Any other type without handlers shows a plain dialog and then reports the
                // current s_nResult.
                MessageDialog.showMessageDialog(strTitle, strMessage, nMsgType, nMsgStyle);
            } else {
                // When handler names are given, OK and cancel each call their named handler after
                // dismissing the dialog; an empty name gives a button that does nothing.
                DialogInterface.OnClickListener objOkListener;
                if (strOkProc != null && strOkProc.length() > 0) {
                    final String strProc1 = strOkProc;
                    objOkListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int nWhich) {
                            try {
                                di.dismiss();
                                m_objDoc.callMsgHandler(strProc1, null, new CSymbol());
                            } catch (PQScriptException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                } else {
                    objOkListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int nWhich) {
                        }
                    };
                }

                DialogInterface.OnClickListener objCancelListener;
                if (strCancelProc != null && strCancelProc.length() > 0) {
                    final String strProc2 = strCancelProc;
                    objCancelListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int nWhich) {
                            try {
                                di.dismiss();
                                m_objDoc.callMsgHandler(strProc2, null, new CSymbol());
                            } catch (PQScriptException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                } else {
                    objCancelListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int nWhich) {
                        }
                    };
                }

                MessageDialog.showMessageDialogScript(strTitle, strMessage, nMsgType, nMsgStyle, objOkListener, objCancelListener);
            }
        } else {
            MessageDialog.s_bAction = true;
        }

        // 대화상자 결과 변환
        switch (MessageDialog.s_nResult) {
            // Maps MessageDialog.s_nResult 0 to 6 onto the script's result codes: 2 becomes 1023
            // and 3 becomes 1024, for example. Other values leave the 0 set at the start.
            case 0:
                objRet.setValue(1013);
                break;
            case 1:
                objRet.setValue(1021);
                break;
            case 2:
                objRet.setValue(1023);
                break;
            case 3:
                objRet.setValue(1024);
                break;
            case 4:
                objRet.setValue(1022);
                break;
            case 5:
                objRet.setValue(1025);
                break;
            case 6:
                objRet.setValue(1026);
                break;
            default:
                break;
        }

        return 0;
    }

    // 경과 시간 측정
    public int raw_TimeCheck(CVariantX[] objaArgs, CVariantX objRet) {
        if (objaArgs == null || objaArgs.length < 1) {
            return 9;
        }

        objRet.setValue("");

        int nArgCount = objaArgs[0].toInt();
        String strResult = "";

        // 1051 starts a new stopwatch and drops any running one. Any other command stops the
        // current stopwatch, with slot 2 as an optional parameter, and returns its text. Stopping
        // before any start returns an empty string.
        if (1051 == objaArgs[1].toInt()) {
            m_TimeCheck = new TimeCheck();
            m_TimeCheck.start();
        } else if (m_TimeCheck != null) {
            String strParam = 1 < nArgCount ? objaArgs[2].toStringX() : "";
            strResult = m_TimeCheck.stop(strParam);
        }

        objRet.setValue(strResult);

        return 0;
    }

    // 시간 <-> 초 변환
    public int raw_TimeConvert(CVariantX[] objaArgs, CVariantX objRet) {
        if (objaArgs == null || objaArgs.length < 2) {
            return 9;
        }

        objRet.setValue("");

        int nCmd = objaArgs[1].toInt();
        // 1337 converts HH:MM:SS (colons optional) to seconds: "01:02:03" becomes 010203 and then
        // 3 + 2×60 + 1×3600 = 3723. Fewer than six digits leave the empty result.
        if (nCmd == 1337) {
            String strTime = objaArgs[2].toStringX().replace(":", "");
            if (6 <= strTime.length()) {
                int nHour = TypeX.toInt(strTime.substring(0, 2));
                int nMin = TypeX.toInt(strTime.substring(2, 4));
                objRet.setValue(TypeX.toInt(strTime.substring(4, 6)) + nMin * 60 + nHour * 60 * 60);
            }
        } else if (nCmd == 1338) {
            // 1338 goes the other way: 3723 seconds is 62 whole minutes, hence hour 1, minute 2
            // and second 3.
            int nTotalSec = objaArgs[2].toInt();
            int nTotalMin = nTotalSec / 60;
            int nHour = nTotalMin / 60;
            int nMin = nTotalMin % 60;
            int nSec = nTotalSec % 60;
            objRet.setValue(String.format("", nHour, nMin, nSec));
        }

        return 0;
    }

    // FTP 업로드
    public int raw_UploadFile(CVariantX[] objaArgs, CVariantX objRet) {
        if (objaArgs == null || objaArgs.length < 1) {
            return 9;
        }

        String strHost = objaArgs[1].toStringX();
        if (!StringLib.isEmpty(strHost) && (strHost.startsWith("ftp://") || strHost.startsWith("FTP://"))) {
            strHost = strHost.substring(6);
        }

        String strRemoteDir = null;
        String[] straHost = strHost.split("[/]");
        if (straHost.length > 1) {
            strHost = straHost[0];
            strRemoteDir = straHost[1] + "/";
            for (int i = 2; i < straHost.length; i++) {
                strRemoteDir = strRemoteDir + straHost[i] + "/";
            }
        }

        if (strHost.endsWith("/")) {
            strHost = strHost.replace("/", "");
        }

        int nPort;
        if (strHost.contains(":")) {
            String[] straPort = strHost.split("[:]");
            strHost = straPort[0];
            nPort = TypeX.toInt(straPort[1]);
        } else {
            // Port 0 means no port was given, and connect() then uses the default FTP port.
            nPort = 0;
        }

        String strUser = objaArgs[2].toStringX();
        String strPass = objaArgs[3].toStringX();
        String strLocalPath = objaArgs[4].toStringX();
        // The local file path is made project-relative in the same way as in the other file
        // helpers.
        if (!StringLib.isEmpty(strLocalPath)) {
            strLocalPath = StringLib.getPathString(StringLib.removePQPath(strLocalPath));
        }
        if (!StringLib.isEmpty(strLocalPath)) {
            String strPrjName = m_objDoc.getProjectName();
            if (!StringLib.isEmpty(strPrjName)) {
                strLocalPath = FileLib.getProjectPath(strPrjName) + "/" + strLocalPath;
            } else {
                strLocalPath = FileLib.getDeployPath() + "/" + strLocalPath;
            }
        }

        FTPClient objFtp = new FTPClient();
        try {
            objFtp.setControlEncoding("");
            if (nPort == 0) {
                objFtp.connect(strHost);
            } else {
                objFtp.connect(strHost, nPort);
            }

            // A connection reply outside the 2xx range shows a toast and skips login.
            if (!FTPReply.isPositiveCompletion(objFtp.getReplyCode())) {
                Context objCtx = ((LightJDoc) m_objDoc).getActivityCtx();
                Toast.makeText(objCtx, objCtx.getString(R.string.msg_cfuncserver_18), Toast.LENGTH_SHORT).show();
            } else {
                // The socket timeout comes from the document's environment settings.
                objFtp.setSoTimeout(((LightJDoc) m_objDoc).getEnvironmentInfo().getTimeOut());
                if (!objFtp.login(strUser, strPass)) {
                    Context objCtx = ((LightJDoc) m_objDoc).getActivityCtx();
                    Toast.makeText(objCtx, objCtx.getString(R.string.msg_cfuncserver_19), Toast.LENGTH_SHORT).show();
                } else {
                    // Passive mode lets the client open the data connection, and binary type keeps
                    // the bytes unchanged. The buffer is 1 MiB (1048576 bytes).
                    objFtp.enterLocalPassiveMode();
                    // 바이너리 전송
                    objFtp.setFileType(FTP.BINARY_FILE_TYPE);
                    objFtp.setBufferSize(1048576);
                    if (!StringLib.isEmpty(strRemoteDir)) {
                        objFtp.cwd(strRemoteDir);
                    }

                    File objFile = new File(strLocalPath);
                    if (objFile.isFile()) {
                        FileInputStream objStream = new FileInputStream(objFile);
                        objFtp.rest(objFile.getName());
                        // storeFile() uploads under the local file's name. A false return shows a
                        // failure toast, and logout follows either way.
                        if (!objFtp.storeFile(objFile.getName(), objStream)) {
                            Context objCtx = ((LightJDoc) m_objDoc).getActivityCtx();
                            Toast.makeText(objCtx, objCtx.getString(R.string.msg_cfuncserver_20), Toast.LENGTH_SHORT).show();
                        }
                        objFtp.logout();
                    } else {
                        Context objCtx = ((LightJDoc) m_objDoc).getActivityCtx();
                        Toast.makeText(objCtx, objCtx.getString(R.string.msg_cfuncserver_21), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
            Context objCtx = ((LightJDoc) m_objDoc).getActivityCtx();
            Toast.makeText(objCtx, objCtx.getString(R.string.msg_cfuncserver_20), Toast.LENGTH_SHORT).show();
        } finally {
            // The connection is closed whatever happened, and errors while disconnecting are
            // ignored.
            if (objFtp.isConnected()) {
                try {
                    objFtp.disconnect();
                } catch (Exception e) {
                }
            }
        }

        return 0;
    }

    protected int raw_ClipboardCopy(CVariantX[] objaArgs, CVariantX objRet) {
        if (objaArgs == null || objaArgs.length < 1) {
            return 9;
        }

        // Slot 1 is placed on the system clipboard as plain text labelled CopyData, replacing the
        // current clip.
        String strData = objaArgs[1].toStringX();
        ((ClipboardManager) s_Context.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("CopyData", strData));

        return 0;
    }

    // 연락처 검색
    public int raw_ContactSearch(CVariantX[] objaArgs, CVariantX objRet) throws PQScriptException {
        // Without contacts permission (PermissionLib id 7), the request is started and 7 is
        // returned, so the script has to call again once permission is granted.
        if (!PermissionLib.CheckPermission(7, s_Context)) {
            PermissionLib.GetPermission(7, s_Context);
            return 7;
        }

        ContactManager objContactMan = new ContactManager(((LightJDoc) m_objDoc).getActivityCtx());
        String[][] straaResult = null;
        // The result is always a seven-column table, and it stays empty when nothing matches.
        CDataTableServer objTable = getContactDataTable();

        // With arguments, slot 1 names the field and is compared with the localized name, phone
        // and e-mail labels, and slot 2 holds the value. A field matching none of them returns the
        // empty table.
        if (objaArgs != null && 1 != objaArgs.length) {
            String strField = objaArgs[1].toStringX();
            String strValue = objaArgs[2].toStringX();
            if (strField.equals(s_Context.getString(R.string.msg_cfuncserver_22))) {
                straaResult = objContactMan.searchByName(strValue);
            } else if (strField.equals(s_Context.getString(R.string.individual_tel))) {
                straaResult = objContactMan.searchByPhone(strValue);
            } else if (strField.equals(s_Context.getString(R.string.individual_mail))) {
                straaResult = objContactMan.searchByEmail(strValue);
            }

            if (straaResult != null && straaResult.length > 0) {
                int nCount = straaResult.length;
                objTable.m_objDataTable.rowCount = nCount;
                objTable.m_objDataTable.rowData = new String[nCount][];
                // Search results only supply ids in column 0, so each row is fetched again by id
                // to give every row the full column set.
                for (int i = 0; i < nCount; i++) {
                    String strId = straaResult[i][0];
                    objTable.m_objDataTable.rowData[i] = objContactMan.searchById(strId);
                }
            }
        } else {
            // With no arguments, every contact is returned as searchAll delivers it.
            String[][] straaAll = objContactMan.searchAll();
            if (straaAll != null && straaAll.length > 0) {
                int nCount = straaAll.length;
                objTable.m_objDataTable.rowCount = nCount;
                objTable.m_objDataTable.rowData = new String[nCount][];
                for (int i = 0; i < nCount; i++) {
                    objTable.m_objDataTable.rowData[i] = straaAll[i];
                }
            }
        }

        objRet.setValue(objTable);

        return 0;
    }

    /**
     * Builds the empty contact table. Column names come from localized resources; the first column
     * is typed int and the rest varchar.
     */
    private CDataTableServer getContactDataTable() {
        JBinDataTable objTable = new JBinDataTable(s_Context.getString(R.string.msg_cfuncserver_23));
        objTable.colCount = 7;
        objTable.colName = new String[7];
        objTable.colName[0] = s_Context.getString(R.string.msg_cfuncserver_24);
        objTable.colName[1] = s_Context.getString(R.string.msg_cfuncserver_22);
        objTable.colName[2] = s_Context.getString(R.string.individual_tel);
        objTable.colName[3] = s_Context.getString(R.string.msg_cfuncserver_25);
        objTable.colName[4] = s_Context.getString(R.string.individual_mail);
        objTable.colName[5] = s_Context.getString(R.string.individual_addr);
        objTable.colName[6] = s_Context.getString(R.string.msg_cfuncserver_26);
        objTable.colNullable = new boolean[]{false, false, true, true, true, true};
        objTable.colType = new String[]{"int", "varchar", "varchar", "varchar", "varchar", "varchar", "varchar"};
        objTable.rowCount = 0;

        return new CDataTableServer(m_objDoc, objTable, false);
    }

    // 연락처 수정
    public int raw_ContactUpdate(CVariantX[] objaArgs, CVariantX objRet) throws PQScriptException {
        // Same permission gate as raw_ContactSearch. Slot 1 is the contact id, 2 the name and 3
        // the phone; slots 4 to 7 are optional and default to empty strings.
        if (!PermissionLib.CheckPermission(7, s_Context)) {
            PermissionLib.GetPermission(7, s_Context);
            return 7;
        }

        if (objaArgs == null || objaArgs.length < 4) {
            return 9;
        }

        int nLength = objaArgs.length;
        String strId = objaArgs[1].toStringX();
        String strName = objaArgs[2].toStringX();
        String strTel = objaArgs[3].toStringX();
        String strArg4 = 4 < nLength ? objaArgs[4].toStringX() : "";
        String strArg5 = 5 < nLength ? objaArgs[5].toStringX() : "";
        String strArg6 = 6 < nLength ? objaArgs[6].toStringX() : "";
        String strArg7 = 7 < nLength ? objaArgs[7].toStringX() : "";

        new ContactManager(((LightJDoc) m_objDoc).getActivityCtx()).updateContact(strId, strName, strTel, strArg4, strArg5, strArg6, strArg7);

        return 0;
    }

    // 연락처 추가
    public int raw_ContactInsert(CVariantX[] objaArgs, CVariantX objRet) throws PQScriptException {
        if (!PermissionLib.CheckPermission(7, s_Context)) {
            PermissionLib.GetPermission(7, s_Context);
            return 7;
        }

        if (objaArgs == null || objaArgs.length < 3) {
            return 9;
        }

        int nLength = objaArgs.length;
        String strName = objaArgs[1].toStringX();
        String strTel = objaArgs[2].toStringX();
        // The optional fields after name and phone default to empty strings when the array is
        // shorter.
        String strArg3 = 3 < nLength ? objaArgs[3].toStringX() : "";
        String strArg4 = 4 < nLength ? objaArgs[4].toStringX() : "";
        String strArg5 = 5 < nLength ? objaArgs[5].toStringX() : "";
        String strArg6 = 6 < nLength ? objaArgs[6].toStringX() : "";

        new ContactManager(((LightJDoc) m_objDoc).getActivityCtx()).insertContact(strName, strTel, strArg3, strArg4, strArg5, strArg6);

        return 0;
    }

    public int raw_CertificationService(CVariantX[] objaArgs, CVariantX objRet) {
        if (objaArgs == null || objaArgs.length < 2) {
            return 9;
        }

        String strArg1 = objaArgs[1].toStringX();
        String strArg2 = objaArgs[2].toStringX();
        // The service is called only when both arguments are non-empty; otherwise objRet is left
        // as it was.
        if (strArg1.length() > 0 && strArg2.length() > 0) {
            objRet.setValue(new CertificationService().callCertificationService(strArg1, strArg2));
        }

        return 0;
    }

    // 웹 서비스 요청
    public int raw_WebServiceRequest(CVariantX[] objaArgs, CVariantX objRet) {
        if (objaArgs == null || objaArgs.length < 2) {
            return 9;
        }

        try {
            // Slot 1 is the URL and slot 2 the method ("get" for GET, anything else POST). Slot 3
            // is the query and slot 4 its charset, which defaults to UTF-8.
            String strUrl = objaArgs[1].toStringX();
            String strMethod = objaArgs[2].toStringX();

            String strParam;
            if (3 < objaArgs.length) {
                strParam = objaArgs[3].toStringX();
            } else {
                strParam = "";
            }

            String strEncoding;
            if (4 < objaArgs.length) {
                strEncoding = objaArgs[4].toStringX();
            } else {
                strEncoding = "UTF-8";
            }

            String strResult = "";
            DefaultHttpClient objClient = new DefaultHttpClient();

            URI objUri;
            if (!StringLib.isEmpty(strEncoding) && !StringLib.isEmpty(strParam)) {
                // Each key and value is encoded; the '=' and '&' between them stay separators.
                String strEncParam = URLEncoder.encode(strParam, strEncoding).replace("%3D", "=").replace("%26", "&");
                // The query is appended after "/?", so query a=1 2&b=x is sent as a=1+2&b=x after
                // the URL.
                objUri = new URI(strUrl + "/?" + strEncParam);
            } else if (!StringLib.isEmpty(strParam)) {
                // With an empty charset the query goes in unencoded, so it must already be valid
                // for java.net.URI or the call ends in the catch.
                objUri = new URI(strUrl + "/?" + strParam);
            } else {
                objUri = new URI(strUrl);
            }

            if (strMethod.equals("get")) {
                HttpResponse objResponse = objClient.execute(new HttpGet(objUri));
                // A GET returns the body only for status 200; any other status leaves an empty
                // result.
                if (objResponse != null && objResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    strResult = EntityUtils.toString(objResponse.getEntity());
                }
            } else {
                // POST sends the parameters in the URL, not in a body. The form content type is
                // set only when there are parameters.
                HttpPost objPost = new HttpPost(objUri);
                if (!StringLib.isEmpty(strParam)) {
                    objPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
                }
                HttpResponse objResponse = objClient.execute(objPost);
                // A POST returns the body whatever the status.
                if (objResponse != null) {
                    strResult = EntityUtils.toString(objResponse.getEntity());
                }
            }

            objRet.setValue(strResult);
        } catch (Exception e) {
            String strMsg = s_Context.getText(R.string.msg_cfuncserver_6).toString();
            Toast.makeText(((LightJDoc) m_objDoc).getActivityCtx(), strMsg, Toast.LENGTH_SHORT).show();
            // Any failure, from a bad URI to a network error, shows a toast and returns -1.
            objRet.setValue(-1);
        }

        return 0;
    }

    public int raw_CreateJsonObject(CVariantX[] objaArgs, CVariantX objRet) {
        if (objaArgs == null || objaArgs.length < 2) {
            return 9;
        }

        try {
            String strJson = objaArgs[1].toStringX();
            JsonServer objJson = new JsonServer(m_objDoc, strJson);
            // The JSON server is stored before its values are pushed into atoms. A JSONException
            // from either step replaces the result with -1 and shows a toast.
            objRet.setValue(objJson);
            objJson.applyServerToAtom();
        } catch (JSONException e) {
            String strMsg = s_Context.getText(R.string.msg_cfuncserver_7).toString();
            Toast.makeText(((LightJDoc) m_objDoc).getActivityCtx(), strMsg, Toast.LENGTH_SHORT).show();
            objRet.setValue(-1);
        }

        return 0;
    }

    public int get_WebSessionInfo(CVariantX[] objaArgs, CVariantX objRet) {
        if (objaArgs == null || objaArgs.length < 2) {
            return 9;
        }

        objRet.setValue("");

        // With more than two slots, command 1010 reads the session value named in slot 2. With two
        // slots, slot 1 is the name and the call reads.
        if (2 < objaArgs.length) {
            String strName = objaArgs[2].toStringX();
            if (1010 == objaArgs[1].toInt()) {
                getSessionData(strName, objRet);
            } else if (1011 == objaArgs[1].toInt() && 2 < objaArgs[0].toInt()) {
                objaArgs[3].toStringX();
            }
        } else {
            getSessionData(objaArgs[1].toStringX(), objRet);
        }

        return 0;
    }

    // 세션 데이터 조회 ("_PQARRAY:" 로 시작하면 배열로 변환)
    private void getSessionData(String strName, CVariantX objRet) {
        // Session data lives in CScriptApp's global store; an absent name leaves objRet as the
        // caller set it.
        if (CScriptApp.containsGlobalInfo(strName)) {
            String strValue = CScriptApp.lookupGlobalInfo(strName);
            if (strValue != null) {
                // A "_PQARRAY:" prefix (9 characters) marks a serialised table: rows are split on
                // '$' and columns on '|'. So "_PQARRAY:a|b$c|d" becomes a 2 by 2 array.
                if (strValue.startsWith("_PQARRAY:")) {
                    String[] straRows = strValue.substring(9).split("[$]");
                    CArrayServer objArray = new CArrayServer(getDocument(), getDocument().isEBLSource());
                    CObArray objaRows = new CObArray();
                    for (int i = 0; i < straRows.length; i++) {
                        String[] straCols = straRows[i].split("[|]");
                        CStringArray strarCols = new CStringArray();
                        for (int j = 0; j < straCols.length; j++) {
                            strarCols.add(straCols[j]);
                        }
                        objaRows.add(strarCols);
                    }
                    // The rows are attached to an array server, so the script receives a table
                    // object instead of text.
                    objArray.attach(objaRows);
                    objRet.setValue(objArray);
                } else {
                    objRet.setValue(strValue);
                }
            } else {
                objRet.setValue("");
            }
        }
    }

    public int raw_showAlarm(CVariantX[] objaArgs, CVariantX objRet) {
        if (objaArgs == null || objaArgs.length < 3) {
            return 9;
        }

        String strTitle = objaArgs[1].toStringX();
        String strMsg = objaArgs[2].toStringX();
        // The notification manager is stored in the static field before showNotification runs,
        // because showNotification reads it from there.
        m_NotifyMan = (NotificationManager) s_Context.getSystemService(Context.NOTIFICATION_SERVICE);
        showNotification(strTitle, strMsg);

        return 0;
    }

    private void showNotification(String strTitle, String strMsg) throws NullPointerException {
        // From Android 8 a notification shows only in a channel: the one MenuFileActivity registers under the package name.
        Notification.Builder objBuilder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(s_Context, s_Context.getPackageName()) : new Notification.Builder(s_Context);
        // Tapping the notification opens NotifyActivity; the request code and the flags are both
        // 0.
        objBuilder.setSmallIcon(R.drawable.mbiz_state_icon_server_a).setContentTitle(strTitle).setContentText(strMsg)
                .setContentIntent(PendingIntent.getActivity(s_Context, 0, new Intent(s_Context, NotifyActivity.class), 0));
        // The same id is used every time, so each alarm replaces the one shown before instead of
        // stacking.
        m_NotifyMan.notify(MOOD_NOTIFICATIONS, objBuilder.build());
    }

    // SMS 전송
    private int raw_SMSService(CVariantX[] objaArgs, CVariantX objRet) {
        if (objaArgs == null || objaArgs.length < 3) {
            return 9;
        }

        String strMsg = objaArgs[2].toStringX();
        String strReceiver = "";
        // Receivers may come as an array (type 6), which is joined with commas, or as a
        // comma-separated string.
        if (6 == objaArgs[1].getType()) {
            CStringArray strArray = new CStringArray();
            objaArgs[1].toStringArray(strArray);
            for (int i = 0; i < strArray.getCount(); i++) {
                if (!StringLib.isEmpty(strReceiver)) {
                    strReceiver = strReceiver + ",";
                }
                strReceiver = strReceiver + strArray.getAt(i).toString();
            }
        } else {
            strReceiver = objaArgs[1].toStringX();
        }

        // Each part is trimmed and blanks are skipped, so "A, ,B" sends to A and B only.
        String[] straReceiver = strReceiver.split(",");
        String strResult = "1";
        for (int i = 0; i < straReceiver.length; i++) {
            SmsManager objSmsMan = SmsManager.getDefault();
            String strNumber = straReceiver[i].trim();
            if (!StringLib.isEmpty(strNumber)) {
                try {
                    objSmsMan.sendTextMessage(strNumber, null, strMsg, null, null);
                    String strToast = s_Context.getText(R.string.msg_messageatom_8).toString();
                    Toast.makeText(s_Context, strToast, Toast.LENGTH_SHORT).show();
                    // The result becomes "0" once any message has been handed to SmsManager, and
                    // stays "1" if none were. A failure shows a toast and the loop moves on to the
                    // next receiver.
                    strResult = "0";
                } catch (Exception e) {
                    Toast.makeText(s_Context, "", Toast.LENGTH_SHORT).show();
                }
            }
        }

        objRet.setValue(strResult);

        return 0;
    }

    // 카카오톡 링크 전송
    private int raw_KakaotalkService(CVariantX[] objaArgs, CVariantX objRet) {
        if (objaArgs == null || objaArgs.length < 2) {
            return 9;
        }

        String strResult = "";
        String strTitle = objaArgs[1].toStringX();

        // With only a title, and that title equal to the localized install-check word, the call
        // reports whether the messaging app is installed, as "1" or "0", instead of sending.
        if (objaArgs.length == 2 && strTitle.equals(s_Context.getString(R.string.msg_cfuncserver_16))) {
            strResult = checkApk("") ? "1" : "0";
        } else {
            String strUrl = "";
            if (2 < objaArgs.length) {
                strUrl = objaArgs[2].toStringX();
            }

            StringLib.isEmpty(m_objDoc.getProjectName());

            // The feed has one content block and one button, both linking to the URL from slot 2
            // for web and mobile web.
            FeedTemplate objTemplate = FeedTemplate.newBuilder(ContentObject.newBuilder(strTitle,
                    "",
                    LinkObject.newBuilder().setWebUrl(strUrl).setMobileWebUrl(strUrl).build()).build())
                    .addButton(new ButtonObject("",
                    LinkObject.newBuilder().setWebUrl(strUrl).setMobileWebUrl(strUrl).build())).build();

            // The cast requires s_Context to be an Activity. The send is asynchronous and only a
            // failure is logged, so the result on this path stays empty.
            KakaoLinkService.getInstance()
                    .sendDefault((Activity) s_Context, objTemplate, new ResponseCallback<KakaoLinkResponse>() {
                @Override
                public void onFailure(ErrorResult errorResult) {
                    Logger.e(errorResult.toString());
                }

                @Override
                public void onSuccess(KakaoLinkResponse result) {
                }
            });
        }

        objRet.setValue(strResult);

        return 0;
    }

    // 패키지 설치 여부 확인
    private boolean checkApk(String strPackageName) {
        // getApplicationEnabledSetting throws IllegalArgumentException for a package that is not
        // installed, and that exception is how absence is detected.
        boolean bInstalled = false;
        try {
            s_Context.getPackageManager().getApplicationEnabledSetting(strPackageName);
            bInstalled = true;
        } catch (IllegalArgumentException e) {
        }
        return bInstalled;
    }

    private int raw_YoutubeVideoURL(CVariantX[] objaArgs, CVariantX objRet) {
        if (objaArgs == null || objaArgs.length < 1) {
            return 9;
        }

        // Shows a notice toast and returns nothing to the script.
        Toast.makeText(s_Context, s_Context.getString(R.string.msg_cfuncserver_27), Toast.LENGTH_SHORT).show();

        return 0;
    }

    // Open API 인증
    private int raw_OpenAuthorization(CVariantX[] objaArgs, CVariantX objRet) {
        if (objaArgs == null || objaArgs.length < 3) {
            return 9;
        }

        String strService = objaArgs[1].toStringX();
        String strKey = objaArgs[2].toStringX();
        String strSecret = objaArgs[3].toStringX();
        String strResult = "";

        // Slot 1 names the service and slots 2 and 3 give the key and secret. The matching service
        // returns its OAuth client text; an unmatched name returns an empty string.
        if (strService.equals("Twitter")) {
            strResult = new TwitterService((LightJDoc) m_objDoc).getOAuthClient(strKey, strSecret);
        } else if (strService.equals("Facebook")) {
            strResult = new FacebookService((LightJDoc) m_objDoc).getOAuthClient(strKey, strSecret);
        } else if (strService.equals("Youtube")) {
            strResult = new YoutubeService((LightJDoc) m_objDoc).getOAuthClient(strKey, strSecret);
        } else if (strService.equals("")) {
            strResult = new Me2dayService((LightJDoc) m_objDoc).getOAuthClient(strKey);
        }

        objRet.setValue(strResult);

        return 0;
    }

    // 센서 사용/해제
    private int raw_InitSensorManager(CVariantX[] objaArgs, CVariantX objRet) {
        if (objaArgs == null || objaArgs.length < 1) {
            return 9;
        }

        // True enables sensors: the four ints in slots 2 to 5 are passed as strings in a
        // SENSOR_ENABLE event. With fewer than six slots nothing is fired and objRet is untouched.
        // False fires SENSOR_DISABLE.
        if (objaArgs[1].toBoolean()) {
            if (5 < objaArgs.length) {
                int nArg1 = objaArgs[2].toInt();
                int nArg2 = objaArgs[3].toInt();
                int nArg3 = objaArgs[4].toInt();
                int nArg4 = objaArgs[5].toInt();
                String[] strParam = {"Sensor Enable", String.valueOf(nArg1), String.valueOf(nArg2),
                        String.valueOf(nArg3), String.valueOf(nArg4)};
                ((LightJDoc) m_objDoc).fireModelEvent(new ModelEvent(this, ModelEventType.SENSOR_ENABLE, strParam));
                objRet.setValue(true);
            }
        } else {
            String[] strParam = {"Sensor Disable"};
            ((LightJDoc) m_objDoc).fireModelEvent(new ModelEvent(this, ModelEventType.SENSOR_DISABLE, strParam));
            objRet.setValue(true);
        }

        return 0;
    }

    private int raw_TextToSpeech(CVariantX[] objaArgs, CVariantX objRet) {
        String strText = objaArgs[1].toStringX();
        String strArg2 = objaArgs[2].toStringX();
        String strArg3 = objaArgs[3].toStringX();

        // Slots 1 to 3 are read unconditionally. The document speaks only non-empty text, and
        // slots 2 and 3 are passed through unchanged.
        if (!StringLib.isEmpty(strText)) {
            ((LightJDoc) m_objDoc).speckTextToSpeech(strText, strArg2, strArg3);
        }

        return 0;
    }

    /**
     * Text-to-speech setup is delegated entirely to the document.
     */
    private int raw_InitTextToSpeech(CVariantX[] objaArgs, CVariantX objRet) {
        ((LightJDoc) m_objDoc).initTextToSpeech();
        return 0;
    }

    private int raw_ExecuteVibration(CVariantX[] objaArgs, CVariantX objRet) {
        if (objaArgs == null || objaArgs.length < 1) {
            return 9;
        }

        int nMillis = objaArgs[1].toInt();
        // Zero or negative durations are ignored; the value is in milliseconds for
        // Vibrator.vibrate.
        if (nMillis > 0) {
            try {
                ((Vibrator) s_Context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(nMillis);
            } catch (Exception e) {
                Log.d("Vibrator", e.getMessage());
            }
        }

        return 0;
    }

    private int raw_ExecuteRingtone(CVariantX[] objaArgs, CVariantX objRet) {
        try {
            // Plays the default notification sound once. A missing default URI, or any error,
            // produces nothing beyond a debug log.
            Uri objUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (objUri != null) {
                RingtoneManager.getRingtone(s_Context, objUri).play();
            }
        } catch (Exception e) {
            Log.d("Ringtone", e.getMessage());
        }

        return 0;
    }

    public int raw_NfcPushMessage(CVariantX[] objaArgs, CVariantX objRet) {
        if (objaArgs == null || objaArgs.length < 1) {
            return 9;
        }

        // The message text in slot 1 goes to the document in an NFC_NDEFPUSH_INIT event, and the
        // result is 1 once the event is fired.
        String[] strParam = {objaArgs[1].toStringX()};
        ((LightJDoc) m_objDoc).fireModelEvent(new ModelEvent(this, ModelEventType.NFC_NDEFPUSH_INIT, strParam));
        objRet.setValue(1);

        return 0;
    }

    public int raw_BeamWriteFile(CVariantX[] objaArgs, CVariantX objRet) {
        if (objaArgs == null || objaArgs.length < 2) {
            return 9;
        }

        String strFileName = objaArgs[1].toStringX();
        String strData = objaArgs[2].toStringX();
        Log.d("11", " beam write file : " + strFileName + " : " + strData);

        String strProjectPath = FileLib.getProjectPath(((LightJDoc) m_objDoc).getProjectName());
        // The data is written to a text file, named in slot 1, inside the project folder, which is
        // created when missing; after that the event tells the document which file to share.
        FileLib.writeTextFile(FileLib.makeTextFile(FileLib.makeDirectory(strProjectPath), strProjectPath + "/" + strFileName), strData);

        String[] strParam = {strFileName};
        ((LightJDoc) m_objDoc).fireModelEvent(new ModelEvent(this, ModelEventType.NFC_ANDROIDBEAM_INIT, strParam));
        objRet.setValue(1);

        return 0;
    }

    public int raw_BeamReadFile(CVariantX[] objaArgs, CVariantX objRet) {
        if (objaArgs == null || objaArgs.length < 1) {
            return 9;
        }

        String strFileName = objaArgs[1].toStringX();
        // Reads the received beam file by name through FileLib and returns its text.
        String strData = FileLib.readAndroidBeamFile(strFileName);
        Log.d("11", " beam READ FILE : " + strFileName + " : " + strData);
        objRet.setValue(strData);

        return 0;
    }

    public int raw_BluetoothPairing(CVariantX[] objaArgs, CVariantX objRet) {
        Log.d("11", "" + objaArgs + " : " + objaArgs.length);
        if (objaArgs == null || objaArgs.length < 1) {
            return 9;
        }

        // Slot 1 is the device's MAC address. The document opens the SPP client connection, and
        // the result is 1 whatever the outcome.
        String strMacAddress = objaArgs[1].toStringX();
        Log.d("11", "strMacAddress : " + strMacAddress);
        ((LightJDoc) m_objDoc).sppClientConnect(strMacAddress);
        objRet.setValue(1);

        return 0;
    }

    /**
     * Lets the document wait for an incoming SPP connection; exceptions are only logged.
     */
    private int raw_BluetoothAccept(CVariantX[] objaArgs, CVariantX objRet) {
        try {
            ((LightJDoc) m_objDoc).sppServerAccept();
        } catch (Exception e) {
            Log.d("Bluetooth", e.getMessage());
        }

        return 0;
    }

    /**
     * Returns 0 without doing anything, unlike the stubs below, which return 14.
     */
    private int raw_SpeechRecordTranslate(CVariantX[] objaArgs, CVariantX objRet) {
        return 0;
    }

    /**
     * None of the remaining entries has a body. Each returns 14, the same code the action switch
     * returns itself for indexes without a handler, and none touches objRet.
     */
    public int raw_ChangeMenu(CVariantX[] objaArgs, CVariantX objRet) {
        return 14;
    }

    public int raw_CopyDirectory(CVariantX[] objaArgs, CVariantX objRet) {
        return 14;
    }

    public int raw_DeleteDatabase(CVariantX[] objaArgs, CVariantX objRet) throws PQScriptException {
        return 14;
    }

    public int raw_ElecAuthenTwo(CVariantX[] objaArgs, CVariantX objRet) {
        return 14;
    }

    public int raw_ExcelImport(CVariantX[] objaArgs, CVariantX objRet) {
        return 14;
    }

    public int raw_FipeOpen(CVariantX[] objaArgs, CVariantX objRet) {
        return 14;
    }

    public int raw_GetChar(CVariantX[] objaArgs, CVariantX objRet) {
        return 14;
    }

    public int raw_MoveToDirectory(CVariantX[] objaArgs, CVariantX objRet) throws PQScriptException {
        return 14;
    }

    public int raw_NotifyMessage(CVariantX[] objaArgs, CVariantX objRet) throws PQScriptException {
        return 14;
    }

    public int raw_OpenServerFile(CVariantX[] objaArgs, CVariantX objRet) {
        return 14;
    }

    public int raw_SystemInformation(CVariantX[] objaArgs, CVariantX objRet) {
        return 14;
    }

    public int raw_TransMessage(CVariantX[] objaArgs, CVariantX objRet) {
        return 14;
    }
}
