/*
 * Lists the browse columns in a multi-choice dialog, pre-checking those whose display flag is 0.
 * On OK it writes every column's checked state back through setVisible, then calls the registered
 * listener.
 */
package com.bralador.pqbos.topatom.control.search;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.topatom.BrowseAtom;
import com.bralador.pqbos.topatom.BrowseAttrib;
import com.bralador.pqcore.topapp.carrayx.CObArray;

/**
 * 목록에서 보일 열을 고르는 창. 확인하면 열마다 보이기 여부를 적고 등록된 리스너를 부른다.
 */
public class BrowseVisibleDialog
{
	private Context							m_objContext;
	private DialogInterface.OnClickListener	m_objListener;

	public BrowseVisibleDialog(Context context)
	{
		m_objContext = context;
	}

	public void setOnClickListener(DialogInterface.OnClickListener objListener)
	{
		m_objListener = objListener;
	}

	public void showDialog(Context objActivity, BrowseAttrib objAttrib)
	{
		final CObArray arBrowseAtoms = objAttrib.getBrowseAtoms();
		int nCount = arBrowseAtoms.getCount();
		String[] arLabel = new String[nCount];
		// The same array is handed to the dialog and updated in the choice callback, so on OK it
		// holds the final ticks. Cancel leaves every atom as it was, because nothing is written
		// before OK.
		final boolean[] arChecked = new boolean[nCount];
		for (int i = 0; i < nCount; i++)
		{
			BrowseAtom atom = (BrowseAtom) arBrowseAtoms.getAt(i);
			arLabel[i] = atom.getColumLabel();
			arChecked[i] = (atom.getDisplayOrHide() == 0);
		}
		new AlertDialog.Builder(objActivity)
			.setTitle(R.string.msg_browse_report_visible)
			.setMultiChoiceItems(arLabel, arChecked, new DialogInterface.OnMultiChoiceClickListener() {
				public void onClick(DialogInterface dialog, int which, boolean isChecked) {
					arChecked[which] = isChecked;
				}
			})
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					for (int i = 0; i < arChecked.length; i++)
						((BrowseAtom) arBrowseAtoms.getAt(i)).setVisible(arChecked[i]);
					// The listener gets the dialog and the positive button id, after every column
					// has been updated.
					if (m_objListener != null)
						m_objListener.onClick(dialog, which);
				}
			})
			.setNegativeButton(android.R.string.cancel, null)
			.show();
	}
}
