/*
 * Keeps one static append-mode writer for the query log. init opens it only in developer mode and
 * otherwise leaves it null, in which case writeQueryLog does nothing. All methods share the class
 * lock, so lines from different threads do not interleave.
 */
package com.bralador.pqbos.library;

import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.environment.EnvironmentInfo;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Query log of developer mode: init opens query.log in the app's files folder for appending,
 * writeQueryLog adds a timed line while it is open.
 */
public class LogWriterLib
{
	private static PrintWriter s_objWriter = null;

	public static synchronized void init(EnvironmentInfo objEnvInfo)
	{
		// Closing first lets init be called again without leaving an earlier writer open.
		close();
		if (objEnvInfo == null || !objEnvInfo.isDeveloperMode())
			return;
		try {
			File objDir = ContextApplication.getInstance().getApplicationContext().getFilesDir();
			s_objWriter = new PrintWriter(new FileWriter(new File(objDir, "query.log"), true));
		} catch (IOException e) {
			s_objWriter = null;
		}
	}

	public static synchronized void writeQueryLog(String strTag, String strText)
	{
		if (s_objWriter == null)
			return;
		String strTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		// The PrintWriter has no auto-flush, so lines may stay buffered until flush or close.
		s_objWriter.println(strTime + " " + strTag + " " + strText);
	}

	public static synchronized void flush()
	{
		if (s_objWriter != null)
			s_objWriter.flush();
	}

	public static synchronized void close()
	{
		if (s_objWriter != null)
			s_objWriter.close();
		s_objWriter = null;
	}
}
