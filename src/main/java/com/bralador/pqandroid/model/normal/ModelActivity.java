package com.bralador.pqandroid.model.normal;

import com.bralador.pqbos.toplight.LightJDoc;

/**
 * Model screen without a map; the broadcast receivers reach its document.
 */
public class ModelActivity extends BaseActivity {
	protected LightJDoc m_objDocument;

	public LightJDoc getDocument() {
		return m_objDocument;
	}
}
