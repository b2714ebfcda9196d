// Stand-in for the model designer: writes a project's model archive from a small description file.
package com.bralador.stub.designer;

import com.bralador.pqbos.operate.calculate.PQOPCompiler;
import com.bralador.pqbos.topatom.extra.Token;
import com.bralador.pqbos.toplight.RuntimeClasses;
import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CArrayX;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes the bundled project (R.raw.model_archive): a zip holding one NAME.QPM per form (each a zip
 * whose entry "test" is the model archive that FileReader reads) and any extra files.
 * Usage: ModelDesigner description-file output-file
 *
 * Description lines (words split on blanks, "..." for text with blanks, # starts a comment):
 *   form FILE.QPM "title" width height      starts a form; the lines below belong to it
 *   label|input|button|calc NAME scr x y w h "text"   an atom; scr is its script index and order
 *        (calc: the text is the formula, compiled by PQOPCompiler into the operate tokens)
 *   child NAME scr x y w h "text" FILE.QPM  a button (action 11) opening FILE.QPM as a child form
 *   browse NAME scr x y w h db "sql"        a list filled by the free SQL (sql mode 5) on DB index db
 *   column BROWSE FIELD "header" width      a column of the last browse
 *   handler ATOM EVENT                       a handler function "scr_EVENT" (53 = button click),
 *   item SYMBOL ATOM PROP                    its records: object item (form symbol, atom, property),
 *   expr ITEM...                             an expression of item keys,
 *   assign ITEM EXPR                         a statement item := expression,
 *   end                                      end of the handler
 *   file NAME PATH                           adds the file at PATH (beside the description) as NAME
 */
public class ModelDesigner {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final int DOC_VERSION = 101, ATOM_VERSION = 102, SCRIPT_VERSION = 2;

	private final CArrayX m_arClasses = new RuntimeClasses().ms_pIDToClass;
	private final Map<String, byte[]> m_mapEntry = new LinkedHashMap<String, byte[]>();

	private String[] m_arForm;
	private final List<String[]> m_alAtom = new ArrayList<String[]>();
	private final Map<String, List<String[]>> m_mapColumn = new LinkedHashMap<String, List<String[]>>();
	private final List<List<String[]>> m_alHandler = new ArrayList<List<String[]>>();

	public static void main(String[] args) throws Exception {
		new ModelDesigner().run(new File(args[0]), new File(args[1]));
	}

	private void run(File fileDesc, File fileOut) throws Exception {
		List<String[]> alHandler = null;
		for (String strLine : Files.readAllLines(fileDesc.toPath(), UTF8)) {
			String[] w = split(strLine);
			if (w.length == 0)
				continue;
			String k = w[0];
			if (alHandler != null) {
				alHandler.add(w);
				if (k.equals("end"))
					alHandler = null;
			} else if (k.equals("form")) {
				endForm();
				m_arForm = w;
			} else if (k.equals("column")) {
				m_mapColumn.get(w[1]).add(w);
			} else if (k.equals("handler")) {
				alHandler = new ArrayList<String[]>();
				alHandler.add(w);
				m_alHandler.add(alHandler);
			} else if (k.equals("file")) {
				m_mapEntry.put(w[1], Files.readAllBytes(new File(fileDesc.getParentFile(), w[2]).toPath()));
			} else {
				m_alAtom.add(w);
				if (k.equals("browse"))
					m_mapColumn.put(w[1], new ArrayList<String[]>());
			}
		}
		endForm();

		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(fileOut));
		for (Map.Entry<String, byte[]> e : m_mapEntry.entrySet())
			putEntry(zip, e.getKey(), e.getValue());
		zip.close();
	}

	private static String[] split(String strLine) {
		List<String> al = new ArrayList<String>();
		int i = 0, n = strLine.length();
		while (i < n) {
			char c = strLine.charAt(i);
			if (c == '#')
				break;
			if (Character.isWhitespace(c)) {
				i++;
			} else if (c == '"') {
				int j = strLine.indexOf('"', i + 1);
				al.add(strLine.substring(i + 1, j));
				i = j + 1;
			} else {
				int j = i;
				while (j < n && !Character.isWhitespace(strLine.charAt(j)))
					j++;
				al.add(strLine.substring(i, j));
				i = j;
			}
		}
		return al.toArray(new String[0]);
	}

	private static void putEntry(ZipOutputStream zip, String strName, byte[] data) throws IOException {
		zip.putNextEntry(new ZipEntry(strName));
		zip.write(data);
		zip.closeEntry();
	}

	private void endForm() throws Exception {
		if (m_arForm == null)
			return;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(os);
		putEntry(zip, "test", writeDocument());
		zip.close();
		m_mapEntry.put(m_arForm[1], os.toByteArray());
		m_arForm = null;
		m_alAtom.clear();
		m_mapColumn.clear();
		m_alHandler.clear();
	}

	/* the document, in the order LightJDoc.serialize reads it */

	private byte[] writeDocument() throws Exception {
		CArchiveX ar = new CArchiveX();
		ar.setStored(true);
		ar.setVersion("__LJDoc", DOC_VERSION);
		ar.setVersion("__CAtom", ATOM_VERSION);
		ar.setVersion(CArchiveX.SCRIPT_VERSION_KEY, SCRIPT_VERSION);
		int nWidth = num(m_arForm[3]), nHeight = num(m_arForm[4]);

		ar.addValue(1);								// dwVersion
		ar.addValue(1);								// GDI fonts: key 0
		ar.addValue(0);
		ar.addValue(new Font("Sans", 0, 12));
		ar.addValue(0xFF000000);
		ar.addValue(0);								// pens, brushes, images
		ar.addValue(0);
		ar.addValue(0);
		writeDBMaster(ar);
		ar.addValue("");							// KnowledgeBank: no lock password
		ar.addValue(1);								// DB index to key
		ar.addValue((Object) "TOP_COMM");
		ar.addValue(m_arForm[1]);					// FrameAttrib: name, title, field name
		ar.addValue(m_arForm[2]);
		ar.addValue("");
		ar.addValue(nWidth);
		ar.addValue(nHeight);
		ar.addValue(0);								// frame flags
		ar.addValue(0L);							// form animation
		ar.addValue(nWidth);						// first view: ViewAttrib
		ar.addValue(nHeight);
		ar.addValue(0xFFFFFFFF);
		ar.addValue(false);
		ar.addValue(-1);
		ar.addValue(0);
		ar.addValue(m_alAtom.size());				// its atoms
		for (String[] w : m_alAtom)
			writeAtom(ar, w);
		ar.addValue(0);								// no further views
		writeScript(ar);
		ar.addValue(0);								// FormDocument: no added atoms
		ar.serializeVersionMap();
		return ar.getSaveBuffer().toByteArray();
	}

	/** Tables none; query managers by kind, kind 4 holding the browses' free SQL by SQL index. */
	private void writeDBMaster(CArchiveX ar) {
		ar.addValue(0);
		ar.addValue(5);
		for (int i = 0; i < 4; i++)
			ar.addValue(false);
		object(ar, "com.bralador.pqcore.topapp.carrayx.CObArray");
		List<String[]> alBrowse = new ArrayList<String[]>();
		for (String[] w : m_alAtom)
			if (w[0].equals("browse"))
				alBrowse.add(w);
		ar.addValue(alBrowse.size());
		for (int i = 0; i < alBrowse.size(); i++) {
			String[] w = alBrowse.get(i);
			object(ar, "com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr");
			ar.addValue("");						// SQLNode text
			ar.addValue(false);						// distinct, union all
			ar.addValue(false);
			ar.addValue(5);							// sql mode: free SQL
			for (int j = 0; j < 8; j++)				// tables, joins, wheres, group, having, order, unions, procedures
				ar.addValue(0);
			ar.addValue(1 << 8);					// flags: browse
			ar.addValue(num(w[7]));					// DB index
			ar.addValue(i);							// SQL index
			ar.addValue(0);							// work view
			ar.addValue("");						// tie load
			ar.addValue(w[8]);						// user defined SQL
			ar.addValue(0);							// prev/next and scroll conditions
			ar.addValue(0);
		}
	}

	private void writeAtom(CArchiveX ar, String[] w) throws Exception {
		String k = w[0];
		String strClass = k.equals("label") ? "Label" : k.equals("input") ? "Input" : k.equals("calc") ? "LabelNum"
				: k.equals("browse") ? "Browse" : "Action";
		int nScr = num(w[2]), x = num(w[3]), y = num(w[4]);
		object(ar, "com.bralador.pqbos.topatom." + strClass);
		ar.addValue(((long) x << 48) | ((long) (y & 0xffff) << 32) | ((long) ((x + num(w[5])) & 0xffff) << 16)
				| ((y + num(w[6])) & 0xffff));
		writeAttrib(ar, w, strClass);
		ar.addValue(nScr);							// order
		ar.addValue(nScr);							// index
		ar.addValue(-1);							// scroll index
		ar.addValue(k.equals("browse") ? 0 : -1);	// SQL index
		ar.addValue(0);								// atom version
		ar.addValue((short) nScr);					// script index
		if (k.equals("browse"))
			ar.addValue(browseIndex(w[1]));
	}

	private int browseIndex(String strName) {
		int i = 0;
		for (String[] w : m_alAtom) {
			if (w[0].equals("browse")) {
				if (w[1].equals(strName))
					return i;
				i++;
			}
		}
		return -1;
	}

	private void writeAttrib(CArchiveX ar, String[] w, String strAtom) throws Exception {
		String k = w[0];
		boolean bCalc = k.equals("calc"), bChild = k.equals("child");
		object(ar, "com.bralador.pqbos.topatom." + (strAtom.equals("Action") ? "ActionAttrib" : strAtom + "Attrib"));
		// Attrib
		ar.addValue(0);
		ar.addValue(100);							// opacity
		ar.addValue(w[1]);							// variable name
		ar.addValue("");
		ar.addValue(bCalc ? w[7] : "");				// operate formula
		ar.addValue(bChild ? w[8] : "");			// model name
		ar.addValue(0);								// flags
		List<Token> alTokens = bCalc ? new PQOPCompiler().doCompile(w[7]) : new ArrayList<Token>();
		ar.addValue(alTokens.size());
		for (Token t : alTokens) {
			object(ar, "com.bralador.pqbos.topatom.extra.Token");
			ar.addValue(t.getTokenKind());
			ar.addValue(t.getTokenString());
		}
		// LandAttrib
		ar.addValue(0);								// font key
		ar.addValue(0xFF000000);
		ar.addValue(0xFFFFFFFF);
		ar.addValue(0);
		ar.addValue(1);
		ar.addValue(false);
		if (k.equals("browse")) {
			writeBrowseAttrib(ar, w[1]);
			return;
		}
		// LabelAttrib
		ar.addValue(k.equals("input") || bCalc ? "" : w[7]);
		ar.addValue(0);
		ar.addValue(false);
		ar.addValue(-1);
		ar.addValue(0);
		ar.addValue(0);
		ar.addValue("");
		ar.addValue(0);
		ar.addValue(0);
		if (k.equals("input")) {
			ar.addValue("");						// InputScndAttrib: DSN, table, field
			ar.addValue("");
			ar.addValue("");
			ar.addValue(0);
			ar.addValue(50);						// field length
			ar.addValue(0);
			ar.addValue(0);
			ar.addValue(0);							// InputAttrib
			ar.addValue(0.0);
			ar.addValue(0.0);
			ar.addValue("");						// display type
			ar.addValue("");						// prime
			ar.addValue(0);
			ar.addValue(w[7]);						// default
			ar.addValue("");
			ar.addValue("");
			ar.addValue(0);							// menu list
			ar.addValue(0xFF000000);
			ar.addValue(0xFF000000);
			ar.addValue(0);
			ar.addValue(1);
			ar.addValue(0);
			ar.addValue(1);
			ar.addValue(0);							// flags
		} else if (strAtom.equals("Action")) {
			ar.addValue(bChild ? 11 : 0);			// action type, 11 opens a child form
			ar.addValue(0);
			ar.addValue(0);
			for (int i = 0; i < 5; i++)				// group level, job content, message, flag set, program
				ar.addValue("");
			ar.addValue(w[7]);						// title
			ar.addValue(bChild ? 1 : 0);			// flags: form input
			for (int i = 0; i < 4; i++)				// message URL, image URL, OCX input, OCX output
				ar.addValue("");
		}
	}

	private void writeBrowseAttrib(CArchiveX ar, String strName) {
		List<String[]> alColumn = m_mapColumn.get(strName);
		ar.addValue(alColumn.size());
		for (String[] c : alColumn) {
			object(ar, "com.bralador.pqbos.topatom.BrowseAtom");
			ar.addValue(strName);
			ar.addValue(c[3]);						// header
			ar.addValue("");
			ar.addValue(c[2]);						// field
			ar.addValue("char");
			ar.addValue("");
			ar.addValue(num(c[4]));					// width
			ar.addValue(0);
			ar.addValue(50);
			ar.addValue(0);
			ar.addValue(0);
			ar.addValue(0);
			ar.addValue(0);
			ar.addValue(0);							// shown
			ar.addValue(0);
		}
		ar.addValue("");							// sum info
		ar.addValue(30);							// item height
		ar.addValue(new Font("Sans", Font.BOLD, 12));
		ar.addValue(0xFF000000);
		ar.addValue(0xFFDDDDDD);
		ar.addValue(1);								// flags: direct exec
		ar.addValue(0);								// conditions
	}

	/* the script, in the order CScriptServer.serialize reads it */

	private void writeScript(CArchiveX ar) {
		ar.addValue(false);							// EBL source
		ar.addValue(-1);							// form: no top-level statement
		ar.addValue(0);								// form items, expressions
		ar.addValue(0);
		int nExe = 0;
		for (List<String[]> al : m_alHandler)
			nExe += 2 + count(al, "assign");
		ar.addValue(nExe);							// execute table
		List<Integer> alFuncId = new ArrayList<Integer>();
		int nId = 0;
		for (List<String[]> al : m_alHandler) {
			alFuncId.add(nId);
			int nAssign = count(al, "assign");
			ar.addValue(4);							// CFuncExe
			ar.addValue(nId + 1);
			ar.addValue(count(al, "item"));
			for (String[] w : al) {
				if (w[0].equals("item")) {
					ar.addValue(4);					// CObjectItem
					ar.addValue((short) -1);		// owner: the form
					ar.addValue(num(w[1]));			// symbol
					ar.addValue(0);					// source line
					ar.addValue(scriptIndex(w[2]));
					ar.addValue(num(w[3]));			// property
				}
			}
			ar.addValue(count(al, "expr"));
			for (String[] w : al) {
				if (w[0].equals("expr")) {
					ar.addValue(-1);
					ar.addValue(w.length - 1);
					for (int i = 1; i < w.length; i++)
						ar.addValue((Object) num(w[i]));
				}
			}
			ar.addValue(0);							// function symbols
			nId++;
			for (String[] w : al) {
				if (w[0].equals("assign")) {
					ar.addValue(8);					// CAssignExe
					ar.addValue(++nId);
					ar.addValue(num(w[1]));
					ar.addValue(num(w[2]));
				}
			}
			ar.addValue(15);						// CEndFuncExe
			ar.addValue(-1);
			nId++;
		}
		ar.addValue(4 + m_alHandler.size());		// global symbols: four server slots, the handlers
		for (int i = 0; i < 4; i++)
			ar.addValue(0);
		for (int i = 0; i < m_alHandler.size(); i++) {
			String[] h = m_alHandler.get(i).get(0);
			ar.addValue(2);							// CFuncSymbol
			ar.addValue(scriptIndex(h[1]) + "_" + h[2]);
			ar.addValue((int) alFuncId.get(i));
		}
		ar.addValue(0);								// temp strings
	}

	private static int count(List<String[]> al, String k) {
		int n = 0;
		for (String[] w : al)
			if (w[0].equals(k))
				n++;
		return n;
	}

	private int scriptIndex(String strName) {
		for (String[] w : m_alAtom)
			if (w[1].equals(strName))
				return num(w[2]);
		throw new IllegalArgumentException("no atom " + strName);
	}

	private void object(CArchiveX ar, String strClass) {
		for (int i = 0; i < m_arClasses.size(); i++) {
			Object c = m_arClasses.get(i);
			if (c instanceof Class && ((Class<?>) c).getName().equals(strClass)) {
				ar.addValue(true);
				ar.addValue(i);
				return;
			}
		}
		throw new IllegalArgumentException("no class id for " + strClass);
	}

	private static int num(String s) {
		return Integer.parseInt(s);
	}
}
