package com.bralador.pqbos.topanimation.define;

import java.util.Locale;

/**
 * Shared speech settings.
 */
public class RECSETTING {
	/** Language the TTS engine was last switched to. */
	public static Locale TTS_LANGUAGE = Locale.KOREAN;
}
