package com.bralador.pqbos.topebookatom.components;

public class EBookParagraphInfo {
}
