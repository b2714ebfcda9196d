/*
 * Loads animation records from a serialized archive, builds one animation core per record from its
 * subtype, binds each core to its target and trigger atoms by name, and prepares its
 * text-to-speech managers and sound file. Call setLoadAtomList and setViewInfo before serialize,
 * because reading looks atoms up in that list and copies the view size into every record. Playback
 * starts from one of four entry points: an atom event, the index of an animation that just ended,
 * a detail event type, or a string. Each entry point collects the matching cores and the cores
 * chained to start with them, then starts avatar, sound, speech and motion on each. The shared
 * animation list and the TTS managers live here, and onPuaseProc, onDestroyProc and ttsShutdown
 * stop and release them.
 */
package com.bralador.pqbos.topanimation;

import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationSet;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.topanimation.animation.AtomExcuteAnimationCore;
import com.bralador.pqbos.topanimation.animation.CustomPathAnimationCore;
import com.bralador.pqbos.topanimation.animation.DiamondAnimationCore;
import com.bralador.pqbos.topanimation.animation.FadeInOutAnimationCore;
import com.bralador.pqbos.topanimation.animation.FlickerAnimationCore;
import com.bralador.pqbos.topanimation.animation.FlipAnimationCore;
import com.bralador.pqbos.topanimation.animation.FlyAnimationCore;
import com.bralador.pqbos.topanimation.animation.Helper.AnimationHelper;
import com.bralador.pqbos.topanimation.animation.MetronomeAnimationCore;
import com.bralador.pqbos.topanimation.animation.RectangleAnimationCore;
import com.bralador.pqbos.topanimation.animation.RotateAnimationCore;
import com.bralador.pqbos.topanimation.animation.SizeAnimationCore;
import com.bralador.pqbos.topanimation.animation.SoundAnimationCore;
import com.bralador.pqbos.topanimation.animation.SoundTTSAnimationCore;
import com.bralador.pqbos.topanimation.animation.SpreadAnimationCore;
import com.bralador.pqbos.topanimation.animation.StraightPathAnimationCore;
import com.bralador.pqbos.topanimation.animation.TextTypingAnimationCore;
import com.bralador.pqbos.topanimation.animation.TextWaveAnimationCore;
import com.bralador.pqbos.topanimation.animation.base.AnimationBaseAttrib;
import com.bralador.pqbos.topanimation.animation.base.AnimationBaseCore;
import com.bralador.pqbos.topanimation.event.AnimationEventListener;
import com.bralador.pqbos.topanimation.sound.SoundResource;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topebookatom.EBookAnimationGroupAtom;
import com.bralador.pqbos.topebookatom.EBookFigure;
import com.bralador.pqbos.topebookatom.EBookVoice;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements only the reading side of ISerializeX; when the archive is in store mode, serialize
 * writes nothing.
 */
public class TopAnimationManager implements ISerializeX
{
	/**
	 * Key under which the primary TTS manager is stored in TTSMap; installed engines with this
	 * name get no second manager.
	 */
	private static final String TTS_GOOGLE_KEY = "com.google.android.tts";
	
	/**
	 * Built in the constructor and attached to every core as it is loaded, so that each core can
	 * report back by passing itself to the callback.
	 */
	protected AnimationEventListener				m_eventAnimationListener;
	/**
	 * Stays null until the first record is read or getAnimationList is called; while null, every
	 * play method does nothing.
	 */
	private List<AnimationBaseCore>					m_lstAnimation;
	private boolean									m_bIsAnimationListChanged			= false;
	private ArrayList<Atom>							m_alLoadAtomList					= new ArrayList<Atom>();
	/**
	 * Voice atoms that are targets of loaded animations; onDestroyProc releases each one.
	 */
	private ArrayList<EBookVoice>					m_alLoadVoiceAtomList				= new ArrayList<EBookVoice>();		// voiceAtom destroy
	
	/**
	 * The view size is copied into each record as it is read, so it must be set before serialize.
	 */
	private int												m_nFromHeight						= 0;
	private int												m_nFromWidth						= 0;
	
	/**
	 * Primary manager, created lazily by makeTTSManagers; all TTS cores receive it, and
	 * ttsShutdown stops only this one.
	 */
	private MBizTTSManager								m_objMBizTTSManager				= null;
	/**
	 * Holds the manager of the last non-primary engine found, and is used only to stop speech and
	 * to tell whether TTSMap has more than the primary entry.
	 */
	private MBizTTSManager								m_objMBizTTSManager02				= null;
	/**
	 * Makes sure the primary manager's language is set just once per manager object.
	 */
	private boolean									m_bTTSLanguageSet					= false;
	
	protected LightJDoc										m_objDoc							= null;
	
	/**
	 * Maps engine name to manager; cores get the whole map through setTTSManager2, and
	 * onDestroyProc shuts down every entry except the primary.
	 */
	private HashMap<String, MBizTTSManager>		TTSMap							= new HashMap<String, MBizTTSManager>();
	
	public TopAnimationManager(LightJDoc objDoc)
	{
		this.m_objDoc = objDoc;
		setAnimationEventListener();
	}
	
	/**
	 * Reads a record count and then that many animation records; a count of zero or less reads
	 * nothing more.
	 */
	public void serialize(CArchiveX ar) throws PQSerializeException
	{
		if( true != ar.isStored() )
		{
			int nMaxCount = ar.toInt();
			for (int i = 0; i < nMaxCount; i++)
			{
				SerializeAnimation(null, ar);
				
			}
		}
	}
	
	protected void setAnimationEventListener()
	{
		m_eventAnimationListener = new AnimationEventListener()
		{
			public void animationEventOccured(Object object)
			{
				// The core that raised the event is passed as the object, so the cast relies on
				// cores passing themselves.
				AnimationBaseCore core = (AnimationBaseCore)object;
				AnimationBaseAttrib attrib = core.getAnimationAttrib();
				if (attrib.isTTSEndWithAnimation() == true) core.toTTSStop();
				if (attrib.isSoundEndWithAnimation() == true) core.toSoundStop();
				// Starts every animation set to run after the one with this index (detail type 0),
				// together with their chained cores, and ends the animations listed as ending with
				// it.
				PlayAnimation(attrib.getAnimationIndex());
				
				// Once playback has moved on, a figure target with a positive rotation has its
				// figure angle reset to 0.
				int nAngle = attrib.getTargetAtom().getRotateAngle();
				if(nAngle > 0 && attrib.getTargetAtom() instanceof EBookFigure)
				{
					((EBookFigure)attrib.getTargetAtom()).setFigureAngle(0);
				}
			}
		};
	}
	
	public void setViewInfo(int nHeight, int nWidth)
	{
		this.m_nFromHeight = nHeight;
		this.m_nFromWidth = nWidth;
	}
	
	public List<AnimationBaseCore> getAnimationList()
	{
		if (m_lstAnimation == null)
		{
			m_lstAnimation = new ArrayList<AnimationBaseCore>();
		}
		return m_lstAnimation;
	}
	
	public ArrayList<Atom> getLoadAtomList()
	{
		return m_alLoadAtomList;
	}
	
	/**
	 * Replaces the list that GetAtomByName searches, so only records read after this call use the
	 * new atoms.
	 */
	public void setLoadAtomList(ArrayList<Atom> al)
	{
		m_alLoadAtomList = al;
	}
	
	/********************************************************
	 Function : SerializeAnimation
	 Param : ar - The archive reference to load from
	 ********************************************************/
	public void SerializeAnimation(AnimationBaseAttrib objAttrib, CArchiveX ar) throws PQSerializeException
	{
		if( true != ar.isStored() ) 
		{
			//////////////////////////////////////////////////////////////////////////////
			// read mode
			//////////////////////////////////////////////////////////////////////////////
			int nOriginVersion;
			int majorType;
			int subType;
			
			// The version decides which optional fields follow. For example, version 105 reads the
			// move page (100), the sound end flag and play count (101) and the move delay (104),
			// but not the global variables (106) or anything later.
			nOriginVersion = ar.getVersion("_Animation");
			
			majorType = ar.toInt();
			subType = ar.toInt();
			// The core class is chosen from the subtype; both type values are then stored on its
			// attributes.
			AnimationBaseCore core = MakeAnimation(majorType, subType);
			AnimationBaseAttrib attrib = core.getAnimationAttrib();
						
			attrib.setAnimationMajorType(majorType);
			attrib.setAnimationSubType(subType);
			
			// Fields are read in a fixed order that must match the order they were written in the
			// archive.
			attrib.setAnimationIndex(ar.toInt());
			// Finds the target by name among the loaded atoms; if no atom matches, the target is
			// null and no atom is marked as animated.
			Atom atom = GetAtomByName(ar.toStringX());
			attrib.setAnimationString(AnimationHelper.getInstance().GetAnimationString(majorType, subType));
			attrib.setTargetAtom(atom);
			if(atom != null)
			{
				atom.setHaveAnimation(true);
			}
			attrib.setTriggerType(ar.toInt());
			attrib.setTriggerDetailType(ar.toInt());
			
			String strAtomName = ar.toStringX();
			// With an empty name the trigger atom is left as it was, so atom-event playback
			// compares against that value.
			if(!StringLib.isEmpty(strAtomName))
			attrib.setTriggerAtom(GetAtomByName(strAtomName));
			attrib.setTriggerAnimationIndex(ar.toInt());
			attrib.setAnimationSpeed(ar.toInt());
			attrib.setBeginTime(ar.toInt());
			attrib.setPlayCount(ar.toInt());
			attrib.setReverse(ar.toBoolean());
			attrib.setExecuteOnce(ar.toBoolean());
			attrib.setSoundIndex(ar.toInt());
			// The view size comes from setViewInfo, not from the archive.
			attrib.setViewSizeHeight(m_nFromHeight);
			attrib.setViewSizeWidth(m_nFromWidth);
			if (100 <= nOriginVersion)
			{
				attrib.setMovePage(ar.toInt());
			}
			if (101 <= nOriginVersion)
			{
				attrib.setSoundEndWithAnimation(ar.toBoolean());
				attrib.setSoundPlayCount(ar.toInt());
			}
			if(104 <= nOriginVersion)
			{
				attrib.setMovePageDelayTime(ar.toInt());
			}
			if (106 <= nOriginVersion)
			{
				// Reads count-prefixed key/value pairs into the record's global variable
				// dictionary.
				int nTotlaVarCount = ar.toInt();
				for (int i = 0; i < nTotlaVarCount; i++)
				{
					int key = ar.toInt();
					String value = ar.toStringX();
					attrib.getGlobarVarDic().put(key, value);
				}
			}
			if (107 <= nOriginVersion)
			{
				// These indices name the animations to end when PlayAnimation(int) is later called
				// with this animation's index.
				int nStartWithAnimationCount = ar.toInt();
				for (int i = 0; i < nStartWithAnimationCount; i++)
				{
					int nIndex = ar.toInt();
					attrib.getlstWithEndAnimations().add(nIndex);
				}
			}
			if(109 <= nOriginVersion)
			{
				attrib.setEndHide(ar.toBoolean());
			}
			// TTS voice
			if (110 <= nOriginVersion)
			{
				attrib.setAvatarIndex(ar.toInt());
				attrib.setAvatarName(ar.toStringX());
				attrib.setPitch(ar.toInt());
				attrib.setTTSEngineName(ar.toStringX());
				attrib.setTTSEngineKey(ar.toStringX());
				attrib.setTTSVoiceName(ar.toStringX());
				attrib.setTTSCountryInfo(ar.toStringX());
				attrib.setTTSBeginTime(ar.toInt());
				attrib.setTTSPlayCount(ar.toInt());
				attrib.setTTSVolume(ar.toInt());
			} 
			if(111 <= nOriginVersion)
			{
				attrib.setTTSText(ar.toStringEX());
				// Runs only from version 111 on, so the voice name read under version 110 is
				// always present here.
				initTTsManager(subType, attrib.getTTSText(), attrib.getTTSVoiceName(), core);
			}
			if(112 <= nOriginVersion)
			{
				attrib.setTTSEndWithAnimation(ar.toBoolean());
			}
			if(113 <= nOriginVersion)
			{
				attrib.setTTSSpeed(ar.toInt());
				attrib.setSoundSpeed(ar.toInt());
				attrib.setSoundBeginTime(ar.toInt());
				attrib.setSoundVolume(ar.toInt());
			}
			//user animation data
			attrib.serialize(ar);
			
			// Needs the sound index read above and m_objDoc to find the project media folder.
			soundFileInit(attrib);
			
			m_lstAnimation = getAnimationList();
			// Cores are appended in read order, so list position follows record order in the
			// archive.
			m_lstAnimation.add(core);
			core.setAnimationEventListener(m_eventAnimationListener);
			core.setDocument(m_objDoc);
			if(atom != null && atom.isClassOf(EBookVoice.class))
				m_alLoadVoiceAtomList.add((EBookVoice)atom);
		}
	}
	
	/**
	 * Picks the class from the subtype alone; 11 and 12 both give a fade core, and a subtype not
	 * listed returns null. Sound (1000) and TTS sound (1001) cores also get the primary manager
	 * and the engine map.
	 */
	public AnimationBaseCore MakeAnimation(int nMaj, int nSub)
	{
		AnimationBaseCore result = null;
		
		switch (nSub)
		{
			case 11:
			case 12:
				result = new FadeInOutAnimationCore();
				break;
			case 10:
				result = new FlipAnimationCore();
				break;
			case 9:
				result = new SpreadAnimationCore();
				break;
			case 3:
				result = new RectangleAnimationCore();
				break;
			case 4:
				result = new SizeAnimationCore();
				break;
			case 0:
				result = new DiamondAnimationCore();
				break;
			case 1:
				result = new FlickerAnimationCore();
				break;
			case 8:
				result = new TextTypingAnimationCore();
				break;
			case 5:
				result = new RotateAnimationCore();
				break;
			case 2:
				result = new FlyAnimationCore();
				break;
			case 101:
				result = new StraightPathAnimationCore();
				break;
			case 102:
				result = new CustomPathAnimationCore();
				break;
			case 15:
				result = new MetronomeAnimationCore();
				break;
			case 6:
				result = new TextWaveAnimationCore();
				break;
			case 1000:
				result = new SoundAnimationCore();
				break;
			case 1001:
				result = new SoundTTSAnimationCore();
				break;
			case 16:
				result = new AtomExcuteAnimationCore();
				break;
			default:
				break;
		}

		if(nSub == 1000 || nSub == 1001)
		{			
			makeTTSManagers();
			result.setTTSManager(m_objMBizTTSManager);
			result.setTTSManager2(TTSMap);
		}
		
		return result;
	}
	
	/**
	 * Returns the first non-null atom in load order whose proper variable equals the name, or null
	 * when none does.
	 */
	private Atom GetAtomByName(String Name)
	{
		for (Object atomItem : m_alLoadAtomList)
		{
			if(atomItem == null) continue;
			
			Atom atom = (Atom)atomItem;
			
			if(atom.getAttrib().getProperVar().equals(Name))
				return atom;
		}
		
		return null;
	}
	
	public void ToRunMode()
	{
		for (AnimationBaseCore animation : getAnimationList())
		{
			animation.ToRunMode();
		}
	}
	
	/**
	 * Plays the animations whose trigger atom is this exact object and whose detail type equals
	 * the event type, plus the cores chained to start with them. Each one resets its target's
	 * clipping mask, then starts avatar, sound, speech and motion in that order.
	 */
	public void PlayAnimation(Atom objTriggeratom, int nEventType)
	{	
		if (m_lstAnimation != null)
		{
			List<AnimationBaseCore> lstExcuteOncedAnimations = new ArrayList<AnimationBaseCore>();
			
			for (AnimationBaseCore animationItem : m_lstAnimation)
			{
				if(animationItem == null) continue;
				
				AnimationBaseAttrib attrib = animationItem.getAnimationAttrib();
				// The trigger atom is compared by reference, so a different Atom instance with the
				// same name does not match.
				if (objTriggeratom == attrib.getTriggerAtom() && nEventType == attrib.getTriggerDetailType())
				{
					lstExcuteOncedAnimations.add(animationItem);
					GetStartWithSameTimeAnimation(lstExcuteOncedAnimations, animationItem);
				}
			}
			
			AnimationSet set = new AnimationSet(true);		
			set.setInterpolator(new AccelerateDecelerateInterpolator());
			set.setFillAfter(true);
			
			for(AnimationBaseCore animationItem : lstExcuteOncedAnimations)
			{				
				if(animationItem == null) continue;

				animationItem.getAnimationAttrib().getTargetAtom().initClippingMaskRect();
				animationItem.toPlayAvatarAtom();
				animationItem.toPlaySound();
				animationItem.toTTSPlay();
				animationItem.toPlay();
			}
		}
	}

	private void initAllAnimation(AnimationBaseCore animationItem)
	{
		Atom targetAtom = animationItem.getAnimationAttrib().getTargetAtom();
		if(targetAtom.getClass() != EBookAnimationGroupAtom.class)
		{
			targetAtom.clearAnimation();
			targetAtom.getAtomView().setAnimation(null);
			targetAtom.getAtomView().clearAnimation();
		}
		
		
		if(animationItem.getClass() == CustomPathAnimationCore.class)
		{
			CustomPathAnimationCore animation = ((CustomPathAnimationCore)animationItem);
			if(animation.getobjPath() != null)
			{
				animation.setobjPath(null);
			}
			
			if(animation.getMoveAnim() != null)
			{
				animation.getMoveAnim().removeAllListeners();
				animation.getMoveAnim().end();
				animation.getMoveAnim().cancel();
				animation.setMoveAnim(null);
			}
			
			if(animation.getChangeScaleX() != null)
			{
				animation.getChangeScaleX().removeAllListeners();
				animation.getChangeScaleX().end();
				animation.getChangeScaleX().cancel();
				animation.setChangeScaleX(null);
			}
			
			if(animation.getChangeScaleY() != null)
			{
				animation.getChangeScaleY().removeAllListeners();
				animation.getChangeScaleY().end();
				animation.getChangeScaleY().cancel();
				animation.setChangeScaleY(null);
			}	
		}

		if(targetAtom.getClass() != EBookAnimationGroupAtom.class)
		{
			targetAtom.initClippingMaskRect();
			targetAtom.getAtomView().invalidate();
		}
	}
	
	/**
	 * Adds, depth first, every core whose trigger index equals this animation's index with detail
	 * type 1. For example, with A at index 3, B triggered by 3 with type 1, and C triggered by B's
	 * index with type 1, starting from [A] gives [A, B, C].
	 */
	private void GetStartWithSameTimeAnimation(List<AnimationBaseCore> lstExcuteOncedAnimations, AnimationBaseCore animation)
	{
		if (m_lstAnimation == null) return;
		{
			AnimationBaseAttrib attrib = animation.getAnimationAttrib();
			for (AnimationBaseCore item : m_lstAnimation)
			{
				if(item == null) continue;
				
				if(item != null && item  != animation && item != animation && (item.getAnimationAttrib().getTriggerAnimationIndex() == attrib.getAnimationIndex()) && (1 == item.getAnimationAttrib().getTriggerDetailType()))
				{
					lstExcuteOncedAnimations.add(item);
					GetStartWithSameTimeAnimation(lstExcuteOncedAnimations, item);
				}
			}
		}
	}
	
	/**
	 * First plays the animations set to run after nTriggerIndex (detail type 0) and their chained
	 * cores. It then ends the animations listed by the animation with that index.
	 */
	public void PlayAnimation(int nTriggerIndex)
	{	
		if (m_lstAnimation != null)
		{			
			List<AnimationBaseCore> lstAnimationPlay01 = new ArrayList<AnimationBaseCore>();
			
			for (AnimationBaseCore animationItem : m_lstAnimation)
			{
				if(animationItem == null) continue;
				
				AnimationBaseAttrib attrib = animationItem.getAnimationAttrib();
				if (nTriggerIndex == attrib.getTriggerAnimationIndex() && ( attrib.getTriggerDetailType() == 0 ))
				{
					Log.d("11" , "PlayAnimation :  "+nTriggerIndex + "  : " +  attrib.getAnimationIndex() +" : " +  attrib.getTriggerAnimationIndex() + " : " +  animationItem.getClass().toString());	
					lstAnimationPlay01.add(animationItem);
					GetStartWithSameTimeAnimation(lstAnimationPlay01, animationItem);
				}
			}
			
			for(AnimationBaseCore animationItem : lstAnimationPlay01)
			{
				if(animationItem == null) continue;
				
				animationItem.toPlayAvatarAtom();
				animationItem.toPlaySound();
				animationItem.toTTSPlay();
				animationItem.toPlay();
			}
		}
		
		// The end step runs only when the index is below the list size; with 5 cores and index 7
		// it is skipped.
		if(m_lstAnimation != null && nTriggerIndex < m_lstAnimation.size())
		{
			ArrayList<Integer> lstRelationEndAnimations = null;
			
			// There is no break, so if several cores share the index, the last one in list order
			// supplies the end list.
			for (int i = 0; i < m_lstAnimation.size(); i++)
			{
				if(nTriggerIndex == m_lstAnimation.get(i).getAnimationAttrib().getAnimationIndex())
				{
					lstRelationEndAnimations = m_lstAnimation.get(i).getAnimationAttrib().getlstWithEndAnimations();
				}
			}
			
			if(lstRelationEndAnimations != null && lstRelationEndAnimations.size() > 0)
			{
				for (int i = 0; i < m_lstAnimation.size(); i++)
				{
					if(lstRelationEndAnimations.contains(m_lstAnimation.get(i).getAnimationAttrib().getAnimationIndex()))
					{
						// Sound cores are flagged before AnimationEnd(false), so their stop is
						// marked as coming from this link.
						if(m_lstAnimation.get(i).getClass() == SoundAnimationCore.class)
						((SoundAnimationCore)m_lstAnimation.get(i)).setRelationStop(true);
						
						m_lstAnimation.get(i).AnimationEnd(false);
					}
				}
			}
		}
	}
	
	/**
	 * Matches on detail type alone, whatever the trigger atom or trigger index, and also starts
	 * each match's chained cores.
	 */
	public void PlayAnimationDetailEvent(int nDetailEventType)
	{
		if (m_lstAnimation != null)
		{			
			List<AnimationBaseCore> lstAnimationPlay01 = new ArrayList<AnimationBaseCore>();
			
			for (AnimationBaseCore animationItem : m_lstAnimation)
			{
				if(animationItem == null) continue;
				
				AnimationBaseAttrib attrib = animationItem.getAnimationAttrib();
				if (animationItem != null && (nDetailEventType == attrib.getTriggerDetailType()))
				{
					lstAnimationPlay01.add(animationItem);
					GetStartWithSameTimeAnimation(lstAnimationPlay01, animationItem);
				}
			}
			
			for(AnimationBaseCore animationItem : lstAnimationPlay01)
			{	
				if(animationItem == null) continue;
				
				animationItem.toPlayAvatarAtom();
				animationItem.toPlaySound();
				animationItem.toTTSPlay();
				animationItem.toPlay();
			}
		}
	}
	
	/**
	 * A core matches when any of its animation strings, set at load from major and subtype, equals
	 * strWhat; it is added once for each matching string.
	 */
	public void PlayAnimationDetailEvent(String strWhat)
	{
		if (m_lstAnimation != null)
		{			
			List<AnimationBaseCore> lstAnimationPlay01 = new ArrayList<AnimationBaseCore>();
			
			for (AnimationBaseCore animationItem : m_lstAnimation)
			{
				if(animationItem == null) continue;
				
				AnimationBaseAttrib attrib = animationItem.getAnimationAttrib();
				for(String strStringValue : attrib.getAnimationString())
				{
					if(strWhat.equals(strStringValue))
					{
						lstAnimationPlay01.add(animationItem);
						GetStartWithSameTimeAnimation(lstAnimationPlay01, animationItem);
					}
				}					
			}
			
			for(AnimationBaseCore animationItem : lstAnimationPlay01)
			{
				if(animationItem == null) continue;
				
				animationItem.toPlayAvatarAtom();
				animationItem.toPlaySound();
				animationItem.toTTSPlay();
				animationItem.toPlay();
			}
		}
	}
	
	/**
	 * Speech is stopped first, then voice atoms are released, then the sound of each animation is
	 * stopped, then the managers of the engines other than TTS_GOOGLE_KEY are shut down; the
	 * main TTS engine stays alive until ttsShutdown is called.
	 */
	public void onDestroyProc()
	{
		if(m_objMBizTTSManager != null)
			m_objMBizTTSManager.stopSpeech();
		
		if(m_objMBizTTSManager02 != null)
			m_objMBizTTSManager02.stopSpeech();
		
		// Draw Out Animation Resource Destory
		if (m_alLoadVoiceAtomList != null)
		{
			// Voice atoms release their own resources before the sound of each animation is
			// stopped below.
			for (EBookVoice animationItem : m_alLoadVoiceAtomList)
			{
				if(animationItem == null) continue;
				
				animationItem.onDestroyProc();
			}
		}		
		
		if (m_lstAnimation != null)
		{
			for(AnimationBaseCore animation : m_lstAnimation)
			{
				if(animation == null) continue;
				
				if(animation != null)animation.toSoundStop();

			}
		}
		
		// Not in ttsShutdown, which runs when the screen stops and nothing makes them again.
		for (MBizTTSManager objManager : TTSMap.values())
		{
			if(objManager != null && objManager != m_objMBizTTSManager)
				objManager.ttsEngineShutdown();
		}
	}
	
	/**
	 * Only stops speech; the engines stay alive so that speech can resume without being recreated.
	 */
	public void onPuaseProc()
	{
		if(m_objMBizTTSManager != null)
		m_objMBizTTSManager.stopSpeech();
		if(m_objMBizTTSManager02 != null)
		m_objMBizTTSManager02.stopSpeech();
	}

	/**
	 * Returns the live map, so changes made by callers are seen by every core that holds it.
	 */
	public HashMap<String, MBizTTSManager> getTTSMap() {
		return TTSMap;
	}
	
	/**
	 * Makes the shared TTS manager once, and one more manager in TTSMap for every installed engine
	 * other than TTS_GOOGLE_KEY.
	 */
	private void makeTTSManagers()
	{
		// Runs the engine scan only once: after the primary manager exists, engines installed
		// later are not added.
		if(null == m_objMBizTTSManager)
		{
			// Built on the static model context of MessageDialog, which must be set before any TTS
			// core is loaded.
			m_objMBizTTSManager = new MBizTTSManager(MessageDialog.s_objModelContext, 1.0, 0);
			
			TTSMap.put(TTS_GOOGLE_KEY, m_objMBizTTSManager);
			
			// Uses the primary manager's TextToSpeech to list the installed engines.
			List<TextToSpeech.EngineInfo> lstEngines = m_objMBizTTSManager.getTextToSpeech().getEngines();
			
			for (int i = 0; i < lstEngines.size(); i++)
			{
				TextToSpeech.EngineInfo objEngineInfo = lstEngines.get(i);
				if(objEngineInfo.name.equals(TTS_GOOGLE_KEY) == false)
				{
					// Each other engine replaces this field, so it ends up holding the last such
					// engine's manager, while TTSMap keeps all of them.
					m_objMBizTTSManager02 = new MBizTTSManager(MessageDialog.s_objModelContext, 1.0, 0, objEngineInfo.name);
					TTSMap.put(objEngineInfo.name, m_objMBizTTSManager02);
				}					
			}
		}
	}
	
	/**
	 * Sets up TTS for sound subtypes or for any record with non-empty text, and gives the managers
	 * to that core.
	 */
	private void initTTsManager(int animationSubType, String TTSText, String strVoiceName, AnimationBaseCore core)
	{
		if(animationSubType == 1000 || animationSubType == 1001 || StringLib.isEmpty(TTSText) == false)
		{
			makeTTSManagers();
			
			// Language is chosen only once, for the first animation with text, whether this made
			// the manager or it was made before without one; later animations with other voices
			// keep that first language.
			if(!m_bTTSLanguageSet)
			{
				m_bTTSLanguageSet = true;
				// A voice name containing "en-US" selects "en-US"; every other voice name, such as
				// one for Korean, selects "ko-KR".
				m_objMBizTTSManager.setTtsLanguage(strVoiceName.contains("en-US") ? "en-US" : "ko-KR");
			}
			
			if(m_objMBizTTSManager != null)
				core.setTTSManager(m_objMBizTTSManager);
			
			// The engine map is passed only when at least one engine other than the primary one
			// was found.
			if(m_objMBizTTSManager02 != null)
				core.setTTSManager2(TTSMap);
		}
		
	}
	
	/**
	 * Shuts down only the primary engine; the other engines are shut down in onDestroyProc.
	 */
	public void ttsShutdown()
	{
		if(m_objMBizTTSManager != null)
		m_objMBizTTSManager.ttsEngineShutdown();
	}
	
	/**
	 * A sound index of 0 means no sound. Otherwise the method searches the media folder for a file
	 * whose first five characters parse to the index. For example, "00012_a.mp3" parses to 12 and
	 * matches index 12.
	 */
	public void soundFileInit(AnimationBaseAttrib attrib)
	{
		int nSoundIndex = attrib.getSoundIndex();
		if (nSoundIndex != 0)
		{
			// The project media folder is tried first; for an e-book whose folder is missing, the
			// folder under EBook for the document is used instead.
			String strPath = FileLib.getProjectRootPath() + m_objDoc.getEnvironmentInfo().getProjectName() + "/media";
			File fileSoundFolder = new File(strPath);
			if (fileSoundFolder.exists() == false) 
			{
				if (m_objDoc.getEnvironmentInfo().isEbook())
				{
					strPath = FileLib.getProjectPath(m_objDoc.getEnvironmentInfo().getProjectName()) + "/EBook/"; 
					strPath = strPath + StringLib.getQEBCutExtension(m_objDoc.getEnvironmentInfo().getstrQPMname()) + "/Media";
					fileSoundFolder = new File(strPath);
				}
				// A folder that is still missing is created, so the scan below finds no matching
				// file.
				if (fileSoundFolder.exists() == false) 
					FileLib.makeDirectory(fileSoundFolder.getAbsolutePath());
			}
			for (File file : fileSoundFolder.listFiles())
			{
				// Files shorter than five characters in name cannot carry the index prefix and are
				// skipped.
				if (file.exists() == false) continue;
				// sound files are named with a 5-digit index prefix
				if (file.getName().length() < 5) continue;
				SoundResource res = new SoundResource();
				String strTmp = file.getName().substring(0, 5) ;
				int nTmp = 0;
				try{
					 // An unparsable prefix leaves nTmp at 0, which can never match because index
					 // 0 was excluded above.
					 nTmp = Integer.parseInt(strTmp);
				}
				catch (NumberFormatException e)
				{
					
				}
				if(nTmp == nSoundIndex)
				{	
					res.setSoundIndex(nTmp);
					res.setSoundPath(file.getPath());
					res.initMediaPlayer();
					
					attrib.setSoundResource(res);
					// Stops at the first match in listing order and gives that record its own
					// prepared player.
					break;
				}
			}
		}
	}
}
