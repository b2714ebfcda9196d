package com.bralador.pqandroid.EBook;

public class DMTFrame {
}
