/*
 * Every text opens with a space, a colon and a space, so it can follow a message directly. The
 * fields are non-final instance members, read through an object.
 */
package com.bralador.pqcore.exception.reason;

/**
 * Reason texts appended to exception messages, alongside the message texts of
 * PQExceptionMessage.
 */
public final class PQExceptionReason
{
	public String s_PQScript_FailCreateSymbol		= " : 심볼을 생성할 수 없습니다.";
	public String s_PQScript_FailGetScriptEntry		= " : 스크립트 진입점을 찾을 수 없습니다.";
	public String s_PQScript_InvalidArgument		= " : 잘못된 인자입니다.";
}
