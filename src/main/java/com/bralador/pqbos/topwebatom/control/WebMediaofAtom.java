/*
 * Hosts one MediaPlayControl for a WebMedia atom inside a frame layout and forwards playback and
 * visibility calls to it. setLandStyle should run before createMediaPlayer so the attribute flags
 * reach the control's constructor, and createMediaPlayer before any method that dereferences
 * m_objMediaControl. Events from the control come back through mHandler, which plays the atom's
 * animation and runs a script action on its document. setVisibility(int) also reads
 * m_objMediaAttrib, so setLandStyle must precede making the view visible.
 */
package com.bralador.pqbos.topwebatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;

import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topview.FrameAtomLayout;
import com.bralador.pqbos.topwebatom.WebMedia;
import com.bralador.pqbos.topwebatom.WebMediaAttrib;

import java.io.File;

public class WebMediaofAtom extends FrameAtomLayout
{
    protected MediaPlayControl m_objMediaControl;
	public WebMedia m_MediaAtom;
	private WebMediaAttrib m_objMediaAttrib;	
	/**
	 * These defaults of true apply only when createMediaPlayer runs without an earlier
	 * setLandStyle call.
	 */
	private boolean m_bAutoPlay =true;
	private boolean m_bRepeatPlay =true;
	private boolean m_bShowControlBar =true;
	
	public WebMediaofAtom(Context context, WebMedia objAtom)
	{
		super(context);
		m_MediaAtom = objAtom;
	}

	/**
	 * setLandStyle 함수 선언 (어트리뷰트) Attrib 오브젝트를 설정한다.
	 * 
	 * @param objAttributes
	 *            어트리뷰트
	 */
	public void setLandStyle(Attrib objAttributes)
	{
		// The cast requires the attribute object to be a WebMediaAttrib.
		m_objMediaAttrib	= (WebMediaAttrib) objAttributes;
		m_bAutoPlay			= m_objMediaAttrib.getAutoPlay();
		m_bRepeatPlay		= m_objMediaAttrib.getRepeatPlay();
		m_bShowControlBar	= m_objMediaAttrib.isShowControlBar();
	}
	 
	public void createMediaPlayer(Context context)
	{
        // The flags are read once here, so a later setLandStyle call does not change an already
        // built control.
        m_objMediaControl = new MediaPlayControl(context, m_bAutoPlay , m_bRepeatPlay , m_bShowControlBar, m_MediaAtom.m_bIsBitmapLoad );
        m_objMediaControl.setEventHandler(mHandler);        
        addView(m_objMediaControl);
	}
	
	// 미디어 컨트롤 이벤트: 애니메이션 재생 후 스크립트 이벤트 실행
	private Handler mHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            m_MediaAtom.playAnimation();  
            if( m_MediaAtom.getDocument() != null )
            {
                // Passes the atom's script index with event code 1516 and no argument object.
                m_MediaAtom.getDocument().executeScriptAction(m_MediaAtom.getScriptIndex(), 1516,  null, true);
            }
            return false;
        }
    });
	
	/**
	 * Picks a loader: an existing regular file or an rtsp, http or https string goes to
	 * loadMediaFile, anything else is set as the URL and a player is built from it.
	 */
	public void setMediaFile(String strFileName)
	{
	    File objFile = new File(strFileName);   //java.io.File 
	    if( objFile.exists() == true && objFile.isFile() == true )
	    {
	        m_objMediaControl.loadMediaFile(strFileName);
	    }
	    else if(strFileName.startsWith("rtsp:") == true ||  strFileName.startsWith("http:") == true ||  strFileName.startsWith("https:") == true)  
	    {
            m_objMediaControl.loadMediaFile(strFileName);
	    }
	    else
	    {
	        m_objMediaControl.setURL(strFileName);
	        m_objMediaControl.createMediaPlayer();
	    }
	}
	
	 @Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas, m_MediaAtom);
	}
	 
	public boolean getMp3()
	{
		return m_objMediaControl.getMP3();
	}

	 
	public void setCreatePlay()
	{
		// Showing the view goes through the overridden setVisibility, which may already start
		// playback; restoring a non-visible state then hides and pauses the control.
		int visible = this.getVisibility();
		this.setVisibility(VISIBLE);
		m_objMediaControl.mediaCreatePlay();
		this.setVisibility(visible);
	}
	
	public void setPlay()
	{
		// The play call is posted to run 10 ms later on this thread's looper.
		final Handler dely = new Handler();
        dely.postDelayed(new Runnable()
        {
           public void run()
           {
              m_objMediaControl.mediaPlay();
           }
        }, 10);
	}
	
	public void setPause()
	{
		m_objMediaControl.mediaPause();
	}
	
	public void setStop()
	{
		m_objMediaControl.mediaStop();
	}
	
	public void setRestart()
	{
		m_objMediaControl.mediaRestart();
	}

	public void setRecreate()
	{
		m_objMediaControl.close();
		m_objMediaControl.transRestartPlay();
		
		m_objMediaControl.close();	
	}
	public void onDestroyProc()
	{
		// The null check lets this run even when createMediaPlayer was never called.
		if( m_objMediaControl != null )
		{
		    m_objMediaControl.close();
		}
	}
	
	public void setURL(String strUrl)
	{
		m_objMediaControl.setURL(strUrl);
	}
	
	public boolean getPlayerNull()
	{
		return m_objMediaControl.getPlayerNull();
	}

	 @Override
	public void setVisibility(int visibility)
	{
		super.setVisibility(visibility);
		// Visible with a hidden attribute keeps the control hidden; visible otherwise unhides and
		// creates or plays; any other value hides and pauses.
		if(visibility == VISIBLE)
		{
			if (m_objMediaAttrib.isHidden() == true)
            {
                m_objMediaControl.setHidden(true);

            }
            else
            {
                m_objMediaControl.setHidden(false);
                m_objMediaControl.mediaCreatePlay();
            }
		}
		else
		{
			m_objMediaControl.setHidden(true);
			m_objMediaControl.mediaPause();
		}
	}

	/**
	 * Only the control's hidden flag changes; the layout's own visibility and playback stay as
	 * they are.
	 */
	public void setVisibility(boolean bVal)
	{
			m_objMediaControl.setHidden(!bVal);
	}
	
	public boolean getIsPlaying()
	{
		return m_objMediaControl.getIsPlaying();
	}
	
	public boolean getIsStop()
	{
		return m_objMediaControl.getIsStop();
	}
	
	public MediaPlayControl getMediaControl()
	{
		return m_objMediaControl;
	}
}
