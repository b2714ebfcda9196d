/*
 * Callback that receives each ReportEvent from a report menu.
 */
package com.bralador.pqbos.model.event;

public interface ReportEventListener {
	void reportEventOccured(ReportEvent event);
}
