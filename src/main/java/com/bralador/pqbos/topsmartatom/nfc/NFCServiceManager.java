/*
 * Sets up NFC sharing for an Activity: Android Beam of one project file, NDEF push of a URL, and
 * reading back a received text file. The constructor fetches the default NfcAdapter and the
 * project folder path. initAndroidBeamService and initNfcPushMessage store the file name or URL in
 * fields and then register adapter callbacks, and those callbacks read the fields only when a
 * transfer happens. After a completed push, the Beam URI callback is cleared if a file name is
 * set. readAndroidBeamFile searches the Download folder, then the beam folder, for a matching .txt
 * file and returns its first line.
 */
package com.bralador.pqbos.topsmartatom.nfc;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Environment;

import com.bralador.lib.library.FileLib;
import com.bralador.pqcore.library.StringLib;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.net.MalformedURLException;
import java.net.URL;

public class NFCServiceManager {

	private Context mContext;
	private Activity mActivity;

	/**
	 * Both search folders are fixed under external storage when the object is created.
	 */
	private String root_download_path = Environment.getExternalStorageDirectory().getPath() + "/Download";
	private String root_androidBeam_path = Environment.getExternalStorageDirectory().getPath() + "/beam";

	private NfcAdapter mNfcAdapter;

	private String mFileName;
	private String mProjectName;

	private String mFolderPath;

	// NDEF PUSH
	private String mUrladdress;

	// 생성자
	public NFCServiceManager( Context context, Activity activity, String strProjectName ) {

		this.mContext = context;
		this.mActivity = activity;
		this.mProjectName = strProjectName;
		initData();
	}

	public NfcAdapter getNfcAdapter() {

		return mNfcAdapter;
	}

	private void initData() {

		// Null on a device without NFC; the Beam and push setup calls then do nothing.
		mNfcAdapter = NfcAdapter.getDefaultAdapter(mContext);
		mFolderPath = FileLib.getProjectPath(mProjectName);
	}

	public void initAndroidBeamService(String strFileName) {

		// mFileName is also what readAndroidBeamFile matches against and what the push-complete
		// callback checks.
		mFileName = strFileName;

		initAndroidBeam();
	}

	/**
	 * Matching uses mFileName, so initAndroidBeamService must run first, or no file is found and
	 * "" is returned.
	 */
	public String readAndroidBeamFile(String strFileName) {

		File[] fileList = null;
		File infoFile = null;

		//안드로이드 기본 파일공유(AndroidBeam)
		File file = new File(root_download_path);
		if (file.exists()) {
			fileList = getFileList(file);
			infoFile = getInfoFile(fileList);
		}

		// The beam folder is searched only when Download has no match or cannot be listed.
		if (infoFile == null) {
			//beam 폴더
			file = new File(root_androidBeam_path);
			if (file.exists()) {
				fileList = getFileList(file);
				infoFile = getInfoFile(fileList);
			}
		}

		// This returns "" when no file matched, and null when the matched file is empty.
		return readTextFile(infoFile);
	}

	public void initNfcPushMessage(String strUrladdress) {

		mUrladdress = strUrladdress;

		initNdefPushMessage();
	}

	/**
	 * The filter checks the suffix "txt" without a dot, so a name such as "notestxt" also passes.
	 */
	private File[] getFileList(File file) {
		return file.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				return filename.endsWith("txt");
			}
		});
	}

	private File getInfoFile(File[] fileList) {
		File infoFile = null;

		// listFiles returns null when the directory cannot be read; no file is found then.
		// The first name containing mFileName wins, so the order of listFiles decides between
		// duplicates.
		if (fileList == null || mFileName == null) {
			return null;
		}
		for (File fileItem : fileList) {
			// contains is a substring test: with mFileName "info.txt", both "info.txt" and
			// "myinfo.txt" match.
			if (fileItem.getName().contains(getFullFileName(mFileName))) {
				infoFile = fileItem;
				break;
			}
		}

		return infoFile;
	}

	/**
	 * The File is returned whether or not mkdirs succeeded.
	 */
	private File makeDirectory(String directoryPath) {
		File file = new File(directoryPath);
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}

	/**
	 * Returns null when file is not a directory. filePath is used as given rather than resolved
	 * against that directory, and creation errors are swallowed, so the returned file may not
	 * exist.
	 */
	private File makeTextFile(File file, String filePath) {
		File textFile = null;

		if (file.isDirectory()) {
			textFile = new File(filePath);
			if (!textFile.exists()) {
				try {
					textFile.createNewFile();
				} catch (Exception ex) {
				}
			}
		}
		return textFile;
	}

	private void deleteTextFile(File textFile) {

		if ((textFile != null) && (textFile.exists())) {

			textFile.delete();
		}
	}

	/**
	 * Writes only into an existing file and only a non-empty string. The file's whole content is
	 * replaced, using the platform default charset.
	 */
	private void writeTextFile(File file, String string) {

		if ((file != null)
				&& (file.exists())
				&& (string != null)
				&& string.length() != 0) {
			try {

				FileOutputStream Output = new FileOutputStream(file);

				Output.write(string.getBytes());
				Output.flush();
				Output.close();

			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	}

	/**
	 * Only the first line is read. A null or missing file, or a read error, leaves the result as
	 * "".
	 */
	private String readTextFile(File file) {

		String result = "";

		if (file != null && file.exists()) {
			try {
				FileReader fileReader = new FileReader(file);
				BufferedReader bufferedReader = new BufferedReader(fileReader);

				result = bufferedReader.readLine();
			} catch (Exception ex) {
			}
		}

		return result;
	}

	public Uri getUriFromUrl(String strUrl) {

		URL url = null;
		try {
			url = new URL(strUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		}

		// If the URL was malformed, null has been returned above.
		return new Uri.Builder()
				.scheme(url.getProtocol())
				.authority(url.getAuthority())
				.encodedPath(url.getPath())
				.build();
	}

	/**
	 * At each Beam, the callback resolves mFileName inside mFolderPath, makes that file readable
	 * by all users, and offers it as one file URI. If mFileName is still null, the File
	 * constructor throws NullPointerException.
	 */
	public void initAndroidBeam() {

		if (mNfcAdapter == null) {
			return;
		}

		// 기존 uri set 정리
		mNfcAdapter.setBeamPushUrisCallback(null, mActivity);

		// 새로 uri set 설정
		mNfcAdapter.setBeamPushUrisCallback(new NfcAdapter.CreateBeamUrisCallback() {
			@Override
			public Uri[] createBeamUris(NfcEvent event) {

				Uri[ ] uris = null;

				String fullFileName = getFullFileName(mFileName);

				File file = new File(mFolderPath);
				File requestFile = new File(file, fullFileName);
				requestFile.setReadable(true, false);
				uris = new Uri[]{Uri.fromFile(requestFile)};

				return uris;
			}
		}, mActivity);
	}

	/**
	 * The push callback builds a one-record message from the current mUrladdress at push time, so
	 * changing the field later changes what is sent.
	 */
	public void initNdefPushMessage() {

		if (mNfcAdapter == null) {
			return;
		}

		// 푸시메세지로 URL전달
		mNfcAdapter.setNdefPushMessageCallback(new NfcAdapter.CreateNdefMessageCallback() {
			@Override
			public NdefMessage createNdefMessage(NfcEvent event) {
				NdefRecord uriRecord;

				uriRecord = NdefRecord.createUri(mUrladdress) ;


				NdefRecord[] ndefRecords = new NdefRecord[] {
						uriRecord
				};

				return new NdefMessage(ndefRecords);
			}
		}, mActivity);

		// 푸시완료후 (기존에 설정한)uris set 정리
		mNfcAdapter.setOnNdefPushCompleteCallback(new NfcAdapter.OnNdefPushCompleteCallback() {
			@Override
			public void onNdefPushComplete(NfcEvent event) {

				// The Beam callback is cleared only when a file name was set, and it stays cleared
				// until initAndroidBeam runs again.
				if (!StringLib.isEmpty(mFileName)) {

					mNfcAdapter.setBeamPushUrisCallback(null, mActivity);
				}
			}
		}, mActivity);
	}

	/**
	 * Both the file lookup and the Beam URI build their name through this method, which returns
	 * the name unchanged.
	 */
	private String getFullFileName(String fileName) {
		return fileName;
	}
}
