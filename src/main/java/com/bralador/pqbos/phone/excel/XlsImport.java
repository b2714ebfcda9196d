/*
 * Reads and writes simple comma-separated files in EUC-KR, where each line becomes a CStringArray
 * row inside a CObArray. Reading splits lines on commas and rejoins quoted fields that held
 * commas. Writing wraps fields that contain commas or newlines in quotes. writeHeader appends to
 * the file given to the constructor, apart from the path-based read and write methods.
 */
package com.bralador.pqbos.phone.excel;

import android.content.Context;
import android.util.Log;

import com.bralador.lib.library.FileLib;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

public class XlsImport {

	private File file;
	private PrintWriter csvWriter;

	public XlsImport(File f) {
		this.file = f;
	}

	/**
	 * Appends a comma and the header text to the end of the file with no line break; each call
	 * opens and closes the file, and null headers write nothing.
	 */
	public void writeHeader(String headers) {
		if (headers != null) {
			try {
				csvWriter = new PrintWriter(new FileWriter(file, true));
				csvWriter.print(",");
				csvWriter.print(headers);
				csvWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns an empty array when the file is missing or unreadable. Java's split drops trailing
	 * empty fields, so "a,b,," yields two fields, while an empty line still yields one empty
	 * field.
	 */
	public CObArray readCsv(Context context, String strCsvFile) {
		CObArray arCsv = new CObArray();
		File f = new File(strCsvFile);
		if (!f.exists() || !f.canRead())
			return arCsv;
		ArrayList<String> items = FileLib.readLines(f, "EUC-KR");
		for (int i = 0; i < items.size(); i++) {
			Log.i("XlsImport", items.get(i));
			String[] ar = items.get(i).split(",");
			if (ar.length > 0) {
				CStringArray sa = new CStringArray();
				boolean isStartWord64 = false;
				String strWord64 = "";
				// quoted fields containing commas are rejoined
				for (String string : ar) {
					// A field that opens with a quote starts a quoted value, which continues until
					// a field that ends with a quote. A field that both starts and ends with a
					// quote is a complete value by itself.
					if (string.startsWith("\"")) {
						// Example: the line a,"b,c",d splits into a, "b, c", d; "b opens a value,
						// c" closes it, and the row becomes a | b,c | d.
						if (!isStartWord64 && string.length() > 1 && string.endsWith("\"")) {
							sa.add(string.replaceAll("\"", ""));
							continue;
						}
						isStartWord64 = true;
						strWord64 = string;
						continue;
					}

					if (string.endsWith("\"")) {
						isStartWord64 = false;
						strWord64 += "," + string;
						// Every quote character is stripped from the joined value, including any
						// inside it.
						sa.add(strWord64.replaceAll("\"", ""));
						strWord64 = "";
						continue;
					}

					if (isStartWord64) {
						strWord64 += "," + string;
						continue;
					}

					sa.add(string);
				}

				// A quoted value that is still open at the end of the line is kept as well.
				if (isStartWord64)
					sa.add(strWord64.replaceAll("\"", ""));

				arCsv.add(sa);
			}
		}
		return arCsv;
	}

	/**
	 * Replaces the file. Each row becomes one line with its fields joined by commas, and a null or
	 * empty row becomes an empty line.
	 */
	public void writeCsv(CObArray arCsv, String strCsvFile) {
		File f = new File(strCsvFile);
		if (f.exists() && f.canRead())
			f.delete();

		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < arCsv.size(); i++) {
			String sRow = "";
			CStringArray sa = (CStringArray) arCsv.get(i);
			if (sa != null && sa.getCount() > 0) {
				for (int j = 0; j < sa.getCount(); j++) {
					if (sa.get(j).toString().contains(",")) {
						sRow += "\"" + sa.get(j).toString() + "\"";
					} else if (sa.get(j).toString().contains("\n")) {
						sRow += "\"" + sa.get(j).toString() + "\"";
					} else {
						sRow += sa.get(j).toString();
					}
					if (j != sa.getCount() - 1)
						sRow += ",";
				}
			}
			list.add(sRow);
		}
		FileLib.writeLines(f, list, "EUC-KR");
	}

}
