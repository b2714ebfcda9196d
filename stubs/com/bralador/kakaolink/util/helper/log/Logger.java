// Stand-in for the Kakao link SDK's Logger: writes to the Android log.
package com.bralador.kakaolink.util.helper.log;

import android.util.Log;

public class Logger {
	public static void e(String message) {
		Log.e("KakaoLink", message);
	}
}
