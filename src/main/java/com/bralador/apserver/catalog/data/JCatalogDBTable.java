/*
 * Serializable type with no fields of its own; only its serialVersionUID is fixed.
 */
package com.bralador.apserver.catalog.data;

import java.io.Serializable;

/** Catalog table description carried by a CatalogServiceParameter. */
public class JCatalogDBTable implements Serializable
{
	private static final long serialVersionUID = 0L;
}
