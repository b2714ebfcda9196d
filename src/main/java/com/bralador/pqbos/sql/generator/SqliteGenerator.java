/*
 * SQLite variant of the MS SQL generator that overrides owner lookup so that every module key
 * resolves to an empty owner prefix.
 */
package com.bralador.pqbos.sql.generator;

import com.bralador.pqcore.state.StateManager;

import java.util.ArrayList;

public class SqliteGenerator extends MsSqlGenerator {

	public SqliteGenerator(StateManager poStateManager) {
		super(poStateManager);
	}

	/**
	 * With no keys the inherited no-argument lookup is used; otherwise the result holds one "" per
	 * key, so its length matches sModuleKeys.
	 */
	@Override
	protected String[] getOwner(String[] sModuleKeys) 
	{
		String sOwner[] = null;

		if(null == sModuleKeys
			|| 0 >= sModuleKeys.length
			)
		{
			return getOwner();
		}
		else
		{
			ArrayList<String> listOwner = new ArrayList<String>();
			
			for(int n = 0, nCount = sModuleKeys.length; n != nCount; n++)
			{
				listOwner.add("");
			}

			sOwner = listOwner.toArray(new String[listOwner.size()]);
		}
		
		return sOwner;
	}
	
}
