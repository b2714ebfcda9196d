// Stand-in for the Kakao link SDK's FeedTemplate (the share service cannot be reached in this build).
package com.bralador.kakaolink.message.template;

import java.util.ArrayList;

public class FeedTemplate {
	private ContentObject m_content;
	private ArrayList<ButtonObject> m_alButtons = new ArrayList<ButtonObject>();

	public static Builder newBuilder(ContentObject content) {
		return new Builder(content);
	}

	public static class Builder {
		private FeedTemplate m_obj = new FeedTemplate();
		Builder(ContentObject content) { m_obj.m_content = content; }
		public Builder addButton(ButtonObject button) { m_obj.m_alButtons.add(button); return this; }
		public FeedTemplate build() { return m_obj; }
	}
}
