package com.bralador.pqbos.topsmartatom.control.common;

public class MapPath {
}
