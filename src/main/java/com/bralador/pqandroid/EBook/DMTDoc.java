/*
 * A LightJDoc with no code of its own; DMTFrame creates one to hold an ebook's frame document.
 */
package com.bralador.pqandroid.EBook;

import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.toplight.LightJDoc;

/**
 * Frame document of an ebook: its views are shown together with every page.
 */
public class DMTDoc extends LightJDoc {
	public DMTDoc(EnvironmentInfo clsEnvInfo) {
		super(clsEnvInfo);
	}
}
