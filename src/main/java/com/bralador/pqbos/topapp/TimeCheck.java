/*
 * Measures wall-clock time from start to stop and returns a three-line text report: start time,
 * end time and elapsed seconds. start must run first, because stop reads m_t1.
 */
package com.bralador.pqbos.topapp;

import com.bralador.pqcore.library.StringLib;

import java.text.MessageFormat;
import java.util.Calendar;

public class TimeCheck {
	protected Calendar  m_t1;
	public	TimeCheck() {
	}

	public void start() {
		m_t1 = Calendar.getInstance();
	}

	public String stop() {
		return stop("");
	}

	public String stop(String format) {
		Calendar t2 = Calendar.getInstance();
		
		// Each time becomes milliseconds since midnight, e.g. 01:02:03.004 gives
		// (3600+120+3)*1000+4 = 3723004. The calendar date is not used.
		long    dwT1sum = (m_t1.get(Calendar.HOUR_OF_DAY) * 60 * 60 + m_t1.get(Calendar.MINUTE) * 60 +     m_t1.get(Calendar.SECOND)) * 1000 + m_t1.get(Calendar.MILLISECOND);
	    long    dwT2sum = (t2.get(Calendar.HOUR_OF_DAY)   * 60 * 60 + t2.get(Calendar.MINUTE)   * 60 + t2.get(Calendar.SECOND))   * 1000 + t2.get(Calendar.MILLISECOND);

	    // The millisecond difference is turned into seconds, e.g. 1500 ms gives 1.5, which is
	    // printed below as 1.500.
	    double  tRemain = (dwT2sum - dwT1sum) / (double)1000.0;

	    // Argument 0 is the ':' separator and argument 5 is the '.' before the three-digit
	    // milliseconds, giving text such as 09:05:07.042.
	    String ss = "\uc2dc\uc791\uc2dc\uac04  =  " + MessageFormat.format("{1,number,00}{0}{2,number,00}{0}{3,number,00}{5}{4,number,000}", ":",
	        m_t1.get(Calendar.HOUR_OF_DAY),
	        m_t1.get(Calendar.MINUTE), 
	        m_t1.get(Calendar.SECOND),
	        m_t1.get(Calendar.MILLISECOND), ".");
	    String es = "\uc885\ub8cc\uc2dc\uac04  =  " + MessageFormat.format("{1,number,00}{0}{2,number,00}{0}{3,number,00}{5}{4,number,000}", ":", 
	        t2.get(Calendar.HOUR_OF_DAY),
	        t2.get(Calendar.MINUTE), 
	        t2.get(Calendar.SECOND),
	        t2.get(Calendar.MILLISECOND), ".");
	    String rs = "\ucc98\ub9ac\uc2dc\uac04  =  " + MessageFormat.format("{0,number,0.000}", tRemain);

	    String output = ss + "\n" + es + "\n" + rs;
	    // A format that StringLib.isEmpty does not treat as empty becomes a heading line above the
	    // report.
	    if(!StringLib.isEmpty(format))
	        output = format + "\n" + output;
	    return output;
	}
}
