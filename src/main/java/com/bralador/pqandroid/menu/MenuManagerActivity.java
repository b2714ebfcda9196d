package com.bralador.pqandroid.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the entries of a menu file (_BKMENUPATH) and opens the model of the one picked.
 */
public class MenuManagerActivity extends BaseMenuActivity {

	private MenuDoc m_objMenuDoc = null;
	private File m_menuDir = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_objEnvironmentInfo = (EnvironmentInfo) getIntent().getSerializableExtra("EnvInfo");
		setTitle(getIntent().getStringExtra("_BKMENUTITLE"));

		File menuFile = new File(getIntent().getStringExtra("_BKMENUPATH"));
		m_menuDir = menuFile.getParentFile();
		m_objMenuDoc = new MenuReader().readFile(menuFile);
		if (m_objMenuDoc == null) {
			Toast.makeText(this, menuFile.getName() + getText(R.string.msg_menufileactivity_7), Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		ArrayList<String> alCaption = new ArrayList<String>();
		for (MenuDoc.MenuItem item : m_objMenuDoc.getMenuItems()) {
			alCaption.add(item.m_strCaption);
		}
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, alCaption));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openModel(m_objMenuDoc.getMenuItems().get(position).m_strModelPath);
			}
		});
		setContentView(listView);
	}

	private void openModel(String strModelPath) {
		File modelFile = new File(m_menuDir, strModelPath);
		if (!modelFile.canRead()) {
			Toast.makeText(this, strModelPath + getText(R.string.msg_menufileactivity_8), Toast.LENGTH_LONG).show();
			return;
		}
		m_objEnvironmentInfo.setFirstModelPath(strModelPath);
		Intent intent = new Intent(this, MapModelActivity.class);
		intent.putExtra("_BKMODELTOOLBAR", modelFile.getPath());
		intent.putExtra("_BKMODELNAME", modelFile.getPath());
		intent.putExtra("EnvInfo", m_objEnvironmentInfo);
		startActivity(intent);
	}
}
