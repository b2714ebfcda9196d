/*
 * Builds one text field per browse column, hinted with the column label. On OK it turns the
 * non-empty fields into where-condition entries and passes them to executeBrowseAction for the
 * target atom's variable. Fields and columns line up by index, because both loops walk the same
 * CObArray. Each entry is {connector, browse variable, condition}.
 */
package com.bralador.pqbos.topatom.control.search;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.function.ActionManager;
import com.bralador.pqbos.param.BrowseActionParam;
import com.bralador.pqbos.topatom.BrowseAtom;
import com.bralador.pqbos.topatom.BrowseAttrib;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.util.ArrayList;

/**
 * 목록 열마다 찾을 값을 받아 조건으로 목록을 다시 조회하는 창. 문자 열은 LIKE '%값%',
 * 그 밖의 열은 = 값 으로 묶고, 조건끼리는 AND 로 잇는다.
 */
public class BrowseFilterDialog
{
	private Context			m_objContext;
	private ActionManager	m_objManager;

	public BrowseFilterDialog(Context context, ActionManager objManager)
	{
		m_objContext = context;
		m_objManager = objManager;
	}

	public void showDialog(Context objAppContext, Context objActivity, final BrowseAttrib objAttrib)
	{
		final CObArray arBrowseAtoms = objAttrib.getBrowseAtoms();
		final ArrayList<EditText> alEdit = new ArrayList<EditText>();
		LinearLayout layout = new LinearLayout(objActivity);
		layout.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < arBrowseAtoms.getCount(); i++)
		{
			BrowseAtom atom = (BrowseAtom) arBrowseAtoms.getAt(i);
			EditText edit = new EditText(objActivity);
			edit.setSingleLine(true);
			edit.setHint(atom.getColumLabel());
			layout.addView(edit);
			alEdit.add(edit);
		}
		ScrollView scroll = new ScrollView(objActivity);
		scroll.addView(layout);

		new AlertDialog.Builder(objActivity)
			.setTitle(R.string.lay_searchfilter_1)
			.setView(scroll)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					ArrayList<String[]> alWhere = new ArrayList<String[]>();
					for (int i = 0; i < alEdit.size(); i++)
					{
						String strValue = alEdit.get(i).getText().toString().trim();
						BrowseAtom atom = (BrowseAtom) arBrowseAtoms.getAt(i);
						// Blank input and columns without a field name add no condition. If every
						// field is blank, an empty list is still passed to the action.
						if (strValue.length() == 0 || StringLib.isEmpty(atom.getField()))
							continue;
						// The field is table-qualified when a table is set: table t and field name
						// give "t.name".
						String strField = StringLib.isEmpty(atom.getTable()) ? atom.getField() : atom.getTable() + "." + atom.getField();
						// Single quotes in the value are doubled. A "char" column with O'Neil
						// gives t.name LIKE '%O''Neil%'. Other types take a value matching
						// -?digits(.digits) bare, as in qty = 12.5, and quote anything else, as in
						// qty = 'abc'.
						String strCond = "char".equals(atom.getType())
							? strField + " LIKE '%" + strValue.replace("'", "''") + "%'"
							: strField + " = " + (strValue.matches("-?\\d+(\\.\\d+)?") ? strValue : "'" + strValue.replace("'", "''") + "'");
						// isEmpty is checked before the add, so the first kept column gets an
						// empty connector even when earlier columns were skipped, and every later
						// one gets " AND ".
						alWhere.add(new String[] { alWhere.isEmpty() ? "" : " AND ", atom.getBrowseVar(), strCond });
					}
					BrowseActionParam param = new BrowseActionParam();
					param.setConditionWhere(alWhere);
					m_objManager.executeBrowseAction(objAttrib.getTargetAtom().getVarName(), param);
				}
			})
			.setNegativeButton(android.R.string.cancel, null)
			.show();
	}
}
