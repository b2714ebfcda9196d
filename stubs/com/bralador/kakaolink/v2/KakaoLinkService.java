// Stand-in for the Kakao link SDK's share service: the service cannot be reached in this build, so every send reports failure through the callback.
package com.bralador.kakaolink.v2;

import android.content.Context;

import com.bralador.kakaolink.message.template.FeedTemplate;
import com.bralador.kakaolink.network.ErrorResult;
import com.bralador.kakaolink.network.callback.ResponseCallback;

public class KakaoLinkService {

	/** Error code of the unreachable service. */
	public static final int ERROR_SERVICE_UNAVAILABLE = -777;

	private static final KakaoLinkService s_instance = new KakaoLinkService();

	public static KakaoLinkService getInstance() {
		return s_instance;
	}

	/**
	 * The SDK shares the template; this stub always fails at once, ignoring the context and the
	 * template.
	 */
	public void sendDefault(Context context, FeedTemplate template, ResponseCallback<KakaoLinkResponse> callback) {
		callback.onFailure(new ErrorResult(ERROR_SERVICE_UNAVAILABLE, "KakaoLink service is not available"));
	}
}
