/*
 * Holds no data of its own and only pins serialVersionUID, so the serialized form does not depend
 * on a computed value.
 */
package com.bralador.apserver.catalog.data;

import java.io.Serializable;

/** Catalog table field description carried by a CatalogServiceParameter. */
public class JCatalogTableField implements Serializable
{
	private static final long serialVersionUID = 0L;
}
