/*
 * Keeps document items in five lists by type, plus m_alShown, whose order matches the adapter
 * rows, and m_alDelete for saved items that were removed. The add button starts FileSelectActivity
 * for a result from the document's activity; the host passes the chosen file to addItem. A long
 * press removes the item at that position and keeps all lists in step.
 */
package com.bralador.pqbos.topatom.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.topatom.Signal;
import com.bralador.pqbos.topatom.control.signal.DocumentDataItem;
import com.bralador.pqbos.topatom.control.signal.FileSelectActivity;
import com.bralador.pqcore.library.TypeX;

import java.io.File;
import java.util.ArrayList;

/**
 * 문서 관리(Signal) 아톰의 뷰: 값과 참조 값을 머리에 보이고, 붙인 문서 목록을 둔다.
 * 추가 단추는 파일 선택 화면을 열고(결과는 addItem 으로 온다), 항목을 길게 누르면 지운다.
 * 문서는 종류(0~4)별 목록에 들어가며, 저장 때 바뀐 항목과 지운 항목이 쓰인다.
 */
public class SignalofAtom extends LinearLayout
{
	/**
	 * Request code for startActivityForResult, so the activity can recognise this result.
	 */
	private static final int REQUEST_SIGNAL = 10;
	private static final int TYPE_COUNT = 5;

	private Signal									m_objAtom;
	private String									m_strValue = "";
	private TextView								m_txtHeader;
	private ArrayAdapter<String>					m_objAdapter;
	/**
	 * Indexed by document type 0 to 4.
	 */
	private ArrayList<ArrayList<DocumentDataItem>>	m_alItems = new ArrayList<ArrayList<DocumentDataItem>>();
	/**
	 * Same order as the adapter rows, so a long-press position indexes both.
	 */
	private ArrayList<DocumentDataItem>				m_alShown = new ArrayList<DocumentDataItem>();
	private ArrayList<DocumentDataItem>				m_alDelete = new ArrayList<DocumentDataItem>();

	public SignalofAtom(Context context, Signal objAtom)
	{
		super(context);
		m_objAtom = objAtom;
		setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < TYPE_COUNT; i++)
			m_alItems.add(new ArrayList<DocumentDataItem>());

		LinearLayout header = new LinearLayout(context);
		m_txtHeader = new TextView(context);
		header.addView(m_txtHeader, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		Button btnAdd = new Button(context);
		btnAdd.setText(R.string.lay_signal_add);
		btnAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openFileSelect();
			}
		});
		header.addView(btnAdd);
		addView(header);

		ListView list = new ListView(context);
		m_objAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
		list.setAdapter(m_objAdapter);
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				removeItem(position);
				return true;
			}
		});
		addView(list, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	private void openFileSelect()
	{
		// This context must be an Activity, or the cast below fails.
		Context context = m_objAtom.getDocument().getActivityCtx();
		Intent intent = new Intent(context, FileSelectActivity.class);
		intent.putExtra("SELECT_MODE", "ImageSelectSignal");
		intent.putExtra("SIGNAL_INFO", m_objAtom.getVarName() + "$0");
		((Activity) context).startActivityForResult(intent, REQUEST_SIGNAL);
	}

	public void setValue(String strValue, String strRefValue)
	{
		m_strValue = strValue;
		// Value "A" with reference "B" shows "A (B)"; a null or empty reference shows only "A".
		m_txtHeader.setText(strRefValue == null || strRefValue.length() == 0 ? strValue : strValue + " (" + strRefValue + ")");
	}

	public String getValue()
	{
		return m_strValue;
	}

	/**
	 * 파일 선택 결과를 새 문서로 더한다. strInfo 는 "변수$종류$제목$방식" 이다.
	 */
	public void addItem(String strFilePath, String strInfo)
	{
		String[] arInfo = strInfo.split("[$]");
		// The type is clamped to 0 to 4, so a type field of 7 becomes 4; a missing field gives 0.
		int nType = (arInfo.length > 1) ? Math.max(0, Math.min(TYPE_COUNT - 1, TypeX.toInt(arInfo[1]))) : 0;
		// A missing or empty subject falls back to the file's name.
		String strSubject = (arInfo.length > 2 && arInfo[2].length() > 0) ? arInfo[2] : new File(strFilePath).getName();
		int nDocType = (arInfo.length > 3) ? TypeX.toInt(arInfo[3]) : 0;

		// The new serial is one past the largest serial across all types, starting at 1. Existing
		// serials 1 and 3 give 4.
		int nSerial = 1;
		for (ArrayList<DocumentDataItem> alType : m_alItems)
			for (DocumentDataItem item : alType)
				nSerial = Math.max(nSerial, item.getSerial() + 1);

		DocumentDataItem item = new DocumentDataItem(m_objAtom.getRefAtomValue(), nSerial, nType, nDocType, strSubject, DocumentDataItem.OPERATION_INSERT);
		item.setFilePath(strFilePath);
		// Added to the type list, the shown list and the adapter together, so positions stay
		// aligned.
		m_alItems.get(nType).add(item);
		m_alShown.add(item);
		m_objAdapter.add(strSubject);
	}

	private void removeItem(int nPosition)
	{
		// Removing by the same position from m_alShown and the adapter keeps them aligned.
		DocumentDataItem item = m_alShown.remove(nPosition);
		m_objAdapter.remove(m_objAdapter.getItem(nPosition));
		m_alItems.get(item.getDataType()).remove(item);
		// 새로 더한 항목은 저장된 적이 없으므로 지울 목록에 넣지 않는다.
		if (item.getOperationType() != DocumentDataItem.OPERATION_INSERT)
		{
			// Saved items are marked for deletion and kept, so a save can report them.
			item.setOperationType(DocumentDataItem.OPERATION_DELETE);
			m_alDelete.add(item);
		}
	}

	public ArrayList<DocumentDataItem> getItemArray(int nType)
	{
		// nType must be 0 to 4, or get throws IndexOutOfBoundsException.
		return m_alItems.get(nType);
	}

	public ArrayList<DocumentDataItem> getDeleteItems()
	{
		return m_alDelete;
	}

	public void onDestroyProc()
	{
		m_alShown.clear();
		m_alDelete.clear();
		for (ArrayList<DocumentDataItem> alType : m_alItems)
			alType.clear();
	}
}
