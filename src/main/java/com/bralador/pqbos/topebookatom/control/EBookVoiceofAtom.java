/*
 * Shows a voice-recording atom as a frame that draws its brush and pen rectangle under an icon
 * image, and plays the atom's audio through a MediaPlayer. setLandStyle must run before drawing or
 * playback: it stores the attributes, turns the stored path into a file name, and writes the
 * attribute's memory stream into a temp file of that name. It then prepares a player on that file.
 * AudioPlay, AudioPause and AudioStop drive the player, and the m_bPrepared and m_restart flags
 * record whether the next play can start directly or must reload m_strPath. When playback
 * finishes, the atom and the registered listener are notified, and onDestroyProc releases the
 * player.
 */
package com.bralador.pqbos.topebookatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topebookatom.EBookVoice;
import com.bralador.pqbos.topebookatom.EBookVoiceAttrib;
import com.bralador.pqcore.library.StringLib;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class EBookVoiceofAtom extends FrameLayout implements TouchControl, ShapeControl{
	
	public interface OnAtomExcuteListenr {
		public void onAtomExcute();
	};
	
	/**
	 * Called without a null check on pause and on completion, so it must be set before playback.
	 */
	private OnAtomExcuteListenr mAtomExcuteListener;
	
	private EBookVoiceAttrib m_objAttrib;
	
	private ImageView   m_wndImageView;
	private MediaPlayer m_objPlayer;
	private String	    m_strPath;
	/**
	 * True only after a successful prepare; a failed prepare or a stop clears it.
	 */
	private boolean     m_bPrepared = false;
	/**
	 * Set by AudioStop so the next AudioPlay loads m_strPath again into the reset player.
	 */
	private boolean     m_restart = false;
	private EBookVoice	m_eBookVoiceAtom;

	public void createImageView(Context context) {
		ViewGroup.LayoutParams	layParams;
		layParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		m_wndImageView = new ImageView(context);
		SquareView view = new SquareView(context);
		m_wndImageView.setImageResource(R.drawable.record_atom_02);
		// The square view is added first, so the icon image is drawn on top of the brush and pen
		// rectangle.
		addView(view, layParams);
		addView(m_wndImageView, layParams);
	}
	
	public EBookVoiceofAtom(Context context, EBookVoice voiceAtom){
		super(context);
		m_eBookVoiceAtom = voiceAtom;
		createImageView(context);
	}
	
	@Override
	public void setValue(String value) {
		
	}
	
	@Override
	public String getValue() {
		return null;
	}

	public void setLandStyle(Attrib attrib) {
		m_objAttrib = (EBookVoiceAttrib)attrib;
		m_wndImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		String strFilePath = m_objAttrib.getVoiceFilePath();
		DataInputStream stream =  m_objAttrib.getMemoryStream();
		// Paths with an upper-case or lower-case path marker, or with no slash at all, go through
		// StringLib to be resolved. A path that already contains a slash is kept.
		if(strFilePath.indexOf("@PATH:") > -1){
			strFilePath = StringLib.removePQPath(strFilePath);
			strFilePath = StringLib.getPathString(strFilePath);
		}else if(strFilePath.indexOf("@path:") > -1){
			strFilePath = StringLib.removePQPath(strFilePath);
			strFilePath = StringLib.getPathString(strFilePath);
		}else if (strFilePath.contains("/")){
			// already a full path, used as is
		}else{
			strFilePath = StringLib.removePQPath(strFilePath);
			strFilePath = StringLib.getPathString(strFilePath);
		}
		
		// Keeps only the file name. If there is no slash, lastIndexOf returns -1 and the whole
		// string is kept.
		String file = strFilePath.substring(strFilePath.lastIndexOf("/")+1);
		
		File filePath = new File(FileLib.getTempDir(), file);
		try {
			if (filePath.exists() != true)
				filePath.createNewFile();
			
			// The audio bytes come from the attribute stream, not from the path, which only gives
			// the temp file its name. If writing fails, the error is printed and the player is
			// still set up on the file.
			FileLib.writeFile(filePath, stream);
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		this.initAudioPlay(filePath.getPath());
	}
	
	
	public void initAudioPlay(String path){
		
		// A new player is created on every call. setAudioPlay instead reuses the current one,
		// which must be in the idle state for setDataSource to succeed.
		m_objPlayer = new MediaPlayer();
		try {
			m_objPlayer.setDataSource(path);
			m_objPlayer.prepare();
			m_bPrepared = true;
			m_strPath = path;	
		} catch (IOException e) {
			e.printStackTrace();
			m_bPrepared = false;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			m_bPrepared = false;
		}
	}
	
	public void setAudioPlay(String path){
		try {
			m_objPlayer.setDataSource(path);
			m_objPlayer.prepare();
			m_bPrepared = true;
			m_strPath = path;	
		} catch (IOException e) {
			e.printStackTrace();
			m_bPrepared = false;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			m_bPrepared = false;
		}
	}
	
	public void AudioPlay(){
		if(m_bPrepared&&m_objPlayer!=null){
			m_objPlayer.start();
			// The listener is registered after start on every play. Finishing playback ends the
			// atom's animation and then notifies mAtomExcuteListener.
			m_objPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
				
					m_eBookVoiceAtom.AnimationEnd();
					mAtomExcuteListener.onAtomExcute();
					
				}
			});

		}else {
			// Only after AudioStop. The player was reset, so it must be given its source and
			// prepared again before it can start.
			if(m_restart==true){
				try {
					
					m_objPlayer.setDataSource(m_strPath);
					m_objPlayer.prepare();
					m_objPlayer.start();
					m_bPrepared = true;
					m_restart =false;
							
				} catch (IllegalStateException e) {
					e.printStackTrace();			
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}
		
	}
	
	public void AudioPause(){
		m_objPlayer.pause();
		mAtomExcuteListener.onAtomExcute();
	}
	
	public void AudioStop(){
		m_objPlayer.stop();
		// reset returns the player to the idle state, which lets AudioPlay set the data source
		// again.
		m_objPlayer.reset();
		m_bPrepared = false;
		m_restart = true; 
	}
	
	private class SquareView extends View {
		public SquareView(Context context) {
			super(context);
		}

		public void onDraw(Canvas canvas) {
			Rect rt;
			Paint paint = new Paint();
			// Atoms inside a scroll atom draw no rectangle here.
			if (m_eBookVoiceAtom.getScrollAtom() != null)
				return;

			rt = new Rect();

			// The rect is in pixels, one less than the scaled size. With width 100 and s_fScale
			// 1.5, the right edge is 149.
			rt.set(0, 0, (int) (m_eBookVoiceAtom.getRect().getWidth() * GraphicLib.s_fScale) - 1,
					(int) (m_eBookVoiceAtom.getRect().getHeight() * GraphicLib.s_fScaleY) - 1);
			drawItem(paint, canvas, rt);
		}
	}
	
	/**
	 * Reads m_objAttrib, so setLandStyle must have run before the first draw. The brush fill is
	 * drawn first and the pen outline over it, using the same paint.
	 */
	public void drawItem(Paint paint, Canvas canvas, Rect rt)
	{
		if(canvas == null)
			return ;

		EBookVoiceAttrib eBookVoiceAtomAttrib = m_objAttrib;
		if(eBookVoiceAtomAttrib.isBrushFill() == true){	
			GraphicLib.setBrushStyle(paint, eBookVoiceAtomAttrib.getBrush(eBookVoiceAtomAttrib.getBrushKey()));

			canvas.drawRect(rt, paint);
		}
		if(eBookVoiceAtomAttrib.isPenFill() == true){
			GraphicLib.setPenStyle(paint, eBookVoiceAtomAttrib.getPen(eBookVoiceAtomAttrib.getPenKey()));
			canvas.drawRect(rt, paint);
		}
	}
	
	/**
	 * The player is stopped first only when it is playing. Either way it is released and set to
	 * null, so later play, pause or stop calls need a new player.
	 */
	public void onDestroyProc(){
		if(m_objPlayer!=null&&m_objPlayer.isPlaying()){
			m_objPlayer.stop();
			m_objPlayer.release();
			m_bPrepared = false;		
			m_objPlayer = null;
		}else if(m_objPlayer!=null&&!m_objPlayer.isPlaying()){
			m_objPlayer.release();
			m_objPlayer = null;
		}
	}
	
	public MediaPlayer getPlayer(){
		return m_objPlayer;	
	}
	
	@Override
	public void hideSoftInputWindow() {

	}

	@Override
	public void resetBackgroundResource(Rect rect) {
		
	}
	
	public void setOnAtomExcuteListener(OnAtomExcuteListenr listener){
		mAtomExcuteListener = listener;
	}

	@Override
	public int getScrollColPos() {
		return 0;
	}

	@Override
	public int getScrollRowPos() {
		return 0;
	}

	@Override
	public void setScrollPosition(int colPos, int rowPos) {
		
	}

	@Override
	public void onDrawReport(Paint paint, Canvas canvas, Rect rt) {
		
	}

	
}
