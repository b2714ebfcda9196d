/*
 * The message is a non-final instance field, so it is read through an object and can be
 * overwritten.
 */
package com.bralador.pqcore.define;

/** Standard core message texts. */
public class StdCore
{
	public String S_IDS_NO_IMPL_FUNC = "구현되지 않은 기능입니다.";
}
