/*
 * Wraps an HTML editing view as a touch atom and exposes it through numeric command and property
 * codes. createControl stores the view in m_wndWebView, which setValue, getValue, the property
 * methods and the authorization command all use, so createControl has to run before any of them.
 * The overload that takes x and y builds a separate view and does not store it. action sends the
 * two authorization codes to raw_SetEnableBasicAuthorization and passes every other code to
 * getProperty.
 */
package com.bralador.pqbos.topwebatom;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.bralador.pqbos.topatom.ScrollType;
import com.bralador.pqbos.topatom.Touch;
import com.bralador.pqbos.topwebatom.control.WebDHtmlEditofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class WebDHtmlEdit extends Touch implements ScrollType {
	private WebDHtmlEditofAtom m_wndWebView ;
	
	@Override
	protected View createControl ( Context context ) {
		m_wndWebView = new WebDHtmlEditofAtom ( context ) ;
		m_wndWebView.setLandStyle ( getAttrib ( ) ) ;
		
		return m_wndWebView ;
	}
	
	@Override
	protected View createControl ( Context context, int x, int y ) {
		WebDHtmlEditofAtom wndWebView = new WebDHtmlEditofAtom ( context ) ;
		wndWebView.setLandStyle ( getAttrib ( ) ) ;
	
		return wndWebView ;
	}
	
	@Override
	public void setValue ( String strValue ) {
		m_wndWebView.setHtmlData ( strValue ) ;
	}
	
	@Override
	public String getValue ( ) {
		return m_wndWebView.getHtmlData ( ) ;
	}
	
	/**
	 * Returns 9 without touching the view when pvars has fewer than four entries, and 0 after the
	 * credentials are handed to the view; pvarRet is never set.
	 */
	protected int raw_SetEnableBasicAuthorization ( CVariantX [ ] pvars, CVariantX pvarRet ) {
		// arguments are read from indexes 1 to 3
		if ( pvars == null || pvars.length < ( 3 + 1 ) )
			return 9 ;
		
		String strUserName = pvars [ 1 ].toStringX ( ) ;
		String strPassword = pvars [ 2 ].toStringX ( ) ;
		String strRealm = pvars [ 3 ].toStringX ( ) ;
		
		m_wndWebView.setEnableBasicAuthorization ( strUserName, strPassword, strRealm ) ;		
		
		return 0 ;
	}
	
	@Override
	public void serialize ( CArchiveX ar ) throws PQSerializeException {
		super.serialize ( ar ) ;
	}

	@Override
	public int action ( int nCommandValue, CVariantX [ ] pvars, CVariantX pvarRet ) {
		switch ( nCommandValue ) {
		// Both codes select the same command.
		case     10  :
		case     817  :
			return raw_SetEnableBasicAuthorization ( pvars, pvarRet ) ;
			
		default :
			// Any other command code is treated as a property read, so a property code sent as a
			// command returns that property's value.
			return getProperty ( nCommandValue, pvars, pvarRet ) ;
		}
	}
	
	@Override
	public int getProperty ( int nPropIndex, CVariantX [ ] pvars, CVariantX pvarRet ) {
		switch ( nPropIndex ) {
		// Each property answers to both a small index and a larger id; for example, 1 and 286 both
		// forward 286 to get_GdiProperty.
		case     203  :
		case     0  :
			pvarRet.setValue ( m_wndWebView.getHtmlData ( ) ) ;
			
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
		// Only the HTML body and GDI ids 286 and 287 can be written here; 253 and 288 can be read
		// but give 3 on write.
		switch ( nPropIndex ) {
		
		case     203  :
		case     0  :
			m_wndWebView.setHtmlData ( pvarData.toStringX ( ) ) ;
			
			return 0 ;
			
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
	public boolean getScrollTypeRect ( Rect rc, int x, int y ) {
		return rc.contains ( x, y ) ;
	}
}
