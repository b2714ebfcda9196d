/*
 * YouTube's version of the code dialog. The consent page comes from the service's YoutubeAuth with
 * JavaScript on. The code the user pastes is exchanged there for the token on a background thread.
 */
package com.bralador.pqbos.toplight.StructDataMgr.OpenAPI;

import android.content.Context;

/**
 * Shows Google's consent page; the code the user copies is exchanged for the access token.
 */
public class AuthYoutubeDialog extends AuthCodeDialog {
	private YoutubeService m_objService;

	public AuthYoutubeDialog(YoutubeService service) {
		super(true);
		m_objService = service;
	}

	protected Context getContext() {
		return m_objService.getDocument().getActivityCtx();
	}

	protected String getAuthorizationURL() {
		return m_objService.getYoutubeAuth().getAuthorizationURL();
	}

	protected void getAccessToken(String strCode) {
		m_objService.getYoutubeAuth().getRequestAccessToken(strCode);
	}
}
