/*
 * Wraps a media view for a media atom. When the window is created, it resolves the attrib's file
 * path, gives it to the view's player, and registers itself with the media control so a tap can
 * toggle playback. Script properties read or replace the media path and the visibility, and script
 * actions map play, pause, stop and restart indexes to the view. Other methods use m_objMediaView,
 * which only the one-argument createControl assigns; the two-argument overload returns a separate
 * view and does not store it.
 */
package com.bralador.pqbos.topebookatom;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.topanimation.animation.custom.TextWaveAnimation;
import com.bralador.pqbos.topatom.EBookTouch;
import com.bralador.pqbos.topebookatom.control.EBookMediaofAtom;
import com.bralador.pqbos.topwebatom.control.MediaPlayControl;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class EBookMedia extends EBookTouch implements MediaPlayControl.OnAtomExcuteListenr {

	private EBookMediaofAtom m_objMediaView;
	private EBookMediaAttrib m_objMediaAttrib;
	private String m_strMediaFilePath = "";
	private boolean m_bExcuteResult = false;
	
	@Override 
	public void serialize(CArchiveX ar) throws PQSerializeException {
		super.serialize(ar);
	}


	@Override
	protected View createControl(Context objContext) {
		
		m_objMediaView = new EBookMediaofAtom(objContext, this);
		m_objMediaView.setLandStyle(getAttrib());
				
		return m_objMediaView;
	}

	@Override
	protected View createControl(Context objContext, int l, int t) {
		
		EBookMediaofAtom objMediaView = new EBookMediaofAtom(objContext, this);
		objMediaView.setLandStyle(getAttrib());
				
		return objMediaView;
	}
	
	@Override
	public void createWindowAtom(Context objContext, ViewGroup objDoc) {		
		super.createWindowAtom(objContext, objDoc);
		
		m_objMediaAttrib = (EBookMediaAttrib)m_pAttrib;
		m_strMediaFilePath = getMediaFilePath(m_objMediaAttrib.getFilePath());
		
		m_objMediaView.createMediaPlayer(objContext);
		m_objMediaView.setMediaFile(m_strMediaFilePath);
		
		m_objMediaView.getMediaControl().setOnAtomExcuteListener(this);	
	}
	
	/**
	 * URLs and /mnt or /sdcard paths stay absolute, and /sdcard is rewritten to the external
	 * storage root, so /sdcard/a.mp4 becomes that root plus /a.mp4, since substring(7) drops the
	 * seven-character prefix. Any other path resolves under the project path, or under the deploy
	 * path when no project name is set.
	 */
	private String getMediaFilePath(String strFile) {
		if(!StringLib.isEmpty(strFile))
			strFile = StringLib.getPathString(StringLib.removePQPath(strFile));
		
		if(strFile.startsWith("http:") || strFile.startsWith("https:") || strFile.startsWith("rtsp:") ||
				strFile.startsWith("/mnt") || strFile.startsWith("/sdcard")) {
			if(strFile.startsWith("/sdcard")) {
				strFile = String.format("%s/%s", Environment.getExternalStorageDirectory().getAbsolutePath(), strFile.substring(7));
			}
		} else {	/* 프로젝트(또는 배포) 경로 기준으로 파일 경로 설정 */
			String strProjectName = getProjectName();
			if(!StringLib.isEmpty(strProjectName)) {
				strFile = FileLib.getProjectPath(strProjectName) + "/" + strFile;
			} else {
				strFile = FileLib.getDeployPath() + "/" + strFile;
			}
		}
		
		return strFile;
	}
	
	@Override
	public int getProperty(int nPropIndex, CVariantX[] pParam, CVariantX varRet) {
		switch(nPropIndex) {
			case 0:
			case 203:
				varRet.setValue(m_strMediaFilePath);
				break;
			default:
				return 3;
		}
		return 0;
	}
	
	@Override
	public int setProperty(int nPropIndex, CVariantX[] pParam, CVariantX varVal) {
		switch(nPropIndex) {
			case 0:
			case 203:
			{
				String strFile = varVal.toStringX();
				// When the view is in MP3 mode, a file whose name does not end in 3 is rejected
				// with a message dialog and code 3, and the current media is left unchanged.
				if(m_objMediaView.getMp3() && !strFile.endsWith("3")) {
					MessageDialog.showMessageDialog(MessageDialog.s_objModelContext.getText(R.string.msg_webmedia_1).toString(), 
							MessageDialog.s_objModelContext.getText(R.string.msg_webmedia_2).toString(), 1013, 1071);
					return 3;
				}
				strFile = getMediaFilePath(strFile);
				// The resolved path goes to the view and is stored for getProperty, and a new
				// player is then set up.
				m_objMediaView.setURL(strFile);
				m_strMediaFilePath = strFile;
				m_objMediaView.setCreatePlay();
				break;
			}
			case 1:
			case 286:
			{
				boolean bVisible = varVal.toBoolean();
				if(m_objMediaView != null){		
					int nVisible = (bVisible) ? View.GONE : View.VISIBLE;
					// Updates both the Android visibility and the view's own boolean visibility
					// state.
					m_objMediaView.setVisibility(nVisible);
					m_objMediaView.setVisibility(bVisible);	
				}
				
				break;
			}
			default:
				return 3;
		
		}
		return 0;
	}
	
	@Override
	public int action(int nPropIndex, CVariantX[] pParam, CVariantX varRet) {
		// Indexes 3 and 231 play, 5 and 195 pause, 4 and 184 stop, and 6 and 345 restart. Unknown
		// indexes are treated as property reads, so 203 returns the media path.
		switch(nPropIndex) {
		
			case 3: {
				m_objMediaView.setPlay();
				break;
			}
			case 231: {
				m_objMediaView.setPlay();
				break;
			}
			
			case 195: {
				m_objMediaView.setPause();
				break;
			}
			case 4:
			case 184: {
				m_objMediaView.setStop();
				break;
			}
			case 5: {
				m_objMediaView.setPause();
				break;
			}
			case 6: {
				m_objMediaView.setRestart();
				break;
			}
			case 345: {
				m_objMediaView.setRestart();
				break;
			}
			default: {
				return getProperty(nPropIndex, pParam, varRet);
			}
		}
		return 0;
	}
	
	public void setVisibility(boolean nValue) {
		m_objMediaView.setVisibility(nValue);
	}
	
	public View getAtomView() {
		return m_objMediaView;
	}
	
	@Override
	public void startAnimation(Animation objAnimation) {
		super.startAnimation(objAnimation);
		
		if(m_Animation instanceof TextWaveAnimation)
		{
			if(m_Animation.isDone() == true)
			{
				
			}
			else
			{
				
			}
		}
		
		m_objMediaView.startAnimation(objAnimation);
		
	}

	@Override
	public void clearAnimation() {
		super.clearAnimation();
	}
	
	public void invalidate() {
		m_objMediaView.invalidate();
	}
	
	public void onDestroyProc() {
		// The view's own teardown runs before the parent's.
		m_objMediaView.onDestroyProc();
		super.onDestroyProc();
		
	}

	@Override
	public boolean actionAtomExcute(boolean bExcuteResult) {
		
		if(bExcuteResult) {
			if(m_objMediaView.getIsPlaying()) {
				m_objMediaView.setPause();
			} else if (!m_objMediaView.getIsPlaying() && m_objMediaView.getIsStop()) {
				m_objMediaView.setRestart();
			} else if (!m_objMediaView.getIsPlaying() && !m_objMediaView.getIsStop()) {
				//처음에는 stop이 아니므로 재생 실행
				m_objMediaView.setPlay();
			}
		}
		
		if(m_bExcuteResult) {
			m_bExcuteResult = false;
			
			return true;
		} else {
			return false;
		}
		
	}

	@Override
	public void onAtomExcute() {
		// Sets the flag that the next actionAtomExcute returns and then clears.
		m_bExcuteResult = true;
	}
}
