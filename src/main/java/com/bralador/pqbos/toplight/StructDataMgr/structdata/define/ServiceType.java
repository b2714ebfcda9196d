/*
 * Ten constants in a fixed declared order, from WebService_REST to RealStock, including the two
 * stock kinds.
 */
package com.bralador.pqbos.toplight.StructDataMgr.structdata.define;

/**
 * Kind of external service a structured data request goes to.
 */
public enum ServiceType {
	WebService_REST, WebService_SOAP, SAP_RFC, JavaAPI, NetApi, ExchangeServer, SPoSA, SEMP,
	TransactionStock, RealStock
}
