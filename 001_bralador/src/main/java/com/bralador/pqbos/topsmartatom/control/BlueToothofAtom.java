package com.bralador.pqbos.topsmartatom.control;

public class BlueToothofAtom {
}
