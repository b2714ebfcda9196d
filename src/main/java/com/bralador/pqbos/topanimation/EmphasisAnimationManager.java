/*
 * Builds and drives emphasis animations for the atoms in m_alLoadAtomList. Each play call rebuilds
 * the animation list: every non-null atom that has emphasis info gets an animation chosen by its
 * emphasis type, with the atom as both target and trigger. The play methods then select animations
 * by trigger detail type or by trigger atom and call toPlay, and the stop methods call
 * AnimationEnd. The stop methods and InitAnimationAtomVisibility iterate m_listAnimation directly,
 * so a prior call must have created it.
 */
package com.bralador.pqbos.topanimation;

import android.view.View;

import com.bralador.pqbos.topanimation.animation.FlickerAnimationCore;
import com.bralador.pqbos.topanimation.animation.RotateAnimationCore;
import com.bralador.pqbos.topanimation.animation.ShakeAnimationCore;
import com.bralador.pqbos.topanimation.animation.SizeAnimationCore;
import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;
import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topebookatom.components.EBookEmphasisInfo;

import java.util.ArrayList;
import java.util.List;

public class EmphasisAnimationManager {
	/**
	 * Created lazily by getAnimationList and cleared and rebuilt on every play call.
	 */
	private List<AnimationBaseCore> m_listAnimation;
	private ArrayList<Atom> m_alLoadAtomList = new ArrayList<Atom>();
	
	/**
	 * Clearing first keeps animations from piling up across repeated play calls.
	 */
	private void InitMakeAnimation()
	{
		List<AnimationBaseCore> obanimList = getAnimationList();
		obanimList.clear();


		for( Atom Atom : m_alLoadAtomList)
		{

			if(Atom == null){
				continue;
			}

			EBookEmphasisInfo emphasisInfo  = Atom.getAttrib().getEmphasisInfo();

			if(emphasisInfo != null){
				MakeAnimation(Atom, emphasisInfo);
			}

		}
	}

	public void MakeAnimation(	Atom Atom, EBookEmphasisInfo emphasisInfo)
	{
		// An unsupported emphasis type yields no animation, and the atom is skipped.
		AnimationBaseCore animation = MakeAnimation(emphasisInfo.m_nEmphasisType);

		if( animation == null){
			return;
		}

		// Attach information
		AnimationBaseAttrib animationAttrib = animation.getAnimationAttrib();
		animationAttrib.setTargetAtom(Atom);
		animationAttrib.setTriggerAtom(Atom);
		animationAttrib.updateEbookEmphasis(emphasisInfo);

		// Appends to m_listAnimation directly, so the list must already exist, as it does when
		// this runs from InitMakeAnimation.
		m_listAnimation.add(animation);

	}
/**
 * 애니메이션 가용시 숨겨야할 객체는 SHOW대상이 없으므로, 미리 숨겨둔다.
 */
	public void InitAnimationAtomVisibility(){

		for( AnimationBaseCore animationBase : m_listAnimation){
			Atom obatom = animationBase.getAnimationAttrib().getTargetAtom();
			// Only targets flagged hidden are made invisible; the rest keep their current
			// visibility.
			if( obatom.getAttrib().isHidden() ){
				obatom.setVisibility(false);
			}
		}
	}

	/**
	 * Maps type 1 to flicker, 4 to size, 5 to rotate and 13 to shake; any other value returns
	 * null.
	 */
	public AnimationBaseCore MakeAnimation(int nEmphasisType )
	{
		AnimationBaseCore animation = null;

		switch(nEmphasisType)
		{
			case 1 :
				animation = new FlickerAnimationCore();
				break;
			case 4: {
				animation = new SizeAnimationCore();
				break;
			}
			case 5: {
				animation = new RotateAnimationCore();
				break;
			}
			case 13: {
				animation = new ShakeAnimationCore();
				break;
			}

		}

		return animation;
	}

	public List<AnimationBaseCore> getAnimationList()
	{
		if(m_listAnimation == null ) {
			m_listAnimation = new ArrayList<AnimationBaseCore>();
		}

		return m_listAnimation;
	}



	/**
	 * Plays the animations triggered by the given detail type.
	 */
	public void PlayAnimationDetailEvent(int nDetailType){
		InitMakeAnimation();

		if(m_listAnimation==null)
			return;


		// Matching animations are collected first and played in a second pass.
		List<AnimationBaseCore> animList = new ArrayList<AnimationBaseCore>();
		for(AnimationBaseCore objanim : m_listAnimation)
		{
			if(objanim == null)
				continue;;


			if(nDetailType == objanim.getAnimationAttrib().getTriggerDetailType())
			{
				animList.add(objanim);
			}
		}

		for( AnimationBaseCore objanim : animList )
		{
			if(objanim != null){
				objanim.toPlay();
			}
		}
	}

	public void PlayAnimation(Atom Atom, int nemphasisType)
	{
		InitMakeAnimation();

		List<AnimationBaseCore> animList = new ArrayList<AnimationBaseCore>();

		for(AnimationBaseCore objanim : m_listAnimation)
		{

			// Reference comparison; after a rebuild this matches only the same Atom object taken
			// from the load list.
			if(Atom == objanim.getAnimationAttrib().getTriggerAtom())
			{
				// 현재 Atom이 Visible 상태이면 추가
				if( Atom.getAtomView().getVisibility() == View.VISIBLE)
					animList.add(objanim);
			}
		}

		for( AnimationBaseCore objanim : animList )
		{
			objanim.toPlay();
		}
	}


	/**
	 * Does not rebuild, so it ends only animations from the most recent build.
	 */
	public void StopAnimation(Atom Atom)
	{
		List<AnimationBaseCore> animList = new ArrayList<AnimationBaseCore>();

		for(AnimationBaseCore objanim : m_listAnimation)
		{
			if(Atom == objanim.getAnimationAttrib().getTriggerAtom())
			{
				animList.add(objanim);
			}
		}

		for( AnimationBaseCore objanim : animList )
		{
			objanim.AnimationEnd();
		}
	}


	public void StopAnimationAll()
	{
		for(AnimationBaseCore objanim : m_listAnimation)
		{
			objanim.AnimationEnd();
		}
	}


	public ArrayList<Atom> getLoadAtomList() {
		return m_alLoadAtomList;
	}

	/**
	 * Stores the caller's list reference; the change takes effect on the next play call.
	 */
	public void setLoadAtomList(ArrayList<Atom> m_alLoadAtomList) {
		this.m_alLoadAtomList = m_alLoadAtomList;
	}


}
