/*
 * Turns an MHT file into a browsable folder named after the file with "_files" appended.
 * parsingMhtFile reads the MIME message and writes every non-HTML part to its own numbered file.
 * It then rewrites the first HTML part's Content-Location references to those names and saves the
 * page as index.html. getHtmlPath gives that page, or the MHT path itself when parsing failed or
 * found no HTML.
 */
package com.bralador.pqbos.library;

import android.content.res.Resources;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.mail.BodyPart;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

/**
 * Unpacks an MHT (MIME HTML) file into a folder beside it: the parts are written as files and the
 * HTML part refers to them by their local names. When the file cannot be unpacked the HTML path
 * stays the MHT file itself.
 */
public class MhtParser
{
	private String m_strHtmlPath = "";

	public MhtParser(Resources objResources)
	{
		// the resources are not needed for unpacking
	}

	public String getHtmlPath()
	{
		return m_strHtmlPath;
	}

	public void parsingMhtFile(String strPath)
	{
		// Set before parsing, so any exception below leaves the original path as the result.
		m_strHtmlPath = strPath;
		File objMht = new File(strPath);
		File objDir = new File(objMht.getParentFile(), objMht.getName() + "_files");
		InputStream in = null;
		try {
			in = new FileInputStream(objMht);
			MimeMessage objMessage = new MimeMessage(Session.getDefaultInstance(new Properties()), in);
			Object objContent = objMessage.getContent();
			String strHtml = null;
			objDir.mkdirs();

			if (objContent instanceof Multipart) {
				Multipart objParts = (Multipart) objContent;
				String[] arLocation = new String[objParts.getCount()];
				String[] arName = new String[objParts.getCount()];
				for (int i = 0; i < objParts.getCount(); i++) {
					BodyPart objPart = objParts.getBodyPart(i);
					String[] arHeader = objPart.getHeader("Content-Location");
					// Only the first text/html part becomes the page. Its slot in arLocation stays
					// null, so it is never rewritten, and later HTML parts are written out as
					// files.
					if (strHtml == null && objPart.isMimeType("text/html")) {
						strHtml = String.valueOf(objPart.getContent());
						continue;
					}
					arLocation[i] = arHeader == null ? null : arHeader[0];
					String strName = arLocation[i] == null ? "" : arLocation[i].substring(arLocation[i].lastIndexOf('/') + 1);
					// The index prefix keeps names unique. Part 2 at "img/a b.png" becomes
					// "2_a_b.png", and a part with no location becomes just "2_".
					arName[i] = i + "_" + strName.replaceAll("[^A-Za-z0-9._-]", "_");
					writeFile(objPart.getInputStream(), new File(objDir, arName[i]));
				}
				// Runs after all parts are known, because the HTML part may come before the parts
				// it refers to.
				for (int i = 0; strHtml != null && i < arLocation.length; i++) {
					if (arLocation[i] != null && arLocation[i].length() > 0)
						strHtml = strHtml.replace(arLocation[i], arName[i]);
				}
			} else if (objMessage.isMimeType("text/html")) {
				strHtml = String.valueOf(objContent);
			}

			if (strHtml != null) {
				File objHtml = new File(objDir, "index.html");
				OutputStream out = new FileOutputStream(objHtml);
				out.write(strHtml.getBytes("UTF-8"));
				out.close();
				m_strHtmlPath = objHtml.getAbsolutePath();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
				// already closed
			}
		}
	}

	private static void writeFile(InputStream in, File objFile) throws Exception
	{
		OutputStream out = new FileOutputStream(objFile);
		byte[] arBuffer = new byte[8192];
		int nRead;
		while ((nRead = in.read(arBuffer)) > 0)
			out.write(arBuffer, 0, nRead);
		out.close();
		in.close();
	}
}
