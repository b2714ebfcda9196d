/*
 * Wraps the shared MarketService calls for one environment. List queries go through
 * MarketService.getStoreList with a query name and positional arguments, and registrations and
 * checks go through the matching execute methods; each call catches its exception and returns null
 * or an empty string instead. Package files are fetched over HTTP from the environment's market
 * URL into the deploy directory, with the MarketService session ID sent as a cookie, and are then
 * handed to the system installer. loginStoreServer sets the market connect status that
 * downloadMarketPackageFile checks before downloading.
 */
package com.bralador.pqandroid.store;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.service.MarketService;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.library.BitmapLib;
import com.bralador.pqcore.library.StringLib;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

public class StoreAction {

	// [SECTION] MEMBER VARIABLE
	private EnvironmentInfo		m_objEnvironmentInfo		= null;

	// [SECTION] CONSTRUCTOR
	public StoreAction(EnvironmentInfo objEnviromentInfo) {
		// Keeps the environment that supplies the market URL, license and demo flag for every
		// request; it is not null-checked, so a null value throws on first use.
		m_objEnvironmentInfo = objEnviromentInfo;
	}

	// [SECTION] METHOD: SETTER
	public void setMarketUrl(String marketUrl) {
		// This goes to a static MarketService method, so it is not tied to this instance; the
		// downloads below still build their URLs from the environment's getMarketUrl.
		MarketService.setMarketUrl(marketUrl);
	}
	
	// [SECTION] METHOD: MARKET SERVICE
	public boolean loginStoreServer(String userId, String password) {
        // Both logins always run, even when the market login fails, so each status flag is
        // recorded; the result is true only when both succeed.
        boolean marketStatus = MarketService.executeMarketLogin(userId, password);
        MarketService.setMarketConnectStatus(marketStatus);

        boolean portalStatus = MarketService.executePortalLogin(userId, password, "test", "70000");
        MarketService.setPortalConnectStatus(portalStatus);

        return marketStatus && portalStatus;
    }
    
	/**
	 * Returns null when the service throws PQRemoteException, so callers must test the result;
	 * autoConvert is only passed through.
	 */
	public JBinDataTable getStoreProductList(String categoryD, String searchType, String searchData, String pageSize, String pageNo, boolean autoConvert) {

		JBinDataTable objProductList = null;

		try {		
			String isFreeDown = "";
			
			// The free-download flag is Y only for a non-demo build with no market license: demo
			// false with an empty license gives Y, while a demo build or a set license sends an
			// empty flag.
			if (m_objEnvironmentInfo.isDemoVersion() == false && StringLib.isEmpty(m_objEnvironmentInfo.getMarketLicense()) == true) {
				isFreeDown = "Y";
			}
			
			objProductList = MarketService.getStoreList("ProductList", categoryD, pageSize, m_objEnvironmentInfo.getMarketLicense(), isFreeDown, searchType, searchData, pageNo, autoConvert);

		} catch (PQRemoteException e) {
			e.printStackTrace();

		}

		return objProductList;
	}
    
	/**
	 * Same ProductList query as above, but using the getStoreList overload that takes no
	 * autoConvert.
	 */
	public JBinDataTable getStoreProductList(String categoryD, String searchType, String searchData, String pageSize, String pageNo) {

		JBinDataTable objProductList = null;

		try {		
			String isFreeDown = "";
			
			if (m_objEnvironmentInfo.isDemoVersion() == false && StringLib.isEmpty(m_objEnvironmentInfo.getMarketLicense()) == true) {
				isFreeDown = "Y";
			}
			
			objProductList = MarketService.getStoreList("ProductList", categoryD, pageSize, m_objEnvironmentInfo.getMarketLicense(), isFreeDown, searchType, searchData, pageNo);

		} catch (PQRemoteException e) {
			e.printStackTrace();

		}

		return objProductList;
	}
    
	/**
	 * Lists TestAppList entries for cID; page size, search fields and page number are sent empty.
	 */
	public JBinDataTable getStoreTestProductList(String cID, boolean autoConvert) {
		JBinDataTable objProductList = null;

		try {
			// Unlike the product list, a non-demo build sends Y here whatever the license is.
			String isFreeDown = m_objEnvironmentInfo.isDemoVersion() ? "" : "Y";
			
			objProductList = MarketService.getStoreList("TestAppList", cID, "", m_objEnvironmentInfo.getMarketLicense(), isFreeDown, "", "", "", autoConvert);

		} catch (PQRemoteException e) {
			e.printStackTrace();

		}

		return objProductList;
	}
    
	public JBinDataTable getStoreTestProductList(String cID) {
		JBinDataTable objProductList = null;

		try {
			String isFreeDown = m_objEnvironmentInfo.isDemoVersion() ? "" : "Y";
			
			objProductList = MarketService.getStoreList("TestAppList", cID, "", m_objEnvironmentInfo.getMarketLicense(), isFreeDown, "", "", "");
			
		} catch (PQRemoteException e) {
			e.printStackTrace();

		}

		return objProductList;
	}
    
    public JBinDataTable getMarketProductDetail(String appID, String referenceData) {
        JBinDataTable objProductInformation = null;
        
        try {

            // ProductDetail puts referenceData in the slot the list queries use for the category
            // and appID in the page-size slot, so the meaning of each getStoreList argument
            // depends on the query name.
            objProductInformation = MarketService.getStoreList("ProductDetail", referenceData, appID, m_objEnvironmentInfo.getMarketLicense(), "", "", "", "");

        } catch (PQRemoteException e) {

            e.printStackTrace();
           
        }

        return objProductInformation;
    }
    
    public JBinDataTable getMarketProductScreenShot(String appID, String referenceData) {
     
    	JBinDataTable objScreenList = null;

    	
    	try {
    		
    		// Same argument layout as the detail query, under the ProductScreenShot query name.
    		objScreenList = MarketService.getStoreList("ProductScreenShot", referenceData, appID, m_objEnvironmentInfo.getMarketLicense(), "", "", "", "");

    	} catch (PQRemoteException e) {
    		
    		e.printStackTrace();
    		
    	}
    	
    	return objScreenList;
    }
    
    public JBinDataTable getStoreUserInfo(String cID) {
		JBinDataTable objJoinInfo = null;

		try {

			// No license is sent for the user lookup, and cID sits in the third slot.
			objJoinInfo = MarketService.getStoreList("UserInfo", "", cID, "", "", "", "", "");

		} catch (PQRemoteException e) {
			e.printStackTrace();

		}

		return objJoinInfo;
	}
    
	/**
	 * deviceid goes in the category slot and psid in the search-type slot; returns null on
	 * failure.
	 */
	public JBinDataTable getStoreAppReplyList(String cID, String psid, String deviceid) {
		JBinDataTable objReplyList = null;
		
		try {
			// [DESC] GET USER REVIEW LIST
			objReplyList = MarketService.getStoreList("AppReplyList", deviceid, cID, "", "", psid, "", "");

		} catch (PQRemoteException e) {
			e.printStackTrace();
		}

		return objReplyList;

	}
	
	/**
	 * Opens an HTTPS connection when the protocol is https, compared after lower-casing, and a
	 * plain one otherwise; both come back as HttpURLConnection. On any exception it returns null,
	 * and callers use it inside try blocks that catch Exception, so a null becomes their failure
	 * result.
	 */
	private HttpURLConnection createHttpURLConnection(URL url) {
        HttpURLConnection httpConn = null;

        try {
            if (url.getProtocol().toLowerCase(Locale.getDefault()).equals("https")) {
                HttpsURLConnection httpsConn = (HttpsURLConnection) url.openConnection();

                httpConn = httpsConn;

            } else {
                httpConn = (HttpURLConnection) url.openConnection();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return httpConn;
    }
    
	/**
	 * Fetches a picture through the WebPictureAtom download service with 5-second connect and read
	 * timeouts; any exception yields null and nothing is logged.
	 */
	public Bitmap getDownloadImage(String fileName) {
		
		Bitmap objBitmap = null;
		
		try {
			
			// fileName is inserted as given, and the path is appended to the market URL with no
			// separator added, so that URL has to end in one.
			String filePath = String.format("Download.do?ServiceName=WebPictureAtom&FileName=%s", fileName);
			
			String marketUrl = m_objEnvironmentInfo.getMarketUrl() + filePath;
			
			URL url = new URL(marketUrl);

			HttpURLConnection conn = createHttpURLConnection(url);

			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);

			conn.connect();
			
			InputStream stream = conn.getInputStream();
            objBitmap = BitmapLib.getBitmapFromStream(stream);
			
		} catch (Exception e) {
		}
		
		return objBitmap;
	}
	
	/**
	 * Returns the raw response body of the getitemnum service for szappid, or an empty string on
	 * any error.
	 */
	public String getAppId(String szappid) {
		
		String result = "";

		try {
			String strParam = String.format("mbizstore.do?sn=getitemnum&appid=%s", szappid);
			
			// Smart launcher builds add the SMARTM database name to every market request built in
			// this class.
			if (LauncherDefine.isSmartLauncher() == true) {
				strParam = strParam + "&dbname=SMARTM";
			}
			
			String strURL = m_objEnvironmentInfo.getMarketUrl() + strParam;

			URL url = new URL(strURL);
			HttpURLConnection conn = createHttpURLConnection(url);

			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);

			conn.connect();

			InputStream stream = conn.getInputStream();
			StringBuffer lines = new StringBuffer();
			byte[] b = new byte[4096];
			int size;

			// Reads the whole body in 4096-byte chunks, appending each chunk as text.
			while ((size = stream.read(b)) != -1) {
				lines.append(new String(b, 0, size));
			}

			result = lines.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * Returns 0 on a successful download and 2 when the market is neither connected nor in
	 * use-store mode, or when the download fails. Returns 1 when the file count check reports zero
	 * files.
	 */
	public int downloadMarketPackageFile(String szLocalAppId, String szAppPackage, String cId, String appId, String swpType, boolean checkFileCount, String deployName) {

		int downResult = 1;

		boolean marketStatus = MarketService.isMarketConnectStatus();

		if (marketStatus == true || MarketService.getUseStore() == true) {
			
			int fileCnt = 1;
			
			if (checkFileCount == true) {
				fileCnt = getPackageFileCnt(szAppPackage, swpType);
			}
			
			// Example: a count of 3 goes to the multi-file path, which fetches parts 0 and 1; a
			// count of 1, or skipping the check, downloads a single package file.
			switch(fileCnt) {	
			case 0: // [DESC] FILE COUNT IS ZERO 
				break;
			case 1: // [DESC] FILE COUNT IS ONE
				downResult = downloadPackageFile(szAppPackage, cId, swpType, deployName);
				break;
				
			default: // [DESC] FILE COUNT IS MULTI PACKAGE
				downResult = downloadPackageMultiFile(fileCnt, cId, appId, deployName);
				break;
			}
			
		} else
			downResult = 2;

		return downResult;
	}

	/**
	 * The reply is read as count|rest, so 3|x gives 3, while an empty reply or one without a bar
	 * gives 0. A non-numeric first field throws NumberFormatException to the caller, since it is
	 * not caught here.
	 */
	public int getPackageFileCnt(String szLocalAppId, String pMarketID) {
		
		int fileCnt = 0;
		
		String Message = MarketService.executeMarketFileCheck(szLocalAppId, m_objEnvironmentInfo.getMarketLicense(), m_objEnvironmentInfo.getMarketUrl(), pMarketID);

		if (!StringLib.isEmpty(Message)) {
			
			String result[] = Message.split("\\|");

			if (result.length > 1) {
				fileCnt = Integer.parseInt(result[0]);
			}
		}

		return fileCnt;
	}
	
	// [DESC] MULTI PACKAGE FILE DOWNLOAD
	private int downloadPackageMultiFile(int fileCnt,  String clientID, String fileName, String deployName) {
		
		// Downloads parts fileName.index.dat for index 0 to fileCnt-2, saves each in the deploy
		// directory, and after the last one joins them in order into a file named clientID.
		// Returns 0 only when bFlag ends true, which requires every part to exist at the join
		// step; otherwise it returns 2.
		boolean bFlag = false;
		
		List<File> arrFile = new ArrayList<File>();
		
		try {

			// mkdir creates only the last directory level.
			File sdCardDir = FileLib.getDeployDir();

			if (!sdCardDir.exists()) {
				sdCardDir.mkdir();
			}

			for (int index = 0; index < fileCnt - 1; index++) {

				// [DESC] READY DOWNLOAD FILE
				String strParam = String.format(Locale.getDefault(), "mbizstore.do?sn=dldat&fn=%s.%d.dat", fileName, index);
				
				if (LauncherDefine.isSmartLauncher() == true) {
					strParam = strParam + "&dbname=SMARTM";
				}
				
				String strURL = m_objEnvironmentInfo.getMarketUrl() + strParam;

				URL url = new URL(strURL);
				HttpURLConnection conn = createHttpURLConnection(url);

				conn.setRequestMethod("GET");
				// The JSESSIONID cookie carries the session ID held by MarketService, so this
				// request depends on that session.
				conn.addRequestProperty("Cookie", "JSESSIONID=" + MarketService.getMarketSessionID());

				conn.setDoOutput(true);
				conn.connect();

				InputStream is = conn.getInputStream();

				// [DESC] DOWNLOAD FILE
				File file = null;
								
				// Part files are named clientID followed by the index: a client ID abc gives abc0,
				// abc1 and so on.
				file = new File(sdCardDir, clientID + index);
				FileLib.writeFile(file, is);
				
				is.close();
				
				if (sdCardDir.canWrite()) {
					
					file = new File(sdCardDir, clientID + index);
					
					if (!file.exists()) {
						FileLib.writeFile(file, is);
					}
					
				}
				
				// [DESC] AFTER THE LAST PART, JOIN ALL PARTS INTO ONE FILE
				if ( index == fileCnt-2 ) {
					
					// Rechecks every part from the first one; a single missing part clears bFlag
					// and stops collecting, so no joined file is written.
					for (int j = 0; j < (fileCnt - 1); j++) {

						file = new File(sdCardDir, clientID + j);

						if (file.exists()) {
							bFlag = true;
						} else {
							bFlag = false;
							break;
						}

						arrFile.add(file);
					}


					if (sdCardDir.canWrite() && bFlag) {

						file = new File(sdCardDir, clientID);
						FileOutputStream foutstream = new FileOutputStream(file); 

						BufferedOutputStream bos = new BufferedOutputStream(foutstream);

						// Parts are appended in index order through a 1 KB buffer, and each part
						// is deleted once it has been copied.
						for (File objFile : arrFile) {

							FileInputStream fin = new FileInputStream(objFile);

							int dataByte;
							byte[] byteBuffer = new byte[1024];
							
							while((dataByte = fin.read(byteBuffer, 0, byteBuffer.length)) != -1) {

								bos.write(byteBuffer, 0, dataByte);
							}

							objFile.delete();
						}

						bos.flush();

						try {
							foutstream.close();
						} catch (Exception e) {
						}

						try {
							bos.close();
						} catch (Exception e) {
						}

						bFlag = true;
					}
				}

				is.close();

			}

		} catch (Exception e) {

			// An exception ends the whole loop, and any part files already written stay on disk.
			Log.d("download", e.getMessage());

		}
		
		if (bFlag) {
			return 0;
		}

		return 2;
	}
	

	/**
	 * Downloads one package with the dlx service, sending the license, market ID and a TA flag,
	 * and writes it to the deploy directory under szAppPackage. Returns 0 only when the file was
	 * written and 2 otherwise.
	 */
	public int downloadPackageFile(String szLocalAppId, String szAppPackage, String pMarketID, String packageName) {
		
		boolean downCheck = false;
		
		try {
			InputStream is = null;

			String strTaFlag = "";

			// A TA anywhere in szLocalAppId sends ta=TRUE; otherwise ta is empty.
			if (szLocalAppId.contains("TA")) {
				strTaFlag = "TRUE";
			}

			// [DESC] READY DOWNLOAD FILE
			String strParam = String.format("mbizstore.do?sn=dlx&pid=%s&fn=%s&lic=%s&mid=%s&ta=%s", szLocalAppId, szAppPackage, m_objEnvironmentInfo.getMarketLicense(), pMarketID, strTaFlag);
			
			if (LauncherDefine.isSmartLauncher() == true) {
				strParam = strParam + "&dbname=SMARTM";
			}
			
			String strURL = m_objEnvironmentInfo.getMarketUrl() + strParam;

			URL url = new URL(strURL);
			HttpURLConnection conn = createHttpURLConnection(url);

			conn.setRequestMethod("GET");
			conn.addRequestProperty("Cookie", "JSESSIONID=" + MarketService.getMarketSessionID());

			conn.setDoOutput(true);
			conn.connect();
			
			is = conn.getInputStream();

			// [DESC] DOWNLOAD FILE
			File sdCardDir = FileLib.getDeployDir();

			if (!sdCardDir.exists()) {
				sdCardDir.mkdir();
			}

			// If the directory cannot be written, nothing is saved and the result stays 2.
			if (sdCardDir.canWrite()) {
				FileLib.writeFile(new File(sdCardDir, szAppPackage), is);
				downCheck = true;
			}

			try {
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("download", e.getMessage());
			}


		} catch (Exception e) {
			e.printStackTrace();
			Log.d("download", e.getMessage());
		}
		
		if (downCheck) {
			return 0;
		}

		return 2;
	}
	

	/**
	 * Opens the package file from the deploy directory with ACTION_VIEW and the APK MIME type,
	 * marked with BK_START_MARKET and request code 27 so the caller's onActivityResult can
	 * recognise the reply. pContext must be an Activity; any other Context throws
	 * ClassCastException, which is caught and gives false, as does a missing file.
	 */
	public boolean installPackageFile(Context pContext, String packageFile, String szNotifTag) {
		
		boolean bFlag = false;

		try {

			File sdCardDir = FileLib.getDeployDir();
			File app = new File(sdCardDir, packageFile);

			if (app.exists()) {
				Intent intent = new Intent(Intent.ACTION_VIEW);

				Uri uri = Uri.fromFile(app);

				intent.setDataAndType(uri, "application/vnd.android.package-archive");

				intent.putExtra("BK_START_MARKET", true);

				((Activity) pContext).startActivityForResult(intent, 27);
				
				bFlag = true;

			}

		} catch (Exception e) {
			Log.d("install", e.getMessage());
		}

		return bFlag;
	}
	
	/**
	 * Registers a review under AppReplyRegister and returns the service's reply, or an empty
	 * string on any error.
	 */
	public String storeAppreply(String cid, String psid, String request, String answer, String deviceid) {

		String strIndex = "";

		try {
			strIndex = MarketService.executeStoreRegister("AppReplyRegister", cid, psid,
					request, "", answer, m_objEnvironmentInfo.getMarketUrl(), deviceid);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return strIndex;

	}
	
	/**
	 * Uses the register overload that takes no device ID.
	 */
	public String favorRegister(String appdevid, String psid) {
		
		String strIndex = "";

		try {
			strIndex  = MarketService.executeStoreRegister("FavorRegister", appdevid, psid, "", "", "", m_objEnvironmentInfo.getMarketUrl());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strIndex;

	}
	
	/**
	 * The CounselRegister call leaves the first slot empty and puts appID second.
	 */
	public String counselRegister(String appID, String appEmail, String appContent) {
		
		String strIndex = "";

		try {
			strIndex = MarketService.executeStoreRegister("CounselRegister", "", appID, "", appEmail,
					appContent, m_objEnvironmentInfo.getMarketUrl());

		} catch (Exception e) {
			e.printStackTrace();
		}

		return strIndex;

	}
	
	/**
	 * pid, request, correction and answer fill the first, second, fourth and fifth slots.
	 */
	public String reporRegister(String pid, String request, String correction, String answer) {

		String strIndex = "";

		try {
			strIndex = MarketService.executeStoreRegister("ReportRegister", pid, request, "",
					correction, answer, m_objEnvironmentInfo.getMarketUrl());

		} catch (Exception e) {

			e.printStackTrace();

		}

		return strIndex;

	}
	
	/**
	 * Returns the service's reply for the ID check, or an empty string when it throws.
	 */
	public String userIDCheck(String inputID) {

		String strIndex = "";

		try {

			strIndex = MarketService.executeUserIDCheck("UserIDCheck", inputID, m_objEnvironmentInfo.getMarketUrl());

		} catch (Exception e) {
			e.printStackTrace();

		}

		return strIndex;

	}
	
	/**
	 * Builds an SQL condition for MemberList from cID: type 1 matches admin or user, type 2 user
	 * only and type 3 admin only. Any other type returns null without sending a request.
	 */
	public JBinDataTable getMembershipStoreList(String cID, int membershipType) {
		JBinDataTable objJoinList = null;

		try {

			String searchData = "";

			// Single quotes are doubled so cID stays inside its quoted literal; for example O'K
			// becomes O''K.
			cID = quoteLiteral(cID);

			switch (membershipType) {
			case 1:
				searchData = String.format(" AND ( ADMIN_ID = '%s' OR USER_ID = '%s') ", cID, cID);
				break;

			case 2:
				searchData = String.format(" AND USER_ID = '%s' ", cID);
				break;

			case 3:
				searchData = String.format(" AND ADMIN_ID = '%s' ", cID);
				break;
			default:
				return null;
			}

			// The condition goes in the category slot and the ORDER BY clause in the slot that
			// list queries use for searchData.
			objJoinList = MarketService.getStoreList("MemberList", searchData, "", "", "", "", " ORDER BY MARKET_NAME, OPENDAY ASC ", "");

		} catch (PQRemoteException e) {
			e.printStackTrace();
		}

		return objJoinList;

	}

	/**
	 * A null value comes back as null, which String.format then writes as the text null.
	 */
	private static String quoteLiteral(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("'", "''");
	}
	
	/**
	 * deployType follows the demo flag as in the test list: empty for a demo build, Y otherwise.
	 */
	public JBinDataTable getMemberAppList(String cID, String referenceData) {
		
		JBinDataTable objMemberList = null;
		
		try {
			String deployType = m_objEnvironmentInfo.isDemoVersion() ? "" : "Y";
			
			objMemberList = MarketService.getStoreList("MemberList", "", cID, "", deployType, referenceData, "", "");
		} catch (PQRemoteException e) {
			e.printStackTrace();
		}
		
		return objMemberList;
	}
	
	/**
	 * In this MemberList form, tcFlag fills the first slot and deviceId the second, shortDeviceId
	 * and order come further along, and extendsQuery is passed through.
	 */
	public JBinDataTable getMemberAppList(String deviceId, String shortDeviceId, String tcFlag, String order, boolean extendsQuery) {
		
		JBinDataTable objMemberList = null;
		
		try {
			String deployType = m_objEnvironmentInfo.isDemoVersion() ? "" : "Y";

			objMemberList = MarketService.getStoreList("MemberList", tcFlag, deviceId, "", deployType, shortDeviceId, order, "", extendsQuery);
		} catch (PQRemoteException e) {
			e.printStackTrace();
		}
		
		return objMemberList;
	}
	
	/**
	 * Sends every join field to the UserJoin service and returns its reply, or an empty string on
	 * error.
	 */
	public String userJoin(String clientID, String clientPass, String clientName, String birthDay, String birthType, String userMail, String familySiteCheck, String appMailCheck, String userSendMailCheck, String smsCheck, String userCallCheck, String addr0, String addr1) {

		String strIndex = "";

		try {
			
			strIndex = MarketService.executeUserJoin("UserJoin", m_objEnvironmentInfo.getMarketUrl(), clientID, clientPass, clientName, birthDay, birthType, userMail, familySiteCheck, appMailCheck, userSendMailCheck, smsCheck, userCallCheck, addr0, addr1);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strIndex;

	}
	
	/**
	 * Returns the PayCheck reply for the client and product, or an empty string on error.
	 */
	public String payCheck(String clientID, String product_id) {
		
		String strIndex = "";
		
		try {

			strIndex = MarketService.executePayCheck("PayCheck", m_objEnvironmentInfo.getMarketUrl(), clientID, product_id);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return strIndex;
	
	}
	
	/**
	 * Only appID, product_id, pID and lType reach the FreePay call.
	 */
	public String freePay(String appID, String product_id, String pID, String lType, String lID,  String receipt) {

		String strIndex = "";

		try {
			
			strIndex = MarketService.executeFreePay("FreePay",  m_objEnvironmentInfo.getMarketUrl(), appID, product_id, pID, lType);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strIndex;
	
	}

	/**
	 * Returns the AppCheck reply for the cID and IMEI pair, or an empty string on error.
	 */
	public String IMEICheck(String cID, String imei) {
		
		String strIndex = "";

		try {

			strIndex = MarketService.executeIMEICheck("AppCheck", m_objEnvironmentInfo.getMarketUrl(), cID, imei);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strIndex;
	
	}
 
	/**
	 * Registers psid, device and deviceID with DeviceRegister and returns the reply, or an empty
	 * string on error.
	 */
	public String setDeviceID(String psid, String device, String deviceID) {

		String strIndex = "";

		try {

			strIndex = MarketService.executeDeviceRegister("DeviceRegister", m_objEnvironmentInfo.getMarketUrl(), psid, device, deviceID);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strIndex;
	
	}
	
	/**
	 * The count comes back as the service's string reply under UserAppList, not as a number.
	 */
	public String getMyRoomCount(String cID) {

		String strIndex = "";

		
		try {

			strIndex = MarketService.executeMyRoomCount("UserAppList", m_objEnvironmentInfo.getMarketUrl(), cID);
		} catch (Exception e) {

			e.printStackTrace();

		}

		return strIndex;

	
	}
	
	/**
	 * Returns the TestAppDelete reply for psid, or an empty string on error.
	 */
	public String setDeleteTestApp(String psid) {

		String strIndex = "";

		try {
			
			strIndex = MarketService.executeDeleteTestApp("TestAppDelete", m_objEnvironmentInfo.getMarketUrl(), psid);
			
		} catch (Exception e) {
			e.printStackTrace();

		}

		return strIndex;
	
	}
	
}
