/*
 * Starts the system uninstall screen for a package through the given activity, and recursively
 * deletes files or directories under a path.
 */
package com.bralador.pqandroid.menu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;

public class UninstallManager {
	private Activity m_objActivity;
	
	public UninstallManager(Activity objActivity)
	{
		m_objActivity = objActivity;
	}
	
    /**
     * Sends ACTION_DELETE with a package: URI; both paths return false, and any outcome comes back
     * through the activity's result for request code 3.
     */
    public boolean uninstallPackage(String szPackageName) {
        try {
            Uri objPackageURI = Uri.parse(String.format("package:%s", szPackageName));
            // Create the intent to uninstall the given package
            Intent objUninstallIntent = new Intent(Intent.ACTION_DELETE, objPackageURI);
            // set a specific request code for our uninstall flow
            m_objActivity.startActivityForResult(objUninstallIntent, 3);
        } catch (Exception e) {
            // in case the provided package is not valid, returns false
            Log.d("Uninstall", e.getMessage());
            return false;
        }
        return false;
    }
    
    public boolean deleteFiles(String szUrl)
    {
    	File file = new File(szUrl);
    	
    	// Children are deleted depth-first before the directory itself, since File.delete fails on
    	// a non-empty directory; for a with child a/b.txt, a/b.txt goes first, then a.
    	if(file.isDirectory())
    	{
    		String[] children = file.list();
    		
    		if(children != null)
    		{
	    		for (int i = 0; i < children.length; i++)
	            {
	                deleteFiles(szUrl +"/"+ children[i]);
	            }
    		}
        }
    	
    	try
    	{
    		// Only this path's own delete result is returned; failures on children are ignored,
    		// and a missing or unreadable path yields false.
    		if(file.exists() && file.canRead())
    			return file.delete();
    	}
    	catch(Exception e)
    	{
    		Log.e("deleteFiles", e.getMessage());
    	}
    	
    	return false;
    }
}
