package com.bralador.pqbos.toplight.StructDataMgr.structdata;

import android.content.res.Resources;
import android.util.Log;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * The Class ExternalEnvManager.
 */
@SuppressWarnings("deprecation")
public class ExternalEnvManager
{
	/** The s_str project name. */
	private static String s_strProjectName = "";
	
	/** The s_str server address. */
	private static String s_strServerAddress = "";
	
	/** The m_al ext env. */
	private static ArrayList<ExternalFuncEnv> m_alExtEnv;


	/**
	 * Inits the ext func env.
	 *
	 * @param envInfo the env info
	 */
	public static void initExtFuncEnv(EnvironmentInfo envInfo)
	{
		// Only project and server are stored; the cached list is dropped so the next lookup
		// reloads the file.
		String strProjectName = envInfo.getProjectName();
		s_strProjectName = strProjectName;
		s_strServerAddress = envInfo.getServerAddress();
		m_alExtEnv = null;
	}


	/**
	 * Gets the external fun env.
	 *
	 * @param reqNumber the req number
	 * @param resources the resources
	 * @return the external fun env
	 */
	public static ExternalFuncEnv getExternalFunEnv(String reqNumber, Resources resources)
	{
		// Loaded lazily once per init. If the file is absent, the list stays null and later calls
		// retry.
		if(m_alExtEnv == null)
		{
			String strProjPath = FileLib.getProjectPath(s_strProjectName);
			String strEnvXml = strProjPath + "/" + "ExtFuncEnv.xml";
			File file = new File(strEnvXml);
			if(file.exists() == true)
			{
				try
				{
					// The stream is not closed here.
					getEnvXml(new FileInputStream(file));
				}
				catch (FileNotFoundException e)
				{
					Log.e("Error", strEnvXml +" 환경설정 파일이 없습니다.");
				}
			}
		}
		
		if(m_alExtEnv != null)
		{
			int nSize = m_alExtEnv.size();
			ExternalFuncEnv externalFunEnv = null;
			for(int i = 0; i < nSize; i++)
			{
				externalFunEnv = m_alExtEnv.get(i);
				String strReqNumber = externalFunEnv.getReqNumber();
				// Matching is exact and case-sensitive, and the first match wins. An environment
				// with no RegNumber text has a null number and throws here.
				if(strReqNumber.equals(reqNumber) == true)
				{
					return externalFunEnv;
				}
			}
		}
	
		return null;
	}

	
	/**
	 * Gets the env file.
	 *
	 * @param strEnvXml the str env xml
	 */
	private static void getEnvFile(String strEnvXml)
	{
		String strPqUps = s_strServerAddress;

		File fileEnvXml = new File(strEnvXml);
		if(fileEnvXml.exists() == true)
		{
			long lFileModifyTime = fileEnvXml.lastModified();
			// hh is a 12-hour clock, but only the yyyyMMdd prefix is compared below.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmm");
			String strFileDate = sdf.format(new Date(lFileModifyTime));

			lFileModifyTime = System.currentTimeMillis();
			String strSystemDate = sdf.format(new Date());

			// 파일의 마지막 수정일과 오늘 날짜와 같지 않다면
			if(strFileDate.substring(0, 8).equals(strSystemDate.substring(0, 8)) == false)
			{
				// 서버의 마지막 수정일을 구함.
				String strServerDate = getServerFileDate(strPqUps);

				// 서버의 파일수정일이 클라이언트 파일 수정일보다 크다면 새롭게 파일을 읽는다.
				if(!StringLib.isEmpty(strServerDate) && strFileDate.compareTo(strServerDate) < 0)
				{
					// 환경설정 파일을 가져온다.
					getServerEnvFile(strPqUps, strEnvXml);
				}
			}
			// 파일의 수정일을 현재 시각으로 갱신해준다.
			fileEnvXml.setLastModified(lFileModifyTime);
		}
		else
		{
			// 환경설정 파일을 가져온다.
			getServerEnvFile(strPqUps, strEnvXml);
		}
	}

	
	/**
	 * Gets the server file date.
	 *
	 * @param strServer the str server
	 * @return the server file date
	 */
	private static String getServerFileDate(String strServer)
	{
		// No server configured means no date, and the caller then skips the download.
		if(strServer.length() < 1)
			return "";

		// 서버의 파일 수정일을 요청한다.
		String strServerDateUrl = strServer + "/ups/ws.do?_sn=getdate";
		
		String strResult = null;

		try
		{
			DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
  			URI uri = new URI(strServerDateUrl);
  			HttpGet httpGet = new HttpGet(uri);
			HttpResponse response = defaultHttpClient.execute(httpGet);
			if(response != null) 
			{
				// Returns null when the response is null or on any exception.
				strResult = EntityUtils.toString(response.getEntity(),"utf-8");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return strResult;
	}

	
	/**
	 * Gets the server env file.
	 *
	 * @param strServer the str server
	 * @param strEnvXml the str env xml
	 */
	private static void getServerEnvFile(String strServer, String strEnvXml)
	{
		String strServerFileUrl = strServer + "/ups/ws.do?_sn=getfile";

		DefaultHttpClient httpClient = DataService.getHttpClient();
		if(httpClient != null)
		{
			try
			{
				HttpGet httpGet = new HttpGet(strServerFileUrl);
				HttpResponse response = httpClient.execute(httpGet);
				int nCode = response.getStatusLine().getStatusCode();
				// On a non-200 response or an empty body the existing local file is left
				// untouched.
				if(nCode != 200)
				{
					return;
				}
				if(response.getEntity() == null)
					return;
				byte [] byBuff = EntityUtils.toByteArray(response.getEntity());
				if(byBuff != null && byBuff.length > 0)
				{
					File file =  new File(strEnvXml);
					file.createNewFile();
					FileLib.writeFile(file, byBuff);
				}
			} catch (ClientProtocolException e)
			{
				e.printStackTrace();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}



	/**
	 * Gets the env xml.
	 *
	 * @param is the is
	 */
	private static void getEnvXml(InputStream is)
	{
		try
		{ 
			SAXParserFactory factory = SAXParserFactory.newInstance(); 
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();
			XMLReader reader = parser.getXMLReader();
			// External entities are never resolved
			reader.setEntityResolver(new EntityResolver()
			{
				public InputSource resolveEntity(String publicId, String systemId)
				{
					return new InputSource(new StringReader(""));
				}
			});
			InputSource inputSource = new InputSource(is);
			ExtEnvXmlHandler xmlHandler = new ExtEnvXmlHandler();
			reader.setContentHandler(xmlHandler);
			reader.parse(inputSource);
			// On a parse failure the cached list is not assigned.
			m_alExtEnv =  xmlHandler.getResult();
		}
		catch (SAXException e)
		{
			e.printStackTrace();
		}
		catch(IOException ie)
		{
			ie.printStackTrace();
		}
		catch(ParserConfigurationException pce)
		{
			pce.printStackTrace();
		}
	}
}
