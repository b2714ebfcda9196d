/*
 * Twitter's version of the code dialog. The page comes from the service's OAuth consumer and
 * JavaScript stays off. The PIN the user types is passed to the consumer's access token request on
 * a background thread.
 */
package com.bralador.pqbos.toplight.StructDataMgr.OpenAPI;

import android.content.Context;

/**
 * Shows Twitter's authorization page; the PIN the user types is exchanged for the access token.
 */
public class AuthTwitterDialog extends AuthCodeDialog {
	private TwitterService m_objService;

	public AuthTwitterDialog(TwitterService service) {
		super(false);
		m_objService = service;
	}

	protected Context getContext() {
		return m_objService.getDocument().getActivityCtx();
	}

	protected String getAuthorizationURL() {
		return m_objService.getOAuthConsumer()._openAuthorizationPage();
	}

	protected void getAccessToken(String strPin) {
		m_objService.getOAuthConsumer().getAccessToken(strPin);
	}
}
