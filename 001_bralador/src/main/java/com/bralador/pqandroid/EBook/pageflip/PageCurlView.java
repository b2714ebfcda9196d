package com.bralador.pqandroid.EBook.pageflip;

public class PageCurlView {
}
