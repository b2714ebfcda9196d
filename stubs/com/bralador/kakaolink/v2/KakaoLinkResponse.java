// Stand-in for the Kakao link SDK's response (the stand-in service never succeeds).
package com.bralador.kakaolink.v2;

public class KakaoLinkResponse {
}
