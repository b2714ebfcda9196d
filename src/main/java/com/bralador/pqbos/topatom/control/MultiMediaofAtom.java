/*
 * Shows one multimedia content item inside a frame: text in an EditText, an image in an ImageView,
 * or video and audio through a MediaPlayControl, with a navigation bar above them for choosing
 * content. setLandStyle has to supply the MultiMediaAttrib before createMultiMediaControl runs,
 * because building the views reads the attribute's scale type and read-only flag. The image, video
 * and audio buttons start MultiMediaGalleryActivity for a result, and setContents then shows a
 * given type and path in the matching view. The modify button, after a confirmation, clears every
 * view and resets the atom's value. The media player is created on demand, and its playback
 * follows the frame's visibility through the overridden setVisibility.
 */
package com.bralador.pqbos.topatom.control;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.MultiMediaAtom;
import com.bralador.pqbos.topatom.MultiMediaAttrib;
import com.bralador.pqbos.topatom.MultiMediaGalleryActivity;
import com.bralador.pqbos.topview.FrameAtomLayout;
import com.bralador.pqbos.topwebatom.control.MediaPlayControl;

import java.io.File;

public class MultiMediaofAtom extends FrameAtomLayout {
	/**
	 * m_modifyBtn takes the place of the tab menu once content has been chosen, and
	 * setTabVisibility switches between the two.
	 */
	private ImageView m_imageBtn, m_videoBtn, m_audioBtn, m_textBtn,
			m_modifyBtn;

	// 멀티미디어속성정보
	private MultiMediaAttrib m_objAttrib;
	/**
	 * The atom supplies the bitmap-load flag for new players and the document and script index
	 * used by the player's event handler.
	 */
	private MultiMediaAtom m_MultiMediaAtom;

	private EditText m_objTextView;
	private ImageView m_objImageView;
	private MediaPlayControl m_objMediaControl;
	private Context m_context;
	private View m_tabLayout;
	private LinearLayout m_tabMenu;

	public MultiMediaofAtom(Context context, MultiMediaAtom atom) {
		super(context);
		m_context = context;
		m_MultiMediaAtom = atom;
	}

	/**
	 * The order matters: both content views must exist before initContentsView, and the bar must
	 * be inflated before initTabLayout looks up its buttons; m_objAttrib must already be set or
	 * the first attribute read throws a NullPointerException.
	 */
	public void createMultiMediaControl(Context context) {
		m_objTextView = new EditText(context); // 텍스트 로드
		m_objImageView = new ImageView(context); // 이미지뷰 로드

		initContentsView();

		// 네비게이션 바 로드
		m_tabLayout = View.inflate(context, R.layout.multimedia_navigation_bar,
				null);
		initTabLayout();
	}

	// ----------------------------------------------------------------//
	// 멤버 함수보기
	// ---------------------------------------------------------------//

	// 컨텐츠 뷰 초기화
	private void initContentsView() {
		m_objTextView.setGravity(Gravity.CENTER); // 텍스트 중앙 정렬
		m_objTextView.setTextSize(20); // 텍스트 뷰 사이즈 설정
		m_objTextView.setBackground(null);

		// 이미지 뷰 정렬
		m_objImageView.setScaleType(ScaleType.valueOf(m_objAttrib
				.getScaleType()));

		// Both views start hidden and empty, so nothing shows until setContents or the text button
		// makes one visible; the player branch runs only if a player already exists.
		resetSettings();

		addView(m_objTextView);
		addView(m_objImageView);
	}

	// 네비게이션바 초기화
	public void initTabLayout() {
		// The raised elevation keeps the bar drawn above the content views and any player that is
		// added to the frame later.
		m_tabLayout.setZ(10.0f);
		RelativeLayout.LayoutParams tab_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		// 탭 메뉴 객체 할당
		m_tabMenu = (LinearLayout) m_tabLayout
				.findViewById(R.id.multimedia_menu_tab);
		m_textBtn = (ImageView) m_tabLayout
				.findViewById(R.id.multimedia_text_btn);
		m_imageBtn = (ImageView) m_tabLayout
				.findViewById(R.id.multimedia_image_btn);
		m_videoBtn = (ImageView) m_tabLayout
				.findViewById(R.id.multimedia_video_btn);
		m_audioBtn = (ImageView) m_tabLayout
				.findViewById(R.id.multimedia_audio_btn);

		m_modifyBtn = (ImageView) m_tabLayout
				.findViewById(R.id.multimedia_modify_btn);

		// 탭 메뉴 이벤트 추가
		setTabEventListener();
		// State 0 shows the content menu and hides the modify button, unless the attribute is
		// read-only, which hides the whole bar.
		setTabVisibility(0);

		// 탭 레이아웃을 뷰에 추가한다.
		addView(m_tabLayout, tab_params);
	}

	/** 탭 메뉴 클릭에 대한 이벤트 루틴 추가 **/
	private void setTabEventListener() {
		// 텍스트 설정
		m_textBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the text view for editing and switches the bar to the modify button.
				setContentsVisibility(MultiMediaAtom.MEDIATYPE_TEXT, View.VISIBLE);
				setTabVisibility(1);
			}
		});
		// 이미지 설정
		m_imageBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each media button passes its own content type and request code to the gallery
				// (image 1 and 1004, video 2 and 1005, audio 3 and 1006), so the returned result
				// can be told apart.
				openGallery(1, 1004);
			}
		});
		// 동영상 설정
		m_videoBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openGallery(2, 1005);
			}
		});
		// 음성 설정
		m_audioBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openGallery(3, 1006);
			}
		});

		// 수정 설정
		m_modifyBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first listener clears all content, brings back the menu and resets the
				// atom's value; the second listener does nothing.
				MessageDialog.showMessageDialogScript("수정하기",
						"수정하시겠습니까?", 1014, 0,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								resetSettings();
								setTabVisibility(0);
								m_MultiMediaAtom.resetValue();
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
							}
						});
			}
		});
	}

	// 갤러리를 연다.
	private void openGallery(int nType, int nRequestCode) {
		// 넘길 파라메터를 정의한다.
		Bundle data = new Bundle();
		// The result is requested through m_context, which must be an Activity, because the cast
		// below throws ClassCastException for any other Context.
		Intent mIntent = new Intent(m_context, MultiMediaGalleryActivity.class);
		data.putString("MULTIMEDIA_VAR", m_objAttrib.getProperVar()); // 멀티미디어 변수이름
		data.putInt("MULTIMEDIA_TYPE", nType); // 멀티미디어 컨텐츠 타입
		mIntent.putExtras(data);

		((Activity) (m_context)).startActivityForResult(mIntent, nRequestCode);
	}

	/** 멀티미디어 타입에 따라 컨텐츠를 설정한다. */
	public void setContents(int nType, String strPath) {
		// Any type other than text or image, including video, audio or an unknown value, builds a
		// new media player and loads the path into it.
		if (nType == MultiMediaAtom.MEDIATYPE_TEXT) {
			setInputText(strPath);
		} else if (MultiMediaAtom.MEDIATYPE_IMAGE == nType) {
			setImageView(strPath);
		} else {
			createMediaPlayer();
			setMediaFile(strPath);
		}
		setContentsVisibility(nType, View.VISIBLE);
	}

	/**
	 * Types other than these four are ignored; video and audio need a player from
	 * createMediaPlayer, or this throws a NullPointerException.
	 */
	public void setContentsVisibility(int nType, int nValue) {
		switch (nType) {
		case MultiMediaAtom.MEDIATYPE_TEXT:
			m_objTextView.setVisibility(nValue);
			break;

		case MultiMediaAtom.MEDIATYPE_IMAGE:
			m_objImageView.setVisibility(nValue);
			break;

		case MultiMediaAtom.MEDIATYPE_VIDEO:
		case MultiMediaAtom.MEDIATYPE_AUDIO:
			m_objMediaControl.setVisibility(nValue);
			break;
		}
	}

	/** 탭메뉴를 조작한다. */
	public void setTabVisibility(int nValue) {
		// Read-only hides the entire bar, whatever nValue is.
		if (m_objAttrib.isReadOnly()) {
			m_tabLayout.setVisibility(View.GONE);
		} else {
			m_tabLayout.setVisibility(View.VISIBLE);

			// 0 selects the content menu, and any other value selects the modify button.
			if (nValue == 0) {
				m_tabMenu.setVisibility(View.VISIBLE);
				m_modifyBtn.setVisibility(View.GONE);
			} else {
				m_tabMenu.setVisibility(View.GONE);
				m_modifyBtn.setVisibility(View.VISIBLE);
			}
		}
	}

	/** 컨텐츠가 세팅된 정보를 초기화 한다. */
	public void resetSettings() {
		// 텍스트 뷰 초기화
		m_objTextView.setVisibility(View.GONE);
		m_objTextView.setText("");

		// 이미지 뷰 초기화
		m_objImageView.setVisibility(View.GONE);
		m_objImageView.setImageBitmap(null);

		// 미디어플레이어 초기화
		if (m_objMediaControl != null) {
			// The player is closed before it is removed from the frame; the field still refers to
			// it afterwards.
			m_objMediaControl.close();
			m_objMediaControl.setVisibility(View.GONE);
			removeView(m_objMediaControl);
		}
	}

	/** 텍스트 컨텐츠 텍스트 값 설정 **/
	public void setInputText(String strValue) {
		m_objTextView.setText(strValue);
	}

	/** 텍스트 컨텐츠 텍스트 값 받아오기 **/
	public String getInputText() {
		return m_objTextView.getText().toString();
	}

	/** 이미지 컨텐츠 이미지 로드 **/
	public void setImageView(String strFilePath) {
		// decodeFile returns null when the file is missing or cannot be decoded, and the image
		// view then shows nothing.
		Bitmap bm = BitmapFactory.decodeFile(strFilePath);
		
		m_objImageView.setImageBitmap(bm);
	}

	// 미디어플레이 생성
	public void createMediaPlayer() {
		// Each call builds a fresh control and passes the atom's bitmap-load flag as the last
		// argument.
		m_objMediaControl = new MediaPlayControl(m_context, false, false, true, m_MultiMediaAtom.m_bIsBitmapLoad);

		// The new player gets the event handler, starts hidden and is added to the frame;
		// setContents later makes it visible.
		initMediaPlayer();
	}

	/** 미디어플레이어 초기화 **/
	private void initMediaPlayer() {
		m_objMediaControl.setEventHandler(mHandler);
		m_objMediaControl.setVisibility(View.GONE);
		addView(m_objMediaControl);
	}

	/** 미디어정보를 선택기능 **/
	public void setMediaFile(String strFilePath) {
		File mFile = new File(strFilePath);
		// A local file or an rtsp:/http:/https: address is loaded. Any other path is kept for the load
		// when the atom shows, with an empty player until then.
		if (mFile.exists() && mFile.isFile()) {
			m_objMediaControl.loadMediaFile(strFilePath);
		} else {
			if (strFilePath.startsWith("rtsp:") || strFilePath.startsWith("http:") || strFilePath.startsWith("https:") ) {
				//인터넷주소인경우
				m_objMediaControl.loadMediaFile(strFilePath);
			} else {
				m_objMediaControl.setURL(strFilePath);
				m_objMediaControl.createMediaPlayer();
			}
		}
	}
	

	@Override
	protected void onDraw(Canvas canvas) {
		// Passes the atom to the parent's drawing routine so the frame is drawn from the atom's
		// settings.
		super.onDraw(canvas, m_MultiMediaAtom);
	}

	/**
	 * This and the play-control methods below call the player directly, so they need
	 * createMediaPlayer to have run first.
	 */
	public boolean getMp3() {

		return m_objMediaControl.getMP3();
	}

	public void setCreatePlay() {
		// Setting VISIBLE through the override also starts playback, and restoring a hidden state
		// pauses it again; for example, when the frame was GONE the player is created and then
		// left paused and hidden.
		int old_vis = getVisibility();
		setVisibility(View.VISIBLE);
		m_objMediaControl.mediaCreatePlay();
		setVisibility(old_vis);
	}

	public void setPlay() {
		m_objMediaControl.mediaPlay();
	}

	public void setPause() {
		m_objMediaControl.mediaPause();
	}

	public void setStop() {
		m_objMediaControl.mediaStop();
	}

	public void setRestart() {
		m_objMediaControl.mediaRestart();
	}

	public void onDestroyProc() {
		if(m_objMediaControl!=null)
			m_objMediaControl.close();
	}

	public void setURL(String strURL) {
		m_objMediaControl.setURL(strURL);
	}
	
	/**
	 * Without a media control only the frame's visibility changes. Making the view visible starts
	 * playback (hidden if the attribute is hidden), and any other state hides and pauses it.
	 */
	@Override
	public void setVisibility(int visibility) {
		// The frame's own visibility changes first, so it is updated even when there is no player.
		super.setVisibility(visibility);
		if (m_objMediaControl == null) {
			return;
		}
		if (visibility == View.VISIBLE) {
			if (m_objAttrib.isHidden()) {
				m_objMediaControl.setHidden(true);
			} else {
				m_objMediaControl.setHidden(false);
			}
			m_objMediaControl.mediaCreatePlay();
		} else {
			m_objMediaControl.setHidden(true);
			m_objMediaControl.mediaPause();
		}
	}
	
	/**
	 * Unlike the int overload, this only changes the player's hidden flag and leaves the frame's
	 * visibility and playback as they are.
	 */
	public void setVisibility(boolean bShow) {
		if (m_objMediaControl != null)
			m_objMediaControl.setHidden(!bShow);
	}
	
	/**
	 * Must be called before createMultiMediaControl, because the views read this attribute as they
	 * are built.
	 */
	public void setLandStyle(Attrib attrib) {
		m_objAttrib = (MultiMediaAttrib) attrib;
	}

	/**
	 * Every message from the player runs a script action on the atom's document with the atom's
	 * script index, skipped when there is no document; returning false lets the Handler's own
	 * handleMessage run as well.
	 */
	private Handler mHandler = new Handler(new Handler.Callback(){
		@Override
		public boolean handleMessage(Message msg) {
			if (m_MultiMediaAtom.getDocument() != null) {
				 m_MultiMediaAtom.getDocument().executeScriptAction(m_MultiMediaAtom.getScriptIndex(), 1516,
						 null, true);
			}
			return false;
		}
	});

}
