// Stand-in for the Kakao link SDK's ButtonObject (the share service cannot be reached in this build).
package com.bralador.kakaolink.message.template;

public class ButtonObject {
	private String m_strTitle;
	private LinkObject m_link;

	public ButtonObject(String title, LinkObject link) {
		m_strTitle = title;
		m_link = link;
	}
}
