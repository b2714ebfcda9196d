package com.bralador.pqbos.topanimation.animation.base;

import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;

import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.topanimation.MBizTTSManager;
import com.bralador.pqbos.topanimation.event.AnimationEventListener;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topebookatom.EBookAvatarImage;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Rectangle;

import java.util.HashMap;

/**
 * 기본으로 제공하는 애니메이션 클래스의 클래스다. 이 클래스를 상속하거나 여기에 있는 함수를 재정의하여 사용한다
 */
public class AnimationBaseCore extends Animation {

	private boolean b_SoundEffectStarted;

	// 모바일 음성 합성 매니저
	private MBizTTSManager m_objMBizTTSManager;

	// 애니메이션 설정을 관리하는 애니메이션 설정 클래스
	private AnimationBaseAttrib m_AnimationAttrib;

	public boolean b_isStop = false;

	/**
	 * Click Event 등 Model Event 기동 모드시의 Document 객체
	 */
	protected LightJDoc m_objDoc = null;

	// 애니메이션 중 장식블럭에 이벤트를 줄 수 있는 AnimationEventListener
	protected AnimationEventListener m_eventAnimationListener;

	// 애니메이션의 재생 여부
	public boolean isPlaying = false;

	/**
	 * 기본 변환을 그대로 적용한다
	 * 
	 * @param interpolatedTime
	 * @param transformation
	 */
	protected void applyTransformation(float interpolatedTime,
			Transformation transformation) {
		super.applyTransformation(interpolatedTime, transformation);
	}

	/**
	 * 음성 합성 매니저 세팅
	 * 
	 * @param objTTSManager 음성 합성 매니저
	 */
	public void setTTSManager(MBizTTSManager objTTSManager) {
		m_objMBizTTSManager = objTTSManager;
	}

	public void setAnimationEventListener(AnimationEventListener listener) {
		m_eventAnimationListener = listener;
	}

	/**
	 * 애니메이션 정보 객체를 얻어옴
	 * 
	 * @return 애니메이션 정보 객체
	 */
	public AnimationBaseAttrib getAnimationAttrib() {
		return m_AnimationAttrib;
	}

	/**
	 * 애니메이션 정보 설정
	 * 
	 * @param animationAttrib 애니메이션 정보 객체
	 */
	public void setAnimationAttrib(AnimationBaseAttrib animationAttrib) {
		this.m_AnimationAttrib = animationAttrib;
	}

	/**
	 * 실행 모드로 들어옴
	 */
	public void ToRunMode() {

		m_AnimationAttrib.getTargetAtom();

	}

	/**
	 * 애니메이션 재생
	 */
	public void toPlay() {

	}

	/**
	 * 음성 합성 재생을 시작한다
	 */
	public void toTTSPlay() {

		// Speech is skipped when there is no target atom or the text is empty, so no delayed task
		// is posted in those cases.
		if (m_AnimationAttrib.getTargetAtom() == null) {
			return;
		}

		String strTTSText = m_AnimationAttrib.getTTSText();

		if (StringLib.isEmpty(strTTSText)) {
			return;
		}

		// 줄바꿈을 공백으로 바꾼다
		final String fstrText = strTTSText.replaceAll("\n", " ");

		// 설정된 속도에 따라 음성 재생 속도를 정한다
		int nSpeed = m_AnimationAttrib.getTTSSpeed();
		double fdApplySpeed;

		// Only the exact values 500, 1000, 2000, 3000 and 5000 map to a rate; any other setting
		// falls back to 1.0, the same rate as 2000.
		switch (nSpeed) {
		case 500:
			fdApplySpeed = 2.0;
			break;
		case 1000:
			fdApplySpeed = 1.5;
			break;
		case 2000:
			fdApplySpeed = 1;
			break;
		case 3000:
			fdApplySpeed = 0.8;
			break;
		case 5000:
			fdApplySpeed = 0.6;
			break;
		default: // 기본 속도
			fdApplySpeed = 1.0;
			break;
		}

		final AnimationBaseCore fAniCore = this;
		// The delay is the attribute's begin time converted from seconds to milliseconds, so a
		// begin time of 2 starts speech after 2000 ms.
		Handler mTtsHandler = new Handler();
		mTtsHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				m_objMBizTTSManager.setting(fdApplySpeed);
				m_objMBizTTSManager.startSpeech(fstrText, fAniCore);
			}
		}, getAnimationAttrib().getBeginTime() * 1000);

	}

	/**
	 * 아바타 액션 시작
	 */
	public void toPlayAvatarAtom() {

		if (m_AnimationAttrib.getAvatarName() == null
				|| StringLib.isEmpty(m_AnimationAttrib.getAvatarName())) {
			return;
		}

		Atom atomCore = m_AnimationAttrib.getTargetAtom();

		// Only avatar image atoms can switch their animated image; other atoms are ignored.
		if (atomCore != null && atomCore instanceof EBookAvatarImage) {

			final Atom afAtomCore = atomCore;
			Handler mAvaterHandler = new Handler();
			mAvaterHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					((EBookAvatarImage) afAtomCore)
							.reSetGifImage(m_AnimationAttrib.getAvatarName());
				}
			}, getAnimationAttrib().getBeginTime() * 1000);
		}
	}

	/**
	 * 애니메이션와 같이 실행될 사운드를 재생합니다.
	 */
	public void toPlaySound() {
		
		if (m_AnimationAttrib == null 
				|| m_AnimationAttrib.getSoundResource() == null) {
			return;
		}
		
		// The sound is looked up again when the delayed task runs, so a resource replaced before
		// then is the one that plays.
		Handler mAvaterHandler = new Handler();
		mAvaterHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
			    // 사운드 재생
				m_AnimationAttrib.getSoundResource().toPlaySound();
			}
		}, getAnimationAttrib().getBeginTime() * 1000);
		
	}
	
	/**
	 * 애니메이션과 같이 실행되던 사운드를 중지합니다.
	 */
	public void toSoundStop() {
		
		if (m_AnimationAttrib == null 
				|| m_AnimationAttrib.getSoundResource() == null) {
			return;
		}

		// 사운드 중지
		m_AnimationAttrib.getSoundResource().toPlayStop();
		
	}
	
	/**
	 * 음성 중단
	 */
	public void toTTSStop() {
		if (m_objMBizTTSManager != null) {
			m_objMBizTTSManager.stopSpeech();
		}
	}

	/**
	 * 다수의 음성 합성 매니저 설정
	 * 
	 * @param hmapMBizTTSManager 다수의 음성합성 매니저
	 */
	public void setTTSManager2(HashMap<String, MBizTTSManager> hmapMBizTTSManager) {

	}
	
	
	public void setRotateAngle(int angle, AnimationSet animation)
	{
		// Zero and negative angles add nothing to the set.
		if(angle > 0)
		{
			// Start and end angles are equal and the pivot is the view centre, so this only holds
			// the view at a fixed angle.
			Animation rotateAnimation = new RotateAnimation(angle, angle, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			// A 10 ms duration with fill-after keeps the rotated pose once the set has started.
			rotateAnimation.setDuration(10);
			rotateAnimation.setFillAfter(true);
		    
			animation.addAnimation(rotateAnimation);
			
		}
		
	}

	// 애니메이션을 멈춘다.
	public void stopAnimation() {

	}

	/**
	 * 장식블럭 Click Event 등 Model Event 기동 모드시의 Document 객체를 전송 받음
	 * 
	 * @param objDoc Document 객체
	 */
	public void setDocument(LightJDoc objDoc) {
		m_objDoc = objDoc;
	}

	/**
	 * 에니메이션 재생 종료 후의 진행 처리<br>
	 * 이동 페이지 처리와 애니메이션 이벤트 리스너를 작동 시킴
	 */
	public void AnimationEnd() {

		if (m_objDoc != null && m_objDoc.isFormDestroyed() == false
				&& m_AnimationAttrib.getMovePage() != 0) {
			int nPage = m_AnimationAttrib.getMovePage();
			String strPage;
			// A move page of -2 sends "pre", -1 sends "nex", and any other non-zero value sends
			// the page number as text; 0 means no page move.
			if (nPage == -2) {
				strPage = "pre";
			} else if (nPage == -1) {
				strPage = "nex";
			} else {
				strPage = TypeX.toString(nPage);
			}
			m_objDoc.fireModelEvent(new ModelEvent(this,
					ModelEventType.MOVE_PAGE, new String[] { "Move Page",
							strPage }));

		}

		// 본 애니메이션의 마지막 설정값을 리스너에게 알린다.
		if (m_eventAnimationListener != null) {
			m_eventAnimationListener.animationEventOccured(this);
		}
		
		// This runs even when no document is set; the resulting exception is caught and printed so
		// the listener call above still completes.
		try {
			String[] astrArg = new String[] { this.getAnimationAttrib()
					.getAnimationString()[0] };
			m_objDoc.executeScriptAction(-1,
					36, astrArg, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the no-argument version, this skips the form-destroyed check, the listener call and
	 * the script action, and ignores bRestore.
	 */
	public void AnimationEnd(boolean bRestore) {

		if (m_objDoc != null && m_AnimationAttrib.getMovePage() != 0) {
			int nPage = m_AnimationAttrib.getMovePage();
			String strPage;
			if (nPage == -2) {
				strPage = "pre";
			} else if (nPage == -1) {
				strPage = "nex";
			} else {
				strPage = TypeX.toString(nPage);
			}
			m_objDoc.fireModelEvent(new ModelEvent(this,
					ModelEventType.MOVE_PAGE, new String[] { "Move Page",
							strPage }));

		}
	}

	/*
	 * 장식블럭의 에니메이션이 끝났을때 위치를 기존의 위치로 보내기 위한 설정
	 */
	public void AnimationEndAtomMove(Atom atom, int nOffsetX, int nOffetY) {

		// 에니메이션을 마치고 정해진 Postion을 얻어오기 위해 필요
		Rectangle rectAtom = atom.getRect();

		// The offset is applied first so the perception branch scales from the shifted position,
		// while the other branch subtracts it again and keeps the original spot.
		rectAtom.offset(nOffsetX, nOffetY);
		// 줌 인/아웃의 경우
		if (m_AnimationAttrib.getTargetAtom().isPerception()) {

			// Scaling about the centre moves the top edge up by half the growth: height 100 and
			// perception 1.5 give 50 * 1.5 - 50 = 25, so Y drops by 25.
			int nTop = (int) (rectAtom.getY() - (((rectAtom.getHeight() / 2) * m_AnimationAttrib
					.getTargetAtom().getPerception()) - (rectAtom.getHeight() / 2)));
			int nLeft = (int) (rectAtom.getX() - ((((rectAtom.getWidth() / 2) * m_AnimationAttrib
					.getTargetAtom().getPerception()) - (rectAtom.getWidth() / 2))));

			rectAtom.setY(nTop);
			rectAtom.setX(nLeft);

			// Height and width are scaled after the position is computed, because the position
			// math reads the unscaled size.
			rectAtom.setHeight((int) (rectAtom.getHeight() * m_AnimationAttrib
					.getTargetAtom().getPerception()));
			rectAtom.setWidth((int) (rectAtom.getWidth() * m_AnimationAttrib
					.getTargetAtom().getPerception()));

		} else {
			int nTop = rectAtom.getY() - nOffetY;
			int nLeft = rectAtom.getX() - nOffsetX;
			rectAtom.setY(nTop);
			rectAtom.setX(nLeft);

			rectAtom.setHeight(rectAtom.getHeight());
			rectAtom.setWidth(rectAtom.getWidth());
		}

		// 지정된 위치로 Atom을 돌려 놓는다.
		atom.setRect(rectAtom);

		// 이동한 위치로 Control을 옮긴다
		atom.moveControl(atom.getAtomView(), atom.getRect());

	}

}
