/*
 * Loads a text atom's masking from an archive in this order: the mask colour, a word count, then
 * that many words. Each MaskingWord reads itself in turn through its own serialize. Storing writes
 * nothing.
 */
package com.bralador.pqbos.topebookatom.components;

import com.bralador.pqbos.topebookatom.components.EBook.MaskingWord;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.ISerializeX;

import java.util.ArrayList;
import java.util.List;

/**
 * Masking of a text atom: the words hidden one after another while its voice plays, and the mask
 * colour.
 */
public class EBookMaskingInfo implements ISerializeX {

	/**
	 * Opaque black (0xFF000000) until a load replaces it.
	 */
	private int m_nMaskColor = 0xFF000000;
	private List<MaskingWord> m_listMaskingWord = new ArrayList<MaskingWord>();

	public int getMaskColor() { return m_nMaskColor; }
	/**
	 * Returns the live list, so callers see, and can change, the loaded words.
	 */
	public List<MaskingWord> getListMaskingWord() { return m_listMaskingWord; }

	public void serialize(CArchiveX ar) throws PQSerializeException {
		if (!ar.isStored()) {
			// mask colour, word count, then the words
			m_nMaskColor = ar.toInt();
			int nCount = ar.toInt();
			// Cleared first so that a second load replaces the words rather than adding to them; a
			// count of 0 leaves the list empty.
			m_listMaskingWord.clear();
			for (int i = 0; i < nCount; i++) {
				MaskingWord word = new MaskingWord();
				word.serialize(ar);
				m_listMaskingWord.add(word);
			}
		}
	}
}
