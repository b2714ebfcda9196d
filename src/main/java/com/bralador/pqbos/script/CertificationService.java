/*
 * Holds no state. callCertificationService ignores both arguments and returns an empty string.
 */
package com.bralador.pqbos.script;

/**
 * Certification request of the script function. No certification server is known to this build,
 * so every request is refused with an empty answer.
 */
public class CertificationService
{
	public String callCertificationService(String strArg1, String strArg2)
	{
		return "";
	}
}
