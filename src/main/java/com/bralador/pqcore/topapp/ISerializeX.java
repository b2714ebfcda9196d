/*
 * One method serves both directions, so an implementation checks ar.isStored() and must read its
 * fields in exactly the order it writes them.
 */
package com.bralador.pqcore.topapp;

import com.bralador.pqcore.exception.PQSerializeException;

/**
 * An object that reads itself from, or writes itself to, a CArchiveX.
 */
public interface ISerializeX {

	void serialize(CArchiveX ar) throws PQSerializeException;

	default boolean isKindOf(Class<?> cls) {
		// True for the given class and for any superclass or interface of this object; a null cls
		// throws NullPointerException.
		return cls.isInstance(this);
	}
}
