/*
 * Maps file extensions to MIME type strings using two parallel lists that the constructor fills.
 * getMimeType lowercases the extension, finds its index in the extension list and returns the MIME
 * type at that same index, or null if the extension is not listed.
 */
package com.bralador.pqbos.topatom.control.signal;

import java.util.ArrayList;

public class MimeOpener
{
	/**
	 * Index i of m_alExtension pairs with index i of m_alMime; addMime keeps both lists the same
	 * length.
	 */
	private ArrayList<String> m_alExtension;
	private ArrayList<String> m_alMime;
	
	
	public MimeOpener()
	{
		m_alExtension = new ArrayList<String>();
		m_alMime      = new ArrayList<String>();
		
		init();
	}
	
	
	private void init()
	{
		addMime("pdf",  "application/pdf");
		addMime("ppt",  "application/vnd.ms-powerpoint");
		addMime("xls",  "application/vnd.ms-excel");
		addMime("doc",  "application/msword");
		addMime("html", "text/html");
		addMime("txt",  "text/plain");
		
		addMime("bmp",  "image/bmp");
		addMime("gif",  "image/gif");
		addMime("jpg",  "image/jpeg");
		addMime("jpeg", "image/jpeg");
		addMime("png",  "image/png");
		
		addMime("mp3",  "audio/mpeg3");
		addMime("wav",  "audio/wav");
		
		addMime("avi",  "video/avi");
		addMime("m2v",  "video/mpeg");
		addMime("m1v",  "video/mpeg");
		addMime("mpg",  "video/mpeg");
		addMime("mpeg", "video/mpeg");
		addMime("mp4",  "video/mp4");
		
		addMime("smi",  "application/smil");
		addMime("swf",  "application/x-shockwave-flash");
		
		addMime("zip",  "application/zip");
		
		addMime("xlsx", "application/vnd.ms-excel");
		addMime("pptx", "application/vnd.ms-powerpoint");
		addMime("docx", "application/msword");
		
		addMime("hwp", "application/hwp");
		addMime("tif", "image/tif");
		addMime("dwg", "application/dwg");
		
		addMime("csv",  "text/csv");
	}
	
	
	public void addMime(String strExtension, String strMime)
	{
		// Neither lowercased nor checked for duplicates; if an extension is added twice, lookups
		// return the first entry.
		m_alExtension.add(strExtension);
		m_alMime.add(strMime);
	}
	
	
	public String getMimeType(String strExtension)
	{
		String strResult  = null;
		// Case-insensitive only for the caller's input: "JPG" becomes "jpg" and maps to
		// "image/jpeg". A null extension throws a NullPointerException here.
		String strExtCase = strExtension.toLowerCase();
		int    nIndex     = m_alExtension.indexOf(strExtCase);
		
		if (-1 < nIndex) strResult = m_alMime.get(nIndex);
		
		return strResult;
	}
}
