/*
 * Callback that receives each ModelEvent the document fires.
 */
package com.bralador.pqbos.model;

public interface ModelEventListener {
	void modelEventOccured(ModelEvent evt);
}
