/*
 * Parses one fixed menu XML with the JDK DOM parser and loads it into both WebMenu and
 * WebSlideMenu. It then checks the key-to-path map and the slide menu's child list for each group.
 */
package com.bralador.pqbos.topwebatom;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;

/** A menu file (root, item list, items with a nested list) fills the menu's keys and its groups. */
public class WebMenuTest {
	/**
	 * Home is a leaf item, and Orders is a group holding one nested item. The tests expect the
	 * ClientSideOnClick paths with the trailing $x dropped.
	 */
	private static final String MENU = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<Menu>\n <Items>\n"
			+ "  <Item Label=\"Home\" Key=\"home\" ClientSideOnClick=\"OpenFrm('Main/Home$x')\"/>\n"
			+ "  <Item Label=\"Orders\" Key=\"orders\">\n   <Items>\n"
			+ "    <Item Label=\"New\" Key=\"new\" ClientSideOnClick=\"OpenFrm('Main/Order$x')\"/>\n"
			+ "   </Items>\n  </Item>\n </Items>\n</Menu>\n";

	private static Document parse() throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(MENU.getBytes("UTF-8")));
	}

	@Test
	public void aMenuFileFillsTheKeys() throws Exception {
		WebMenu menu = new WebMenu();
		menu.loadXmlMenu(parse());
		assertEquals("Main/Home", menu.m_hmKeyPath.get("home"));
		assertEquals("Main/Order", menu.m_hmKeyPath.get("new"));
	}

	@Test
	public void aGroupWithoutItemsKeepsTheNextGroupsItems() throws Exception {
		WebSlideMenu menu = new WebSlideMenu();
		menu.loadXmlMenu(parse());
		// Home has no nested items, so it gets an empty child list. New must then land under
		// Orders at index 1, not shift into slot 0.
		assertEquals(0, menu.m_childData.get(0).size());
		assertEquals("new", menu.m_childData.get(1).get(0).get("KEY"));
	}
}
