/*
 * Passes markup through QueryStart.doMakeQuery with the DB kind as the third argument and compares
 * the whole result text, spaces included. Any change in the converter's spacing therefore fails
 * these asserts.
 */
package com.bralador.pqcore.commonquery;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Common SQL markup becomes the SQL of the data source's DBMS (1 Oracle, 8 SQLite). */
public class QueryStartTest
{
	private static String convert(String strQuery, int nDBKind)
	{
		return new QueryStart().doMakeQuery(strQuery, false, nDBKind, false, "");
	}

	@Test
	public void anOracleJoinBecomesTablesWithItsConditionInTheWhere()
	{
		// The join's tables go to FROM and its condition leads the WHERE, joined to the query's
		// own condition by AND.
		assertEquals("SELECT * FROM  T1,  T2  WHERE  T1.ID = T2.ID AND  T1.X = 1",
				convert("SELECT * FROM [J_INNER]{T1, T2, T1.ID = T2.ID} WHERE T1.X = 1", 1));
	}

	@Test
	public void anOracleFunctionIsRewritten()
	{
		// [LEFT](NAME, 2) becomes SUBSTR from position 1 for 2 characters.
		assertEquals("SELECT SUBSTR( NAME, 1,  2) FROM T", convert("SELECT [LEFT](NAME, 2) FROM T", 1));
	}

	@Test
	public void sqliteJoinsStringsWithItsOwnOperator()
	{
		assertEquals("SELECT FIRST || LAST FROM T", convert("SELECT FIRST [||] LAST FROM T", 8));
	}

	@Test
	public void sqliteTakesItsOwnLengthAndNullFunctionsAndAnEmptyHostName()
	{
		assertEquals("SELECT LENGTH(NAME), IFNULL(CITY, '-'), '' FROM T", convert("SELECT [LEN](NAME), [ISNULL](CITY, '-'), [HOSTNAME] FROM T", 8));
	}
}
