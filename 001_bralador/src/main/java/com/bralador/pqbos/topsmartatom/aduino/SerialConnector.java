package com.bralador.pqbos.topsmartatom.aduino;

public class SerialConnector {
}
