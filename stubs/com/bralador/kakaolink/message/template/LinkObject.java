// Stand-in for the Kakao link SDK's LinkObject (the share service cannot be reached in this build).
package com.bralador.kakaolink.message.template;

public class LinkObject {
	private String m_strWebUrl, m_strMobileWebUrl;

	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {
		private LinkObject m_obj = new LinkObject();
		public Builder setWebUrl(String url) { m_obj.m_strWebUrl = url; return this; }
		public Builder setMobileWebUrl(String url) { m_obj.m_strMobileWebUrl = url; return this; }
		public LinkObject build() { return m_obj; }
	}
}
