/*
 * Hosts an embedded web page as a screen element. It resolves a configured HTML path into a
 * loadable URL and drives a WebIFrameofAtom view, either the one in m_wndWebView or, for scrolled
 * copies, one found by index. Script calls arrive through action, getProperty and setProperty as
 * numeric ids, where a small id and a larger id often share one case. Navigation, basic
 * authentication and injected script are forwarded to the view. On destroy, it removes the files
 * under the temporary path.
 */
package com.bralador.pqbos.topwebatom;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topwebatom.control.WebIFrameofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.io.File;

public class WebIFrame extends WebAtom {

	/**
	 * The primary view, assigned only by the single-argument createControl; most script calls act
	 * on it.
	 */
	protected WebIFrameofAtom 	m_wndWebView = null;
	protected String			m_strRunPath = "";	
	
	/**
	 * 컨트럴 만들기
	 */
	protected View createControl( Context context )
	{
		// Storing the view here lets createWindowAtom and the script methods reach it later.
		m_wndWebView = new WebIFrameofAtom(m_objDoc, m_objDoc.getActivityCtx(), getScriptIndex(), getVarName(), this );
		m_wndWebView.setLandStyle( getAttrib() );
		return m_wndWebView;
	}
	
	protected View createControl(Context context, int dir, int nData) {
		// Builds a separate view without storing it, so calls on m_wndWebView do not reach it;
		// setValue(String, int) reaches such views by index.
		WebIFrameofAtom objWebView = new WebIFrameofAtom(m_objDoc, m_objDoc.getActivityCtx(), getScriptIndex(), getVarName(), this );
		objWebView.setLandStyle( getAttrib() );
		return objWebView;
	}

	/**
	 * WebAtom 만들기
	 */
	public void createWindowAtom( Context context, ViewGroup pParent )
	{		
		// m_wndWebView is used right after this call, so the parent's setup must have created the
		// control by then.
		super.createWindowAtom( context, pParent );

		String strPath = ((WebIFrameAttrib)m_pAttrib).getHtmlPath();
		// An empty configured path leaves m_strRunPath at its previous value, which is "" on first
		// creation, and that is what gets loaded.
		if ( !StringLib.isEmpty(strPath) )
		{
			m_strRunPath = getHtmlFilePath( strPath );
		}
		m_wndWebView.setHtmlPath(m_strRunPath);
	}
	

	@Override		 
	public void moveControl(View view, Rectangle rcWindow) {
		super.moveControl(view, rcWindow);

	}

	
	/**
	 * 실행 경로 만들기 (로컬 파일은 file:// 로 시작)
	 */
	private String getHtmlFilePath( String strPath )
	{	
		// Normalizes the raw attribute path with StringLib before the prefix checks; an empty path
		// skips this step.
		if ( !StringLib.isEmpty( strPath ) )
		{
			strPath = StringLib.removePQPath( strPath ); 
			strPath = StringLib.getPathString( strPath );
		}
		//---------------------------------------------------------------------
		// http, https, rtsp, /mnt, /sdcard, www로 시작하면 프로젝트 경로를 붙이지 않음.
		//---------------------------------------------------------------------
		if ( strPath.startsWith("http:") || strPath.startsWith("https:") || strPath.startsWith("rtsp:") || strPath.startsWith("/mnt") || strPath.startsWith ("/sdcard") || strPath.startsWith("www") )
		{
			if ( strPath.startsWith("/sdcard") )
			{
				// Drops the 7-character "/sdcard" prefix and joins the rest under the device's
				// external storage directory.
				strPath = String.format("%s/%s", Environment.getExternalStorageDirectory().getAbsolutePath(), strPath.substring(7) );
			}
		}
		else 
		{
			// Any other path counts as relative: "a/index.html" in project "P" becomes
			// getProjectPath("P") + "/a/index.html"; without a project name the deploy path is
			// used.
			String strProjName = getProjectName();
			
			if ( !StringLib.isEmpty( strProjName ) )
			{	
				strPath = FileLib.getProjectPath( strProjName ) + "/" + strPath;
			}
			else 
			{
				strPath = FileLib.getDeployPath() + "/" + strPath;
			}
		}
		
		if ( !strPath.startsWith("http:") && !strPath.startsWith("https:") && !strPath.startsWith("rtsp:") )
		{
			strPath = "file://" + strPath; 
		}
		return strPath;

	}
	

	@Override
	public void	serialize( CArchiveX ar ) throws PQSerializeException
	{
		super.serialize( ar );
	}
	
	protected int	raw_OpenHtmlFile( CVariantX[] pArgs, CVariantX pRetValue	) 
	{	
		// With no arguments, the current m_strRunPath is reloaded.
		if ( pArgs == null )
		{
            m_wndWebView.setHtmlPath(m_strRunPath);
		}
		else 
		{
			// pArgs[1] selects navigation: 1154 goes back, 1155 goes forward, and other values do
			// nothing; a short array or failed conversion is swallowed here.
			try
			{ 
				int nList = pArgs[1].toInt();
				switch ( nList )
				{
					case 1154 	: m_wndWebView.goBack(); 	 	break;
					case 1155 	: m_wndWebView.goForward(); 	break;
				}					
			} 
			catch (Exception e) { }
		}
		
		// Returns 0 in every branch, even when no navigation happened.
		return 0;
	}	

	
	protected int	raw_SetEnableBasicAuthorization( CVariantX[] pArgs, CVariantX pRetValue	) 
	{
		// User ID, password and realm sit at indexes 1 to 3, so at least four entries are needed;
		// otherwise 9 is returned and nothing is set.
		if ( pArgs == null || 4 > pArgs.length )
		{
			return 9; 
		} 
		
		String strUserID 	= pArgs[1].toStringX();
		String strPassword 	= pArgs[2].toStringX();
		String strRealm 	= pArgs[3].toStringX();
		
		m_wndWebView.setEnableBasicAuthorization(strUserID, strPassword, strRealm);
		
		return 0;
	}		

	public int	raw_SetJscript( CVariantX[] pArgs, CVariantX pRetValue	) 
	{
		// The script text is read from index 1, so at least two entries are required.
		if ( pArgs == null || 2 > pArgs.length )
		{
			return 9; 
		} 
		
		String strJscript = pArgs[1].toStringX(); 		

		m_wndWebView.setJscript( strJscript );
		
		return 0;
	}	
	/*
******************************************************************
* @desc 컨트럴에서 제공하는 메쏘드 접근
******************************************************************
*/
public int action( int nCmd, CVariantX[] pArgs, CVariantX pRetValue	) 
{
	// Each method answers to two ids; for example, 6 and 306 both open the HTML file.
	switch ( nCmd )
	{
		case 6 		:
		case 306 	: return raw_OpenHtmlFile( pArgs, pRetValue );
			
		case 7 		:
		case 817 	: return raw_SetEnableBasicAuthorization( pArgs, pRetValue );
	
		case 8 		:
		case 833 	: return raw_SetJscript( pArgs, pRetValue );
			
	}

	// Ids that are not methods fall through to property lookup, so an unknown id ends with 3.
	return getProperty( nCmd, pArgs, pRetValue  );
}
	
/*
******************************************************************
* @desc 컨트럴에서 사용되는 속성을 가져온다
******************************************************************
*/
public int	getProperty( int dwPos, CVariantX[] pArgs, CVariantX pRetValue	) 
{						
	switch ( dwPos )
	{
		case 0  		:
		// Ids 1, 2, 3 and 5 are aliases for 286, 287, 253 and 288; 9, 10 and 11 are aliases for
		// 251, 300 and 301.
		case 203 		: pRetValue.setValue( m_strRunPath );  return 0;

		case 1 			: return get_GdiProperty(286, pArgs, pRetValue );
		case 2  		: return get_GdiProperty(287, pArgs, pRetValue );
		case 3  		: return get_GdiProperty(253, pArgs, pRetValue );
		case 5  		: return get_GdiProperty(288, pArgs, pRetValue );

		case 253  		: return get_GdiProperty(253, pArgs, pRetValue );
		case 286  		: return get_GdiProperty(286, pArgs, pRetValue );
		case 287  		: return get_GdiProperty(287, pArgs, pRetValue );
		case 288  		: return get_GdiProperty(288, pArgs, pRetValue );
			
		case 9 			:
		case 251 		: return get_AtomProperty( 251, pArgs, pRetValue );
		case 10 		:
		case 300 		: return get_AtomProperty( 300, pArgs, pRetValue );
		case 11 		:
		case 301 		: return get_AtomProperty( 301, pArgs, pRetValue );
	}
		
	return 3;
}
	
/*
******************************************************************
* @desc 컨트럴에서 사용되는 속성을 설정한다 
******************************************************************
*/
public int	setProperty( int dwPos, CVariantX[] pArgs,	CVariantX pValue	) 
{
	switch ( dwPos )
	{
		case 0 				:
		// Only stores the resolved path; the view loads it on a later argument-less OpenHtmlFile
		// call.
		case 203 			: m_strRunPath = getHtmlFilePath( pValue.toStringX() ); return 0;  				
				
		case 1 				:
		case 286 			: return set_GdiProperty( 286, pArgs, pValue );
				
		case 2  			:
		case 287  			: return set_GdiProperty( 287, pArgs, pValue );
				
		case 9 				:
		case 251  			: return set_AtomProperty( 251, pArgs, pValue );	
					
		case 10 			:
		case 300  		 	: return set_AtomProperty( 300, pArgs, pValue );	

		case 11 			:
		case 301  		 	: return set_AtomProperty( 301, pArgs, pValue );	
				
		case 8 				:
	    // Ids 8 and 806 toggle the zoom controls through set_Display rather than through a parent
	    // setter.
	    case 806	  		: return set_Display( pValue.toInt() );
	}
		
	return 3;	
}

	public void setValue( String strLinkValue )
	{
		// Loads the link straight into the primary view without resolving the path, then shows it.
		m_wndWebView.setHtmlPath( strLinkValue );
		m_wndWebView.setVisibility(View.VISIBLE);
	}

	public void setValue( String strLinkValue, int index )
	{
		// Without a scroll atom, or when no view exists at that index, the call does nothing.
		Scrollable scrollable = getScrollAtom();
		if (scrollable!=null)
		{
			WebIFrameofAtom wndWebView = (WebIFrameofAtom)( scrollable.getAtomView(this, index) );
			if (wndWebView!=null)
			{
				wndWebView.setHtmlPath( strLinkValue );
				wndWebView.setVisibility(View.VISIBLE);
			}

		}
	}
	/**
	 * 소멸 프로시져
	 */
	@Override
	public void onDestroyProc() {
		super.onDestroyProc();
		// Runs after the parent's cleanup and clears the temporary directory's files.
		deleteFiles(FileLib.getTempPath());
	}
	
	private boolean deleteFiles(String path ){
		File file = new File(path);
		// Recurses into subdirectories first; their results are ignored.
		if( file.isDirectory() ) { 
			String[] fileNames = file.list();
			
			if( fileNames != null ) {
				for( int k=0; k<fileNames.length; k++ ) {
					deleteFiles(path + "/" + fileNames[k]);		
				}
			}
		} 
		
		try {
			// Only readable regular files are deleted; directories stay and return false.
			if( file.exists() && file.canRead() && !file.isDirectory() ) {
				return file.delete();
			}
		} catch( Exception ex ) {
			Log.e("deleteFiles", ex.getMessage());
		}
		
		return false;
	}	
	
	private int set_Display( int nValue )
	{		
		if(m_wndWebView !=null)
		{
			// Value 1200 shows the zoom controls and 1201 hides them; other values and a missing
			// view change nothing, yet 0 is still returned.
			if(nValue ==  1200)
				m_wndWebView.setDisplayZoomControls(true);
			else if (nValue ==  1201)
				m_wndWebView.setDisplayZoomControls(false);
		}
		return 0;
	}
}
