/*
 * Wraps a media play control in an atom layout for an e-book media atom. Calls must come in this
 * order: setLandStyle copies the autoplay, repeat and control-bar flags, createMediaPlayer builds
 * the control with them, and setMediaFile loads the source. Showing the view starts playback and
 * hiding it pauses. Every message the control sends to the handler runs a script action on the
 * atom's document.
 */
package com.bralador.pqbos.topebookatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topebookatom.EBookMedia;
import com.bralador.pqbos.topebookatom.EBookMediaAttrib;
import com.bralador.pqbos.topview.FrameAtomLayout;
import com.bralador.pqbos.topwebatom.control.MediaPlayControl;

import java.io.File;

public class EBookMediaofAtom extends FrameAtomLayout {

    private MediaPlayControl m_objMediaControl;
    private EBookMediaAttrib m_objMediaAttrib;
    private EBookMedia m_objMediaAtom;

    /**
     * These defaults apply when createMediaPlayer runs before setLandStyle.
     */
    private boolean	m_bAutoPlay = true;
    private boolean m_bRepeatPlay = true;
    private boolean m_bShowControlBar = true;

    public EBookMediaofAtom(Context context) {
        super(context);
    }

    public EBookMediaofAtom(Context context, EBookMedia objMediaAtom) {
        super(context);
        m_objMediaAtom = objMediaAtom;
    }

    public void setLandStyle(Attrib objAttrib){

        m_objMediaAttrib = (EBookMediaAttrib)objAttrib;
        m_bAutoPlay = m_objMediaAttrib.getAutoPlay();
        m_bRepeatPlay = m_objMediaAttrib.getRepeatPlay();
        m_bShowControlBar = m_objMediaAttrib.isShowControlBar();
    }

    public void createMediaPlayer(Context context) {
        // The flags are passed by value, so a later setLandStyle does not change a player that
        // already exists.
        m_objMediaControl = new MediaPlayControl(context, m_bAutoPlay, m_bRepeatPlay, m_bShowControlBar, m_objMediaAtom.m_bIsBitmapLoad);
        m_objMediaControl.setEventHandler(mHandler);
        addView(m_objMediaControl);
    }

    /**
     * A local file that exists, or an rtsp:, http: or https: path, is loaded. Any other string
     * only creates an empty player.
     */
    public void setMediaFile(String str) {
        File mediaFile = new File(str);
        if(mediaFile.exists() && mediaFile.isFile()){
            m_objMediaControl.loadMediaFile(str);
        }else{
            if(str.startsWith("rtsp:")  || str.startsWith("http:") || str.startsWith("https:")){ // 동영상이 없는 요퀘 또는 streaming
                m_objMediaControl.loadMediaFile(str);
            }else {
                // A string that is neither an existing file nor a stream URL is only stored as the
                // URL, and an empty player is created for it.
                m_objMediaControl.setURL(str);
                m_objMediaControl.createMediaPlayer();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas, m_objMediaAtom);
    }

    public boolean getMp3(){
        return m_objMediaControl.getMP3();
    }

    /**
     * The forced VISIBLE goes through the override, which already calls mediaCreatePlay once.
     * Restoring a non-visible state then hides the control and pauses it.
     */
    public void setCreatePlay(){
        int visibility = getVisibility();
        setVisibility(View.VISIBLE);
        m_objMediaControl.mediaCreatePlay();
        setVisibility(visibility);
    }

    public void setPlay(){
        m_objMediaControl.mediaPlay();
    }

    public void setPause(){
        m_objMediaControl.mediaPause();
    }

    public void setStop(){
        m_objMediaControl.mediaStop();
    }

    public void setRestart(){
        m_objMediaControl.mediaRestart();
    }

    /**
     * Has no effect if createMediaPlayer was never called.
     */
    public void onDestroyProc(){
        if(m_objMediaControl != null)
            m_objMediaControl.close();
    }

    public void setURL(String strUrl){
        m_objMediaControl.setURL(strUrl);
    }

    /**
     * Needs both setLandStyle and createMediaPlayer to have run, since it reads the attribute
     * object and the control.
     */
    public void setVisibility(int visibility){
        super.setVisibility(visibility);
        if(visibility == View.VISIBLE) {
            if(m_objMediaAttrib.isHidden()) {
                m_objMediaControl.setHidden(true);
            }else {
                m_objMediaControl.setHidden(false);
            }
            m_objMediaControl.mediaCreatePlay();
        }else {
            m_objMediaControl.setHidden(true);
            m_objMediaControl.mediaPause();
        }
    }

    /**
     * Only hides or shows the control; the view's visibility and playback stay as they are.
     */
    public void setVisibility(final boolean isShow){
        m_objMediaControl.setHidden(!isShow);
    }

    public boolean getIsPlaying(){
        return m_objMediaControl.getIsPlaying();
    }

    public boolean getIsStop(){
        return m_objMediaControl.getIsStop();
    }

    public MediaPlayControl getMediaControl(){
        return m_objMediaControl;
    }

    /**
     * The message content is ignored. Returning false lets the Handler's own handleMessage run as
     * well.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if(m_objMediaAtom.getDocument() != null)
                m_objMediaAtom.getDocument().executeScriptAction(m_objMediaAtom.getScriptIndex(), 1516, null, true);
            return false;
        }
    });

}
