/*
 * Callback for the end of an animation core, which arrives as a plain Object.
 */
package com.bralador.pqbos.topanimation.event;

/**
 * Told when an animation core ends (the object is the AnimationBaseCore).
 */
public interface AnimationEventListener {
	void animationEventOccured(Object object);
}
