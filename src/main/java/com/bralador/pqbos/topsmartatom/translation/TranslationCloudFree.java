/*
 * Runs one HTTP GET on a background thread. It builds the query from the source language, target
 * language and text, reads the whole JSON reply, and joins the first string of each sentence entry
 * into the result.
 */
package com.bralador.pqbos.topsmartatom.translation;

import android.os.AsyncTask;

import com.bralador.pqbos.topsmartatom.translation.data.TranslationData;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Translates one text with the public (keyless) Google translate web endpoint. The result is the
 * translated text, or "TranslationText_Error" when the request fails.
 */
public class TranslationCloudFree extends AsyncTask<TranslationData, Void, String> {

	private static final String URL_FORMAT =
			"https://translate.googleapis.com/translate_a/single?client=gtx&sl=%s&tl=%s&dt=t&q=%s";

	@Override
	protected String doInBackground(TranslationData... arData) {
		TranslationData data = arData[0];
		HttpURLConnection conn = null;
		try {
			// Each part is URL-encoded so that spaces and symbols in the text keep the query
			// valid.
			URL url = new URL(String.format(URL_FORMAT, URLEncoder.encode(data.getSource(), "UTF-8"),
					URLEncoder.encode(data.getTarget(), "UTF-8"), URLEncoder.encode(data.getText(), "UTF-8")));
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Reads until end of stream and collects all bytes before decoding, so multi-byte
			// characters are not split.
			for (int n; (n = is.read(buf)) > 0; )
				os.write(buf, 0, n);
			is.close();
			// [[["translated sentence","source sentence",...],...],...]
			JSONArray sentences = new JSONArray(os.toString("UTF-8")).getJSONArray(0);
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < sentences.length(); i++)
				sb.append(sentences.getJSONArray(i).getString(0));
			return sb.toString();
		} catch (Exception e) {
			return "TranslationText_Error";
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
