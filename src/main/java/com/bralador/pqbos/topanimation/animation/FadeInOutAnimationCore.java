/*
 * Plays a fade-style alpha animation on one target atom, or on each member of a group atom, using
 * the attribute's begin time, speed, major type and fade-in/out setting. toPlay takes the group
 * path when the target is exactly an EBookAnimationGroupAtom with a non-empty member list. On
 * either path it builds one AnimationSet per view and posts Handler timers that hide views and
 * call AnimationEnd after begin time plus speed. The group list and the inherited b_isStop flag
 * are shared with stopAnimation, which sets the flag so pending timers skip AnimationEnd, then
 * clears the running animations.
 */
package com.bralador.pqbos.topanimation.animation;

import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topebookatom.EBookAnimationGroupAtom;

import java.util.List;

public class FadeInOutAnimationCore extends AnimationBaseCore {

    /**
     * Members of the last group target seen by toPlay. It is only assigned and never cleared, so
     * it also decides which views stopAnimation clears.
     */
    private List<Atom> m_lstGroupAtomList;

    /**
     * Created with the object so the constructor can hand it to setAnimationAttrib; toPlay reads
     * every setting from this instance.
     */
    private FadeInOutAnimationAttrib m_animationAttrib = new FadeInOutAnimationAttrib();

    // 디폴트 생성자
    public FadeInOutAnimationCore() {
        // Field initializers run before this body, so m_animationAttrib is already built when it
        // is passed to the same-named method below.
        this.FadeInOutAnimationCore(m_animationAttrib);
    }

    // Animation Interface 상위
    public void FadeInOutAnimationCore(FadeInOutAnimationAttrib animationAttrib) {
        // Attribute 설정
        setAnimationAttrib(animationAttrib);
    }

    @Override
    public void ToRunMode() {
        super.ToRunMode();

    }

    @Override
    public void toPlay() {
        final Atom targetAtom = m_animationAttrib.getTargetAtom();
        if (targetAtom == null)
            return;
        // Begin time is held in seconds and turned into milliseconds here, e.g. 2 becomes a 2000
        // ms start offset.
        final int nBeginTime = m_animationAttrib.getBeginTime() * 1000;
        final int nAnimationSpeed = m_animationAttrib.getAnimationSpeed();


        // 속도가 있거나 시작 지연이 없을 때만 숨김 해제
        if (nAnimationSpeed > 0 || nBeginTime <= 0) {
            if (targetAtom.getAttrib().isHidden()) {
                targetAtom.getAtomView().setVisibility(View.VISIBLE);
            }
        }


        // This is an exact class comparison, so a subclass of EBookAnimationGroupAtom is treated
        // as a single atom.
        if (targetAtom.getClass() == EBookAnimationGroupAtom.class) {
            m_lstGroupAtomList = ((EBookAnimationGroupAtom) targetAtom).getlstGroupAtomList();
        }
        // Shared by both branches. The group cases always set it again before use, while the
        // single-atom path may keep this 1.
        float fromAlpha = 1f;
        if ((m_lstGroupAtomList != null) && (m_lstGroupAtomList.size() > 0)) {
            for (int ni_Index = 0; ni_Index < m_lstGroupAtomList.size(); ni_Index++) {
                final Atom lst_targetAtom = m_lstGroupAtomList.get(ni_Index);

                // A null member returns from toPlay at once, so later members are not started and
                // the end timer below is not posted.
                if (lst_targetAtom == null)
                    return;
                if (lst_targetAtom.getAttrib().isHidden()) {
                    lst_targetAtom.getAtomView().setVisibility(View.VISIBLE);
                }

                float toAlpha = 1f;

                // The true flag makes children share the set's interpolator. fillAfter false lets
                // the view drop the animated alpha once the set ends.
                AnimationSet animationSet = new AnimationSet(true);
                animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
                animationSet.setFillAfter(false);
                animationSet.setStartOffset(nBeginTime);
                animationSet.setDuration(nAnimationSpeed);

                // If the member already holds an animation tagged with this attribute's index,
                // that animation is taken off the view and wrapped in the new set instead of
                // building a fresh alpha step.
                if (lst_targetAtom.getAnimation() != null && lst_targetAtom.getAnimationIndex() == m_animationAttrib.getAnimationIndex()) {


                    Animation prevAnimation = lst_targetAtom.getAnimation();
                    lst_targetAtom.clearAnimation();
                    int nAniIndex = m_animationAttrib.getAnimationIndex();
                    animationSet.addAnimation(prevAnimation);
                } else {
                    // 3재생 타입
                    // 3-1 등장
                    int nAnimationMajorType = m_animationAttrib.getAnimationMajorType();
                    // 3-2 등장 , 끝에서 숨김
                    // 3-3 강조
                    // 3-4 퇴장

                    //페이드 인 아웃 선택시
                    if ((m_animationAttrib.getAnimationMajorType() == 0 &&
                            m_animationAttrib.getFadeInOut() == 0) ||
                            (m_animationAttrib.getFadeInOut() == 1)) {
                        // Case one is major type 0 with fade 0, or any fade 1, and holds the
                        // member at alpha 1 to 1.
                        fromAlpha = 1f;
                        toAlpha = 1f;
                    } else if ((m_animationAttrib.getFadeInOut() == 2) ||
                            (m_animationAttrib.getAnimationMajorType() == 2 &&
                                    m_animationAttrib.getFadeInOut() == 0)) {
                        // Case two is fade 2, or major type 2 with fade 0. For example, major type
                        // 2 with fade 0 keeps the member at alpha 0 for the whole duration.
                        fromAlpha = 0f;
                        toAlpha = 0f;
                    } else {
                        // Any other pair leaves toAlpha at its initial 1, so this set also runs 1
                        // to 1.
                        fromAlpha = 1f;
                    }

                    Animation animation = new AlphaAnimation(fromAlpha, toAlpha);


                    animationSet.addAnimation(animation);
                }

                // The member is tagged with this index so a later play with the same index can
                // reuse its animation through the check above.
                lst_targetAtom.setAnimationIndex(m_animationAttrib.getAnimationIndex());

                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                // Runs before startAnimation so anything it adds to the set is present when the
                // set starts.
                setRotateAngle(lst_targetAtom.getRotateAngle(), animationSet);

                lst_targetAtom.startAnimation(animationSet);


                // This per-member timer waits begin time plus speed. With begin 2 and speed 500
                // it fires at 2500 ms. Only the last member calls AnimationEnd, and only when
                // no end timer is posted below.
                long lDuration = nBeginTime + nAnimationSpeed;
                final boolean bSignalEnd = (ni_Index == m_lstGroupAtomList.size() - 1)
                        && m_animationAttrib.getPlayCount() == 0;
                // A Handler made this way posts to the calling thread's Looper, so toPlay must run
                // on a thread that has one, such as the main thread.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // When the timer fires, the member is hidden if end-hide is set or the
                        // major type is 2, even after stopAnimation has run.
                        if (m_animationAttrib.isEndHide() ||
                                2 == m_animationAttrib.getAnimationMajorType()) {
                            lst_targetAtom.getAtomView().setVisibility(View.GONE);
                        }
                        // A b_isStop set by stopAnimation suppresses the end signal, and the flag
                        // stays true afterwards.
                        if (!b_isStop) {
                            if (bSignalEnd)
                                AnimationEnd();
                            b_isStop = false;
                        } else {
                            b_isStop = true;
                        }
                    }
                }, lDuration);
            }
        } else {// End of Group
            // On the single-atom path the reuse check is the same, but the two fade cases use
            // short 10 ms alpha steps instead of the constant alphas of the group path.
            float toAlpha = 1f;

            AnimationSet animationSet = new AnimationSet(true);
            animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animationSet.setFillAfter(false);
            animationSet.setStartOffset(nBeginTime);
            animationSet.setDuration(nAnimationSpeed);
            if (targetAtom.getAnimation() != null && targetAtom.getAnimationIndex() == m_animationAttrib.getAnimationIndex()) {
                Animation prevAnimation = targetAtom.getAnimation();
                targetAtom.clearAnimation();
                int nAniIndex = m_animationAttrib.getAnimationIndex();
                animationSet.addAnimation(prevAnimation);
            } else {
                // 3재생 타입
                // 3-1 등장
                int nAnimationMajorType = m_animationAttrib.getAnimationMajorType();
                // 3-2 등장 , 끝에서 숨김
                // 3-3 강조
                // 3-4 퇴장

                //페이드 인 아웃 선택시
                if ((m_animationAttrib.getAnimationMajorType() == 0 &&
                        m_animationAttrib.getFadeInOut() == 0) ||
                        (m_animationAttrib.getFadeInOut() == 1)) {
                    // Case one runs alpha 0.9 to 1 over 10 ms, replacing the speed set above,
                    // after the same start offset.
                    fromAlpha = 0.9f;
                    animationSet.setDuration(10);
                } else if ((m_animationAttrib.getFadeInOut() == 2) ||
                        (m_animationAttrib.getAnimationMajorType() == 2 &&
                                m_animationAttrib.getFadeInOut() == 0)) {
                    // Case two runs alpha 0.1 to 0 in 10 ms. Because fillAfter is false, the
                    // view's own alpha applies again once it ends.
                    fromAlpha = 0.1f;
                    toAlpha = 0f;
                    animationSet.setDuration(10);
                }

                // When neither case matches, both alphas stay 1 and the set runs for the full
                // speed.
                Animation animation = new AlphaAnimation(fromAlpha, toAlpha);
                animationSet.addAnimation(animation);
            }

            targetAtom.setAnimationIndex(m_animationAttrib.getAnimationIndex());

            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            setRotateAngle(targetAtom.getRotateAngle(), animationSet);

            targetAtom.startAnimation(animationSet);
        }

        // Only a nonzero play count posts this end timer, for group and single targets alike. For
        // example, begin 3 and speed 400 fire it at 3400 ms. With play count 0, a single target
        // gets no AnimationEnd call from this class.
        if (m_animationAttrib.getPlayCount() != 0) {
            Handler handler = new Handler();
            int nDelay = m_animationAttrib.getBeginTime() * 1000 + nAnimationSpeed;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (m_animationAttrib.isEndHide() ||
                            2 == m_animationAttrib.getAnimationMajorType()) {
                        targetAtom.getAtomView().setVisibility(View.GONE);
                    }
                    if (!b_isStop) {
                        AnimationEnd();
                        b_isStop = false;
                    } else {
                        b_isStop = true;
                    }
                }
            }, nDelay);
        }
    }

    // 에니메이션 중지
    @Override
    public void stopAnimation() {

        // Set first so timers already posted by toPlay see it and skip AnimationEnd.
        b_isStop = true;

        // Views are chosen by the stored group list, so after any group play this clears the
        // members, not the current target.
        if (m_lstGroupAtomList != null && m_lstGroupAtomList.size() > 0) {
            for (Atom ebookAtom : m_lstGroupAtomList) {
                ebookAtom.clearAnimation();
            }
        } else {
            m_animationAttrib.getTargetAtom().clearAnimation();
        }
    }
}
