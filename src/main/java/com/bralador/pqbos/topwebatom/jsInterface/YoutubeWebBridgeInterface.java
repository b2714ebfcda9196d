package com.bralador.pqbos.topwebatom.jsInterface;

/**
 * Receiver of the YouTube player page's calls.
 */
public interface YoutubeWebBridgeInterface {
	/** Current play position in seconds. */
	void setPlayTime(double playTime);
}
