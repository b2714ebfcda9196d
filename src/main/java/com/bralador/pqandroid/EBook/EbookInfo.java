/*
 * Static fields with no logic; DMTFrame.OnLoadEBookModel resets and fills them each time a book is
 * opened.
 */
package com.bralador.pqandroid.EBook;

import com.bralador.pqbos.toplight.FrameAttrib;

/**
 * State of the open ebook (.QEB): where its pages were extracted, the page shown, the page count
 * and its frame.
 */
public class EbookInfo {
	/** Folder holding the extracted ebook folder (ends with "/"). */
	public static String s_strPagePath = "";
	/** Page shown, from 1. */
	public static int s_nPage = 1;
	/** Page whose document is being drawn (taken from the page file name). */
	public static int s_nDrawingPage = 1;
	/**
	 * Number of consecutive page files counted from page0001; stays 0 until a book is opened.
	 */
	public static int s_nAllPage = 0;
	public static FrameAttrib s_DMTFrameAttrib;
	/** Frame document shown around the pages, when the ebook has one. */
	public static DMTDoc s_DMTDoc;
}
