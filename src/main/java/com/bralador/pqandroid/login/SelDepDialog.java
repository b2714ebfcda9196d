package com.bralador.pqandroid.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.model.SelectEvent;
import com.bralador.pqbos.model.SelectEventListener;
import com.bralador.pqcore.define.DeptInfo;
import com.bralador.pqcore.library.StringLib;

import java.util.ArrayList;

/**
 * Lets the user enter the department codes to log in with (comma separated). The given list is
 * replaced in place and the listener is told.
 */
public class SelDepDialog
{
	private final Activity m_objActivity;
	private final EnvironmentInfo m_objEnvironmentInfo;
	private SelectEventListener m_listener = null;
	private ArrayList<DeptInfo> m_alDeptInfo = new ArrayList<DeptInfo>();

	public SelDepDialog(Activity activity, EnvironmentInfo environmentInfo)
	{
		m_objActivity = activity;
		m_objEnvironmentInfo = environmentInfo;
	}

	public void setSelectEventListner(SelectEventListener listener)
	{
		m_listener = listener;
	}

	public void setDeptInfo(ArrayList<DeptInfo> alDeptInfo)
	{
		m_alDeptInfo = alDeptInfo;
	}

	public void showDialog()
	{
		StringBuilder sb = new StringBuilder();
		for (DeptInfo info : m_alDeptInfo)
		{
			if (sb.length() > 0)
				sb.append(',');
			sb.append(info.getDeptCode());
		}
		final EditText editCodes = new EditText(m_objActivity);
		editCodes.setText(sb.toString());

		AlertDialog.Builder builder = new AlertDialog.Builder(m_objActivity);
		builder.setTitle(R.string.login_dept);
		builder.setView(editCodes);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				m_alDeptInfo.clear();
				for (String strCode : editCodes.getText().toString().split(","))
				{
					strCode = strCode.trim();
					if (!StringLib.isEmpty(strCode))
						m_alDeptInfo.add(new DeptInfo(strCode, strCode, m_objEnvironmentInfo.getProjectName(), "", 0));
				}
				if (m_listener != null)
					m_listener.selectEventOccured(new SelectEvent(SelDepDialog.this, 0));
			}
		});
		builder.setNegativeButton(android.R.string.cancel, null);
		builder.show();
	}
}
