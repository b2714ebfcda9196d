/*
 * Shows a selectable list inside an alert dialog and passes the chosen row's text back to whoever
 * opened it. Rows arrive as Object[][] batches, either up front through setPopupData or in pages:
 * when the list reports a scroll to its bottom, more rows are pulled from the BindPopup cursor
 * until an empty batch sets m_bNoMoreCursor. On OK, the focused row's strings go to the BindPopup
 * (plus the optional select listener) or, failing that, to the SearchRowDialog, and the dialog is
 * dismissed. m_thisDialog is only assigned in createPopupDialog, so selection relies on
 * showPopupDialog having run first.
 */
package com.bralador.pqbos.topatom.control;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.event.PopupEvent;
import com.bralador.pqbos.model.event.PopupEventListener;
import com.bralador.pqbos.model.event.PopupSelectEvent;
import com.bralador.pqbos.model.event.PopupSelectEventListener;
import com.bralador.pqbos.topatom.BindPopup;
import com.bralador.pqbos.topatom.control.search.SearchRowDialog;

public class PopupDialog {

	protected Dialog m_thisDialog;
	protected ListViewEx m_listView;
	protected BindPopup m_objPopup = null;
	protected SearchRowDialog m_objSearchRowDialog;

	private PopupEventListener m_objPopupEvent;
	private PopupSelectEventListener m_objPopupSelectEvent;

	private int[] m_arFieldShow = null;

	private boolean m_bNoMoreCursor = false;

	/**
	 * The BindPopup form enables cursor paging and the select event; m_arFieldShow picks which
	 * fields of each row are displayed.
	 */
	public PopupDialog(Context context, BindPopup objPopup,
			PopupSelectEventListener objPopupSelectEvent, int[] nShowField) {
		m_objPopup = objPopup;
		initPopupDialog(context);
		m_objPopupSelectEvent = objPopupSelectEvent;
		m_arFieldShow = nShowField;
	}

	/**
	 * This form leaves m_objPopup and m_arFieldShow null, so onScrollBottom never fetches and rows
	 * are added with no field selection.
	 */
	public PopupDialog(Context context, SearchRowDialog objSearchRowDialog) {
		m_objSearchRowDialog = objSearchRowDialog;
		initPopupDialog(context);
	}

	/**
	 * Called from both constructors, so an overriding createListView runs before a subclass's own
	 * field initialisers.
	 */
	protected void initPopupDialog(Context context) {
		m_listView = createListView(context);
		m_objPopupEvent = new PopupEventListener() {
			@Override
			public void popupEventOccured(PopupEvent objEvent) {
				// type 4: the list was scrolled to its last item
				if (objEvent.getType() == 4) {
					objEvent.getIndex();
					onScrollBottom();
				}
			}
		};
		m_listView.setPopupEventListener(m_objPopupEvent);
	}

	protected ListViewEx createListView(Context context) {
		return new ListViewEx(context);
	}

	protected void createPopupDialog(Context context, String strTitle) {

		View view = LayoutInflater.from(context).inflate(
				R.layout.popup_dialog_entry, null);

		LinearLayout lnLayout = (LinearLayout) view
				.findViewById(R.id.LinearLayout02);
		lnLayout.addView(m_listView);

		// Only an Activity exposes a window to measure; any other context keeps the list area at
		// its inflated size.
		if (context != null && context instanceof Activity) {
			Display display = ((Activity) context).getWindow()
					.getWindowManager().getDefaultDisplay();
			int dwidth = display.getWidth();
			int dheight = display.getHeight();
			// Landscape limits the list area to half the screen height (a 1280x800 display gives
			// 400); portrait resizes it only when GraphicLib.isGalTab() is true, to a third.
			if (dwidth > dheight) {
				lnLayout.setLayoutParams(new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT, dheight / 2));
			} else {
				if (GraphicLib.isGalTab()) {
					lnLayout.setLayoutParams(new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT, dheight / 3));
				}
			}
		}

		AlertDialogEx.Builder builder = new AlertDialogEx.Builder(context);
		builder.setIcon(R.drawable.mbiz_pop_title_icon_search);
		builder.setView(view);
		builder.setTitle(strTitle);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						selectPopupDialog();
					}
				});
		builder.setNegativeButton(android.R.string.cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {

					}
				});

		m_thisDialog = builder.show();
	}

	public void showPopupDialog(Context context, String strTitle) {
		createPopupDialog(context, strTitle);
	}

	public void setPopupData(Object[][] objData) {
		// objData must not be null; each row is appended in order after any rows already shown.
		for (int i = 0; i < objData.length; ++i) {
			m_listView.addListViewItem(objData[i], m_arFieldShow);
		}
	}

	public void selectPopupDialog() {
		String[] strResult = m_listView.getFocusItemText();

		// With no focused row nothing is reported and dismiss is not called here.
		if (strResult != null) {
			if (m_objPopup != null) {
				m_objPopup.setSelectResult(strResult, false);
				if (m_objPopupSelectEvent != null) {
					PopupSelectEvent event = new PopupSelectEvent("popup",
							1, strResult);
					m_objPopupSelectEvent.popupSelectEventOccured(event);
				}
			} else if (m_objSearchRowDialog != null) {
				m_objSearchRowDialog.setSelectResult(strResult);
			}
			m_thisDialog.dismiss();
		}
	}

	public void nextItemRow() {
		m_listView.nextItemRow();
	}

	public void prevItemRow() {
		m_listView.prevItemRow();
	}

	private void onScrollBottom() {
		// Paging needs a BindPopup cursor; search-row dialogs stop here.
		if (m_objPopup == null) {
			return;
		}

		if (!m_bNoMoreCursor) {
			// Rows are fetched only while the cursor call returns true; a null or empty batch
			// marks the end so later bottom scrolls skip the fetch.
			if (m_objPopup.getCursor()) {
				Object[][] objData = m_objPopup.getPopupCursorData();
				if (objData == null || objData.length == 0) {
					m_bNoMoreCursor = true;
					return;
				}
				for (int j = 0; j < objData.length; j++) {
					m_listView.addListViewItem(objData[j], m_arFieldShow);
				}
			}
		}
	}

	/**
	 * Rows delivered from outside: an empty or null batch ends paging, and a non-empty one turns
	 * paging back on and appends its rows.
	 */
	public void setCursorResult(Object[][] objData) {
		if (objData == null || objData.length == 0) {
			m_bNoMoreCursor = true;
			return;
		}
		m_bNoMoreCursor = false;
		for (int j = 0; j < objData.length; j++) {
			m_listView.addListViewItem(objData[j], m_arFieldShow);
		}
	}
}
