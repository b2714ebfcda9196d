/*
 * Checks that TouchAtomHelper.BindingResponse finds the atom whose variable name matches a
 * response element's tag and stores the element's text as that atom's value. The service parameter
 * carries only the form's document.
 */
package com.bralador.pqbos.enterprise;

import static org.junit.Assert.assertEquals;

import com.bralador.pqbos.enterprise.helper.atom.TouchAtomHelper;
import com.bralador.pqbos.enterprise.param.ServiceParameter;
import com.bralador.pqbos.topatom.AtomModel;
import com.bralador.pqbos.toplight.LightJDoc;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;

/** An enterprise service's response element, named after a touch atom's variable, binds its text to the atom. */
@RunWith(RobolectricTestRunner.class)
public class TouchAtomResponseTest {
	@Test
	public void theResponseTextBecomesTheInputsValue() throws Exception {
		LightJDoc doc = AtomModel.open("form").getDocument();
		ServiceParameter parameter = new ServiceParameter();
		parameter.setLightJDoc(doc);
		// The tag must equal the input atom's variable name, edtName, or no atom is bound.
		Element element = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("edtName");
		element.setTextContent("Ryu Ken");

		TouchAtomHelper.BindingResponse(parameter, element);
		assertEquals("Ryu Ken", doc.getAtomByVarName("edtName").getValue());
	}
}
