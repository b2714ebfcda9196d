/*
 * Binds an image atom to its on-screen view and wires its touch handling. A tap runs script action
 * 53, may start touch-triggered GIF playback, and then either auto-closes a popup or plays the
 * current tab's voice clip. A long press starts a drag labelled with the atom's property name and
 * runs action 50, and a drop passes the dragged label and this atom's name to script action 46.
 * Voice playback copies the clip's stream into a temp file, prepares a MediaPlayer on it and
 * starts it 100 ms later; on completion it advances the course study held in m_pCourseAtom. Script
 * property and action indexes go to the image path, GDI and emphasis-animation handlers, which
 * return 0 when handled and 3 otherwise.
 */
package com.bralador.pqbos.topebookatom;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.EBookTouch;
import com.bralador.pqbos.topebookatom.components.EBookCourseStudyManager;
import com.bralador.pqbos.topebookatom.components.EBookVoiceInfo;
import com.bralador.pqbos.topebookatom.control.EBookImageofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

public class EBookImage extends EBookTouch {
	protected EBookImageAttrib m_objAttrib;
	protected EBookImageofAtom m_wndImage = null;
	protected Atom m_pRefAtom = null;
	/**
	 * Set by executeCourseStudyAtom and read when a voice clip finishes; only an Action instance
	 * advances the course study.
	 */
	protected Atom m_pCourseAtom = null;
	/**
	 * Player for the current voice clip; null until the first clip is prepared, and replaced on
	 * each initAudioPlay after the old one is released.
	 */
	protected MediaPlayer m_objPlayer;
	private Context mContext;
	
	@Override 
	public void serialize(CArchiveX ar) throws PQSerializeException {
		
		super.serialize(ar);
	}
	
	@Override
	public void createWindowAtom(Context objContext, ViewGroup objParentView) {
		this.mContext = objContext;
		super.createWindowAtom(objContext, objParentView);
	}

	/**
	 * Caches the attrib and builds the view with a font path derived from the document file;
	 * drawView runs only when image info was loaded.
	 */
	protected View createControl(Context objContext) {
		m_objAttrib = (EBookImageAttrib)getAttrib();
		this.mContext = objContext;
		
		String strFontPath = StringLib.getFontPath(m_objDoc.getFilePath());
		m_wndImage = new EBookImageofAtom(m_objDoc.getActivityCtx(), strFontPath, this, m_objDoc);
		m_wndImage.setLandStyle(this);
		setEventListener(m_wndImage);
		
		if(((EBookImageAttrib)getAttrib()).getEBookImageInfo() != null)
			drawView();
		
		if(m_objAttrib.getProperVar().equals("이수지시1")) {
			Log.d("abcd", m_wndImage.getVisibility() + "");
			Log.d("abcd", "Abcd");
		}
				
		return m_wndImage;
	}
	
	protected void setEventListener(EBookImageofAtom view) {
		// Captured as final so the long-click listener below can vibrate when a drag starts.
		final Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
		
		view.setOnDragListener(new View.OnDragListener() {
			
			@Override
			public boolean onDrag(View v, DragEvent event) {
				if(event.getAction() == DragEvent.ACTION_DROP) {
					Log.d("DragClickListener", "ACTION_DROP");
					String[] strArray = new String[2];
					// The clip label is the dragged atom's property name, set in onLongClick, so
					// the script receives the source name first and the target name second.
					strArray[0] = event.getClipData().getDescription().getLabel().toString();
					strArray[1] = getAttrib().getProperVar();
					m_objDoc.executeScriptAction(-1, 46, strArray, false);
				}
				return true;
			}
		});
		
		
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PlayAnimation(100);
				// Action 53 is the tap event; when the script returns -1, both the GIF start and
				// the after-action hook are skipped.
				if(-1 != m_objDoc.executeScriptAction(m_nScrIndex, 53, null, true)) 		{
					if(m_wndImage != null && m_wndImage.getGifImageView() != null) {
						EBookImageAttrib objImageAttrib = (EBookImageAttrib)m_wndImage.getEBookImage().getAttrib();
						int gifPlayType = objImageAttrib.getGifPlayType();
						// GIF 재생 방식이 터치 시 재생인 경우
						if(gifPlayType == 2 ||
								gifPlayType == 3) {
							m_wndImage.startGifAnimation();
						}
					}
					m_objDoc.executeScriptAfterAction(m_nScrIndex, 53, null);
				}
				// A popup flagged to close on tap hides itself, clears the flag so it does not
				// close again on a later tap, and silences its voice; otherwise the tap plays the
				// voice clip again.
				if(isPopupAutoClose()) {
					setVisibility(false);
					setPopupAutoClose(false);
					stopAudioPlay();
				} else {
					executeVoiceMediaPlay();
				}
			}
		});
		
		view.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// The drag item carries the view's tag, which must be a CharSequence or the cast
				// throws; the clip label is the atom's property name, which the drop listener
				// reads.
				ClipData.Item i = new ClipData.Item(
						(CharSequence) v.getTag());
				
				 String[] mimeTypes = { ClipDescription.MIMETYPE_TEXT_PLAIN };
	             ClipData data = new ClipData(((EBookImageofAtom)v).getEBookImage().getAttrib().getProperVar(), mimeTypes, i);
	             View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v );
	             vibrator.vibrate(100);			
				 v.startDrag( data, shadowBuilder, v, 0);
				 PlayAnimation(101);
				 if(-1 != m_objDoc.executeScriptAction(m_nScrIndex, 50, null, true)) {
					 m_objDoc.executeScriptAfterAction(m_nScrIndex, 50, null);
				 }
				// Returning false leaves the long click unconsumed by this listener.
				return false;
			}
		});
	}
	
	/**
	 * Remembers the course-study atom so that the voice clip's completion can advance it, then
	 * plays the voice; it always returns false.
	 */
	public boolean executeCourseStudyAtom(Atom objAction) {
		super.executeCourseStudyAtom(objAction);	
		m_pCourseAtom = objAction;
		executeVoiceMediaPlay();
		
		return false;
	}
	
	/**
	 * Called from the player's completion listener. When no next step exists, the study is hidden
	 * before advancing and shown again afterwards; otherwise it only advances.
	 */
	private void OnImageofAtom_OnCourseStudyEnded() {
		if(m_pCourseAtom == null || m_pCourseAtom.getClass() != Action.class)
			return;

		boolean bCourseStudy = EBookCourseStudyManager.Instance().IsExistNextCourseStudy(m_pCourseAtom);
		if(!bCourseStudy)
			EBookCourseStudyManager.Instance().HideCourseStudy(m_pCourseAtom);
		
		EBookCourseStudyManager.Instance().NextCourseStudy(m_pCourseAtom);
		if(!bCourseStudy)
			EBookCourseStudyManager.Instance().ShowCourseStudy(m_pCourseAtom);
	}
	
	/**
	 * Stops the document's other voice media first. A Single view always uses voice key 1, while
	 * other view types use the current tab id, so tab 2 looks up dicMedia.get(2).
	 */
	public void executeVoiceMediaPlay() {
		m_objDoc.stopMediaVoice(this);
		HashMap<Integer, EBookVoiceInfo> dicMedia = ((EBookImageAttrib)m_pAttrib).getVoiceInfoDiv();
		EBookVoiceInfo objVoice = null;
		if(((EBookImageAttrib)m_pAttrib).getImageViewType() == EBookImageAttrib.EBookImageType.Single.ordinal())
			objVoice = dicMedia.get(1);
		else
			objVoice = dicMedia.get(m_wndImage.getCurrentTabId());
		
		if(dicMedia.size() == 0 || objVoice == null)
			return;
		
		if(mediaStreamToTempFile(objVoice)) {
			
			// Playback starts 100 ms after the temp file and player are prepared, and is posted to
			// a Handler on the calling thread's looper.
			new Handler().postDelayed(new Runnable(){
				public void run(){
					executeAudioPlay();
				}
			}, 100);
			
		}
	}
	
	protected boolean mediaStreamToTempFile(EBookVoiceInfo objMedia) {
		String strMediaFilePath = objMedia.getVoiceMediaFilePath();
		
		if(strMediaFilePath != null && strMediaFilePath.length() != 0) {
			DataInputStream fileStream = objMedia.getWaveMemoryStream();
			
			// Paths that carry the path marker in either case, or that contain no slash, are
			// normalized before the file name is taken.
			if(strMediaFilePath.indexOf("@PATH:") > -1 || 
					strMediaFilePath.indexOf("@path:") > -1 ||
					!strMediaFilePath.contains("/"))
				strMediaFilePath = StringLib.getPathString(StringLib.removePQPath(strMediaFilePath));
			
			// Only the last path segment names the temp file, so a/b/voice.wav becomes voice.wav,
			// and clips with the same name in different folders share one temp file.
			String strFileName = strMediaFilePath.substring(strMediaFilePath.lastIndexOf("/")+1);	
			
			File file = new File(FileLib.getTempDir(), strFileName);			
			try{					
				// An existing temp file is reused as it is, so the stream is written only the
				// first time.
				if(file.exists() == false) {
					file.createNewFile();
					FileLib.writeFile(file, fileStream);					
				}
			}catch (FileNotFoundException e) {
				e.printStackTrace();
			}catch (IOException e) {
				e.printStackTrace();
			}
			
			if(true == file.exists()) {
				initAudioPlay(file.getPath());	
			}
			
			// Returns true whenever a path is configured; the player is prepared only if the temp
			// file exists.
			return true;
		}
		
		return false;
	}
	
	/**
	 * Releases any previous player before creating a new one; if setDataSource or prepare fails,
	 * the new player remains non-null but unprepared.
	 */
	protected void initAudioPlay(String strFilePath) {
		if(m_objPlayer != null) {
			m_objPlayer.release();
		}
		m_objPlayer = new MediaPlayer();
		
		try {	
			m_objPlayer.setDataSource(strFilePath);		
			m_objPlayer.prepare();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	protected void executeAudioPlay() {
		if(m_objPlayer != null) {
			// The completion listener is attached on every start, so each finished clip advances
			// the course study.
			m_objPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){    
			@Override
				public void onCompletion(MediaPlayer m_objPlayer) {
					OnImageofAtom_OnCourseStudyEnded();				
				}
	        });
			m_objPlayer.start();
		}
	}
	
	public void stopAudioPlay() {
		if(m_objPlayer != null) {
			m_objPlayer.stop();
		}
	}
	
	protected void pauseAudioPlay() {
		if(m_objPlayer != null) {
			m_objPlayer.pause();
		}
	}
	
	/**
	 * A stopped MediaPlayer must be prepared again before start, so this path prepares it after
	 * stopping.
	 */
	protected void restartAudioPlay() {
		stopAudioPlay();
		prepareAfterStop(m_objPlayer);
		executeAudioPlay();
	}
	
	public void releaseAudio() {
		if(null != m_objPlayer)
			m_objPlayer.release();
	}
	
	public void onDestroyGIF() {
		if(m_wndImage != null)
			m_wndImage.onDestroyGIF();
	}
	
	public void setMultiImageResize(float fHeight) {
		if(m_wndImage != null)
			m_wndImage.setMultiImageResize(fHeight);
	}
	
	public void invalidate() {
		super.invalidate();
		if(m_wndImage != null)
			m_wndImage.invalidate();
	}
	
	public void startGifAnimation() {
		if(m_wndImage != null) {
			m_wndImage.startGifAnimation();
		}
	}
	
	@Override
	public int action(int nPropIndex, CVariantX[] pParam, CVariantX varRet) throws PQScriptException {
		// Indexes 8 and 564 start the emphasis animation and 9 and 565 stop it; any other index
		// returns 3.
		switch(nPropIndex) {

			case 8:
			case 564:	// PropIndex3::Animation_EmphasisStart:
			{
				startEmphasisAnimation();
				break;
			}
			case 9:
			case 565:	// PropIndex3::Animation_EmphasisStop:
			{
				stopEmphasisAnimation();
				break;
			}
			default: {
				return 3;
			}
		}
		return 0;
	}

	/**
	 * @brief			Atom의 속성값을 알려주는 함수.
	 * @param 			nPropIndex [IN] 속성값 또는 메소드값으로 사전에 정의되어 있는 값임.
	 * @param 			pParam [IN] 파라미터 값임.
	 * @param 			varRet [IN/OUT] 전달해 줄 속성값을 리턴함.
	 * @return			값을 얻었으면 0, 못 얻었으면 다른 오류값을 반환함.
	 */
	public int getProperty(int nPropIndex, CVariantX[] pParam, CVariantX varRet) {
		// The short and long index forms both map to the long index before delegating: 7 becomes
		// 203 for the image path and 2 becomes 286 for GDI.
		switch(nPropIndex) {
		case 7:
		case 203: {
			return get_ImageProperty(203, pParam, varRet);
		}
		case 2:
		case 286: {
			return get_GdiProperty(286, pParam, varRet);
		}
		default: {
			return 3;
		}
		}
	}
	
	/**
	 * Uses the same mapping as getProperty: 7 and 203 set the image path, and 2 and 286 go to the
	 * GDI setter.
	 */
	public int setProperty(int nPropIndex, CVariantX[] pParam, CVariantX varVal) {
		switch(nPropIndex) {
		case 7:
		case 203: {
			return set_ImageProperty(203, pParam, varVal);
		}
		case 2:
		case 286: {
			return set_GdiProperty(286, pParam, varVal);
		}
		default: {
			return 3;
		}
		}
	}
	
	public int set_ImageProperty(int nPropIndex, CVariantX[] pParam, CVariantX varVal) {
		switch(nPropIndex) {
			case 203: {
				// The script value loses its path marker and is resolved under the project
				// directory, with backslashes turned into slashes, so img\a.png becomes the
				// project path plus /img/a.png.
				String strFilePath = StringLib.removePQPath(varVal.toStringX());
				
				String strFullPath = FileLib.getProjectPath(m_objDoc.getEnvironmentInfo().getProjectName()) + "/" + strFilePath;
				
				if(strFullPath.contains("\\"))
					strFullPath = strFullPath.replace("\\", "/");
				
				// Any path containing .gif is loaded as raw bytes into the GIF view; other files
				// are decoded to a Bitmap, and a file that cannot be decoded leaves the current
				// image unchanged.
				if(strFullPath.contains(".gif")) {
					try {
						byte[] image = FileLib.getByteArray(new File(strFullPath));
						m_wndImage.setGifImage(image);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Bitmap objBitmap = BitmapFactory.decodeFile(strFullPath);
					if(objBitmap != null)
						m_wndImage.setImage(objBitmap);
				}
				break;
			}
			default: {
				return 3;
			}
		}
		return 0;
	}
	
	public int get_ImageProperty(int nPropIndex, CVariantX[] pParam, CVariantX varRet) {
		switch(nPropIndex) {
			case 203: {
				// Reports the path from the loaded image info, not a path applied later through
				// set_ImageProperty.
				varRet.setValue(m_objAttrib.getEBookImageInfo().getImagePath());
				break;
			}
			default: {
				return 3;
			}
		}
		return 0;
	}
	
	public void startEmphasisAnimation() {
		if(m_objDoc != null)
			m_objDoc.playEmphasisAniimation(this, 1);
	}
	
	public void stopEmphasisAnimation() {
		if(m_objDoc != null)
			m_objDoc.stopEmphasisAnimation(this);
	}
	
	public boolean getIsPlaying() {
		if(m_objPlayer != null)
			return m_objPlayer.isPlaying();
		else
			return false;
	}
	
	public void drawView() {
		
	}
	
	

}
