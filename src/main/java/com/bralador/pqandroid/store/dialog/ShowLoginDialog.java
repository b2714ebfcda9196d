package com.bralador.pqandroid.store.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.store.StoreAction;
import com.bralador.pqandroid.store.StoreEnvironment;
import com.bralador.pqbos.environment.EnvironmentInfo;

/**
 * Store login: asks for the store id and password, logs in to the store server off the UI thread
 * and reports the result to the listener.
 */
public class ShowLoginDialog {

	public interface LoginDialogListener {
		void actionLoginSuccess();
		void actionLoginFail();
		void actionLoginCancel();
	}

	private final Activity m_objActivity;
	private final EnvironmentInfo m_objEnvironmentInfo;
	private final LoginDialogListener m_listener;

	public ShowLoginDialog(Activity activity, EnvironmentInfo environmentInfo, LoginDialogListener listener) {
		m_objActivity = activity;
		m_objEnvironmentInfo = environmentInfo;
		m_listener = listener;
	}

	public void showLoginViewDialog() {
		final EditText editID = new EditText(m_objActivity);
		editID.setHint(R.string.store_login_id_hint);
		editID.setText(m_objEnvironmentInfo.getStoreId());
		final EditText editPassword = new EditText(m_objActivity);
		editPassword.setHint(R.string.store_login_password_hint);
		editPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		LinearLayout layout = new LinearLayout(m_objActivity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(editID);
		layout.addView(editPassword);

		AlertDialog.Builder builder = new AlertDialog.Builder(m_objActivity);
		builder.setTitle(R.string.msg_showlogindialog_2);
		builder.setView(layout);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				login(editID.getText().toString(), editPassword.getText().toString());
			}
		});
		builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				m_listener.actionLoginCancel();
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				m_listener.actionLoginCancel();
			}
		});
		builder.show();
	}

	private void login(final String strID, final String strPassword) {
		new Thread() {
			public void run() {
				final boolean bSuccess = new StoreAction(m_objEnvironmentInfo).loginStoreServer(strID, strPassword);
				m_objActivity.runOnUiThread(new Runnable() {
					public void run() {
						if (bSuccess) {
							m_objEnvironmentInfo.setStoreId(strID);
							m_objEnvironmentInfo.setStorePwd(strPassword);
							m_objEnvironmentInfo.setStoreLogin(true);
							StoreEnvironment.setUserID(strID);
							StoreEnvironment.setPassword(strPassword);
							m_listener.actionLoginSuccess();
						} else {
							m_listener.actionLoginFail();
						}
					}
				});
			}
		}.start();
	}
}
