// Stand-in for the model designer: writes a project's model archive from a small description file.
package com.bralador.stub.designer;

import com.bralador.pqbos.operate.calculate.PQOPCompiler;
import com.bralador.pqbos.topatom.extra.Token;
import com.bralador.pqbos.toplight.RuntimeClasses;
import com.bralador.pqcore.library.lightGdi.Font;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.carrayx.CArrayX;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes the bundled project (R.raw.model_archive): a zip holding one NAME.QPM per form (each a zip
 * whose entry "test" is the model archive that FileReader reads) and any extra files. Each form and page
 * holds GDI font 0, pen 0 and brush 0, the keys its atoms draw with.
 * Usage: ModelDesigner description-file output-file
 *
 * Description lines (words split on blanks, "..." for text with blanks, # starts a comment):
 *   form FILE.QPM "title" width height      starts a form; the lines below belong to it
 *   label|button|calc NAME scr x y w h "text"   an atom; scr is its script index and order; label and
 *        calc are texts (Square) that show their title or value (calc: the text is the formula, compiled
 *        by PQOPCompiler into the operate tokens)
 *   input NAME scr x y w h                  an input, starting empty, reading back just what is typed
 *   child NAME scr x y w h "text" FILE.QPM  a button (action 11) opening FILE.QPM as a child form
 *   browse NAME scr x y w h db "sql"        a list filled by the free SQL (sql mode 5) on DB index db
 *   tree NAME scr x y w h db "sql"          a browse written as a tree (Tree), its rows the nodes
 *   column BROWSE FIELD "header" width      a column of the last browse
 *   column BROWSE FIELD "header" width ATOM  a column whose value a picked row puts into ATOM (a load field)
 *   report NAME scr x y w h db "sql"        a browse written as a report browse (the kind the app shows),
 *                                            its query holding one table that carries the DB index
 *   handler ATOM EVENT                       a handler function "scr_EVENT" (53 = button click),
 *   item SYMBOL ATOM PROP                    its records: object item (form symbol, atom, property),
 *   expr ITEM...                             an expression of item keys,
 *   assign ITEM EXPR                         a statement item := expression,
 *   end                                      end of the handler
 * Script records beyond these (keys count per block: a handler, an if/else part or a while has its own
 * items and expressions):
 *   formula ATOM "formula"                   (outside handlers) gives the atom ATOM an operate formula, as calc
 *   handler - EVENT                          the form's handler "IM<EVENT>" (34 = form open)
 *   function NAME                            a script function NAME (its arguments fill its first vars)
 *   var                                      a variable of the handler (local symbol by order)
 *   const TYPE VALUE                         (outside handlers) a global constant, TYPE 1 int, 2 double, 3 text;
 *                                            global symbols: 0-3 servers, then the handlers, then the constants
 *   id g|l SYMBOL                            identifier item: global symbol, or the handler's variable
 *   op OP                                    operator item (0 + 1 - 2 * 3 / 4 % 5 & 6 = 7 < 8 > ... 14 Not)
 *   call FUNC EXPR...                        built-in function FUNC of the function server, argument expressions
 *   fcall SYMBOL EXPR...                     call of the script function at global SYMBOL
 *   if EXPR ... [else ...] endif             EXPR of the if part's own expressions
 *   while EXPR ... endwhile
 *   file NAME PATH                           adds the file at PATH (beside the description) as NAME
 *   input NAME scr x y w h sure             an input that must not be left empty
 *   input NAME scr x y w h num MIN MAX [PRIME]  a number input that takes MIN to MAX (0 0: any), rounded to PRIME places
 *   check NAME scr x y w h "title" ON OFF    a check box standing for ON when checked, else OFF
 *   combo NAME scr x y w h "a|b|c"           a combo box listing the given items
 *   date NAME scr x y w h                    a date field (yyyy-mm-dd)
 *   date NAME scr x y w h MIN MAX            a date field taking only the days MIN to MAX (yyyymmdd)
 *   scan NAME scr x y w h                    a scan atom: its image and a tool button opening the image screen
 *   confirm NAME scr x y w h "title" TYPE "message"  a button of action TYPE (1 close, 2 save, 4 delete)
 *                                            that asks "message" first
 *   popup NAME scr x y w h "title" "r|r" ATOM...  a popup over its memory rows ("a,b" a row), its
 *                                            columns bound to the ATOMs in order
 *   select NAME scr x y w h db TABLE         a report browse written as a select (sql mode 0) over TABLE, a field
 *                                            node per column, so that a search's condition joins its WHERE
 *   search NAME scr x y w h BROWSE TABLE FLAG  a search atom over BROWSE: a row per column of its own (column
 *                                            lines, fields of TABLE), each one edit compared by FLAG (1 =, 7 LIKE);
 *                                            a form holding one is written at attribute version 110, with the
 *                                            fields that version adds to the other atoms
 *   chart NAME scr x y w h BROWSE "items"    a chart of the rows BROWSE lists (chart data type 1); items are chart
 *                                            items "table;field;db;name;title;category;function;type;" split by '|',
 *                                            the first the categories (category 0)
 *   scroll NAME scr x y w h ALL PAGE ATOM...  a scroll area of ALL rows, PAGE of them on screen, each row a copy of
 *                                            the ATOMs (their rectangles inside the area's own, its first row)
 *   grid NAME scr x y w h MODE "a|b"         a structure grid of parameter mode MODE (1 a row per parameter, 2 a
 *                                            column per parameter) over the parameters a, b, without defaults
 *   locaddr NAME scr x y w h DISPLAY LAT LNG  a location address atom at the fixed position LAT, LNG (location type 1),
 *                                            shown by display type DISPLAY (0 degrees, 1 address, 2 postal code)
 *   locaddr NAME scr x y w h DISPLAY here    a location address atom of the current location (location type 0), listening
 *   group NAME scr x y w h "a|b"             an animation group (EBookAnimationGroupAtom) of the atoms a, b
 * E-book (output file NAME.QEB: a zip of its pages and its frame document "frame.QPM", a form):
 *   page FILE.QEBP width height              starts an e-book page: a plain archive (not zipped), without
 *                                            frame attributes, attribute version 137, atom version 105
 *                                            (each atom: an empty processing table; a text: its RTF rectangle)
 *   ebtext NAME scr x y w h "rtf"            an e-book text holding the RTF text
 *   ebimage NAME scr x y w h "path"          an e-book single image atom showing the image file at path (beside the
 *                                            description), whose bytes the page's image table holds
 *   ebvoice NAME scr x y w h "path"          an e-book voice atom holding the recorded audio of the file at path
 *                                            (beside the description)
 *   ebvoice NAME scr x y w h memory "text"   a voice atom whose audio is "memory": the text, spoken by TTS
 *   sound VOICE INDEX AFTER                  a sound animation (SoundAnimationCore) playing the voice atom VOICE,
 *                                            number INDEX; AFTER 0 starts it as the page opens, n after animation n
 *   fade ATOM INDEX AFTER BEGIN "text"       a fade-in of ATOM, started as sound, narrating the text BEGIN seconds in;
 *                                            a page holding animations is written at document version 110 (its
 *                                            processing table, server-use data, animations at animation version 113)
 * More atom kinds (forms only):
 *   tabview NAME scr x y w h "a|b"           a tab view, a page per name (tabs on top, 100 x 25)
 *   tabpage                                  the atoms below stand on the next tab page (a further
 *                                            view; their x y count from the page's corner)
 *   stt NAME scr x y w h "lang"              a speech recognition atom (microphone in, text box out
 *                                            with no target) for the language code
 *   itt NAME scr x y w h                     an image input atom (a look atom with a SquareAttrib)
 *   kakaopay NAME scr x y w h "title"        a Kakao Pay atom: a label holding the title
 *   web NAME scr x y w h "path"              a web iframe atom showing the page at path
 * Buttons and smart atoms:
 *   barcode NAME scr x y w h "title" ATOM   a barcode button (action 33) whose scan answer fills ATOM
 *   message NAME scr x y w h "title" TYPE "receiver" "content" [ATTACH]  a message atom (TYPE 0 e-mail, 1 SMS, 2 push);
 *                                            receiver and content each name an atom holding the value, or are it;
 *                                            ATTACH names the atom holding its attachment
 *   pg NAME scr x y w h "title" SECTION ORDER PRICE  a PG payment atom of the market key SECTION; ORDER and
 *                                            PRICE name the atoms holding the order number and the price
 * Structured-data services (a form holding one is written at document version 108, with the fields the
 * versions from 102 add: processing table, server-use data, CWS form path, style sheets):
 *   service NAME REGNO json|xml "function"  a service the script calls by NAME (form action 802), its
 *                                            number in the project's ExtFuncEnv.xml and its function path
 *   param NAME "value"                       a request parameter of the last service ("#ATOM" the atom's value)
 *   send KEY "value"                         a node of the data it sends; KEY a.b nests b in object a
 *   recv KEY "#ATOM"                         a node of the data it receives, bound to ATOM; KEY as send
 *   action FUNC EXPR...                      (in handlers) action FUNC of the form, argument expressions
 * Inputs bound to a table's fields (a form holding tables is written with query manager version 101):
 *   table NAME db                            a table of the form on DB index db (tables count from 0 in order)
 *   field INPUT TABLE FIELD [key]            binds the input (or check, combo, date) INPUT to FIELD of TABLE;
 *                                            key: the table's key field, a load field whose Enter looks the
 *                                            row up. Each table gets its insert, update, delete and lookup
 *                                            query managers (kinds 0-3, by table index) over its bound fields,
 *                                            the key fields making the update, delete and lookup condition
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
	private final List<String[]> m_alConst = new ArrayList<String[]>();
	private final Map<String, String> m_mapFormula = new LinkedHashMap<String, String>();
	private boolean m_bAttrib110;					// the form holds a search: attribute version 110
	private final List<Integer> m_alPageStart = new ArrayList<Integer>();	// index in m_alAtom where each tab page starts
	private final List<List<String[]>> m_alService = new ArrayList<List<String[]>>();	// each: service record, its records
	private File m_dirDesc;							// the description's folder: files it names are read from there
	private final List<String[]> m_alTable = new ArrayList<String[]>();
	private final List<String[]> m_alField = new ArrayList<String[]>();
	private final List<String[]> m_alAnim = new ArrayList<String[]>();

	public static void main(String[] args) throws Exception {
		new ModelDesigner().run(new File(args[0]), new File(args[1]));
	}

	private void run(File fileDesc, File fileOut) throws Exception {
		m_dirDesc = fileDesc.getAbsoluteFile().getParentFile();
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
			} else if (k.equals("form") || k.equals("page")) {
				endForm();
				m_arForm = w;
			} else if (k.equals("column")) {
				m_mapColumn.get(w[1]).add(w);
			} else if (k.equals("formula")) {
				m_mapFormula.put(w[1], w[2]);
			} else if (k.equals("const")) {
				m_alConst.add(w);
			} else if (k.equals("handler") || k.equals("function")) {
				alHandler = new ArrayList<String[]>();
				alHandler.add(w);
				m_alHandler.add(alHandler);
			} else if (k.equals("tabpage")) {
				m_alPageStart.add(m_alAtom.size());
			} else if (k.equals("service")) {
				m_alService.add(new ArrayList<String[]>());
				m_alService.get(m_alService.size() - 1).add(w);
			} else if (k.equals("param") || k.equals("send") || k.equals("recv")) {
				m_alService.get(m_alService.size() - 1).add(w);
			} else if (k.equals("table")) {
				m_alTable.add(w);
			} else if (k.equals("field")) {
				m_alField.add(w);
			} else if (k.equals("sound") || k.equals("fade")) {
				m_alAnim.add(w);
			} else if (k.equals("file")) {
				m_mapEntry.put(w[1], Files.readAllBytes(new File(m_dirDesc, w[2]).toPath()));
			} else {
				m_alAtom.add(w);
				if (isBrowse(k) || k.equals("search"))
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
		if (isPage()) {
			os.write(writeDocument());
		} else {
			ZipOutputStream zip = new ZipOutputStream(os);
			putEntry(zip, "test", writeDocument());
			zip.close();
		}
		m_mapEntry.put(m_arForm[1], os.toByteArray());
		m_arForm = null;
		m_alAtom.clear();
		m_mapColumn.clear();
		m_alHandler.clear();
		m_alConst.clear();
		m_mapFormula.clear();
		m_alPageStart.clear();
		m_alService.clear();
		m_alTable.clear();
		m_alField.clear();
		m_alAnim.clear();
	}

	/* the document, in the order LightJDoc.serialize reads it */

	private byte[] writeDocument() throws Exception {
		CArchiveX ar = new CArchiveX();
		ar.setStored(true);
		ar.setVersion("__LJDoc", DOC_VERSION);
		ar.setVersion("__CAtom", ATOM_VERSION);
		ar.setVersion(CArchiveX.SCRIPT_VERSION_KEY, SCRIPT_VERSION);
		if (!m_alService.isEmpty()) {
			ar.setVersion("__LJDoc", 108);
			ar.setVersion("XmlDataNode", 2);
		}
		m_bAttrib110 = false;
		for (String[] w : m_alAtom)
			m_bAttrib110 |= w[0].equals("search");
		if (m_bAttrib110)
			ar.setVersion("__CAttrib", 110);
		if (!m_alTable.isEmpty())
			ar.setVersion("__DQM", 101);			// query managers with their field index list
		if (isPage()) {
			ar.setVersion("__CAtom", 105);
			ar.setVersion("__CAttrib", 137);
		}
		if (!m_alAnim.isEmpty()) {
			ar.setVersion("__LJDoc", 110);
			ar.setVersion("_Animation", 113);
		}
		int nWidth = num(m_arForm[isPage() ? 2 : 3]), nHeight = num(m_arForm[isPage() ? 3 : 4]);

		ar.addValue(1);								// dwVersion
		ar.addValue(1);								// GDI fonts: key 0
		ar.addValue(0);
		ar.addValue(new Font("Sans", 0, 12));
		ar.addValue(0xFF000000);
		ar.addValue(1);								// pen 0 (black, width 1, solid), brush 0 (white): the atoms draw with key 0
		ar.addValue(0);
		ar.addValue(0xFF000000);
		ar.addValue(1);
		ar.addValue(0);
		ar.addValue(1);
		ar.addValue(0);
		ar.addValue(0xFFFFFFFF);
		ar.addValue(0);
		writeImages(ar);
		writeDBMaster(ar);
		ar.addValue("");							// KnowledgeBank: no lock password
		ar.addValue(1);								// DB index to key
		ar.addValue((Object) "TOP_COMM");
		if (!isPage()) {
			ar.addValue(m_arForm[1]);				// FrameAttrib: name, title, field name
			ar.addValue(m_arForm[2]);
			ar.addValue("");
			ar.addValue(nWidth);
			ar.addValue(nHeight);
			ar.addValue(0);							// frame flags
			ar.addValue(0L);						// form animation
		}
		ar.addValue(nWidth);						// first view: ViewAttrib
		ar.addValue(nHeight);
		ar.addValue(0xFFFFFFFF);
		ar.addValue(false);
		ar.addValue(-1);
		ar.addValue(0);
		ar.addValue(pageAtoms(0).size());			// its atoms
		for (String[] w : pageAtoms(0))
			writeAtom(ar, w);
		ar.addValue(m_alPageStart.size());			// further views: the tab pages, each a ViewAttrib and its atoms
		for (int i = 1; i <= m_alPageStart.size(); i++) {
			ar.addValue(nWidth);
			ar.addValue(nHeight);
			ar.addValue(0xFFFFFFFF);
			ar.addValue(false);
			ar.addValue(-1);
			ar.addValue(0);
			ar.addValue(pageAtoms(i).size());
			for (String[] w : pageAtoms(i))
				writeAtom(ar, w);
		}
		if (!m_alService.isEmpty() || !m_alAnim.isEmpty()) {	// version 108 or 110: processing table, server-use data
			object(ar, "com.bralador.pqcore.topapp.carrayx.CObArray");
			ar.addValue(0);
			ar.addValue(0);
		}
		if (!m_alAnim.isEmpty())
			writeAnimations(ar);
		writeScript(ar);
		ar.addValue(0);								// FormDocument: no added atoms
		if (!m_alService.isEmpty() || !m_alAnim.isEmpty())
			writeServices(ar);
		ar.serializeVersionMap();
		return ar.getSaveBuffer().toByteArray();
	}

	/** Tables; query managers by kind, 0-3 those of the tables, kind 4 holding the browses' free SQL by SQL index. */
	private void writeDBMaster(CArchiveX ar) throws Exception {
		writeTables(ar);
		ar.addValue(5);
		for (int i = 0; i < 4; i++) {
			if (m_alTable.isEmpty())
				ar.addValue(false);
			else
				writeTableQueries(ar, i);
		}
		object(ar, "com.bralador.pqcore.topapp.carrayx.CObArray");
		List<String[]> alBrowse = new ArrayList<String[]>();
		for (String[] w : m_alAtom)
			if (isBrowse(w[0]))
				alBrowse.add(w);
		ar.addValue(alBrowse.size());
		for (int i = 0; i < alBrowse.size(); i++) {
			String[] w = alBrowse.get(i);
			object(ar, "com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr");
			ar.addValue("");						// SQLNode text
			ar.addValue(false);						// distinct, union all
			ar.addValue(false);
			boolean bSelect = w[0].equals("select"), bReport = bSelect || w[0].equals("report");
			ar.addValue(bSelect ? 0 : 5);			// sql mode: select, or free SQL
			ar.addValue(bReport ? 1 : 0);			// tables: a report's one table node (type 1) with its DB index
			if (bReport) {
				ar.addValue(1);
				ar.addValue(bSelect ? w[8] : "");	// a select's table
				ar.addValue(num(w[7]));
				ar.addValue(1);
				ar.addValue(0);						// kind, tag
				ar.addValue(0);
				List<String[]> alColumn = m_mapColumn.get(w[1]);
				ar.addValue(alColumn.size());		// a field node per column: text, name, alias, tail, no linked atom
				for (int j = 0; j < alColumn.size(); j++) {
					ar.addValue(alColumn.get(j)[2]);
					ar.addValue(alColumn.get(j)[2]);
					ar.addValue("");
					ar.addValue("");
					ar.addValue(0);
					ar.addValue(0);					// kind, type, index, load key
					ar.addValue(0);
					ar.addValue(j);
					ar.addValue(false);
				}
			}
			for (int j = 0; j < 7; j++)				// joins, wheres, group, having, order, unions, procedures
				ar.addValue(0);
			ar.addValue(1 << 8);					// flags: browse
			ar.addValue(num(w[7]));					// DB index
			ar.addValue(i);							// SQL index
			ar.addValue(0);							// work view
			ar.addValue("");						// tie load
			ar.addValue(bSelect ? "" : w[8]);		// user defined SQL
			ar.addValue(0);							// prev/next and scroll conditions
			ar.addValue(0);
			if (!m_alTable.isEmpty())
				ar.addValue(0);						// field index list
		}
	}

	/** The atoms of view nPage: 0 the form's own, n the n-th tab page. */
	private List<String[]> pageAtoms(int nPage) {
		int nFrom = nPage == 0 ? 0 : m_alPageStart.get(nPage - 1);
		int nTo = nPage < m_alPageStart.size() ? m_alPageStart.get(nPage) : m_alAtom.size();
		return m_alAtom.subList(nFrom, nTo);
	}

	/** A TableMaster per table: a FieldMaster per bound field (a copy of its input's attributes), DB index,
	 * insert mode, owner, DSN, name. */
	private void writeTables(CArchiveX ar) throws Exception {
		ar.addValue(m_alTable.size());
		for (String[] t : m_alTable) {
			object(ar, "com.bralador.pqbos.topatom.dbmanager.TableMaster");
			List<String[]> alField = fieldsOf(t[1]);
			ar.addValue(alField.size());
			for (String[] f : alField) {
				object(ar, "com.bralador.pqbos.topatom.dbmanager.FieldMaster");
				ar.addValue(false);
				String[] w = atom(f[1]);
				writeAttrib(ar, w, atomClass(w[0]));
			}
			ar.addValue(num(t[2]));
			ar.addValue(0);
			ar.addValue("");
			ar.addValue("");
			ar.addValue(t[1]);
		}
	}

	/**
	 * The query managers of kind 0 insert (sql mode 1), 1 update (2), 2 delete (3) or 3 lookup (0), one per
	 * table: its table node with a field node per bound field, linked to its input ("#INPUT"), and the key
	 * fields' condition "FIELD = '#INPUT'" as expression nodes.
	 */
	private void writeTableQueries(CArchiveX ar, int nKind) {
		object(ar, "com.bralador.pqcore.topapp.carrayx.CObArray");
		ar.addValue(m_alTable.size());
		for (int t = 0; t < m_alTable.size(); t++) {
			String[] tbl = m_alTable.get(t);
			List<String[]> alField = fieldsOf(tbl[1]);
			object(ar, "com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr");
			ar.addValue("");						// SQLNode text
			ar.addValue(false);						// distinct, union all
			ar.addValue(false);
			ar.addValue(nKind == 3 ? 0 : nKind + 1);	// sql mode
			ar.addValue(1);							// one table node (type 1): text, DB index, table index, kind, tag
			ar.addValue(1);
			ar.addValue(tbl[1]);
			ar.addValue(num(tbl[2]));
			ar.addValue(1);
			ar.addValue(0);
			ar.addValue(0);
			ar.addValue(nKind == 2 ? 0 : alField.size());
			for (int j = 0; nKind != 2 && j < alField.size(); j++) {
				String[] f = alField.get(j);
				ar.addValue(f[3]);					// field node: text, name, alias, tail, its input
				ar.addValue(f[3]);
				ar.addValue("");
				ar.addValue("");
				ar.addValue(1);
				ar.addValue("#" + f[1]);
				ar.addValue(0);						// kind (quoted value), type, index, load key
				ar.addValue(0);
				ar.addValue(j);
				ar.addValue(isKey(f));
			}
			ar.addValue(0);							// joins
			List<String[]> alKey = new ArrayList<String[]>();
			for (String[] f : alField)
				if (isKey(f))
					alKey.add(f);
			ar.addValue(nKind == 0 ? 0 : alKey.size());	// wheres: expression nodes (type 4)
			for (int j = 0; nKind != 0 && j < alKey.size(); j++) {
				ar.addValue(4);
				ar.addValue((j == 0 ? "" : " AND ") + alKey.get(j)[3] + " = '#" + alKey.get(j)[1] + "'");
			}
			for (int j = 0; j < 5; j++)				// group, having, order, unions, procedures
				ar.addValue(0);
			ar.addValue(0);							// flags
			ar.addValue(num(tbl[2]));				// DB index
			ar.addValue(t);							// SQL index
			ar.addValue(0);							// work view
			ar.addValue("");						// tie load
			ar.addValue("");						// user defined SQL
			ar.addValue(0);							// prev/next and scroll conditions
			ar.addValue(0);
			ar.addValue(nKind == 3 ? alField.size() : 0);	// field index list: the lookup's fields
			for (int j = 0; nKind == 3 && j < alField.size(); j++) {
				object(ar, "com.bralador.pqbos.topatom.dbmanager.FieldInfoEx");
				ar.addValue(tbl[1]);				// table, field, type, text, variable
				ar.addValue(alField.get(j)[3]);
				ar.addValue(0);
				ar.addValue("");
				ar.addValue(alField.get(j)[1]);
			}
		}
	}

	private List<String[]> fieldsOf(String strTable) {
		List<String[]> al = new ArrayList<String[]>();
		for (String[] f : m_alField)
			if (f[2].equals(strTable))
				al.add(f);
		return al;
	}

	/** The field record binding the atom, or null. */
	private String[] fieldOf(String strAtom) {
		for (String[] f : m_alField)
			if (f[1].equals(strAtom))
				return f;
		return null;
	}

	private static boolean isKey(String[] f) {
		return f.length > 4 && f[4].equals("key");
	}

	private int tableIndex(String strTable) {
		for (int i = 0; i < m_alTable.size(); i++)
			if (m_alTable.get(i)[1].equals(strTable))
				return i;
		throw new IllegalArgumentException("no table " + strTable);
	}

	/** A bound atom's field index (table << 16 | field); an unbound one's "no field" once the form holds tables. */
	private int fieldIndex(String strAtom, int nScr) {
		String[] f = fieldOf(strAtom);
		if (f == null)
			return m_alTable.isEmpty() ? nScr : Integer.MAX_VALUE;
		return (tableIndex(f[2]) << 16) | fieldsOf(f[2]).indexOf(f);
	}

	private String[] atom(String strName) {
		for (String[] w : m_alAtom)
			if (w[1].equals(strName))
				return w;
		throw new IllegalArgumentException("no atom " + strName);
	}

	/** The atom class a record kind writes: under com.bralador.pqbos.topatom, or the package it names. */
	private static String atomClass(String k) {
		return k.equals("label") ? "Square" : k.equals("input") ? "Input" : k.equals("calc") ? "Square"
				: k.equals("browse") ? "Browse" : k.equals("tree") ? "Tree" : k.equals("report") || k.equals("select") ? "ReportBrowse"
				: k.equals("search") ? "Search" : k.equals("check") ? "Check"
				: k.equals("combo") ? "Combo" : k.equals("date") ? "DateAtom" : k.equals("scan") ? "Scan" : k.equals("popup") ? "BindPopup"
				: k.equals("chart") ? "ChartAtom" : k.equals("tabview") ? "TabView"
				: k.equals("message") ? "topsmartatom.MessageAtom" : k.equals("pg") ? "topwebatom.PGAtom"
				: k.equals("kakaopay") ? "topwebatom.KakaoPayAtom" : k.equals("stt") ? "topverbalatom.VerbalSTT"
				: k.equals("itt") ? "topverbalatom.VerbalITT" : k.equals("web") ? "topwebatom.WebIFrame"
				: k.equals("ebtext") ? "EBookText" : k.equals("ebimage") ? "EBookSingleImage"
				: k.equals("ebvoice") ? "EBookVoice" : k.equals("scroll") ? "Scrollable" : k.equals("grid") ? "StructureGrid"
				: k.equals("locaddr") ? "topsmartatom.LocAddr" : k.equals("group") ? "topebookatom.EBookAnimationGroupAtom" : "Action";
	}

	private void writeAtom(CArchiveX ar, String[] w) throws Exception {
		String k = w[0];
		String strClass = atomClass(k);
		int nScr = num(w[2]), x = num(w[3]), y = num(w[4]);
		boolean bEBook = k.startsWith("eb");
		object(ar, "com.bralador.pqbos." + (bEBook ? "topebookatom." : strClass.contains(".") ? "" : "topatom.") + strClass);
		ar.addValue(((long) x << 48) | ((long) (y & 0xffff) << 32) | ((long) ((x + num(w[5])) & 0xffff) << 16)
				| ((y + num(w[6])) & 0xffff));
		writeAttrib(ar, w, strClass);
		ar.addValue(nScr);							// order
		ar.addValue(fieldIndex(w[1], nScr));		// index: its table and field
		ar.addValue(-1);							// scroll index
		String[] f = fieldOf(w[1]);					// SQL index; a key field's: its lookup (10000 + table index)
		ar.addValue(isBrowse(k) ? 0 : f != null && isKey(f) ? 10000 + tableIndex(f[2]) : -1);
		ar.addValue(0);								// atom version
		ar.addValue((short) nScr);					// script index
		if (isPage()) {
			object(ar, "com.bralador.pqcore.topapp.carrayx.CObArray");	// processing table: empty
			ar.addValue(0);
		}
		if (strClass.equals("Square") || k.equals("stt") || k.equals("itt") || k.equals("group"))
			ar.addValue("");						// Look: the tab order it is included in
		if (k.equals("group")) {					// the group's atoms by name
			String[] arName = w[7].split("\\|");
			ar.addValue(arName.length);
			for (String strName : arName)
				ar.addValue(strName);
		}
		if (bEBook)
			ar.addValue("");						// EBookTouch: a string read and skipped
		if (k.equals("ebtext"))						// the RTF rectangle: the atom's own
			ar.addValue(new Rectangle(0, 0, num(w[5]), num(w[6])));
		if (isBrowse(k))
			ar.addValue(kindIndex(w[1], ModelDesigner::isBrowse));
		if (k.equals("chart"))
			ar.addValue(-1);						// no SQL of its own
		if (k.equals("combo"))
			ar.addValue(-1);						// combo SQL index
		if (k.equals("popup") || k.equals("scroll")) {	// bound atoms by order; a scroll's page start
			ar.addValue(w.length - 9);
			for (int i = 9; i < w.length; i++)
				ar.addValue(scriptIndex(w[i]));
			if (k.equals("scroll"))
				ar.addValue(0);
		}
	}

	/** Attrib: attribute, opacity, variable name, ref variable, operate formula, model name, flags, the
	 * formula's tokens (compiled by PQOPCompiler). */
	private void writeAttribHead(CArchiveX ar, String strVar, String strRef, String strOperate, String strModel) throws Exception {
		ar.addValue(0);
		ar.addValue(100);							// opacity
		ar.addValue(strVar);						// variable name
		ar.addValue(strRef);
		ar.addValue(strOperate);
		ar.addValue(strModel);
		ar.addValue(0);								// flags
		List<Token> alTokens = new PQOPCompiler().doCompile(strOperate);
		ar.addValue(alTokens.size());
		for (Token t : alTokens) {
			object(ar, "com.bralador.pqbos.topatom.extra.Token");
			ar.addValue(t.getTokenKind());
			ar.addValue(t.getTokenString());
		}
	}

	/** DecorAttrib: pen key, shadow width, no pen; LookAttrib: brush key, no brush. */
	private static void writeDecorLook(CArchiveX ar) {
		ar.addValue(0);
		ar.addValue(0);
		ar.addValue(false);
		ar.addValue(0);
		ar.addValue(false);
	}

	/** TabViewAttrib: LandAttrib, a TabPageItem per page (name, field info, fore and back color, font),
	 * tab alignment 0 (top), tab width, height, start (version 110), no auto increase. */
	private void writeTabViewAttrib(CArchiveX ar, String[] w) throws Exception {
		object(ar, "com.bralador.pqbos.topatom.TabViewAttrib");
		writeAttribHead(ar, w[1], "", "", "");
		ar.addValue(0);								// LandAttrib
		ar.addValue(0xFF000000);
		ar.addValue(0xFFFFFFFF);
		ar.addValue(0);
		ar.addValue(1);
		ar.addValue(false);
		String[] arPage = w[7].split("\\|");
		ar.addValue(arPage.length);
		for (String strPage : arPage) {
			object(ar, "com.bralador.pqcore.topapp.TabPageItem");
			ar.addValue(strPage);
			ar.addValue("");
			ar.addValue(0xFF000000);
			ar.addValue(0xFFFFFFFF);
			ar.addValue(new Font("Sans", 0, 12));
		}
		ar.addValue(0);
		ar.addValue(100);
		ar.addValue(25);
		if (m_bAttrib110)
			ar.addValue(10);
		ar.addValue(false);
	}

	/** VerbalSTTAttrib: Attrib, DecorAttrib, LookAttrib, then the language, no repeat, input 0 microphone,
	 * output 0 text box, no targets. */
	private void writeSttAttrib(CArchiveX ar, String[] w) throws Exception {
		object(ar, "com.bralador.pqbos.topverbalatom.VerbalSTTAttrib");
		writeAttribHead(ar, w[1], "", "", "");
		writeDecorLook(ar);
		ar.addValue(w[7]);
		ar.addValue(false);
		ar.addValue(0);
		ar.addValue(0);
		ar.addValue("");
		ar.addValue("");
	}

	/** The atom's order among the atoms of its kind (browses, e-book images), or -1. */
	private int kindIndex(String strName, Predicate<String> isKind) {
		int i = 0;
		for (String[] w : m_alAtom) {
			if (isKind.test(w[0])) {
				if (w[1].equals(strName))
					return i;
				i++;
			}
		}
		return -1;
	}

	private void writeAttrib(CArchiveX ar, String[] w, String strClass) throws Exception {
		String k = w[0];
		boolean bCalc = k.equals("calc"), bChild = k.equals("child");
		if (k.startsWith("eb")) {
			writeEBookAttrib(ar, w, strClass);
			return;
		}
		if (strClass.equals("Square") || k.equals("itt")) {
			writeSquareAttrib(ar, w);
			return;
		}
		if (k.equals("group")) {					// EBookAnimationGroupAttrib: a LookAttrib
			object(ar, "com.bralador.pqbos.topebookatom.EBookAnimationGroupAttrib");
			writeAttribHead(ar, w[1], "", "", "");
			writeDecorLook(ar);
			return;
		}
		if (k.equals("tabview") || k.equals("stt")) {
			if (k.equals("tabview"))
				writeTabViewAttrib(ar, w);
			else
				writeSttAttrib(ar, w);
			return;
		}
		if (k.equals("pg"))							// its attribute class is PGAttrib
			strClass = "topwebatom.PG";
		else if (k.equals("kakaopay"))				// a label's
			strClass = "Label";
		object(ar, "com.bralador.pqbos." + (strClass.contains(".") ? "" : "topatom.") + (strClass.equals("Action") ? "ActionAttrib" : strClass.equals("BindPopup") ? "PopAttrib"
				: strClass.equals("DateAtom") ? "DateAttrib" : strClass.equals("ChartAtom") ? "ChartAttrib" : strClass.equals("Scrollable") ? "ScrollAttrib" : strClass + "Attrib"));
		// Attrib: the ref variable is a search's browse or a barcode button's atom
		writeAttribHead(ar, w[1], k.equals("search") ? w[7] : k.equals("barcode") ? w[8] : "", operate(w), bChild ? w[8] : "");
		// LandAttrib
		ar.addValue(0);								// font key
		ar.addValue(0xFF000000);
		ar.addValue(0xFFFFFFFF);
		ar.addValue(0);
		ar.addValue(1);
		ar.addValue(false);
		if (k.equals("web")) {						// WebIFrameAttrib: the page's path
			ar.addValue(w[7]);
			return;
		}
		if (k.equals("grid")) {						// StructureGridAttrib: mode, a StructureGridItem per parameter (name, default)
			ar.addValue(num(w[7]));
			String[] arParam = w[8].split("\\|");
			ar.addValue(arParam.length);
			for (String strParam : arParam) {
				object(ar, "com.bralador.pqbos.topatom.StructureGridItem");
				ar.addValue(strParam);
				ar.addValue("");
			}
			return;
		}
		if (k.equals("chart")) {
			writeChartAttrib(ar, w);
			return;
		}
		if (isBrowse(k) || k.equals("search")) {
			writeBrowseAttrib(ar, w[1], k.equals("search") ? w[8] : "");
			if (k.equals("search"))
				writeSearchRows(ar, w);
			if (k.equals("report") || k.equals("select")) {				// ReportBrowseAttrib: lines, separators, tracking, frame, wrap
				for (int i = 0; i < 6; i++)
					ar.addValue(false);
				ar.addValue(0);						// no background image, its file
				ar.addValue("");
				ar.addValue(0);						// border, frame, border color, row height
				ar.addValue(0);
				ar.addValue(0xFF000000);
				ar.addValue(30);
				ar.addValue(0);						// board conditions, header images
				ar.addValue(0);
			}
			if (k.equals("tree")) {					// TreeAttrib: type, line flags; (version 110) no root item, no images
				ar.addValue(0);
				ar.addValue(0x0E);
				if (m_bAttrib110) {
					ar.addValue(false);
					ar.addValue("");
					ar.addValue(false);
					ar.addValue(false);
					ar.addValue("");
					ar.addValue(0);
					ar.addValue(0);
				}
			}
			return;
		}
		if (k.equals("popup")) {					// PopAttrib: kind 1 (memory), tab offset, title, height, width,
			ar.addValue(1);							// DB index, memory, DSN, SQL index, field info, memory rows
			ar.addValue(0);
			ar.addValue(w[7]);
			ar.addValue(300);
			ar.addValue(250);
			ar.addValue(0);
			ar.addValue("");
			ar.addValue("");
			ar.addValue(-1);
			if (m_bAttrib110)
				ar.addValue(false);					// multi select
			ar.addValue(0);
			String[] arRow = w[8].split("\\|");
			ar.addValue(arRow.length);
			for (String strRow : arRow)
				ar.addValue((Object) strRow);
			return;
		}
		// LabelAttrib
		boolean bScan = k.equals("scan"), bScroll = k.equals("scroll"), bLoc = k.equals("locaddr");	// their attributes are an input's too
		ar.addValue(k.equals("input") || bCalc || k.equals("combo") || k.equals("date") || bScan || bScroll || bLoc ? "" : w[7]);
		ar.addValue(0);
		ar.addValue(false);
		ar.addValue(-1);
		ar.addValue(0);
		ar.addValue(0);
		ar.addValue("");
		ar.addValue(0);
		ar.addValue(0);
		if (m_bAttrib110)
			ar.addValue(0);							// display type
		if (k.equals("input") || k.equals("check") || k.equals("combo") || k.equals("date") || bScan || bScroll || bLoc) {
			String[] f = fieldOf(w[1]);
			ar.addValue("");						// InputScndAttrib: DSN, table, field, DB index
			ar.addValue(f == null ? "" : f[2]);
			ar.addValue(f == null ? "" : f[3]);
			ar.addValue(f == null ? 0 : num(m_alTable.get(tableIndex(f[2]))[2]));
			ar.addValue(50);						// field length
			ar.addValue(0);
			ar.addValue(((k.equals("input") ? w[w.length - 1] : w.length > 8 ? w[8] : "").equals("sure") ? 0x20 : 0) | (f != null && isKey(f) ? 0x1 : 0));	// flags: 0x20 must be filled, 0x1 load field
		}
		if (k.equals("check")) {
			ar.addValue(w[8]);						// CheckAttrib: checked, unchecked value
			ar.addValue(w[9]);
		} else if (k.equals("combo")) {
			ar.addValue(0);							// ComboAttrib: style, kind 1 (own items), popup DB, DSN
			ar.addValue(1);
			ar.addValue(0);
			ar.addValue("");
			ar.addValue(w[7].replace("|", "\r\n"));	// the items
			ar.addValue(0);							// field info
			ar.addValue(0);							// flags
		} else if (bLoc) {
			boolean bHere = w[8].equals("here");
			ar.addValue(bHere ? 0 : 1);				// LocAddrAttrib: location type, display type, refresh distance, time
			ar.addValue(num(w[7]));
			ar.addValue(0);
			ar.addValue(0);
			ar.addValue(bHere ? 0.0 : Double.parseDouble(w[8]));	// latitude, longitude, altitude
			ar.addValue(bHere ? 0.0 : Double.parseDouble(w[9]));
			ar.addValue(0.0);
			ar.addValue("");						// address, reference DB index, database, table, field, address header
			ar.addValue(0);
			for (int i = 0; i < 4; i++)
				ar.addValue("");
			ar.addValue(0);							// flags
		} else if (bScroll) {
			ar.addValue(num(w[7]));					// ScrollAttrib: all rows, page rows, no serial number update
			ar.addValue(num(w[8]));
			ar.addValue(false);
		} else if (bScan) {
			for (int i = 0; i < 5; i++)				// ScanAttrib: image align, rotate, flip, image rotate, input type 1
				ar.addValue(i < 4 ? 0 : 1);
		} else if (k.equals("date")) {
			for (int i = 0; i < 4; i++)				// DateAttrib: format, year kind, line, range type
				ar.addValue(0);
			ar.addValue("");						// help, header
			ar.addValue("");
			boolean bValid = w.length > 8;
			for (int i = 0; i < 4; i++)				// range, focus visible, default date, date valid
				ar.addValue(bValid && i == 3);
			for (int i = 7; i < 9; i++)				// min, max date (UTC midnight)
				ar.addValue(bValid ? LocalDate.parse(w[i], DateTimeFormatter.BASIC_ISO_DATE).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli() : 0L);
			if (m_bAttrib110)
				ar.addValue(false);					// auto send focus
		} else if (k.equals("input")) {
			int iNum = Arrays.asList(w).indexOf("num");
			ar.addValue(0);							// InputAttrib: align, min, max
			ar.addValue(iNum < 0 ? 0.0 : Double.parseDouble(w[iNum + 1]));
			ar.addValue(iNum < 0 ? 0.0 : Double.parseDouble(w[iNum + 2]));
			ar.addValue("");						// display type
			ar.addValue(iNum < 0 || w.length <= iNum + 3 ? "" : w[iNum + 3]);	// prime
			ar.addValue(0);
			ar.addValue("");						// prefix glued before what is typed: none
			ar.addValue("");
			ar.addValue("");
			ar.addValue(0);							// menu list
			ar.addValue(0xFF000000);
			ar.addValue(0xFF000000);
			ar.addValue(0);
			ar.addValue(1);
			ar.addValue(0);
			ar.addValue(1);
			ar.addValue(iNum < 0 ? 0 : 65536);		// flags: 65536 number input
		} else if (strClass.equals("Action")) {
			boolean bConfirm = k.equals("confirm");
			ar.addValue(bChild ? 11 : bConfirm ? num(w[8]) : k.equals("barcode") ? 33 : 0);	// action type, 11 opens a child form, 33 scans
			ar.addValue(9);							// job level 9: users of every level (1-8) may press it
			ar.addValue(0);
			for (int i = 0; i < 5; i++)				// group level, job content, message, flag set, program
				ar.addValue(bConfirm && i == 2 ? w[9] : "");
			ar.addValue(w[7]);						// title
			ar.addValue(bChild ? 1 : 0);			// flags: form input
			for (int i = 0; i < 4; i++)				// message URL, image URL, OCX input, OCX output
				ar.addValue("");
			for (int i = 0; m_bAttrib110 && i < 5; i++)	// login ID, password, department, success, failure
				ar.addValue("");
		} else if (k.equals("message")) {
			ar.addValue(num(w[8]));					// MessageAtomAttrib: type, receiver, CC, BCC, subject, content, attachment
			ar.addValue(w[9]);
			for (int i = 0; i < 3; i++)
				ar.addValue("");
			ar.addValue(w[10]);
			ar.addValue(w.length > 11 ? w[11] : "");
		} else if (k.equals("pg")) {
			ar.addValue(w[8]);						// PGAttrib: section (market key), order number, price
			ar.addValue(w[9]);
			ar.addValue(w[10]);
			for (int i = 0; i < 7; i++)				// buyer, goods, pay type, mail, phone, HPP method, goods image
				ar.addValue("");
			ar.addValue(-1);						// tax
			ar.addValue("");						// button width, height
			ar.addValue("");
			ar.addValue(0);							// atom list
		}
	}

	/** The operate formula: a calc's text, or one the description gives the atom. */
	private String operate(String[] w) {
		return w[0].equals("calc") ? w[7] : m_mapFormula.containsKey(w[1]) ? m_mapFormula.get(w[1]) : "";
	}

	/** A text (label), calculated field (calc, the text its formula) or image input (itt): Attrib, DecorAttrib,
	 * LookAttrib, then SquareAttrib with the title a label shows. */
	private void writeSquareAttrib(CArchiveX ar, String[] w) throws Exception {
		object(ar, "com.bralador.pqbos.topatom.SquareAttrib");
		writeAttribHead(ar, w[1], "", operate(w), "");
		writeDecorLook(ar);
		ar.addValue(0);								// font key
		ar.addValue(w[0].equals("label") ? w[7] : "");	// title
		ar.addValue(0);								// alignment, line alignment
		ar.addValue(0);
		ar.addValue("");							// prime (decimal places): none
		ar.addValue(false);							// insert comma, not zero
		ar.addValue(false);
		if (m_bAttrib110) {							// link: type, form name, form path, URL, new window, data
			ar.addValue(0);
			for (int i = 0; i < 3; i++)
				ar.addValue("");
			ar.addValue(false);
			ar.addValue("");
		}
	}

	/** Attrib, DecorAttrib, LookAttrib, EBookAtomExAttCore (nothing below version 104), then the text, voice or image. */
	private void writeEBookAttrib(CArchiveX ar, String[] w, String strClass) throws IOException {
		object(ar, "com.bralador.pqbos.topebookatom." + strClass + "Attrib");
		ar.addValue(0);
		ar.addValue(100);							// opacity
		ar.addValue(w[1]);							// variable name
		for (int i = 0; i < 3; i++)					// ref variable, operate formula, model name
			ar.addValue("");
		ar.addValue(0);								// flags
		ar.addValue("");							// style class name
		ar.addValue(0);								// operate tokens
		ar.addValue(0);								// DecorAttrib: pen key, shadow width, pen fill
		ar.addValue(0);
		ar.addValue(false);
		ar.addValue(0);								// LookAttrib: brush key, brush fill
		ar.addValue(false);
		if (strClass.equals("EBookText")) {
			ar.addValue(false);						// edited, guide text, auto height, vertical align
			ar.addValue("");
			ar.addValue(false);
			ar.addValue(0);
			byte[] arRtf = w[7].getBytes(UTF8);		// the RTF text
			ar.addValue(arRtf.length);
			ar.addValue(arRtf);
			return;
		}
		if (strClass.equals("EBookVoice")) {			// file name, memory flag, TTS text, the recorded audio
			boolean bMemory = w[7].equals("memory");
			byte[] arVoice = bMemory ? new byte[0] : Files.readAllBytes(new File(m_dirDesc, w[7]).toPath());
			ar.addValue(bMemory ? "" : w[7]);
			ar.addValue(bMemory);
			ar.addValue(bMemory ? w[8] : "");
			ar.addValue(arVoice.length);
			ar.addValue(arVoice);
			return;
		}
		ar.addValue(0);								// view type single, one image info by key 0:
		ar.addValue(1);
		ar.addValue(0);
		ar.addValue(kindIndex(w[1], k -> k.equals("ebimage")));				// GDI key, path, stretch, flip, angle, width, height,
		ar.addValue(w[7]);							// sub title, title and content heights, no texts
		for (int i = 0; i < 3; i++)
			ar.addValue(0);
		ar.addValue(num(w[5]));
		ar.addValue(num(w[6]));
		ar.addValue(false);
		for (int i = 0; i < 4; i++)
			ar.addValue(0);
	}

	/** The animations: sound (1000) or fade in (11), started as the page opens (10) or after animation n (0). */
	private void writeAnimations(CArchiveX ar) {
		ar.addValue(m_alAnim.size());
		for (String[] w : m_alAnim) {
			boolean bOpen = w[3].equals("0");
			writeAnimation(ar, w[0].equals("sound") ? 1000 : 11, num(w[2]), w[1], bOpen ? 10 : 0, "", bOpen ? -1 : num(w[3]),
					w.length > 4 ? num(w[4]) : 0, w.length > 4 ? w[5] : "");
			if (w[0].equals("fade"))
				ar.addValue(1);						// FadeInOutAnimationAttrib: fade in
		}
	}

	/** One animation record in the order TopAnimationManager.SerializeAnimation reads it at version 113, up to the
	 * fields of its kind: sub type, index, target, trigger detail type, atom and index, begin time (s), narration text. */
	public static void writeAnimation(CArchiveX ar, int nSub, int nIndex, String strTarget, int nDetail, String strTrigger, int nTriggerIndex, int nBegin, String strTTS) {
		ar.addValue(0);								// major, sub type, index, target
		ar.addValue(nSub);
		ar.addValue(nIndex);
		ar.addValue(strTarget);
		ar.addValue(0);								// trigger type, detail, atom, index
		ar.addValue(nDetail);
		ar.addValue(strTrigger);
		ar.addValue(nTriggerIndex);
		ar.addValue(500);							// speed (ms), begin time (s), play count
		ar.addValue(nBegin);
		ar.addValue(1);
		for (int i = 0; i < 10; i++)				// reverse, execute once, sound index, move page, sound ends with it,
			ar.addValue(0);							// sound play count, move page delay, global values, animations ending with it, end hide
		ar.addValue(0);								// avatar index, name, pitch, TTS engine name, key, voice, country
		ar.addValue("");
		ar.addValue(0);
		for (int i = 0; i < 4; i++)
			ar.addValue("");
		for (int i = 0; i < 3; i++)					// TTS begin time, play count, volume
			ar.addValue(0);
		ar.addValueEX(strTTS);						// narration text, narration ends with it
		ar.addValue(false);
		ar.addValue(2000);							// TTS speed (normal), sound speed, begin time, volume
		for (int i = 0; i < 3; i++)
			ar.addValue(0);
	}

	/** The image table: an entry per e-book image, keyed by its order among them, its file's bytes. */
	private void writeImages(CArchiveX ar) throws IOException {
		List<String[]> alImage = new ArrayList<String[]>();
		for (String[] w : m_alAtom)
			if (w[0].equals("ebimage"))
				alImage.add(w);
		ar.addValue(alImage.size());
		for (int i = 0; i < alImage.size(); i++) {
			byte[] arImage = Files.readAllBytes(new File(m_dirDesc, alImage.get(i)[7]).toPath());
			ar.addValue(i);
			ar.addValue(alImage.get(i)[7]);
			ar.addValue(arImage.length);
			ar.addValue(arImage);
		}
	}

	private void writeBrowseAttrib(CArchiveX ar, String strName, String strTable) {
		List<String[]> alColumn = m_mapColumn.get(strName);
		ar.addValue(alColumn.size());
		for (String[] c : alColumn) {
			object(ar, "com.bralador.pqbos.topatom.BrowseAtom");
			ar.addValue(c.length > 5 ? c[5] : strName);	// the atom a picked row fills, or the browse
			ar.addValue(c[3]);						// header
			ar.addValue(strTable);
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
			ar.addValue(c.length > 5 ? 1 : 0);		// flags: load field
		}
		ar.addValue("");							// sum info
		ar.addValue(30);							// item height
		ar.addValue(new Font("Sans", Font.BOLD, 12));
		ar.addValue(0xFF000000);
		ar.addValue(0xFFDDDDDD);
		ar.addValue(1);								// flags: direct exec
		for (int i = 0; m_bAttrib110 && i < 3; i++)	// original condition, sort, group by
			ar.addValue("");
		ar.addValue(0);								// conditions
	}

	/** BrowseAttrib without columns, then ChartAttrib: the rows of browse w[7], bars, a legend, the chart items w[8]. */
	private void writeChartAttrib(CArchiveX ar, String[] w) {
		ar.addValue(0);								// no columns, sum info, item height, header font and colours
		ar.addValue("");
		ar.addValue(30);
		ar.addValue(new Font("Sans", Font.BOLD, 12));
		ar.addValue(0xFF000000);
		ar.addValue(0xFFDDDDDD);
		ar.addValue(0);								// flags
		for (int i = 0; m_bAttrib110 && i < 3; i++)	// original condition, sort, group by
			ar.addValue("");
		ar.addValue(0);								// conditions
		ar.addValue(1);								// data type 1: a browse's rows, the browse
		ar.addValue(w[7]);
		for (int i = 0; i < 3; i++)					// chart, x axis, y axis titles
			ar.addValue("");
		for (int i = 0; i < 6; i++)					// title and legend position, multi, y decimals, scale style, divide factor
			ar.addValue(0);
		for (int i = 0; i < 8; i++)					// colours: x axis, grid, fonts of title, axes, axis titles, legend
			ar.addValue(0xFF000000);
		ar.addValue(0x08);							// flags: legend
		String[] arItem = w[8].split("\\|");
		ar.addValue(arItem.length);
		for (String strItem : arItem)
			ar.addValue((Object) strItem);
	}

	/** SearchAttrib: a row per column (attribute, button and label rects, label, one edit: rect, flag, no
	 * expand), the rows' input attributes, the loaded flag. */
	private void writeSearchRows(CArchiveX ar, String[] w) throws Exception {
		List<String[]> alColumn = m_mapColumn.get(w[1]);
		ar.addValue(alColumn.size());
		for (int j = 0; j < alColumn.size(); j++) {
			ar.addValue(j);
			for (int i = 0; i < 8; i++)
				ar.addValue(0);
			ar.addValue(alColumn.get(j)[3]);
			ar.addValue(1);
			for (int i = 0; i < 4; i++)
				ar.addValue(0);
			ar.addValue(num(w[9]));
			ar.addValue(0);
		}
		ar.addValue(alColumn.size());
		for (String[] c : alColumn)
			writeAttrib(ar, new String[] {"input", c[2], "0", "0", "0", "0", "0", ""}, "Input");
		ar.addValue(false);
	}

	/** CWS form path, style sheets, then the StructDataManager: per service its name, number and function,
	 * request parameters, send and receive nodes. */
	private void writeServices(CArchiveX ar) {
		ar.addValue("");
		ar.addValue(0);
		ar.addValue(m_alService.size());
		for (List<String[]> al : m_alService) {
			String[] s = al.get(0);
			ar.addValue(s[1]);
			ar.addValue(s[2]);
			ar.addValue(s[4]);
			ar.addValue(count(al, "param"));
			for (String[] w : al) {
				if (w[0].equals("param")) {			// RequestData: name, value, not struct data
					ar.addValue(w[1]);
					ar.addValue(w[2]);
					ar.addValue(false);
				}
			}
			writeNodes(ar, al, "send", s[3].equals("xml"));
			writeNodes(ar, al, "recv", s[3].equals("xml"));
		}
	}

	/** The nodes of records k, each after its type code (0 JSON, 1 XML); a dotted key nests. */
	@SuppressWarnings("unchecked")
	private void writeNodes(CArchiveX ar, List<String[]> al, String k, boolean bXml) {
		Map<String, Object> mapRoot = new LinkedHashMap<String, Object>();
		for (String[] w : al) {
			if (!w[0].equals(k))
				continue;
			String[] arKey = w[1].split("\\.");
			Map<String, Object> map = mapRoot;
			for (int i = 0; i < arKey.length - 1; i++)
				map = (Map<String, Object>) map.computeIfAbsent(arKey[i], x -> new LinkedHashMap<String, Object>());
			map.put(arKey[arKey.length - 1], w[2]);
		}
		ar.addValue(mapRoot.size());
		for (Map.Entry<String, Object> e : mapRoot.entrySet()) {
			ar.addValue(bXml ? 1 : 0);
			writeNode(ar, e.getKey(), e.getValue(), bXml);
		}
	}

	/** JsonDataNode / XmlDataNode: key, value type (2 object, 0 value), data type, children, bound
	 * variable, XML attributes. */
	@SuppressWarnings("unchecked")
	private void writeNode(CArchiveX ar, String strKey, Object value, boolean bXml) {
		boolean bObject = value instanceof Map;
		ar.addValue(strKey);
		ar.addValue(bObject ? 2 : 0);
		ar.addValue(0);
		if (bObject) {
			Map<String, Object> map = (Map<String, Object>) value;
			ar.addValue(map.size());
			for (Map.Entry<String, Object> e : map.entrySet())
				writeNode(ar, e.getKey(), e.getValue(), bXml);
		}
		ar.addValue(bObject ? "" : (String) value);
		if (bXml)
			ar.addValue(0);
	}

	/* the script, in the order CScriptServer.serialize reads it */

	private void writeScript(CArchiveX ar) {
		ar.addValue(false);							// EBL source
		ar.addValue(-1);							// form: no top-level statement
		ar.addValue(0);								// form items, expressions
		ar.addValue(0);
		List<Exe> alExe = new ArrayList<Exe>();		// the execute table: blocks, statements, end marks
		List<Exe> alFunc = new ArrayList<Exe>();
		for (List<String[]> al : m_alHandler) {
			Exe f = new Exe(4, al.get(0));
			parse(f, al, 1);
			layout(f, alExe, -1);
			link(f, -1);
			alFunc.add(f);
		}
		ar.addValue(alExe.size());
		for (Exe e : alExe)
			writeExe(ar, e);
		ar.addValue(4 + alFunc.size() + m_alConst.size());	// global symbols: four server slots, handlers, constants
		for (int i = 0; i < 4; i++)
			ar.addValue(0);
		for (Exe f : alFunc) {
			String[] h = f.w;
			ar.addValue(2);							// CFuncSymbol
			ar.addValue(h[0].equals("function") ? h[1] : h[1].equals("-") ? "IM" + h[2] : scriptIndex(h[1]) + "_" + h[2]);
			ar.addValue(f.nKey);
		}
		for (String[] w : m_alConst) {
			ar.addValue(1);							// CConstSymbol
			ar.addValue(num(w[1]));
			if (w[1].equals("1"))
				ar.addValue(num(w[2]));
			else if (w[1].equals("2"))
				ar.addValue(Double.parseDouble(w[2]));
			else
				ar.addValue(w[2]);
		}
		ar.addValue(0);								// temp strings
	}

	private boolean isPage() {
		return m_arForm[0].equals("page");
	}

	private static boolean isBrowse(String k) {
		return k.equals("browse") || k.equals("report") || k.equals("select") || k.equals("tree");
	}

	/** A statement of the execute table; a block (kind 4 function, 6 if, 7 while) holds its records and body. */
	private static class Exe {
		final int nKind;
		final String[] w;
		int nKey, nNext = -1, nBranch = -1, nFunc;
		final List<String[]> alRec = new ArrayList<String[]>();
		final List<Exe> alBody = new ArrayList<Exe>();
		Exe end, elseBlk;

		Exe(int nKind, String[] w) {
			this.nKind = nKind;
			this.w = w;
		}
	}

	/** Reads a block's records up to its closing record; returns the index after it. */
	private int parse(Exe b, List<String[]> al, int i) {
		while (i < al.size()) {
			String[] w = al.get(i++);
			String k = w[0];
			if (k.equals("end") || k.equals("endif") || k.equals("endwhile"))
				return i;
			if (k.equals("else")) {
				b.elseBlk = new Exe(6, w);
				return parse(b.elseBlk, al, i);
			}
			if (k.equals("if") || k.equals("while")) {
				Exe c = new Exe(k.equals("if") ? 6 : 7, w);
				i = parse(c, al, i);
				b.alBody.add(c);
			} else if (k.equals("assign")) {
				b.alBody.add(new Exe(8, w));
			} else {
				b.alRec.add(w);
			}
		}
		return i;
	}

	/** Gives keys in table order: a block, its body, its end mark (15, 16, 17), then an else part. */
	private void layout(Exe b, List<Exe> alExe, int nFunc) {
		b.nKey = alExe.size();
		b.nFunc = nFunc < 0 ? b.nKey : nFunc;
		alExe.add(b);
		for (Exe s : b.alBody) {
			if (s.nKind == 8) {
				s.nKey = alExe.size();
				alExe.add(s);
			} else {
				layout(s, alExe, b.nFunc);
			}
		}
		b.end = new Exe(b.nKind == 4 ? 15 : b.nKind + 10, null);
		b.end.nKey = alExe.size();
		alExe.add(b.end);
		if (b.elseBlk != null)
			layout(b.elseBlk, alExe, b.nFunc);
	}

	/** Next keys: a body runs in order to its end mark; an end-if goes on after the if, an end-while back
	 * to its while, whose false branch goes on after the loop; a false if goes to its else or end-if. */
	private void link(Exe b, int nFollow) {
		List<Exe> al = b.alBody;
		b.nNext = al.isEmpty() ? b.end.nKey : al.get(0).nKey;
		for (int i = 0; i < al.size(); i++) {
			Exe s = al.get(i);
			int nAfter = i + 1 < al.size() ? al.get(i + 1).nKey : b.end.nKey;
			if (s.nKind == 8)
				s.nNext = nAfter;
			else
				link(s, nAfter);
		}
		if (b.nKind == 7) {
			b.end.nNext = b.nKey;
			b.nBranch = nFollow;
		} else if (b.nKind == 6) {
			b.end.nNext = nFollow;
			b.nBranch = b.elseBlk != null ? b.elseBlk.nKey : b.end.nKey;
			if (b.elseBlk != null)
				link(b.elseBlk, nFollow);
		}
	}

	private void writeExe(CArchiveX ar, Exe e) {
		ar.addValue(e.nKind);
		ar.addValue(e.nNext);
		if (e.nKind == 8) {							// CAssignExe: item := expression
			ar.addValue(num(e.w[1]));
			ar.addValue(num(e.w[2]));
			return;
		}
		if (e.w == null)							// end marks
			return;
		int nItems = 0;
		for (String[] w : e.alRec)
			if (itemClass(w[0]) > 0)
				nItems++;
		ar.addValue(nItems);
		for (String[] w : e.alRec)
			if (itemClass(w[0]) > 0)
				writeItem(ar, w, e.nFunc);
		ar.addValue(count(e.alRec, "expr"));
		for (String[] w : e.alRec) {
			if (w[0].equals("expr")) {
				ar.addValue(-1);
				ar.addValue(w.length - 1);
				for (int i = 1; i < w.length; i++)
					ar.addValue((Object) num(w[i]));
			}
		}
		ar.addValue(count(e.alRec, "var"));			// local symbols
		for (int i = count(e.alRec, "var"); i > 0; i--)
			ar.addValue(0);
		if (e.nKind != 4) {							// CConditionExe: condition, branch
			ar.addValue(e.w[0].equals("else") ? -1 : num(e.w[1]));
			ar.addValue(e.nBranch);
		}
	}

	/** Item class ids of CExprItemTable: 1 id, 2 operator, 3 function call, 4 object, 5 object function. */
	private static int itemClass(String k) {
		return k.equals("id") ? 1 : k.equals("op") ? 2 : k.equals("fcall") ? 3 : k.equals("item") ? 4
				: k.equals("call") || k.equals("action") ? 5 : -1;
	}

	private void writeItem(CArchiveX ar, String[] w, int nFunc) {
		String k = w[0];
		int nClass = itemClass(k);
		ar.addValue(nClass);
		ar.addValue((short) (k.equals("id") && w[1].equals("l") ? nFunc : -1));	// owner block, -1 the form
		ar.addValue(k.equals("id") ? num(w[2]) : k.equals("call") ? 0 : k.equals("action") ? 2 : num(w[1]));	// symbol: 0 functions, 2 the form
		ar.addValue(0);								// source line
		if (nClass == 3 || nClass == 5) {			// argument expressions
			ar.addValue(w.length - 2);
			for (int i = 2; i < w.length; i++)
				ar.addValue((Object) num(w[i]));
		}
		if (nClass == 4) {
			ar.addValue(scriptIndex(w[2]));
			ar.addValue(num(w[3]));					// property
		} else if (nClass == 5) {
			ar.addValue(-1);
			ar.addValue(num(w[1]));					// function id
		}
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
