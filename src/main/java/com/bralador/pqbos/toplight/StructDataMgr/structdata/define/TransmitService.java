/*
 * Four constants only, from HTTP to IIOP, in this declared order.
 */
package com.bralador.pqbos.toplight.StructDataMgr.structdata.define;

/**
 * Transport a structured data request is sent over.
 */
public enum TransmitService {
	HTTP, HTTPS, Socket, IIOP
}
