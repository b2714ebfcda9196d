/*
 * A separate type from SERVICE_DEFINE, so its DELETE is distinct from that enum's DELETE; ordinals
 * follow declaration order.
 */
package com.bralador.pqcore.define.service;

/** Events of a service call; ServiceHelper maps them to their wire names. */
public enum SERVICE_EVENT_DEFINE
{
	NORMAL, MAX, PREV, NEXT, REFRESH, INSERT, UPDATE, DELETE, BROWSE, COMBO, POPUP, IMAGE
}
