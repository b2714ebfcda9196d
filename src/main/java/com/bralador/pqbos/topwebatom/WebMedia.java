package com.bralador.pqbos.topwebatom;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.topanimation.animation.custom.TextWaveAnimation;
import com.bralador.pqbos.topwebatom.control.MediaPlayControl;
import com.bralador.pqbos.topwebatom.control.WebMediaofAtom;
import com.bralador.pqbos.topwebatom.control.YoutubeOfAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class WebMedia extends WebAtom implements MediaPlayControl.OnAtomExcuteListenr{
	protected WebMediaofAtom m_objView;
	protected YoutubeOfAtom	m_youtubeView;
	protected String		m_strRunPath = "";
	/**
	 * Set by onAtomExcute and cleared the next time actionAtomExcute reports it.
	 */
	private boolean 		m_bExcuteResult = false;
	
	@Override
	public void serialize( CArchiveX ar )	throws PQSerializeException	{super.serialize( ar );}	
	
	protected View createControl( Context context )
	{		
		WebMediaAttrib objAttrib = (WebMediaAttrib)m_pAttrib;
		String strPath = objAttrib.getFilePath();
		
		// The same prefix test is repeated in createWindowAtom, so both choose the same view type.
		if ( strPath.startsWith("https://www.youtube.com") )
		{	
			m_youtubeView = new YoutubeOfAtom(context, this);
			m_youtubeView.setLandStyle( getAttrib() );
			return m_youtubeView;	
		}
		
		m_objView = new WebMediaofAtom(context, this);
		m_objView.setLandStyle( getAttrib() );
		return m_objView;	
	} 
	
	protected View createControl( Context context, int dir, int nData )
	{
		WebMediaofAtom objWebView = new WebMediaofAtom(context, this);
		objWebView.setLandStyle( getAttrib() );
		return objWebView;
	}

	public void createWindowAtom( Context context, ViewGroup pParent ) 
	{		
		super.createWindowAtom( context, pParent );
		
		WebMediaAttrib objAttrib = (WebMediaAttrib)m_pAttrib;
		String strPath = objAttrib.getFilePath();
		
		if ( strPath.startsWith("https://www.youtube.com") )
		{	
			m_youtubeView.setMedia( strPath );
		}
		else
		{
			m_strRunPath = getMediaFilePath( strPath );
			m_objView.createMediaPlayer( context );
			m_objView.setMediaFile( m_strRunPath );
		}
		// Registers this atom so media-control events reach onAtomExcute.
		m_objView.getMediaControl().setOnAtomExcuteListener(this);
	}			
	/**
	 * 상대 경로면 프로젝트(또는 배포) 경로를 붙인다
	 */
	private String getMediaFilePath( String strPath )
	{
		if ( !StringLib.isEmpty( strPath ) )
		{ 	
			strPath = StringLib.removePQPath( strPath ); 
			strPath = StringLib.getPathString( strPath );
		}
		
		if ( strPath.startsWith("http:") || strPath.startsWith("https:") || strPath.startsWith("rtsp:") || strPath.startsWith("/mnt") || strPath.startsWith ("/sdcard") )
		{
			
			if ( strPath.startsWith("/sdcard") )
			{
				strPath = String.format("%s/%s", Environment.getExternalStorageDirectory().getAbsolutePath(), strPath.substring(7));
			}
		}
		else
		{	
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
		return strPath;

	}	

	public void stopMedia()
	{
		if( m_objView != null)
			m_objView.setStop();
	}
/*
******************************************************************
* @desc 컨트럴에 의해서 속성 가져오기
******************************************************************
*/
	public int	getProperty( int dwPos, CVariantX[] pArgs, CVariantX pRetValue )
	{	

		switch( dwPos )
		{
	
			case 0 :
				pRetValue.setValue( m_strRunPath ); 
				return 0;
				
			case 203  	 :
				pRetValue.setValue( m_strRunPath ); 
				return 0;		
	
		}

		return 3;
	}
		
/*
******************************************************************
* @desc 컨트럴에 의해서 속성 설정하기
******************************************************************
*/
	public int	setProperty( int dwPos, CVariantX[] pArgs,	CVariantX pValue ) throws PQScriptException
	{

		switch( dwPos )
		{
			case 0  					:				
			// Resolves the path, hands it to the view and records it, then calls setCreatePlay so
			// the new source is used.
			case 203 	 		: String strPath = getMediaFilePath( pValue.toStringX() ); m_objView.setURL( strPath ); m_strRunPath = strPath; 	
													  m_objView.setCreatePlay();
														return 0;
			case 1  		 			:
			case 286  		 			: return super.set_GdiProperty( 286, pArgs, pValue );
				
		}		
		return 3;
	}
	/*
******************************************************************
* @desc 컨트럴에 의해서 메소드실행
******************************************************************
*/
	public int action( int dwPos, CVariantX[] pArgs, CVariantX pRetValue)
	{
		// Each command answers to two ids, such as 4 and 184 for stop; anything else falls back to
		// getProperty, which returns 3 for unknown ids.
		switch( dwPos )
		{

			// 동영상 정지
			case 4:
			case 184:	{
											m_objView.setStop();
											return  0;
										}
									
		
			// 동영상 실행
			case 3:
			case 231:	{
											m_objView.setPlay();
											return  0;
										}
									
			// 동영상 일시 정지
			case 5:
			case 195:{
										  m_objView.setPause();
										  return  0;

				}
			
													  
			// 일시 정지된 동영상 재시작
			case 6:
			case 345:{
											m_objView.setRestart();
											return  0;
										}	
												

		}
		return   getProperty( dwPos, pArgs, pRetValue ); 

	}


	
	@Override
	public void onDestroyProc()
	{	
		if ( m_objView != null )
		{
			// The media view is torn down before the parent's cleanup.
			m_objView.onDestroyProc();
		}
		super.onDestroyProc();	
	}
	
	@Override
	public void setVisibility( boolean bVisible )
	{
		m_objView.setVisibility( bVisible );
	}

	public void setVisibility( int nVisible )
	{
		// Only View.VISIBLE shows the player; INVISIBLE and GONE both hide it.
		if ( nVisible == View.VISIBLE )
		{
			m_objView.setVisibility( true );
		}
		else
		{
			m_objView.setVisibility( false );
		}
	}
	
	
	@Override
	public View getAtomView()
	{
		return m_objView;
	}

	public void playAnimation() {
		PlayAnimation(2700);
	}
	
	@Override
	public void startAnimation(Animation animation) {
		super.startAnimation(animation);
		
		if (m_Animation instanceof TextWaveAnimation ) {
			m_Animation.isDone();
		}
		// The parent starts the animation first, then the same animation is applied to the media
		// view.
		m_objView.startAnimation(animation);
	}
	
	public void clearAnimation()
	{
		super.clearAnimation();
	}
	
	public void invalidate()
	{
		m_objView.invalidate();
	}

	@Override
	public boolean actionAtomExcute(boolean isTestResult) {
		// When isTestResult is true, playback is toggled: playing pauses, stopped restarts, and a
		// paused or unstarted player plays.
		if (isTestResult)
		{
			if (m_objView.getIsPlaying())
				m_objView.setPause();
			else if (!m_objView.getIsPlaying() && m_objView.getIsStop()) 
				m_objView.setRestart();
			else if (!m_objView.getIsPlaying() && !m_objView.getIsStop())
				m_objView.setPlay();
		}
		// Reports a pending execute event once; a second call returns false until onAtomExcute
		// fires again.
		if(m_bExcuteResult)
		{
			m_bExcuteResult = false;
			return true;
		}
		return false;
	}
	@Override
	public void onAtomExcute() {
		m_bExcuteResult = true;
	}
	public boolean getIsPlaying()
	{
		return m_objView.getIsPlaying();
	}
	public void onResumeProc() {		
	}
}
