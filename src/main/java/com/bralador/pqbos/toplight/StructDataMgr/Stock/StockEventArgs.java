package com.bralador.pqbos.toplight.StructDataMgr.Stock;

/**
 * State shared by the real-time stock service and its reader thread.
 */
public class StockEventArgs
{
	/** True while real-time quotes are read and bound. */
	public static volatile boolean s_RealStockOn = false;
}
