/*
 * Chooses the SQL generator for a numeric database kind. In multi-database mode the kind comes
 * from data source 2 and falls back to the state manager's kind when that source is null.
 * Otherwise the state manager's kind is used, or 0 when the manager is null, which yields
 * MsSqlGenerator. An unrecognised kind returns null.
 */
package com.bralador.pqbos.sql.generator;

import com.bralador.pqcore.state.DataSourceInfo;
import com.bralador.pqcore.state.StateManager;

public class QueryGeneratorFactory {

	public static QueryGeneratorState createQueryGeneratorState(
			StateManager poStateManager, boolean pbMultiDB) 
	{
		int nDBKind;

		if(pbMultiDB)
		{
			DataSourceInfo objDataSourceInfo = poStateManager.getDataSourceInfo(2);
			if(null != objDataSourceInfo)
			{
				nDBKind = objDataSourceInfo.getDBKind();
			}
			else
			{
				nDBKind = poStateManager.getDBKind();
			}
		}
		else
		{
			nDBKind = (null != poStateManager)? poStateManager.getDBKind() : 0;
		}
		

		switch(nDBKind)
		{
		case 0:
			return new MsSqlGenerator(poStateManager);

		case 1:			
			return new OracleSqlGenerator(poStateManager);

		case 4:			
			return new DB2SqlGenerator(poStateManager);
	
		case 5:	
			return new MySqlGenerator(poStateManager);

		case 8:

			return new SqliteGenerator(poStateManager);

		default:
			return null;
		}
	}

}
