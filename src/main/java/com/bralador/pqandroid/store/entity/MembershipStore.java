/*
 * Holds the seven text fields of one membership store, set once by the constructor and read
 * through the getters; nothing changes them afterwards. equals and hashCode both look only at the
 * market id, so in a HashSet or as a HashMap key two stores with the same non-null market id count
 * as one.
 */
package com.bralador.pqandroid.store.entity;

/**
 * One membership store, built from a row of the store list in column order. Two instances are
 * equal when their market ids are.
 */
public class MembershipStore {

	private final String m_strMarketID;
	private final String m_strMarketName;
	private final String m_strMarketAdmin;
	private final String m_strMarketDate;
	private final String m_strMarketUserCount;
	private final String m_strMarketAppCount;
	private final String m_strMarketComment;

	/**
	 * Arguments are stored as given, with no check, so any of them may be null.
	 */
	public MembershipStore(String strMarketID, String strMarketName, String strMarketAdmin, String strMarketDate,
			String strMarketUserCount, String strMarketAppCount, String strMarketComment) {
		m_strMarketID = strMarketID;
		m_strMarketName = strMarketName;
		m_strMarketAdmin = strMarketAdmin;
		m_strMarketDate = strMarketDate;
		m_strMarketUserCount = strMarketUserCount;
		m_strMarketAppCount = strMarketAppCount;
		m_strMarketComment = strMarketComment;
	}

	public String getMarketID() { return m_strMarketID; }

	public String getMarketName() { return m_strMarketName; }

	public String getMarketAdmin() { return m_strMarketAdmin; }

	public String getMarketDate() { return m_strMarketDate; }

	public String getMarketUserCount() { return m_strMarketUserCount; }

	public String getMarketAppCount() { return m_strMarketAppCount; }

	public String getMarketComment() { return m_strMarketComment; }

	@Override
	public boolean equals(Object obj) {
		// String.valueOf turns a null id into the text "null" instead of throwing, while the other
		// store's id is compared as it is.
		return (obj instanceof MembershipStore) && String.valueOf(m_strMarketID).equals(((MembershipStore) obj).m_strMarketID);
	}

	@Override
	public int hashCode() {
		return String.valueOf(m_strMarketID).hashCode();
	}
}
