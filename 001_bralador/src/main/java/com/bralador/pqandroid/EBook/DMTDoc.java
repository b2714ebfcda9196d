package com.bralador.pqandroid.EBook;

public class DMTDoc {
}
