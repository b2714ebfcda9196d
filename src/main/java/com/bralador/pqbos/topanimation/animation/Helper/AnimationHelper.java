/*
 * Gives the names by which scripts refer to an animation, from its major type and sub type
 * numbers, in Korean and English. getSubName names the kind. GetAnimationString adds the same pair
 * prefixed by the major type name when that type is 0 to 2. One lazily made instance serves all
 * callers.
 */
package com.bralador.pqbos.topanimation.animation.Helper;

/**
 * Names of the animation kinds, by which scripts refer to an animation (see
 * TopAnimationManager.PlayAnimationDetailEvent and the stop-animation script action).
 */
public class AnimationHelper {

	private static AnimationHelper s_objInstance;

	/**
	 * Created on first use without locking; the instance keeps no state.
	 */
	public static AnimationHelper getInstance() {
		if (s_objInstance == null)
			s_objInstance = new AnimationHelper();
		return s_objInstance;
	}

	/** Major types: 0 appear, 1 emphasis, 2 exit. */
	private static final String[][] MAJOR = { { "등장", "Appear" }, { "강조", "Emphasis" }, { "퇴장", "Exit" } };

	/**
	 * The names of an animation: the kind alone and the kind with its major type, in Korean and
	 * English, e.g. "회전", "Rotate", "강조 회전", "Emphasis Rotate".
	 */
	public String[] GetAnimationString(int nMajorType, int nSubType) {
		String[] arSub = getSubName(nSubType);
		// Out-of-range major types give just the two plain names, so callers get 2 or 4 entries.
		// (0, 2) gives 날아오기, Fly, 등장 날아오기, Appear Fly.
		if (nMajorType < 0 || MAJOR.length <= nMajorType)
			return arSub;
		return new String[] { arSub[0], arSub[1],
				MAJOR[nMajorType][0] + " " + arSub[0], MAJOR[nMajorType][1] + " " + arSub[1] };
	}

	private String[] getSubName(int nSubType) {
		switch (nSubType) {
			case 0: return new String[] { "다이아몬드", "Diamond" };
			case 1: return new String[] { "깜빡이기", "Flicker" };
			case 2: return new String[] { "날아오기", "Fly" };
			case 3: return new String[] { "상자", "Rectangle" };
			case 4: return new String[] { "크기", "Size" };
			case 5: return new String[] { "회전", "Rotate" };
			case 6: return new String[] { "물결", "TextWave" };
			case 8: return new String[] { "타이핑", "TextTyping" };
			case 9: return new String[] { "펼치기", "Spread" };
			case 10: return new String[] { "뒤집기", "Flip" };
			// Sub types 11 and 12 share the Fade names.
			case 11:
			case 12: return new String[] { "페이드", "Fade" };
			case 15: return new String[] { "메트로놈", "Metronome" };
			case 16: return new String[] { "실행", "AtomExcute" };
			case 101: return new String[] { "직선 경로", "StraightPath" };
			case 102: return new String[] { "사용자 경로", "CustomPath" };
			case 1000: return new String[] { "소리", "Sound" };
			case 1001: return new String[] { "음성 합성", "TTS" };
			// Unlisted numbers, such as 7, 13 or 14, are named by the number itself in both
			// languages.
			default: return new String[] { String.valueOf(nSubType), String.valueOf(nSubType) };
		}
	}
}
