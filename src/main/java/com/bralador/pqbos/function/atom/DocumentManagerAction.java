/*
 * Inquires, downloads and saves documents attached to a Signal atom, stored as rows of a DOCUMENT
 * table. executeInquiry lists a code's rows and records the SQL model and DB index, which
 * executeDownload later reuses, so one of executeInquiry or executeSave must run first.
 * executeDownload fetches the S_DATA blob and lets deserialize parse its DocInfo header, which
 * also sets the file name and data kind. It then returns the bytes after the header as the
 * payload. executeSave walks the signal view's items and deleted items and, for each one, deletes
 * the row, updates its subject, or inserts the row and writes its serialized DocInfo blob. The
 * first failed statement stops the save.
 */
package com.bralador.pqbos.function.atom;

import android.widget.Toast;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.topatom.Signal;
import com.bralador.pqbos.topatom.control.signal.DocumentDataItem;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;
import com.bralador.pqcore.ntoa.atom.DocInfo;
import com.bralador.pqcore.topapp.CArchiveX;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class DocumentManagerAction {

	/**
	 * Left positioned just past the DocInfo header by deserialize; executeDownload reads the
	 * payload from here.
	 */
	private DataInputStream m_streamFile = null;
	private String m_strFileName = "";
	/**
	 * Data kind from the last parsed header; stays -1 until a download has been parsed.
	 */
	private int m_nDataType = -1;

	/**
	 * Set by executeInquiry or executeSave; executeDownload and executeQuery rely on it.
	 */
	private int m_nDBindex;
	private SQLModel m_objSQLModel;

	/**
	 * Holds each DocInfo under its serialization key from its creation in executeQuery until
	 * excuteSerialize has used it; the entry is removed after its blob is written.
	 */
	HashMap<String, DocInfo> m_heDocInfoMap = null;

	private Signal m_objSignal;

	/**
	 * Cleared at the start of each save and set by notifySaveError; both save loops check it after
	 * every item and return at once.
	 */
	private boolean m_bSaveFailed = false;

	public DocumentManagerAction(Signal objSignal) {
		m_objSignal = objSignal;
	}

	// inquiry
	public JBinDataTable executeInquiry(SQLModel objSQLModel, String strArguSgCode, int nDBindex) {

		m_objSQLModel = objSQLModel;

		boolean isLocal = m_objSQLModel.isLocalDB(nDBindex);
		m_nDBindex = nDBindex;

		String strQuery = "SELECT S_CODE, S_DATA_SERI, S_DATA_TYPE, S_DOC_TYPE, S_SUBJECT FROM ";
		// A remote database needs the owner-qualified table name, so the prefix is that owner plus
		// a dot; the local database uses the bare name.
		strQuery += isLocal ? "" : m_objSQLModel.getStateManager(nDBindex).getOwnerWithDBName() + ".";
		// Quotes are doubled so the code cannot close the literal early, e.g. O'Neil becomes
		// O''Neil.
		strQuery += "DOCUMENT WHERE S_CODE = '" + escapeSql(strArguSgCode) + "'";

		JBinDataTable objInqData = null;
		try {
			// Every data error is swallowed here, so a failed query just returns null.
			objInqData = DataService.executeOpenX(strQuery, "87", nDBindex, m_objSQLModel.getModuleKey(nDBindex), isLocal);
		} catch (PQRemoteException e) {
		} catch (PQDataServiceException e) {
		} catch (PQLocalDBException e) {
		} catch (PQSessionTimeOutException e) {
		}

		return objInqData;
	}

	// download
	public byte[] executeDownload(String strWhere) {

		// Uses the SQL model and DB index stored by an earlier executeInquiry or executeSave.
		boolean isLocal = m_objSQLModel.isLocalDB(m_nDBindex);

		String strQuery = "SELECT S_DATA FROM ";
		strQuery += isLocal ? "DOCUMENT" : m_objSQLModel.getStateManager(m_nDBindex).getOwnerWithDBName(m_nDBindex) + ".DOCUMENT";
		// strWhere is appended as given, so the caller passes a complete condition without the
		// WHERE keyword.
		strQuery += " WHERE " + strWhere;

		byte[] abData = null;

		byte[] abMasterBinary = null;
		try {
			// Errors leave the binary null, and this method then returns null.
			abMasterBinary = (byte[]) DataService.executeOpenBlob(strQuery, "53", m_nDBindex, m_objSQLModel.getModuleKey(m_nDBindex), isLocal);
		} catch (PQRemoteException e) {
		} catch (PQDataServiceException e) {
		} catch (PQLocalDBException e) {
		} catch (PQSessionTimeOutException e) {
		}

		if (abMasterBinary != null) {

			// deserialize returns the header size, so the payload is everything after it: a
			// 1000-byte blob with a 120-byte header gives an 880-byte array, which is filled from
			// the stream.
			int nSerializeSize = deserialize(abMasterBinary); // master
			abData = new byte[abMasterBinary.length - nSerializeSize];
			try {
				m_streamFile.readFully(abData);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return abData;
	}

	private int deserialize(byte[] abData) {
		// The same DocInfo.serialize call reads here and writes in excuteSerialize; setStored
		// selects the direction.
		CArchiveX objAr = new CArchiveX();
		InputStream inputStream = null;
		DataInputStream objLoadBuffer = null;
		DocInfo objDocInfo = new DocInfo();

		try {
			inputStream = new ByteArrayInputStream(abData);
			objLoadBuffer = new DataInputStream(inputStream);
			objAr.setLoadBuffer(objLoadBuffer);
			objAr.setStored(false);

			objDocInfo.serialize(objAr);

			// The archive's load buffer is kept so executeDownload can continue reading right
			// after the header.
			m_streamFile = objAr.getLoadBuffer();
		} catch (PQSerializeException e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				if (objLoadBuffer != null)
					objLoadBuffer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		m_strFileName = objDocInfo.getSubject() + "." + objDocInfo.getFileFormat(); // file name from subject and file format
		m_nDataType = objDocInfo.getDataKind();

		// The archive position after reading is the number of header bytes consumed.
		return objAr.getPosition();
	}

	public String getFileName() {
		return m_strFileName;
	}

	// save
	public void executeSave(SQLModel objSQLModel) {

		// Without a SQL model nothing is saved, and a toast tells the user why.
		if (objSQLModel == null) {
			Toast.makeText(m_objSignal.getDocument().getActivityCtx(), MessageDialog.s_objModelContext.getText(R.string.msg_document_manager_action_1).toString(),Toast.LENGTH_SHORT).show();

			return;
		}

		m_nDBindex = m_objSignal.getDBIndex();
		m_objSQLModel = objSQLModel;

		// A new map and a cleared failure flag on each save, so a failure from an earlier save
		// does not block this one.
		m_heDocInfoMap = new HashMap<String, DocInfo>();
		m_bSaveFailed = false;

		// DocInfo 생성시에 필요한 Argu의 기본필드값

		String strArgumentCode = m_objSignal.getRefAtomValue();
		String strAtomVar = m_objSignal.getVarName();
		String strTableName = m_objSignal.getAttrib().getTableName();
		String strRefVarName = m_objSignal.getRefVarName();
		String strFieldName = m_objSignal.getFieldName();

		// Items are processed from the five argument-type lists in order 0 to 4, then the deleted
		// items.
		for (int nArguType = 0; nArguType < 5; nArguType++) {
			ArrayList<DocumentDataItem> alItemList = m_objSignal.getView().getItemArray(nArguType);
			int nSize = alItemList.size();
			for (int nIdx = 0; nIdx < nSize; nIdx++) {
				DocumentDataItem objDataItem = alItemList.get(nIdx);
				if (objDataItem.getOperationType() != 0) { // operation type 0: no change
					executeQuery(objDataItem, strArgumentCode, strAtomVar, strTableName, strRefVarName, strFieldName);
					if (m_bSaveFailed) return;
				}
			}
		}

		// Deleted items use the same dispatch, so each item's operation type decides which
		// statement runs.
		ArrayList<DocumentDataItem> alItemList = m_objSignal.getView().getDeleteItems();
		int nSize = alItemList.size();
		for (int nIdx = 0; nIdx < nSize; nIdx++) {
			DocumentDataItem objDataItem = alItemList.get(nIdx);
			if (objDataItem.getOperationType() != 0) {
				executeQuery(objDataItem, strArgumentCode, strAtomVar, strTableName, strRefVarName, strFieldName);
				if (m_bSaveFailed) return;
			}
		}

		return;
	}

	private void executeQuery(DocumentDataItem objDataItem, String strArgumentCode, String strAtomVar, String strTableName, String strRefVarName, String strFieldName) {

		int nSerial = objDataItem.getSerial();
		// A row is identified by code and serial, e.g. code A1 and serial 3 give WHERE S_CODE =
		// 'A1' AND S_DATA_SERI = 3.
		String strWhere = "WHERE S_CODE = '" + escapeSql(strArgumentCode) + "' AND S_DATA_SERI = " + nSerial;

		int nOperationType = objDataItem.getOperationType();

		boolean isLocal = m_objSQLModel.isLocalDB(m_nDBindex);
		String strModuleKey = m_objSQLModel.getModuleKey(m_nDBindex);

		String strMaster = isLocal ? "" : m_objSQLModel.getStateManager(m_nDBindex).getOwnerWithDBName() + ".";

		try {
			// An operation type other than 1, 2 or 3 runs no statement.
			if (3 == nOperationType) { // delete
				String strQuery = "DELETE FROM " + strMaster + "DOCUMENT " + strWhere;
				DataService.executeSQL(strQuery, "48", m_nDBindex, strModuleKey, isLocal);

			} else if (2 == nOperationType) { // update
				String strQuery = "UPDATE " + strMaster + "DOCUMENT SET S_SUBJECT = '" + escapeSql(objDataItem.getSubject()) + "' " + strWhere;
				// sql 쿼리 실행부분
				DataService.executeSQL(strQuery, "48", m_nDBindex, strModuleKey, isLocal);
			} else if (1 == nOperationType) { // insert

				int nDataType = objDataItem.getDataType();
				int nDocType = objDataItem.getDocType();
				String strSubject = objDataItem.getSubject();

				DocInfo objDocInfo = new DocInfo();
				// This DocInfo describes the new row and is serialized into the blob written after
				// the insert.
				objDocInfo.setDocInfo1Value(2, "", strArgumentCode, strTableName, strRefVarName, strFieldName);
				objDocInfo.setDocInfo2Value(0, nSerial, nDataType, nDocType, "", "", "ScanCtrl", strSubject);

				// data column is null.
				String strQuery1 = "INSERT INTO " + strMaster + "DOCUMENT (S_CODE, S_DATA_SERI, S_DATA_TYPE, S_DOC_TYPE, S_SUBJECT, S_DATA) VALUES ('" + escapeSql(strArgumentCode) + "', " + nSerial + ", " + nDataType + ", " + nDocType + ", '" + escapeSql(strSubject) + "', null)";
				// The row has to exist before the blob write below, which finds it by the same
				// code and serial.
				DataService.executeSQL(strQuery1, "48", m_nDBindex, strModuleKey, isLocal);

				String strQuery3 = strMaster + "DOCUMENT";

				byte[] abSerData1 = null;
				byte[] abData = null;
				String strKeyForSer1 = "";
				if (3 == nDataType) { // web url
					String strWebUrl = objDataItem.getWebUrl();

					// first byte holds the url length
					byte nDataLength = (byte) strWebUrl.length();
					// A placeholder space is prepended and then overwritten with the length, e.g.
					// a 10-character url gives a byte 10 followed by the url bytes.
					String strData = " " + strWebUrl;
					abData = strData.getBytes();
					abData[0] = nDataLength;

					// Web url keys and file keys have different formats, so the two kinds of entry
					// cannot share a map key.
					strKeyForSer1 = "_WebUrl_" + nSerial + "_" + strAtomVar;
					m_heDocInfoMap.put(strKeyForSer1, objDocInfo);
					abSerData1 = excuteSerialize(abData, strKeyForSer1, "");

				} else {

					String strPath = objDataItem.getFilePath();
					File objFile = new File(strPath);
					// When the file does not exist, the key stays empty and abSerData1 stays null;
					// both are still used below.
					if (objFile.exists()) {
						byte[] abFileData = FileLib.getByteArray(objFile);
						strKeyForSer1 = strAtomVar + "_" + objDataItem.getSerial();

						m_heDocInfoMap.put(strKeyForSer1, objDocInfo);
						String strFilePath = objDataItem.getFilePath();
						// The stored file name is the part after the last slash, e.g.
						// /sdcard/a/scan.jpg gives scan.jpg.
						abSerData1 = excuteSerialize(abFileData, strKeyForSer1, strFilePath.substring(strFilePath.lastIndexOf("/") + 1));
					}
				}

				// store the serialized data in S_DATA
				String strWhereForQuery3 = strWhere.substring(6);
				// The condition passed is strWhere without its leading "WHERE " (six characters),
				// because executeBlob takes only the bare condition.
				DataService.executeBlob(abSerData1, "S_DATA", strQuery3, strWhereForQuery3, "47", m_nDBindex, strModuleKey, isLocal);

				// The entry was needed only for serialization, so it is removed once the blob is
				// written.
				m_heDocInfoMap.remove(strKeyForSer1);
			}

		} catch (PQRemoteException e) {
			// Each data error marks the save as failed; executeSave stops before the next item,
			// and statements already run stay applied.
			notifySaveError(e);
		} catch (PQDataServiceException e) {
			notifySaveError(e);
		} catch (PQLocalDBException e) {
			notifySaveError(e);
		} catch (PQSessionTimeOutException e) {
			notifySaveError(e);
		}
		return;
	}

	// doubles single quotes so values stay inside their SQL string literal
	private static String escapeSql(String strValue) {
		// A null value is returned as null.
		return strValue == null ? null : strValue.replace("'", "''");
	}

	// marks the save as failed and shows the error to the user
	private void notifySaveError(Exception e) {
		m_bSaveFailed = true;
		// String.valueOf turns a null exception message into the text "null" for the toast.
		Toast.makeText(m_objSignal.getDocument().getActivityCtx(), String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();
	}

	// Serialize.
	public byte[] excuteSerialize(byte[] abFileData, String strKey, String strFileName) {
		CArchiveX objAr = new CArchiveX();
		// The key must have been put into m_heDocInfoMap first; an unknown key gives null and
		// nothing is serialized.
		DocInfo objDocInfo1 = m_heDocInfoMap.get(strKey);

		if (objDocInfo1 != null) {

			try {
				objAr.setStored(true);
				objDocInfo1.setFileName(strFileName);
				objDocInfo1.setBinaryData(abFileData);
				// Runs after the file name and binary data are set and before serialize, so it
				// sees the final contents.
				objDocInfo1.calculateReadSize();
				objDocInfo1.serialize(objAr); // Document Information Writing
			} catch (PQSerializeException e) {
				e.printStackTrace();
			}

			return objAr.getSaveBuffer().toByteArray();
		}

		return null;
	}
}
