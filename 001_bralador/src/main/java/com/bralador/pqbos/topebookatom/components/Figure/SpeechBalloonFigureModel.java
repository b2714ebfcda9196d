package com.bralador.pqbos.topebookatom.components.Figure;

public class SpeechBalloonFigureModel {
}
