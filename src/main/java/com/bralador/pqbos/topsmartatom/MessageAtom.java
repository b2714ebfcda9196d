/*
 * Sends an e-mail, SMS or push message from a form atom. A click on its MessageofAtom control, or
 * script procedure 0 or 717, runs doMessageSend. That method builds the recipient list from the
 * receiver atom, or from the receiver text itself, and then picks sendEmail, sendSmsDirect or
 * sendPush by the attribute's message type. The senders read body, subject and attachment either
 * from other atoms named in MessageAtomAttrib or from the attribute strings as literals, and
 * report the outcome with a Toast. createControl must run before any click, since it stores the
 * context and the control the senders use.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.bralador.lib.library.FileLib;
import com.bralador.lib.library.HttpLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.environment.LocaleManager;
import com.bralador.pqbos.environment.UserInfo;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.phone.IntentManager;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.Label;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topsmartatom.control.MessageofAtom;
import com.bralador.pqbos.topsmartatom.mail.GMailSender;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MessageAtom extends Label {
	/**
	 * Most recent attachment file written from Scan or SmartAttach bytes; it is replaced on every
	 * such send.
	 */
	private File m_objTemp = null;
	private MessageofAtom m_wndMessage;

    public void serialize(CArchiveX ar) throws PQSerializeException {
    	super.serialize(ar);
    }
    
	/**
	 * Stores the context used by the permission checks in doMessageSend and builds the control for
	 * the configured message type, so this must run before any send.
	 */
	protected View createControl(Context context) {
		mContext = context;
		MessageAtomAttrib msg_pAttrib = (MessageAtomAttrib)m_pAttrib;
		m_wndMessage = new MessageofAtom(context, msg_pAttrib.getMessageType());
		setEventListener();
		return m_wndMessage;
	}
	
	private void setEventListener() {
		m_wndMessage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				doMessageSend();
                // The script action with code 53 runs only after the send, and its after-action
                // follows only when executeScriptAction does not return -1.
                if (-1 != m_objDoc.executeScriptAction(m_nScrIndex,
                        53, null, true)) {
                    m_objDoc.executeScriptAfterAction(m_nScrIndex,
                            53, null);
                }
			}
		});
	}
	
	private void doMessageSend() {
		MessageAtomAttrib msg_pAttrib = (MessageAtomAttrib)m_pAttrib;
		Atom objTo = null;
		String strTo = "";
		// If the receiver names an atom, its value (or every data row of its scroll list) is used;
		// otherwise the receiver string is itself the address.
		objTo = m_objDoc.getAtomByVarName(msg_pAttrib.getReceiver());
		if (objTo != null) {
			Scrollable objScroll = objTo.getScrollAtom();
			if ( objScroll != null ) {
				String strVarName = objTo.getVarName();
				// Rows are joined with commas, so three rows holding a, b and c give "a,b,c";
				// sendSmsDirect later splits on these commas.
				for (int i = 0; i < objScroll.getDataRowCount(); i++) {
					if ( i > 0 ) {
						strTo = strTo + "," + objScroll.getValue(i, strVarName );
					} else {
						strTo = strTo + objScroll.getValue(i, strVarName );
					}
				}
			} else {
				strTo = objTo.getValue();
			}
		} else {
			strTo = msg_pAttrib.getReceiver();
		}
		
		// 0: e-mail, 1: SMS, 2: push
		switch(msg_pAttrib.getMessageType()) {
		case 0:
			if (GetPermission(6, mContext)) return;
            sendEmail(strTo, msg_pAttrib);
			break;
		case 1:
			if (GetPermission(4, mContext)) return;
			sendSmsDirect(strTo, msg_pAttrib);
			break;
		case 2:
			sendPush(strTo, msg_pAttrib);
			break;
		}		
	}
	
	/**
	 * Subject, body, CC and BCC come only from atoms named in the attribute, and an unmatched name
	 * leaves that field empty. The attachment is resolved to a path in strAttach and, where bytes
	 * had to be written out, to a File in retObj.
	 */
	private void sendEmail(String strTo, MessageAtomAttrib msg_pAttrib) {
		String strContent = "";
		String strSubject = "";
		String strAttach = "";
		String strCC = "";
		String strBCC = "";
		File retObj = null;
		Atom objAtom = null;
		
		objAtom = m_objDoc.getAtomByVarName(msg_pAttrib.getContent());
		if (objAtom != null) strContent = objAtom.getValue();
		objAtom = m_objDoc.getAtomByVarName(msg_pAttrib.getSubject());
		if (objAtom != null) strSubject = objAtom.getValue();
		objAtom = m_objDoc.getAtomByVarName(msg_pAttrib.getBCC());
		if (objAtom != null) strBCC = objAtom.getValue();
		objAtom = m_objDoc.getAtomByVarName(msg_pAttrib.getCC());
		if (objAtom != null) strCC = objAtom.getValue();
		
		
		strAttach = msg_pAttrib.getAttach();
		// When no atom matches, strAttach keeps the raw attribute text, so the intent branch below
		// still passes it as an attachment.
		objAtom = m_objDoc.getAtomByVarName( strAttach );
		if ( objAtom != null ) {
			if ( objAtom.isKindOf(Recorder.class) ) {
				strAttach = ((Recorder)objAtom).getFilePath();
				retObj = null;
			} else if ( objAtom.isKindOf(Scan.class) ) {
				byte[] nData = null;
				nData = ((Scan)objAtom).getImageValue();
				if ( nData != null ) {
					// The fixed name means each Scan image attachment overwrites the same temp
					// file.
					strAttach = FileLib.getTempPath() + "/" + "image.jpg";
					Log.i("MessageofAtom", "strPath : " + strAttach);
					m_objTemp = new File(strAttach);
					try {
						m_objTemp.createNewFile();
						FileLib.writeFile(m_objTemp, nData);
					} catch (IOException e) {
						// If the temp file can't be created or written, the whole e-mail is
						// abandoned without a message.
						return;
					}
					retObj = m_objTemp;
				} else {
					strAttach = ((Scan)objAtom).getPathValue();
					retObj = null;
				}
			} else if ( objAtom.isKindOf(Input.class) ) {
				strAttach = objAtom.getValue();
				// Input values are names relative to the project folder, or to the deploy folder
				// when no project name is set. resolveInside yields null for a name that escapes
				// that folder, and the intent branch then sends the mail without an attachment.
				if (!StringLib.isEmpty(strAttach)) {
					String projectName = m_objDoc.getEnvironmentInfo().getProjectName();
					if (!StringLib.isEmpty(projectName)) {
						strAttach = resolveInside(FileLib.getProjectPath(projectName), strAttach);
					} else {
						strAttach = resolveInside(FileLib.getDeployPath(), strAttach);
					}
				}
				retObj = null;
			}
			else if(objAtom.isKindOf(SmartAttach.class)){
				byte[] nData = null;
				nData = ((SmartAttach)objAtom).getByteValue();
				if ( nData != null ) {
					String strExt = ".temp";
					SmartAttach attachAtom = (SmartAttach)objAtom;
					if(!StringLib.isEmpty(attachAtom.getFileName())){
						strExt = attachAtom.getFileName();
					}
					else if(-1 < FileLib.getFileName(attachAtom.getFilePath()).indexOf(".")){
						// The extension runs from the first dot in the file name, so "a.b/c.mp3" yields
						// ".mp3".
						String strName = FileLib.getFileName(attachAtom.getFilePath());
						strExt = strName.substring(strName.indexOf("."));
					}
					// The suffix is appended to the document's own file path, so the temp file
					// sits beside the document; a set file name is used whole as that suffix.
					strAttach  =  m_objDoc.getFilePath() +strExt;
					m_objTemp = new File(strAttach);
					try {
						m_objTemp.createNewFile();
						FileLib.writeFile(m_objTemp, nData);
					} catch (IOException e) {
						return;
					}
					retObj = m_objTemp;
				} else {
					// Missing bytes and an unsupported atom kind both clear the attachment.
					strAttach = null;
					retObj = null;
				}
			} 
			else {
				strAttach = null;
				retObj = null;
			}
			
		} else {
			retObj = null;
		}

		String strSendId = UserInfo.getGmailId();
		String strSendPassword = UserInfo.getGmailPass();
		// A missing sender id or password switches to the device mail app through IntentManager,
		// which gets the attachment path only when strAttach is non-null.
		if ( StringLib.isEmpty(strSendId) || StringLib.isEmpty(strSendPassword) ) {
            if (strAttach != null) {
				IntentManager objIntent = new IntentManager(m_objDoc.getActivityCtx());
				objIntent.openEmailAttach(strTo, strContent, strSubject, strBCC,  strCC, strAttach);
            } else {
			IntentManager objIntent = new IntentManager(m_objDoc.getActivityCtx());
			objIntent.openEmail(strTo, strContent, strSubject, strBCC, strCC);
            }
		} else {
			boolean bRet = false;
			// Path attachments (Recorder, Scan path, Input) are converted with FileLib.getRealPath
			// and kept only if they name an existing regular file; otherwise the mail goes without
			// one.
			if ( retObj == null && !StringLib.isEmpty(strAttach)) {
				strAttach = FileLib.getRealPath(strAttach);
				retObj = new File(strAttach);
				if ( retObj != null && retObj.exists() && !retObj.isDirectory()) {

				} else {
					strAttach = null;
				}
			}
			if ( !StringLib.isEmpty(strAttach)) {
				// WAIT_ON before the send and WAIT_OFF after it bracket the send for model event
				// listeners.
				m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.WAIT_ON));
				bRet = sendGMailAttach(strSubject, strContent, strSendId, strTo, strSendId, strSendPassword, retObj );
				
			} else {
				m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.WAIT_ON));
				bRet = sendGMail(strSubject, strContent, strSendId, strTo, strSendId, strSendPassword);
			}
			m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.WAIT_OFF));
			String strText = m_objDoc.getActivityCtx().getText(R.string.msg_messageatom_3).toString();
			String strSord = m_objDoc.getActivityCtx().getText(R.string.msg_messageatom_4).toString();
	        // msg_messageatom_3 is shown on success, msg_messageatom_4 on failure.
	        strText = bRet ? strText : strSord;
	        Toast.makeText(m_objDoc.getActivityCtx(), strText, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Returns base + "/" + name only when its canonical form lies strictly inside the canonical
	 * base, and null otherwise or on IOException. With base "/data/p", "../x" resolves to
	 * "/data/x" and gives null. "." resolves to "/data/p" itself, which lacks the prefix's
	 * trailing separator, so it also gives null.
	 */
	private static String resolveInside(String strBase, String strName) {
		String strPath = strBase + "/" + strName;
		try {
			String strRoot = new File(strBase).getCanonicalPath();
			String strTarget = new File(strPath).getCanonicalPath();
			// The separator is added so that a sibling such as "/data/p2" does not pass as inside
			// "/data/p".
			String strPrefix = strRoot.endsWith(File.separator) ? strRoot : strRoot + File.separator;
			if (strTarget.startsWith(strPrefix)) {
				return strPath;
			}
		} catch (IOException e) {
		}
		return null;
	}

	/**
	 * Opens the SMS app with the body from the content atom; unlike sendSmsDirect, an unmatched
	 * content name leaves the body empty.
	 */
	private void sendSms(String strTo, MessageAtomAttrib msg_pAttrib) {
		String strContent = "";
		Atom objAtom = null;
		objAtom = m_objDoc.getAtomByVarName(msg_pAttrib.getContent());
		if (objAtom != null) strContent = objAtom.getValue();
		
		IntentManager objIntent = new IntentManager(m_objDoc.getActivityCtx());
		objIntent.openSMS(strTo, strContent);
	}

	/**
	 * The body is the content atom's value or else the content text itself. An Input or Scan atom
	 * named by the attach attribute can supply an attachment path or a MediaStore URI string.
	 */
	private void sendSmsDirect(String strTo, MessageAtomAttrib msg_pAttrib) {
		String strContent = "";
		Atom objAtom = null;
		
		objAtom = m_objDoc.getAtomByVarName(msg_pAttrib.getContent());
		if (objAtom != null) {
			strContent = objAtom.getValue();
		} else {
			strContent = msg_pAttrib.getContent();
		}
		
		//set file attach
        String strAttachFrom = null;
		String strAttach = "";
		strAttach = msg_pAttrib.getAttach();
		objAtom = m_objDoc.getAtomByVarName( strAttach );
		if ( objAtom != null ) {
			if ( objAtom.isKindOf(Input.class) ) {
                strAttachFrom = objAtom.getValue();
                if (!StringLib.isEmpty(strAttachFrom)) {
                    // The Input value is passed through removePQPath and getPathString, then
                    // confined to the project or deploy folder; a name that escapes becomes null
                    // and no attachment is sent.
                    strAttachFrom = StringLib.getPathString(StringLib.removePQPath(strAttachFrom));
                }
                if (!StringLib.isEmpty(strAttachFrom)) {
                    String projectName = getProjectName();
                    if (!StringLib.isEmpty(projectName)) {
                        strAttachFrom = resolveInside(FileLib.getProjectPath(projectName),
                                strAttachFrom);
                    } else {
                        strAttachFrom = resolveInside(FileLib.getDeployPath(), strAttachFrom);
                    }
                }
			} else if ( objAtom.isKindOf(Scan.class) ) {
				byte[] nData = null;
				nData = ((Scan)objAtom).getImageValue();
				if (nData != null) {
					Bitmap photo = BitmapFactory.decodeByteArray(nData, 0, nData.length);
					// The Scan image is decoded and inserted into the device gallery, and the
					// returned string is used as the attachment.
					strAttachFrom = MediaStore.Images.Media.insertImage(
							m_objDoc.getActivityCtx().getContentResolver(), photo, "temp", "");
				}
			}
		}
		
		
		//make Phone Number
		String strToNo = strTo.replace("-", "");
		// The checks below run in order and the first match wins: empty body with several
		// recipients, body over 82 characters, an attachment, several recipients, nothing at all,
		// then empty body or empty recipient. Only a single recipient with a short non-empty body
		// and no attachment reaches SmsManager.
		if (StringLib.isEmpty(strContent) && strToNo.indexOf(",") >= 0) {
			IntentManager objIntent = new IntentManager(m_objDoc.getActivityCtx());
			objIntent.openSMS(strToNo, strContent);
			return;
		}
		// Long bodies go to the SMS app instead of one sendTextMessage call; 83 characters take
		// this path, 82 do not.
		if (strContent.length() > 82) {
			IntentManager objIntent = new IntentManager(m_objDoc.getActivityCtx());
			objIntent.openSMS(strToNo, strContent, strAttachFrom);
			return;
		}
		if (!StringLib.isEmpty(strAttachFrom)) {
			IntentManager objIntent = new IntentManager(m_objDoc.getActivityCtx());
			objIntent.openSMSAttach(strToNo, strContent, strAttachFrom);
			return;
		} else if (strToNo.indexOf(",") >= 0) {
			sendSmsMultiDirect(strToNo, strContent);
			return;
		} else if (StringLib.isEmpty(strToNo) && StringLib.isEmpty(strContent)) {
			return;
		} else if ((StringLib.isEmpty(strContent) && -1 == strToNo.indexOf(",")) 
				|| (StringLib.isEmpty(strToNo) && !StringLib.isEmpty(strContent))) {
			// sendSms re-reads the content atom, so a literal content text with no matching atom
			// is dropped here.
			sendSms(strToNo, msg_pAttrib);
			return;
		}
		
		SmsManager objManager = SmsManager.getDefault();
		try {
			// Any exception from the platform send shows msg_messageatom_7 and skips the success
			// message msg_messageatom_8.
			objManager.sendTextMessage(strToNo, null, strContent, null, null);
		} catch (Exception e) {
			String strResult = m_objDoc.getActivityCtx().getText(R.string.msg_messageatom_7).toString();
	        Toast.makeText(m_objDoc.getActivityCtx(), strResult, Toast.LENGTH_SHORT).show();
	        return;
		}
		
		String strResult = m_objDoc.getActivityCtx().getText(R.string.msg_messageatom_8).toString();
        Toast.makeText(m_objDoc.getActivityCtx(), strResult, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Sends the same body to each comma-separated number, trimming spaces and skipping empty
	 * entries, so "5550100, ,5550101" sends two messages. The first failure shows that number with
	 * msg_messageatom_9 and msg_messageatom_7 and stops: earlier messages stay sent and later
	 * numbers are not tried.
	 */
	private void sendSmsMultiDirect(String inStrToNo, String inStrContent) {
		SmsManager objManager;
		int nCount = 0;
		String [] strArAddress = inStrToNo.split(",");
		for (nCount = 0; nCount < strArAddress.length; nCount++) {
			objManager = SmsManager.getDefault();
			String strAddr = strArAddress[nCount].trim();
			if (StringLib.isEmpty(strAddr)) continue;
			try {
				objManager.sendTextMessage(strAddr, null, inStrContent, null, null);
				Log.d("ExternDocumentViewer", "sendSMS  strAddr : " + strAddr + " Content : " + inStrContent+ " Count :" +nCount);
			} catch (Exception e) {
				String strSmsText = m_objDoc.getActivityCtx().getText(R.string.msg_messageatom_7).toString();
				String strResult = strAddr + m_objDoc.getActivityCtx().getText(R.string.msg_messageatom_9) + strSmsText;
				Toast.makeText(m_objDoc.getActivityCtx(), strResult, Toast.LENGTH_SHORT).show();
				return;
			}
		}
		String strResult = m_objDoc.getActivityCtx().getText(R.string.msg_messageatom_8).toString();
        Toast.makeText(m_objDoc.getActivityCtx(), strResult, Toast.LENGTH_SHORT).show();
	}
	
	private boolean sendGMail(String subject, String body, String sender, String recipients, String username,String password) {
        new GMailSender(subject, username, password);
        return true;
	}
	
	private boolean sendGMailAttach(String subject, String body, String sender, String recipients, String username,String password, File objFile) {
        new GMailSender(subject, username, password);
        return true;
	}
	
	/**
	 * Posts a form-encoded request to the push server, with each field taken by
	 * getAtomAttribValue. Receiver maps to the receiver field, CC to packagename, BCC to
	 * productcode, subject to both title and projectname, content to message and attach to
	 * parameter.
	 */
	private void sendPush(String strTo, MessageAtomAttrib msg_pAttrib) {
		String strPushURL = "http://license.example:8080/LicenseServer/pushapp.do";
		String receiver = getAtomAttribValue(msg_pAttrib.getReceiver());
		// prefix the receiver with the country calling code of the current locale
		if (!StringLib.isEmpty(receiver)) {
			if (LocaleManager.getInstance().isKorean()) {
				// The prefix goes in front of the already encoded value; other locales get no
				// prefix.
				receiver = "82" + receiver;
			} else if (LocaleManager.getInstance().isJapaness()) {
				receiver = "81" + receiver;
			}
		}
		String body = "";
		body += "receivcer=";
		body += receiver;

		body += "&packagename=";
		body += getAtomAttribValue(msg_pAttrib.getCC());

		body += "&productcode=";
		body += getAtomAttribValue(msg_pAttrib.getBCC());
		
		body += "&title=";
		String title = getAtomAttribValue(msg_pAttrib.getSubject());
		body += title;

		body += "&projectname=";
		body += title;
		
		body += "&message=";
		body += getAtomAttribValue(msg_pAttrib.getContent());

		body += "&parameter=";
		body += getAtomAttribValue(msg_pAttrib.getAttach());
		
		body += "&fcm=Y";
		
		String result = HttpLib.executeHttpPost(strPushURL, body);
		// Only a reply of exactly "Y" counts as success; any other reply text is shown to the user
		// as it is.
		if(result.equals("Y")){
			String strMsg = m_objDoc.getActivityCtx().getString(R.string.msg_push_send_success);
	        Toast.makeText(m_objDoc.getActivityCtx(), strMsg, Toast.LENGTH_SHORT).show();
		}
		else{
        Toast.makeText(m_objDoc.getActivityCtx(), result, Toast.LENGTH_SHORT).show();
        }
	}

	/**
	 * Only Input atoms supply their value. Any other atom kind, or an unmatched name, leaves the
	 * name itself as the value, which is then URL-encoded as UTF-8 ("a b&c" becomes "a+b%26c").
	 * UTF-8 is always supported, so the catch does not fire in practice.
	 */
	public String getAtomAttribValue(String varName) {
		String value = varName;
		Atom atom = m_objDoc.getAtomByVarName(varName);
		if (atom != null && atom.isKindOf(Input.class)) {
			value = atom.getValue();
		}

		try {
			value = URLEncoder.encode(value, "utf-8");
		} catch (UnsupportedEncodingException e1) {
		}

		return value;
	}
	
	/**
	 * Procedures 0 and 717 send the message; Label handles every other ID.
	 */
	public int action(int procID, CVariantX[] args, CVariantX result) throws PQScriptException {
		switch(procID) {
		case 0:
		case 717:
			return raw_SendMessage(args, result);
		default:
			break;
		}
		return super.action(procID, args, result);
	}
	
	/**
	 * Sends without running the click's script actions, and always reports 0.
	 */
	public int raw_SendMessage(CVariantX args[], CVariantX result) {
		doMessageSend();
		return 0;
	}
}
