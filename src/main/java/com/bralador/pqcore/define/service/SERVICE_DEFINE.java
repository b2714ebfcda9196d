/*
 * Declaration order fixes each constant's ordinal, so adding one mid-list shifts the ordinals of
 * those after it.
 */
package com.bralador.pqcore.define.service;

/** Services a request can call; ServiceHelper maps them to their wire names. */
public enum SERVICE_DEFINE
{
	NONE, MODEL, INQUIRY, SAVE, DELETE, SEARCH, SCRIPT, GLOBALINFO
}
