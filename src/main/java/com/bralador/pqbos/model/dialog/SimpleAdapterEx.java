/*
 * A SimpleAdapter subclass that adds nothing: the values under the keys in arFrom are bound to the
 * views with the ids in arTo inside the row layout nResource.
 */
package com.bralador.pqbos.model.dialog;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * The list adapter of the engine's selection dialogs: each row shows an icon and a name.
 */
public class SimpleAdapterEx extends SimpleAdapter {

	public SimpleAdapterEx(Context context, List<? extends Map<String, ?>> data, int nResource,
			String[] arFrom, int[] arTo) {
		super(context, data, nResource, arFrom, arTo);
	}
}
