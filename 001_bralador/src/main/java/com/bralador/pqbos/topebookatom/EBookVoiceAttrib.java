package com.bralador.pqbos.topebookatom;

public class EBookVoiceAttrib {
}
