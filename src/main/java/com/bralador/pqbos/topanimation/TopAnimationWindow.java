package com.bralador.pqbos.topanimation;

/**
 * Window that form animations are played in; the document only keeps a reference to it.
 */
public class TopAnimationWindow {
}
