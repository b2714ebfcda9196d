/*
 * Takes Messages from the shared pool through Message.obtain rather than new, setting what and
 * obj; the one-argument form leaves obj null.
 */
package com.bralador.pqcore.library;

import android.os.Message;

/**
 * Builds handler messages.
 */
public final class MessageLib {

	public static Message getMesage(int p_nWhat) {
		return getMesage(p_nWhat, null);
	}

	public static Message getMesage(int p_nWhat, Object p_obj) {
		Message msg = Message.obtain();
		msg.what = p_nWhat;
		msg.obj = p_obj;
		return msg;
	}
}
