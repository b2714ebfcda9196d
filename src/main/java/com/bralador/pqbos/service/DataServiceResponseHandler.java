/*
 * Deserializes a DataServiceParameter from either an HTTP response body or a raw stream, reading
 * it through ServiceObjectInputStream over a buffered stream. Both entry points return null
 * instead of throwing when the stream cannot be read or holds another type, and they log the
 * exception's cause. The HttpResponse path also scans the response headers for JSESSIONID and
 * records it in DataService's static session fields, which every caller shares.
 */
package com.bralador.pqbos.service;

import android.util.Log;

import com.bralador.pqcore.param.DataServiceParameter;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;

public class DataServiceResponseHandler implements ResponseHandler<DataServiceParameter> {

	@Override
	public DataServiceParameter handleResponse(HttpResponse p_objResponse) {

		HttpEntity objEntity = p_objResponse.getEntity();
		DataServiceParameter objRet = null;

		try {

			InputStream objInput = objEntity.getContent();

			ObjectInputStream inputStream = new ServiceObjectInputStream(new BufferedInputStream(objInput));

			// readObject returns whatever the stream holds. A null object makes the getClass call
			// below throw, and the generic catch turns that into a null result.
			Object objInputObj = inputStream.readObject();

			// 설명 : DataServiceParameter 객체가 아니면 null을 반환한다.
			if (objInputObj.getClass() == DataServiceParameter.class) {
				// The exact-class test also rejects subclasses, so only a plain
				// DataServiceParameter reaches this cast.
				objRet = (DataServiceParameter) objInputObj;
			}

		} catch (StreamCorruptedException e) {
			// StreamCorruptedException is caught first only to log a different fallback text; both
			// branches leave objRet null.
			Log.e("DataServiceResponseHandler", e.getCause() != null ? e.getCause().toString() : "Stream Corrupted Exception");
		} catch (Exception e) {
			Log.e("DataServiceResponseHandler", e.getCause() != null ? e.getCause().toString() : "Exception occured");
		}

		// This runs after decoding whether or not decoding succeeded, so session state is
		// refreshed on every response.
		getSessionID(p_objResponse.getAllHeaders());

		return objRet;
	}

	public DataServiceParameter handleResponse(InputStream p_objInputStream) {

		DataServiceParameter objRet = null;

		try {

			// 설명 : 파라미터 객체를 읽는다.
			BufferedInputStream objBufferedInput = new BufferedInputStream(p_objInputStream);
			ObjectInputStream inputStream = new ServiceObjectInputStream(objBufferedInput);

			Object objInputObj = inputStream.readObject();

			// 설명 : DataServiceParameter 객체가 아니면 null을 반환한다.
			if (objInputObj.getClass() == DataServiceParameter.class) {
				objRet = (DataServiceParameter) objInputObj;
			}

		} catch (StreamCorruptedException e) {
			Log.e("DataServiceResponseHandler", e.getCause() != null ? e.getCause().toString() : "Stream Corrupted Exception");
		} catch (Exception e) {
			Log.e("DataServiceResponseHandler", e.getCause() != null ? e.getCause().toString() : "Exception occured");
		}

		return objRet;
	}

	private void getSessionID(Header[] p_objHeaderList) {

		// The flag is cleared first so that a response without the header disables the session;
		// the previous ID string is left in place.
		DataService.s_bSessionEnable = false;
		for (int i = 0; i < p_objHeaderList.length; i++) {
			// Header names match case-insensitively, and only the first JSESSIONID header is used.
			if (p_objHeaderList[i].getName().equalsIgnoreCase("JSESSIONID")) {

				DataService.s_strSessionID = p_objHeaderList[i].getValue();
				DataService.s_bSessionEnable = true;

				break;
			}
		}
	}

}
