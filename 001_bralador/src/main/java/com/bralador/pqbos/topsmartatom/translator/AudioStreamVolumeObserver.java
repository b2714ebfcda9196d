package com.bralador.pqbos.topsmartatom.translator;

public class AudioStreamVolumeObserver {
}
