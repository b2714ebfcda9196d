/*
 * Wraps a WebHtmlTagofAtom view as an atom whose value is an HTML tag string. Numbered property
 * reads and writes go either to that view's tag or to the inherited GDI property handlers.
 */
package com.bralador.pqbos.topwebatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topwebatom.control.WebHtmlTagofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

/**
 * Same property index pairs as WebDHtmlEdit, but the value is an HTML tag rather than editable
 * HTML.
 */
public class WebHtmlTag extends WebAtom {
	
	/**
	 * Only the one-argument createControl assigns this, and the property and value methods
	 * dereference it, so that call must come first.
	 */
	private WebHtmlTagofAtom m_wndWebView ;
	
	@Override
	protected View createControl ( Context context ) {
		m_wndWebView = new WebHtmlTagofAtom ( context ) ;
		m_wndWebView.setLandStyle ( getAttrib ( ) ) ;
		
		return m_wndWebView ;
	}
	
	@Override
	protected View createControl ( Context context, int x, int y ) {
		// This view is not stored in the field, so property calls never reach it.
		WebHtmlTagofAtom wndWebView = new WebHtmlTagofAtom ( context ) ;
		wndWebView.setLandStyle ( getAttrib ( ) ) ;
	
		return wndWebView ;
	}
	
	@Override
	public void serialize ( CArchiveX ar ) throws PQSerializeException {
		super.serialize ( ar ) ;
	}

	@Override
	public int getProperty ( int nPropIndex, CVariantX [ ] pvars, CVariantX pvarRet ) {
		switch ( nPropIndex ) {
		// Each case pair is an alias, e.g. 1 and 286 both read GDI property 286. A return of 0
		// means handled.
		case     203  :
		case     0  :
			pvarRet.setValue ( m_wndWebView.getHtmlTag ( ) ) ;
			
			return 0 ;
			
		case     1  :
		case     286  :
			return get_GdiProperty ( 286, pvars, pvarRet ) ;
			
		case     2  :
		case     287  :
			return get_GdiProperty ( 287, pvars, pvarRet ) ;
			
		case     3  :
		case     253  :
			return get_GdiProperty ( 253, pvars, pvarRet ) ;
			
		case     5  :
		case     288  :
			return get_GdiProperty ( 288, pvars, pvarRet ) ;
			
		default :
			return 3 ;  // undefined property index
		}
	}

	@Override
	public int setProperty ( int nPropIndex, CVariantX [ ] pvars, CVariantX pvarData ) {
		switch ( nPropIndex ) {
		case     203  :
		case     0  :
			m_wndWebView.setHtmlTag ( pvarData.toStringX ( ) ) ;
			
			return 0 ;
			
		// Only the tag, 286 and 287 are writable here, so 253 and 288 return 3.
		case     1  :
		case     286  :
			return set_GdiProperty ( 286, pvars, pvarData ) ;
			
		case     2  :
		case     287  :
			return set_GdiProperty ( 287, pvars, pvarData ) ;
			
		default :
			return 3 ;  // undefined property index

		}
	}

	@Override
	public void setValue ( String strValue ) {
		// Same effect as setting property 0 or 203.
		m_wndWebView.setHtmlTag ( strValue ) ;
	}
	
	
}
