/*
 * Keeps a process-wide static stack of activities that callers push onto, so they can later be
 * counted, popped or finished together.
 */
package com.bralador.pqandroid.model;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import java.util.Stack;

public class ActivityStack {

	private static Stack<Activity> m_stackActivity = new Stack<Activity>();
	
	public static int getStackActivityCount()
	{
		if(m_stackActivity.isEmpty())
			return 0;
		
		return m_stackActivity.size();
	}
	
	public static void pushActivity(Activity objActivity)
    {
    	m_stackActivity.push(objActivity);
    }
	
	public static Activity popActivity()
    {
		// Pops only below FROYO, with Build.VERSION.SDK parsed to an int; on FROYO and later it
		// returns null and leaves the stack as it is.
		int nSdkVersion = Integer.parseInt(Build.VERSION.SDK);
		
		if (nSdkVersion < Build.VERSION_CODES.FROYO)
		{
			if(!m_stackActivity.isEmpty())
	    		return m_stackActivity.pop();
		}
    	
    	return null;
    }
	
	public static void closeAllActivity()
    {
    	if(!m_stackActivity.isEmpty())
    	{
    		do 
			{
    			Activity activity = m_stackActivity.pop();
    			// A null entry ends the loop and leaves anything beneath it on the stack;
    			// exceptions from finish are logged so the loop continues.
    			if(activity == null)
    			{
    				break;
    			}
    			
    			try
    			{
	    			if(!activity.isFinishing())
	    			{
	    				activity.finish();
	    			}
    			}
    			catch(Exception e)
    			{
    				Log.d("Activity", e.getMessage());
    			}
			} while(!m_stackActivity.isEmpty());
    	}
    }
}
