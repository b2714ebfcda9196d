/*
 * Holds one translation request: the text plus source and target language codes. The fields start
 * empty, so the getters return "" rather than null until a setter runs.
 */
package com.bralador.pqbos.topsmartatom.translation.data;

/**
 * A text to translate and its source and target language codes (e.g. "ko", "en", "zh-CN").
 */
public class TranslationData {
	/**
	 * The setters store whatever they get, including null. Only the initial values are guaranteed
	 * non-null.
	 */
	private String m_strText = "";
	private String m_strSource = "";
	private String m_strTarget = "";

	public String getText() { return m_strText; }
	public void setText(String strText) { m_strText = strText; }
	public String getSource() { return m_strSource; }
	public void setSource(String strSource) { m_strSource = strSource; }
	public String getTarget() { return m_strTarget; }
	public void setTarget(String strTarget) { m_strTarget = strTarget; }
}
