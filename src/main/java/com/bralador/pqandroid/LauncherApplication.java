/*
 * Keeps launcher-wide objects in one lazily created instance: the application context, the state
 * manager, the model view in front and a child document. openChildModel reads a model into the
 * child document. getMyDoc then returns that document instead of reading the requested file, until
 * clearChildDoc empties it.
 */
package com.bralador.pqandroid;

import android.content.Context;

import com.bralador.pqandroid.file.FileReader;
import com.bralador.pqandroid.model.ModelView;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.state.StateManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Launcher-wide state: the application context, the login state, the model view in front, and
 * the child document that openChildModel loads on a worker thread for the next model activity.
 */
public class LauncherApplication {

	private static LauncherApplication s_objInstance = null;

	private Context			m_objApplicationContext = null;
	private StateManager	m_objStateManager = null;
	private ModelView		m_objModelView = null;
	private LightJDoc		m_objChildDoc = null;

	/**
	 * Synchronized, so two threads calling it for the first time cannot create two instances.
	 */
	public static synchronized LauncherApplication getInstance() {
		if (s_objInstance == null)
			s_objInstance = new LauncherApplication();
		return s_objInstance;
	}

	public void setApplicationContext(Context context)	{ m_objApplicationContext = context; }
	public Context getApplicationContext()				{ return m_objApplicationContext; }

	public void setStateManager(StateManager stateManager)	{ m_objStateManager = stateManager; }
	public StateManager getStateManager()					{ return m_objStateManager; }

	public void setModelView(ModelView modelView)	{ m_objModelView = modelView; }
	public ModelView getModelView()					{ return m_objModelView; }

	/**
	 * The child document loaded by openChildModel if there is one, else the model file read now.
	 */
	public LightJDoc getMyDoc(String strPath, EnvironmentInfo objEnvInfo) throws PQSerializeException, FileNotFoundException {
		// While a child document is held, it is returned for any path, and objEnvInfo is not used.
		if (m_objChildDoc != null)
			return m_objChildDoc;
		return new FileReader().readFile(new File(strPath), objEnvInfo);
	}

	/** Loads the model file as the child document; false when nothing could be read. */
	public boolean openChildModel(String strPath, EnvironmentInfo objEnvInfo) throws PQSerializeException, FileNotFoundException {
		// If readFile throws, the field is not assigned and the previous child document stays. A
		// null result does replace it, so getMyDoc falls back to reading the file.
		m_objChildDoc = new FileReader().readFile(new File(strPath), objEnvInfo);
		return m_objChildDoc != null;
	}

	/** Loads the model stream as the child document; false when nothing could be read. */
	public boolean openChildModel(InputStream objStream, EnvironmentInfo objEnvInfo) throws PQSerializeException {
		m_objChildDoc = new FileReader().readRawStream(objStream, objEnvInfo);
		return m_objChildDoc != null;
	}

	public void clearChildDoc() {
		// Call this once the child document has been used; otherwise getMyDoc keeps returning it.
		m_objChildDoc = null;
	}
}
