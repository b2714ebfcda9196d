/*
 * Keeps a small key/value registry as lines of text in a file, either a shared one in the deploy
 * directory or one per project. Lines have the form key=type:value. They are read into memory on
 * the first read or write, and every write rewrites the whole file from that list.
 */
package com.bralador.pqbos.environment;

import android.content.res.Resources;

import com.bralador.lib.library.FileLib;
import com.bralador.pqcore.library.TypeX;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ProjectRegistry
{
	private File m_objRegFile = null;
	/**
	 * Cached file lines, null until first access; later changes to the file by other code are not
	 * seen.
	 */
	private ArrayList<String> m_alRegistry = null;
	
	public ProjectRegistry(Resources aResources) 
	{		
		File objDeployDir = FileLib.getDeployDir();
		if(objDeployDir.exists() && objDeployDir.isDirectory()) {
			
			File objRegFile = new File(objDeployDir,"mbizengine.registry");
			if(!objRegFile.exists()) {
				
				try {
					objRegFile.createNewFile();
				} catch (IOException e) {
				
				}
			}
			
			m_objRegFile = objRegFile;
		}	
		
	}

	public ProjectRegistry(String aProject, Resources aResources) 
	{		
		
		File objProjectDir = FileLib.getProjectDir(aProject);
		if(objProjectDir.exists() && objProjectDir.isDirectory()) {
			
			File objRegFile = new File(objProjectDir,aProject + ".registry");
			if(!objRegFile.exists()) {
				
				try {
					objRegFile.createNewFile();
				} catch (IOException e) {
				
				}
			}
			
			m_objRegFile = objRegFile;
		}		
	}
	
	public void writeRegistry(String strKey, Object Value) {
		
		if(m_alRegistry==null) {
			m_alRegistry = FileLib.readLines(m_objRegFile, "");
		}	
		
		// entries are stored as key=type:value, type 1 for Integer, 0 for text
		String strRegValue = null;
		// Only Integer gets type 1, so a Long or Double is stored as text and read back as a
		// String.
		if(Value instanceof Integer) {
			strRegValue = "1:" + Value;
		}
		else {
			strRegValue = "0:" + TypeX.toString(Value);
		}	
		
		boolean bFind = false;
		for(int i = 0; i < m_alRegistry.size(); ++i)
		{
			String strSub = m_alRegistry.get(i);
			int nPos = strSub.indexOf('=');
			// nPos>0 skips lines with no '=' and lines whose key is empty.
			if(nPos>0) {
				
				String strKeySub = strSub.substring(0, nPos);
				// The first match is replaced, so "count=1:3" after writeRegistry("count", 5)
				// becomes "count=1:5".
				if(strKeySub.equals(strKey)) {
					
					String strRegSub = strKeySub + "=" + strRegValue;
					m_alRegistry.set(i, strRegSub);
					bFind = true;
					break;
				}
			}	
		}
		
		if(!bFind) {		 

			String strSub = strKey + "=" + strRegValue;
			m_alRegistry.add(strSub);
		}
		
		FileLib.writeLines(m_objRegFile, m_alRegistry, "");		
	}
	public Object readRegistry(String strKey) {
		if(m_alRegistry==null) {
			m_alRegistry = FileLib.readLines(m_objRegFile, "");
		}	
		
		for(int i =0; i < m_alRegistry.size(); ++i)
		{
			String strSub = m_alRegistry.get(i);
			int nPos = strSub.indexOf('=');
			if(nPos>0) {
				
				String strKeySub = strSub.substring(0, nPos);
				String strRegSub = strSub.substring(nPos+1);
				if(strKeySub.equals(strKey)) {
					
					int nType = 0;
					int nPosType = strRegSub.indexOf(":");
					// A value with no type prefix keeps nType 0 and is returned whole as text.
					if(nPosType > 0) {
						nType = TypeX.toInt(strRegSub.substring(0, nPosType));
						strRegSub = strRegSub.substring(nPosType + 1);						
					}
				
					// Any other type returns nothing here, so the search goes on to later lines
					// and may end with null.
					if(nType==0) {
						return strRegSub;
					}
					else if(1==nType){
						return TypeX.toInt(strRegSub);
					}	
				}
			}	
		}
	
		return null;
	}	
}
