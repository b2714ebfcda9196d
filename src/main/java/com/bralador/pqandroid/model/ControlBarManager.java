package com.bralador.pqandroid.model;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.phone.IntentManager;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.StringLib;

/**
 * Options menu of the model screen (the user's own contact card and exit) and the link menu of
 * inputs. The card fields are 0 name, 1 phone, 2 company phone, 3 mail, 4 address.
 */
public class ControlBarManager {
	private static final String PREF_INDIVIDUAL = "IndividualInfo";
	private static final int MENU_INDIVIDUAL = 0;
	private static final int MENU_EXIT = 1;
	private static final int[] INDIVIDUAL_TITLES = { R.string.individual_name, R.string.individual_tel,
		R.string.individual_company_tel, R.string.individual_mail, R.string.individual_addr };
	// link types 1..5 of InputAttrib.getLinkeType
	private static final int[] LINK_TITLES = { R.string.link_company_call, R.string.link_call,
		R.string.link_email, R.string.link_map, R.string.link_web };

	private MapModelActivity m_objActivity;
	private IntentManager m_objIntentMan;

	public ControlBarManager(MapModelActivity activity, IntentManager intentMan, ModelView modelView, LightJDoc doc) {
		m_objActivity = activity;
		m_objIntentMan = intentMan;
	}

	public boolean prepareOptionsMenu(Menu menu) {
		menu.clear();
		menu.add(0, MENU_INDIVIDUAL, 0, R.string.individual_info);
		menu.add(0, MENU_EXIT, 1, R.string.msg_exit);
		return true;
	}

	public boolean optionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_INDIVIDUAL:
			showIndividualInfoDialog();
			return true;
		case MENU_EXIT:
			m_objActivity.forceEngineExit();
			return true;
		}
		return false;
	}

	public String getIndividualInfo(int nIndex) {
		return getPreferences().getString("info" + nIndex, "");
	}

	private SharedPreferences getPreferences() {
		return m_objActivity.getSharedPreferences(PREF_INDIVIDUAL, Context.MODE_PRIVATE);
	}

	private void showIndividualInfoDialog() {
		LinearLayout layout = new LinearLayout(m_objActivity);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText[] arEdit = new EditText[INDIVIDUAL_TITLES.length];
		for (int i = 0; i < arEdit.length; i++) {
			arEdit[i] = new EditText(m_objActivity);
			arEdit[i].setHint(INDIVIDUAL_TITLES[i]);
			arEdit[i].setText(getIndividualInfo(i));
			layout.addView(arEdit[i]);
		}

		new AlertDialog.Builder(m_objActivity)
			.setTitle(R.string.individual_info)
			.setView(layout)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					SharedPreferences.Editor editor = getPreferences().edit();
					for (int i = 0; i < arEdit.length; i++)
						editor.putString("info" + i, arEdit[i].getText().toString());
					editor.commit();
				}
			})
			.setNegativeButton(R.string.cancel, null)
			.show();
	}

	/** Offers the input's link action (call, mail, map, web) on its value. */
	public void showLinkTypeMenu(Input input) {
		final int nLinkType = ((InputAttrib)input.getAttrib()).getLinkeType();
		final String strValue = input.getValue();
		if (nLinkType < 1 || nLinkType > LINK_TITLES.length)
			return;

		String[] items = { m_objActivity.getString(LINK_TITLES[nLinkType - 1]) };
		new AlertDialog.Builder(m_objActivity)
			.setTitle(strValue)
			.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					runLinkAction(nLinkType, strValue);
				}
			})
			.setNegativeButton(R.string.cancel, null)
			.show();
	}

	private void runLinkAction(int nLinkType, String strValue) {
		switch (nLinkType) {
		case 1:
			String strCompanyNumber = getIndividualInfo(2);
			if (!StringLib.isEmpty(strCompanyNumber))
				m_objIntentMan.openDial(strCompanyNumber);
			break;
		case 2:
			m_objIntentMan.openDial(strValue);
			break;
		case 3:
			m_objIntentMan.openEmail(strValue, "", "", "", "");
			break;
		case 4:
			m_objIntentMan.openMapString(strValue);
			break;
		case 5:
			m_objIntentMan.openWebString(strValue);
			break;
		}
	}
}
