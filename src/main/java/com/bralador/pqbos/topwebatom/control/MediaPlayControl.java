/*
 * Wraps an Android MediaPlayer in a FrameLayout that inflates a player layout with a SurfaceView
 * preview, a control bar with play/pause and full-screen buttons, a seek bar and position/duration
 * labels. loadMediaFile builds a fresh player through createMediaPlayer and sorts the URI by its
 * .mp3/.mp4 suffix, and that flag decides whether a surface display is attached. Audio is prepared
 * and wired at once, while a visible video is usually prepared when surfaceCreated fires. Several
 * entry points rebuild a released player on demand through transRestartPlay, and flags such as
 * m_bPrepare, m_bMp3 and m_bVisible carry state between them.
 */
package com.bralador.pqbos.topwebatom.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.phone.IntentManager;
import com.bralador.pqbos.topatom.utils.LayoutUtils;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.StringLib;

import java.io.IOException;
import java.text.MessageFormat;

/**
 * Acts as its own SurfaceHolder callback, so the preview surface lifecycle drives video
 * preparation, and as the buffering listener that writes progress into the duration label.
 */
public class MediaPlayControl extends FrameLayout implements SurfaceHolder.Callback, OnBufferingUpdateListener {


	private Handler mHandler;
	
	private MediaPlayer m_objPlayer;
	/**
	 * True only after a prepare succeeded; createMediaPlayer and mediaStop reset it, and
	 * initProgress reads the duration only while it is true.
	 */
	private boolean m_bPrepare = false;
	/**
	 * Chooses the audio path (no surface, no display) over the video path; close, mediaPause and
	 * mediaStop clear it.
	 */
	private boolean m_bMp3 = false;
	/**
	 * Set for a .mp4 suffix and cleared only by the final branch of loadMediaFile.
	 */
	private boolean m_bMp4 = false;
	/**
	 * Whether the control bar is shown; preview taps toggle it and the setUiGONE timer sets it
	 * false.
	 */
	private boolean bUiVisible = true;
	
	private String m_strUri;
	private boolean m_bAutoPlay = true;
	private boolean m_bRepeatPlay = true;
	/**
	 * Holds the last setHidden argument, so true means hidden; the load and surface paths then
	 * keep preview and bar gone.
	 */
	private boolean m_bVisible = false;
	/**
	 * Set when the full-screen button releases the player, so the next mediaCreatePlay skips
	 * attaching the display once and clears it.
	 */
	private boolean m_bIsFullScreen = false;
	/**
	 * When true, loadMediaFile does not auto-start playback.
	 */
	private boolean m_bIsLoadBitmap = false;
	private boolean m_bShowControlBar = false;
	private boolean m_bIsStop = false;
	/**
	 * True between surfaceCreated and surfaceDestroyed.
	 */
	private boolean m_bIsSurfaceViewReady = false;
	
	private TextView	m_objPosText;
	private TextView	m_objDurText;
	private SeekBar		m_objProgress;
	private LinearLayout	m_objUiLayout;
	private IntentManager m_objIntentMan;
	
	private SurfaceView m_objPreview;
	private SurfaceHolder m_objHolder;
	private View m_viewMedia;
	
	private LightJDoc m_objDoc;
	
	/**
	 * Called from the completion listener installed by createMediaPlayer and from mediaPause when
	 * a pause really happens.
	 */
	public interface OnAtomExcuteListenr{
		void onAtomExcute();
	}
		
	private OnAtomExcuteListenr mAtomExcuteListener; 
	
	//
	//MediaPlayControl
	//
	public MediaPlayControl(Context context, boolean bAutoPlay, boolean bRepeatPlay, boolean bShowControlBar, boolean bIsLoadBitmap)
	{
		super(context);
		LayoutUtils.Layout.WidthFill_HeightFill.applyViewGroupParams(this);
		
		// The layout is inflated before the flags are stored; createMediaPlayer later finds its
		// views in this tree.
		createMediaControl(context);
		m_bAutoPlay = bAutoPlay;
		m_bRepeatPlay = bRepeatPlay;
		m_bIsLoadBitmap = bIsLoadBitmap;
		m_bShowControlBar = bShowControlBar;
		// The static model context is cast to Activity, so a non-Activity context throws
		// ClassCastException here.
		m_objIntentMan = new IntentManager((Activity)MessageDialog.s_objModelContext);		
	}
	
	//
	//MediaPlayControl
	//
	public MediaPlayControl(Context context, boolean bAutoPlay, boolean bRepeatPlay, boolean bShowControlBar, boolean bIsLoadBitmap,LightJDoc objDoc)
	{
		super(context);
		LayoutUtils.Layout.WidthFill_HeightFill.applyViewGroupParams(this);
		
		createMediaControl(context);
		m_bAutoPlay = bAutoPlay;
		m_bRepeatPlay = bRepeatPlay;
		m_bIsLoadBitmap = bIsLoadBitmap;
		m_bShowControlBar = bShowControlBar;
		m_objIntentMan = new IntentManager((Activity)MessageDialog.s_objModelContext);
		// Only this constructor stores the document; the other leaves it null.
		m_objDoc = objDoc; 
	}
	
	//
	//setEventHandler
	//
	public void setEventHandler(Handler inHandler)
	{
		this.mHandler = inHandler;
	}
	
	//
	//setHidden
	//
	public void setHidden(boolean bVisible)
	{
		// true hides both the bar and the preview; false shows them.
		int st = View.VISIBLE;
		m_bVisible = bVisible;
		if(bVisible == false)
		{
			st = View.VISIBLE;
		}
		else
		{
			st = View.GONE;
		}
		// Both views are looked up in createMediaPlayer, so that must have run first or these
		// calls throw NullPointerException.
		m_objUiLayout.setVisibility(st);
		m_objPreview.setVisibility(st);
		
		invalidate();
	}
	
	//
	//createMediaControl
	//
	private void createMediaControl(Context context)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with no parent and then added as this layout's only child.
		m_viewMedia = inflater.inflate(R.layout.media_player_entry, null);
		addView(m_viewMedia);
	}
	
	//
	//createMediaPlayer
	//
	public void createMediaPlayer() 
	{
		if(m_objPlayer != null)
		{
			close();
			
			// close clears m_bMp3, so the flag is derived again here, lowercased: "clip.MP3" sets
			// it here even though loadMediaFile's case-sensitive check did not.
			if(m_strUri.toLowerCase().endsWith(".mp3"))
			{
				m_bMp3=true;
			}
			else if(m_strUri.toLowerCase().endsWith(".mp4"))
			{
				m_bMp4 = true;
			}
			else
			{
				m_bMp3 = false;
			}
		}
		
		// A new player starts idle, which is why the prepared flag is reset with it.
		m_objPlayer = new MediaPlayer();
		m_bPrepare = false;
		// This listener is replaced by setMediaEvent whenever that runs. It expects mHandler to be
		// set beforehand; the atom listener is told only if one is set (a multimedia atom sets none).
		m_objPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mHandler.sendEmptyMessage(1516);
				if(mAtomExcuteListener != null) mAtomExcuteListener.onAtomExcute();
			}
		});
		
		
		m_objPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// Looked up again on each call because close nulls m_objPreview.
		m_objUiLayout = (LinearLayout)m_viewMedia.findViewById(R.id.linearLayout2);
		m_objPreview = (SurfaceView)m_viewMedia.findViewById(R.id.surfaceView);
		
		
		//the surface holder is only set up for video
		if(!m_bMp3)
		{
			// Only video registers this view as the surface callback; the buffer is fixed at 300
			// by 200 pixels.
			m_objHolder = m_objPreview.getHolder();
			m_objHolder.addCallback(this);
			m_objHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			int nWidth = 300;
			int nHeight = 200;
			
			m_objHolder.setFixedSize(nWidth, nHeight);

		}
		
		m_objPlayer.setOnBufferingUpdateListener(this);
		
		// A looping player does not reach the completed state, so completion listeners do not fire
		// while repeat is on.
		if(m_bRepeatPlay) m_objPlayer.setLooping(true);
		else m_objPlayer.setLooping(false);
		
		if(m_bShowControlBar)
		{
			m_objUiLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			m_objUiLayout.setVisibility(View.GONE);	
		}
	}
	
	//
	//setPrepare
	//
	private boolean setPrepare()
	{
		// The flag is set first and reverted by either exception, so the return value always
		// matches m_bPrepare. prepare() is synchronous and blocks the calling thread until the
		// source is ready.
		m_bPrepare = true;
		try
		{	
			m_objPlayer.prepare();
		} 
		catch (IllegalStateException e) {
			m_bPrepare = false;
		} 
		catch (IOException e) {
			m_bPrepare = false;
		}
		
		return m_bPrepare;
	}
	
	//
	//loadMediaFile
	//
	public boolean loadMediaFile(String strUri)
	{			
		try 
		{
			// Stored before anything can fail, so transRestartPlay and the full-screen button can
			// reuse it later.
			m_strUri = strUri;
			
			// This check is case-sensitive, while createMediaPlayer lowercases the URI. The flags
			// here are set, MP4 also clears the MP3 flag, and both are cleared in the final branch.
			if(m_strUri.endsWith(".mp3"))
			{
				m_bMp3=true;
			}
			else if(m_strUri.endsWith(".mp4"))
			{
				m_bMp4=true;
				m_bMp3=false;
			}
			else
			{
				m_bMp4=false;
				m_bMp3=false; 
			}
			
			// createMediaPlayer releases any existing player first, so each load starts from a new
			// instance.
			createMediaPlayer();
			m_objPlayer.setDataSource(m_strUri);
			
			// Only MP3 is wired up here. Video is prepared here only to auto-start while hidden,
			// otherwise later, in surfaceCreated or transRestartPlay, after a display is attached.
			if(m_bMp3)
			{
				if(setPrepare())
				{
					// initComponent must come first: the event setup and initProgress use the seek
					// bar and labels it looks up.
					initComponent();
					setMediaEvent();
					setButtonEvent();
					setProgressEvent();
					initProgress();

					if(!m_objPlayer.isPlaying() && m_bAutoPlay == true && m_bIsLoadBitmap != true)
					{
						m_objPlayer.start();
						setButtonImageStatus(true);
						if(m_bVisible == true)
						{
							m_objUiLayout.setVisibility(View.GONE);
						}
					}			
				}
				else
				{
					MessageDialog.showMessageDialog(getContext().getText(R.string.msg_mediaplaycontrol_1).toString(),							
											    getContext().getText(R.string.msg_mediaplaycontrol_2).toString(),
											    1013, 1071);

					// A null player makes this method return false below.
					m_objPlayer = null;
				}
			}
			else if(m_bMp4)
			{
				if(!m_objPlayer.isPlaying() && m_bAutoPlay == true && m_bIsLoadBitmap != true)
				{   
					// Because of &&, setPrepare runs only while this view is invisible or gone; a
					// visible video waits for its surface.
					if((getVisibility() == View.INVISIBLE || getVisibility() == View.GONE) && setPrepare())
					{
						m_objPlayer.start();
						setButtonImageStatus(true);
						if(m_bVisible == true)
						{
							m_objUiLayout.setVisibility(View.GONE);
						}
						
					}
				}
			}
			// For any other suffix neither branch runs, so the player is returned with its source
			// set but unprepared, and this yields true.
			return m_objPlayer != null;
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
		} 
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		// A source that cannot be set (a missing or unreachable file) leaves no player, as a
		// failed MP3 prepare does, so callers neither prepare nor start it; both return false.
		m_objPlayer.release();
		m_objPlayer = null;
		return false;
	}
	
	//
	//setMediaEvent
	//
	private void setMediaEvent()
	{
		
		// Replaces the listener set in createMediaPlayer: rewinds to 0, resets seek bar and
		// labels, shows the play icon and sends message 0 if a handler is set.
		m_objPlayer.setOnCompletionListener(new OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.seekTo(0);
				initProgress();
				setButtonImageStatus(false);
				
				if(mHandler != null)
				{
					mHandler.sendEmptyMessage(0);
				}
			}
		});
		
		// Returning false tells MediaPlayer the error was not handled, so it then calls the
		// completion listener.
		m_objPlayer.setOnErrorListener(new OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				return false;
			}
		});
		
		m_objPlayer.setOnSeekCompleteListener(new OnSeekCompleteListener() {
			
			@Override
			public void onSeekComplete(MediaPlayer mp) {
				mp.isPlaying();
			}
		});
	}
	
	//
	//setProgressEvent
	//
	private void setProgressEvent()
	{
		//OnSeekBarChangeListener
		m_objProgress.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				transRestartPlay();
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Programmatic setProgress calls from the polling handler arrive with fromUser
				// false, so only drags by the user seek. No player or a zero duration means nothing
				// is ready to seek into.
				if(fromUser == false || m_objPlayer == null || m_objPlayer.getDuration() == 0) return;
				
				// initProgress sets the bar's max to the duration in milliseconds, so progress is
				// a position: 90500 seeks to 90.5 s and shows 01:30.
				m_objPlayer.seekTo(progress);
				setTimeText(progress, m_objPlayer.getDuration());
			}
		});
		
		// Runs on the creating thread's looper and reposts itself every 200 ms while a player
		// exists; once m_objPlayer is null the loop ends. Each call of setProgressEvent starts its
		// own loop.
		Handler handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				if(m_objPlayer != null)
				{
					if(m_objPlayer.isPlaying())
					{
						int nDur = m_objPlayer.getDuration();
						int nPos = m_objPlayer.getCurrentPosition();
		
						// Updated only while playing, so a paused player keeps its last position
						// shown.
						m_objProgress.setProgress(nPos);
						setTimeText(nPos, nDur);
					}
									
					this.sendEmptyMessageDelayed(0, 200);
				}
			}
		};
		
		if(m_objPlayer != null)
		{
			handler.sendEmptyMessageDelayed(0, 200);
		}
	}
	
	//
	//setButtonEvent
	//
	private void setButtonEvent() 
	{
		ImageButton btnPlayPause = (ImageButton) findViewById(R.id.audioplayer_playpause);
		ImageButton fullScreenBtn = (ImageButton) findViewById(R.id.media_fullscreen);
		btnPlayPause.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Rebuilds the player if it was released, for example by the full-screen button.
				transRestartPlay();
				if(m_objPlayer == null) return;	// the media could not be loaded
				
				if(!m_objPlayer.isPlaying())
				{
					m_objPlayer.start();
					setButtonImageStatus(true);
					// The audio flag is derived again because mediaPause and close clear it; for
					// video the bar is hidden after a delay.
					if(m_strUri.endsWith(".mp3"))
					{
						m_bMp3=true;
					}
					else
					{
						m_bMp3 = false;
					}
					
					if(!m_bMp3)
					{
						setUiGONE();
					}
				}
				else
				{
					m_objPlayer.pause();
					setButtonImageStatus(false);
				}
			}
		});
		
		fullScreenBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(m_objPlayer != null)
				{
					// The inline player is released and the UI reset before the video view opens
					// with the same URI, which also happens when no player existed.
					setButtonImageStatus(false);
					initProgress();
					
					m_objPlayer.release();
					m_objPlayer = null;
					m_bIsFullScreen = true;
				}
				
				m_objIntentMan.openVideoView(m_strUri);
			}
		});
		
		if(m_objPreview != null)
		{
			// Taps on the preview toggle the bar, but it only reappears when the control bar is
			// enabled.
			m_objPreview.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {

					if(bUiVisible == false && m_bShowControlBar){
						m_objUiLayout.setVisibility(View.VISIBLE);
						bUiVisible = true;
					}else{

						m_objUiLayout.setVisibility(View.GONE);
						bUiVisible = false;
					}
				}
			});
			
			// Tapping either label always shows the bar; every caller runs initComponent first, so
			// these labels are already looked up.
			m_objPosText.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					m_objUiLayout.setVisibility(View.VISIBLE);
					bUiVisible = true;
				}
			});
			m_objDurText.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					m_objUiLayout.setVisibility(View.VISIBLE);
					bUiVisible = true;
					
				}
			});
		}
	}
	
	//
	//setButtonImageStatus
	//
	public void setButtonImageStatus(boolean bStatus)
	{
		ImageButton btnPlayPause = (ImageButton) findViewById(R.id.audioplayer_playpause);
		
		if(bStatus)
		{
			btnPlayPause.setImageResource(R.drawable.media_button_pause);
		}
		else
		{
			btnPlayPause.setImageResource(R.drawable.media_button_play);
		}
	}
	
	//
	//initComponent
	//
	private void initComponent()
	{
		m_objProgress = (SeekBar) findViewById(R.id.audioplayer_progress);
		m_objPosText = (TextView) findViewById(R.id.audioplayer_postext);
		m_objDurText = (TextView) findViewById(R.id.audioplayer_durtext);
	}
	
	//
	//initProgress
	//
	private void initProgress()
	{
		// Duration is read only after a successful prepare. Example: 185000 ms sets max 185000 and
		// shows 00:00 and 03:05.
		if(m_bPrepare)
		{
			int nDur = m_objPlayer.getDuration();

			m_objProgress.setMax(nDur);
			m_objProgress.setProgress(0);
			
			setTimeText(0, nDur);
		}
	}
	
	//
	//setTimeText
	//
	private void setTimeText(int nPos, int nDur)
	{
		// Integer division truncates: 61999 ms becomes 61 s, shown as 01:01. Minutes are not
		// capped at 60, so 3725 s shows as 62:05, and the 00 pattern pads each part to two digits.
		nPos = nPos / 1000;
		nDur = nDur / 1000;

		int nPosMin = nPos / 60;
		int nPosSec = nPos % 60;
		int nDurMin = nDur / 60;
		int nDurSec = nDur % 60;

		String upFormatted = MessageFormat.format("{0,number,00}:{1,number,00}", nPosMin, nPosSec);
		String dwFormatted = MessageFormat.format("{0,number,00}:{1,number,00}", nDurMin, nDurSec);
		
		m_objPosText.setText(upFormatted);
		m_objDurText.setText(dwFormatted);
	}
	
	public void transRestartPlay()
	{
		// Acts only when no player exists and a URI is known. It reloads, attaches the holder for
		// video, prepares if needed and rewires the controls, but starts nothing itself beyond
		// loadMediaFile's auto-start.
		if(m_objPlayer == null && !StringLib.isEmpty(m_strUri))
		{
			loadMediaFile(m_strUri);
			
			if(!m_bMp3 && m_objPlayer != null)
			{
				try {
					m_objPlayer.setDisplay(m_objHolder);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
			
			if(m_objPlayer != null && !m_bPrepare) setPrepare();
			initComponent();
			setButtonEvent();
			setProgressEvent();
			initProgress();
			
			if(!m_bMp3)
			{
				bUiVisible = true;
			}
		}
	}
	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Shows the prefix string followed by the percent, for example 42 gives the prefix plus
		// "42%"; while playing, the polling handler overwrites it again with the duration.
		m_objDurText.setText(this.getContext().getText(R.string.msg_mediaplaycontrol_3).toString() + percent + "%");
	}
	
	public void close()
	{
		if(m_objPlayer != null)
		{
			if(m_objPlayer.isPlaying())
			{
				// Paused before reset, then released; nulling the holder and preview makes
				// createMediaPlayer look them up again. m_bMp4 is left as it was.
				m_objPlayer.pause();
			}
			
			setButtonImageStatus(false);
			m_objPlayer.reset();
			m_objPlayer.release();
			
			m_bMp3 = false;
			m_objPlayer = null;
			
			m_objHolder = null;
			m_objPreview = null;
			
		}
	}
	
	//
	//mediaNull
	//
	public void mediaNull()
	{
		// Clears the reference without calling release, so the next transRestartPlay builds a new
		// player.
		m_objPlayer = null;
	}
	
	public void mediaPlay()
	{
		if(m_objPlayer == null)
		{
			// Without a player this only rebuilds and prepares; with one it starts playback and
			// runs the hide timer for audio and video alike.
			transRestartPlay();
		}
		else
		{
			m_objPlayer.start();
			setButtonImageStatus(true);
			
			boolean bMP3 = m_bMp3;
			setUiGONE();
		}
	}
	
	public void mediaPrepare(){
		if(m_objPlayer != null)
		{
			try {
				// Only IOException is caught, so an IllegalStateException reaches the caller; the
				// flag is set only after prepare returns.
				m_objPlayer.prepare();
				m_bPrepare = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	private boolean selectCodec(String strURI) {
		String subtype=null;
		boolean codecAvailable = false;
		
		// The search for the dot starts four characters from the end: "a/clip.mp4" (length 10)
		// finds it at 6 and yields "mp4". With no dot there, indexOf gives -1 and the whole string
		// is used.
		String extension= strURI.substring( strURI.indexOf(".", strURI.length()-4) +1);
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		subtype = mimeType;
		
		int numCodecs = MediaCodecList.getCodecCount();
		// Stops at the first codec that lists the MIME type. For "video/mp4" a supported type that
		// contains it also counts, and a null MIME type matches nothing, which yields false.
		for (int i = 0; i < numCodecs && !codecAvailable; i++) {
			MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
			String[] types = codecInfo.getSupportedTypes();
			for (int j = 0; (j < types.length) ; j++) {
				if ((types[j].equalsIgnoreCase(subtype))) {
					codecAvailable = true;
					break;
				}
				if("video/mp4".equals(subtype)){
					if(types[j].contains(subtype)){
						codecAvailable=true;
						break;
					}
				}
			}
		} 
		return codecAvailable;
	}
	
	
	public void mediaplay2(){
		if(m_objPlayer == null){
			transRestartPlay();
			
			if(m_objPlayer != null && !m_objPlayer.isPlaying()){
				// Whether or not a codec is found, the preview is painted black and playback
				// starts; the unsupported case also shows a short toast.
				if(!selectCodec(m_strUri)){
					//검은색에 텍스트 출력
					m_objPreview.setBackgroundColor(Color.BLACK);
					Toast.makeText(getContext(), "현재 파일은 지원하지 않는 동영상 포맷입니다.", Toast.LENGTH_SHORT).show();
				}else
				{
					m_objPreview.setBackgroundColor(Color.BLACK);
				}
				m_objPlayer.start();
				setButtonImageStatus(true);
				
				
				if(!m_bMp3)
				{
					setUiGONE();
				}
			}
		}else{
			m_objPlayer.start();
			setButtonImageStatus(true);
			
			if(!m_bMp3)
			{
				setUiGONE();
			}
		}
	}
	
	//
	//mediaSeekTo
	//
	public void mediaSeekTo(){
		if(m_objPlayer == null)
		{
			transRestartPlay();
			if(m_objPlayer == null) return;

			if(!m_objPlayer.isPlaying() && m_bAutoPlay == true)
			{
				m_objPlayer.start();
				setButtonImageStatus(true);

				if(!m_bMp3)
				{
					setUiGONE();
				}
			}
			else
			{
				// When already playing, or when auto-play is off, this seeks to 50 ms instead of
				// starting.
				m_objPlayer.seekTo(50);
			}
		}
		else
		{
			if(!m_objPlayer.isPlaying() && m_bAutoPlay == true)
			{
				m_objPlayer.start();
				setButtonImageStatus(true);

				if(!m_bMp3)
				{
					setUiGONE();
				}
			}
			else
			{
				m_objPlayer.seekTo(50);
			}
		}
	}
	
	//
	//mediaCreatePlay
	//
	public void mediaCreatePlay(){
		if(m_bVisible == true)
		{
			setHidden(false);
			// setHidden(false) has just overwritten m_bVisible, so it is restored here to keep the
			// hidden handling below.
			m_bVisible = true;

		}
		
		loadMediaFile(m_strUri);
			
		// Coming back from full screen, the display is not attached; the flag is cleared instead.
		if(!m_bMp3 && !m_bIsFullScreen && m_objPlayer != null)
		{
			m_objPlayer.setDisplay(m_objHolder);
			
		}
		else if(m_bIsFullScreen)
		{
			m_bIsFullScreen = false;
		}

		if(m_bVisible == true)
		{
			m_objPreview.setVisibility(View.GONE);
			m_objUiLayout.setVisibility(View.GONE);
		}

		if(m_objPlayer != null && !m_bPrepare) setPrepare();
		initComponent();
		setButtonEvent();
		setProgressEvent();
		initProgress();

		if(!m_bMp3)
		{
			bUiVisible = true;
		}
		
		// Starts whenever auto-play is on; unlike loadMediaFile, the bitmap flag is not checked
		// here.
		if(m_objPlayer != null && m_bAutoPlay == true)
		{
			m_objPlayer.start();
			setButtonImageStatus(true);
			if(!m_bMp3)
			{
				setUiGONE();
			}

		}
	}
	
	//
	//mediaPause
	//
	public void mediaPause(){
		// The atom listener, if one is set, is notified only when a pause actually happens.
		if(m_objPlayer != null && m_objPlayer.isPlaying())
		{
			m_objPlayer.pause();
			// Clearing the audio flag makes the next play through mediaplay2 or mediaSeekTo run
			// the video-only hide timer.
			m_bMp3 = false;
			if(mAtomExcuteListener != null) mAtomExcuteListener.onAtomExcute();
		}
		
		setButtonImageStatus(false);
	}
	
	public void mediaStop(){
		if(m_objPlayer != null)
		{
			// After stop() the player must be prepared again before it can start, hence m_bPrepare
			// is reset; the seek bar must already be looked up.
			m_objPlayer.seekTo(0);
			m_objProgress.setProgress(0);
			setTimeText(0, m_objPlayer.getDuration());
			m_objPlayer.stop();
			m_bPrepare = false;
			m_bMp3 = false;
			m_bIsStop = true;
		}
		
		setButtonImageStatus(false);
	}
	
	public void mediaRestart(){
		if(m_objPlayer != null){
			// Restarts from the beginning and needs a prepared player.
			m_objPlayer.seekTo(0);
			m_objPlayer.start();
		}
	}
	
	

	

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
		// With a player present, the new surface is attached and the player prepared unless it
		// already is. A failed prepare with a known URI closes the player and schedules RePaly.
		// With no player, a full load starts through mediaCreatePlay.
		if(m_objPlayer != null)
		{
			m_objPlayer.setDisplay(m_objHolder);
			
			// Short-circuit: setPrepare runs only if the player is not yet prepared.
			if(m_bPrepare || setPrepare())
			{
				initComponent();
				setButtonEvent();
				setProgressEvent();
				initProgress();

				if(!m_objPlayer.isPlaying() && m_bAutoPlay == true)
				{
					m_objPlayer.start();
					setButtonImageStatus(true);

					setUiGONE();
				}
			}
			else
			{
				if(!StringLib.isEmpty(m_strUri))
				{
				
					String errorTitle = getContext().getText(R.string.msg_mediaplaycontrol_1).toString();							
					String errorMessage = getContext().getText(R.string.msg_mediaplaycontrol_4).toString();

					// The player is released; RePaly then calls mediaPlay after 2.5 seconds, which
					// rebuilds it through transRestartPlay.
					close();
					RePaly();
				}
			}

			if(m_bVisible == true && m_objPreview != null)
			{
				m_objPreview.setVisibility(View.GONE);
				m_objUiLayout.setVisibility(View.GONE);
			}
			
			m_bIsSurfaceViewReady = true;
		}
		else
		{
			// Without a player, the surface is ready and a full load and start runs through
			// mediaCreatePlay.
			m_bIsFullScreen = false;
			m_bIsSurfaceViewReady = true;
			mediaCreatePlay();
			
			invalidate();
		}
	}
	
	public boolean getMP3()
	{
		return m_bMp3;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		Log.e("/////SurfaceDestroyed", "/////SurfaceDestroyed");
		m_bIsSurfaceViewReady = false;
	}

	public void setURL(String strURL)
	{
		// Only stores the URI; loading happens later, for example when surfaceCreated finds no
		// player.
		m_strUri = strURL;
	}
	
	public boolean getPlayerNull()
	{
		if(m_objPlayer == null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	//hides the control bar after 2.5 seconds
	public void setUiGONE()
	{
		Log.i("MediaPlayControl", " Uri : " + m_strUri);
				// The handler belongs to the calling thread's looper and a background thread posts
				// message 1 after 2500 ms, even if its sleep is interrupted. INVISIBLE keeps the
				// bar's space in the layout, unlike GONE.
				final Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);

						if (1 == msg.what) {
							m_objUiLayout.setVisibility(View.INVISIBLE);	
							bUiVisible = false;
						}
					}
				};

				Thread thread = new Thread() {
					@Override
					public void run() {
						try {
							Thread.sleep(2500);
							handler.sendEmptyMessage(1);
						} catch (Exception e) {
							handler.sendEmptyMessage(1);
						}
					}
				};
				thread.start();
	}
	
	//plays again after 2.5 seconds
	public void RePaly()
	{
		Log.i("MediaPlayControl", " Uri : " + m_strUri);
		// Same delayed pattern as setUiGONE, but message 1 calls mediaPlay on the handler's
		// thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				if (1 == msg.what) {
					mediaPlay();
				}
			}
		};

		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(2500);
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
					handler.sendEmptyMessage(1);
				}
			}
		};
		thread.start();
	}
	
	public boolean isFullScreen()
	{
		return m_bIsFullScreen; 
	}
	
	public void setFullScreen(boolean bState)
	{
		m_bIsFullScreen = bState;
	}
	
	public boolean getIsPlaying()
	{
		// Null-safe: false when no player exists.
		return m_objPlayer != null && m_objPlayer.isPlaying();
	}
	
	public boolean getIsStop()
	{
		return m_bIsStop;
	}
	
	public void setStop(boolean bState)
	{
		m_bIsStop=bState;
	}
	
	public MediaPlayer getPlayer()
	{
		// Returns the live instance or null; callers share it with this control.
		return this.m_objPlayer;
	}
	
	public void setOnAtomExcuteListener(OnAtomExcuteListenr listener){
		mAtomExcuteListener = listener;
	}
}
