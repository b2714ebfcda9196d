/*
 * Wraps a stream for Java deserialization and checks every class descriptor name against a fixed
 * list before any class is resolved.
 */
package com.bralador.pqbos.service;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.List;

/**
 * Reads a server's answer: resolves only the service parameter classes and the types their fields
 * hold, so any other class in the stream ends the read before it is loaded.
 */
class ServiceObjectInputStream extends ObjectInputStream {

	/**
	 * Names are compared exactly as ObjectStreamClass.getName gives them, so array types use
	 * descriptor form, such as "[B" for byte[] and "[Ljava.lang.String;" for String[]. A new type
	 * in an answer, including a field type, needs its name added here.
	 */
	private static final List<String> s_alClassName = Arrays.asList(
			"com.bralador.pqcore.param.Parameter", "com.bralador.pqcore.param.DataServiceParameter", "com.bralador.pqcore.param.GlobalInfoParameter",
			"com.bralador.pqcore.param.MobileServiceParameter", "com.bralador.pqcore.param.MarketServiceParameter",
			"com.bralador.pqcore.db.dbmanager.BlobInfo", "com.bralador.pqcore.db.dbmanager.CursorInfo", "com.bralador.pqcore.db.dbmanager.ProcedureParamInfo",
			"com.bralador.apserver.common.db.data.JBinDataTable", "com.bralador.apserver.cursor.data.JCursorDBTable",
			"com.bralador.pqcore.define.service.SERVICE_DEFINE", "com.bralador.pqcore.define.service.SERVICE_EVENT_DEFINE",
			"com.bralador.pqcore.state.StateManager", "com.bralador.pqcore.state.UserInfo", "com.bralador.pqcore.state.DataSourceManager", "com.bralador.pqcore.state.DataSourceInfo",
			"java.lang.Enum", "java.util.ArrayList", "java.util.HashMap",
			"[B", "[Z", "[Ljava.lang.String;", "[[Ljava.lang.String;", "[Ljava.lang.Object;", "[[Ljava.lang.Object;");

	ServiceObjectInputStream(InputStream in) throws IOException {
		super(in);
	}

	@Override
	protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
		// The check runs before super.resolveClass, so a rejected class is never loaded, and the
		// InvalidClassException ends the current readObject call.
		if (!s_alClassName.contains(desc.getName()))
			throw new InvalidClassException(desc.getName(), "not part of a service answer");
		return super.resolveClass(desc);
	}
}
