package com.bralador.pqbos.topebookatom.components;

public class EBookLinkinfo {
}
