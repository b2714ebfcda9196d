package com.bralador.pqbos.phone.enumfield;

public class CountryCode {
}
