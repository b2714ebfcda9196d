/*
 * An expandable list used as the slide menu container, with fading scrollbars and no fading edge.
 * setLandStyle paints the whole view with the back color of a WebSlideMenuAttrib.
 */
package com.bralador.pqbos.topwebatom.control;

import android.content.Context;
import android.widget.ExpandableListView;

import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topwebatom.WebSlideMenuAttrib;

/** slide menu of atom
 * @remarks
 */
public class SlideMenuofAtom extends ExpandableListView {
	public SlideMenuofAtom(Context context) {
		super(context);

		// set the scrollbar fading.
		setScrollbarFadingEnabled(true);
		
		// set the size of fading edge.
		setFadingEdgeLength(0);
	}
	
	/**
	 * set web slide menu attribute for land style
	 * @param attrib: web slide menu attrib
	 */
	public void setLandStyle(Attrib attrib) {
		// The cast requires a WebSlideMenuAttrib.
		setBackgroundColor(((WebSlideMenuAttrib)attrib).getBackColor().getRGB());
	}
}
