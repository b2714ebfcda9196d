// Stand-in for the Kakao link SDK's ContentObject (the share service cannot be reached in this build).
package com.bralador.kakaolink.message.template;

public class ContentObject {
	private String m_strTitle, m_strImageUrl;
	private LinkObject m_link;

	public static Builder newBuilder(String title, String imageUrl, LinkObject link) {
		return new Builder(title, imageUrl, link);
	}

	public static class Builder {
		private ContentObject m_obj = new ContentObject();
		Builder(String title, String imageUrl, LinkObject link) {
			m_obj.m_strTitle = title;
			m_obj.m_strImageUrl = imageUrl;
			m_obj.m_link = link;
		}
		public ContentObject build() { return m_obj; }
	}
}
