// Stand-in for the store/market server: market login, product and store lists from the data server's database; nothing is ever paid.
package com.bralador.stub.server;

import com.bralador.pqcore.param.MarketServiceParameter;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Answers mbizmarket.do and mbizstore.do by their "sn" parameter. A product with a price is
 * never paid for here: the store check answers "pay" (a free one "success", an unknown one "fail"),
 * the payment page offers no way to pay, and its package is not handed out.
 */
class StoreServer
{
	private static final String PRODUCT_COLUMNS = "SELECT PRODUCT_ID, PRODUCT_NAME, VERSION, PACKAGE_NAME, DESCRIPTION, CATEGORY_ID, PRICE, DOWN_COUNT, REG_DATE FROM TOP_PRODUCT";

	private static final String UNPAID = "Payment is not available on this server.";

	private final StubServer m_objServer;
	private final DataServer m_objData;

	StoreServer(StubServer objServer, DataServer objData)
	{
		m_objServer = objServer;
		m_objData = objData;
	}

	void serve(StubServer.Exchange ex) throws Exception
	{
		String strService = ex.param("sn");
		if (strService.equals("li")) {
			// pw: Base64 of the password as the app's user table stores it (S09)
			String strPassword = new String(Base64.getDecoder().decode(ex.param("pw").replace('-', '+')), StubServer.UTF8);
			if (m_objData.checkPassword(ex.param("id"), strPassword)) {
				StubServer.Session objSession = m_objServer.newSession();
				objSession.m_strUserID = ex.param("id");
				ex.m_objReplySession = objSession;
				ex.answer("Y");
			} else {
				ex.answer("N");
			}
		} else if (strService.equals("list")) {
			MarketServiceParameter param = (MarketServiceParameter) DataServer.readObject(ex);
			list(param);
			DataServer.writeObject(ex, param);
		} else if (strService.equals("marketcheck")) {
			int nPrice = getPrice(ex.param("appid"));
			ex.answer(nPrice > 0 ? "pay" : nPrice == 0 ? "success" : "fail");
		} else if (strService.equals("pay")) {
			ex.answer("<html><body>Payment is not available on this server.</body></html>");
		} else if (strService.equals("update")) {
			ex.answer("N");
		} else if (strService.equals("dlx")) {
			download(ex);
		}
	}

	/**
	 * The PG payment: IniMarket.do answers the settings of the market key from TOP_PG_MARKET, a line
	 * each (merchant id, admin merchant id, HPP method, next and return model, sign key). The payment
	 * page mx_startweb.jsp (bare arguments: the two model addresses, then the return address) takes no
	 * payment: it sends the browser back to the return address under its own folder with result code
	 * 01, its message and the posted order number.
	 */
	void servePG(StubServer.Exchange ex) throws Exception
	{
		if (ex.m_strName.equals("IniMarket.do")) {
			StringBuilder sb = new StringBuilder();
			try (Connection conn = m_objData.open();
					PreparedStatement ps = conn.prepareStatement("SELECT MID, ADMIN_MID, HPP_METHOD, NEXT_MODEL, RETURN_MODEL, SIGN_KEY FROM TOP_PG_MARKET WHERE MARKET_KEY = ?")) {
				ps.setString(1, ex.param("marketKey"));
				ResultSet rs = ps.executeQuery();
				if (rs.next())
					for (int i = 1; i <= 6; i++)
						sb.append(rs.getString(i)).append('\n');
			}
			ex.answer(sb.toString());
			return;
		}
		String[] astrArg = ex.m_strQuery.split("&");
		String strOrder = "";
		for (String strPair : new String(ex.m_abyBody, StubServer.UTF8).split("&")) {
			if (strPair.startsWith("P_OID="))
				strOrder = URLDecoder.decode(strPair.substring(6), "UTF-8");
		}
		ex.m_strLocation = ex.m_strPath.substring(0, ex.m_strPath.lastIndexOf('/') + 1)
				+ (astrArg.length > 2 ? URLDecoder.decode(astrArg[2], "UTF-8") : "")
				+ "?P_STATUS=01&P_RMESG1=" + URLEncoder.encode(UNPAID, "UTF-8") + "&P_OID=" + URLEncoder.encode(strOrder, "UTF-8");
	}

	/**
	 * The list kind is the parameter's service type; the app fills the other fields by position:
	 * ProductList (condition = category, productID = page size, cursor = "BEST", "NAME" or the app's order clause,
	 * orderBy = search word, price = page number), ProductDetail (productID = product),
	 * MemberList (productID empty: the stores, else that store's products, cursor = page size;
	 * condition and orderBy are SQL fragments made by the app).
	 */
	private void list(MarketServiceParameter param) throws SQLException
	{
		String strSQL;
		List<String> alValue = new ArrayList<String>();
		int nPageSize = 0;
		int nPage = 1;
		String strType = param.getServiceType();

		if ("ProductList".equals(strType)) {
			strSQL = PRODUCT_COLUMNS + " WHERE MARKET_ID IS NULL";
			if (toInt(param.getCondition(), -1) >= 0) {
				strSQL += " AND CATEGORY_ID = ?";
				alValue.add(param.getCondition());
			}
			if (!param.getOrderBy().isEmpty()) {
				strSQL += " AND PRODUCT_NAME LIKE ?";
				alValue.add("%" + param.getOrderBy() + "%");
			}
			strSQL += "BEST".equals(param.getCursor()) ? " ORDER BY DOWN_COUNT DESC, PRODUCT_NAME"
					: param.getCursor().matches(" ORDER BY [A-Z_]+ (ASC|DESC)") ? param.getCursor() : " ORDER BY PRODUCT_NAME";
			nPageSize = toInt(param.getProductID(), 0);
			nPage = Math.max(1, toInt(param.getPrice(), 1));
		} else if ("ProductDetail".equals(strType)) {
			strSQL = PRODUCT_COLUMNS + " WHERE PRODUCT_ID = ?";
			alValue.add(param.getProductID());
		} else if ("MemberList".equals(strType) && param.getProductID().isEmpty()) {
			strSQL = "SELECT DISTINCT m.MARKET_ID, m.MARKET_NAME, m.ADMIN_ID, m.OPENDAY, "
					+ "(SELECT COUNT(*) FROM TOP_MARKET_USER c WHERE c.MARKET_ID = m.MARKET_ID) AS USER_COUNT, "
					+ "(SELECT COUNT(*) FROM TOP_PRODUCT p WHERE p.MARKET_ID = m.MARKET_ID) AS APP_COUNT, m.MARKET_COMMENT "
					+ "FROM TOP_MARKET m LEFT JOIN TOP_MARKET_USER u ON u.MARKET_ID = m.MARKET_ID WHERE 1 = 1"
					+ param.getCondition() + param.getOrderBy();
		} else if ("MemberList".equals(strType)) {
			strSQL = PRODUCT_COLUMNS + " WHERE MARKET_ID = ?" + param.getCondition() + param.getOrderBy();
			alValue.add(param.getProductID());
			nPageSize = toInt(param.getCursor(), 0);
		} else {
			return;
		}

		try (Connection conn = m_objData.open(); PreparedStatement ps = conn.prepareStatement(strSQL)) {
			for (int i = 0; i < alValue.size(); i++)
				ps.setString(i + 1, alValue.get(i));
			param.setResultDataTable(DataServer.read(ps.executeQuery(), (nPage - 1) * nPageSize, nPageSize).TABLE);
		}
	}

	/** Price of the product whose id, package name or name is given; -1 when there is none. */
	private int getPrice(String strAppID) throws SQLException
	{
		try (Connection conn = m_objData.open();
				PreparedStatement ps = conn.prepareStatement("SELECT PRICE FROM TOP_PRODUCT WHERE PRODUCT_ID = ? OR PACKAGE_NAME = ? OR PRODUCT_NAME = ?")) {
			ps.setString(1, strAppID);
			ps.setString(2, strAppID);
			ps.setString(3, strAppID);
			ResultSet rs = ps.executeQuery();
			return rs.next() ? rs.getInt(1) : -1;
		}
	}

	/** Package of a free product; a priced (so unpaid) or missing one is not found. */
	private void download(StubServer.Exchange ex) throws SQLException
	{
		try (Connection conn = m_objData.open();
				PreparedStatement ps = conn.prepareStatement("SELECT PACKAGE_DATA FROM TOP_PRODUCT WHERE PRODUCT_ID = ? AND PRICE = 0")) {
			ps.setString(1, ex.param("pid"));
			ResultSet rs = ps.executeQuery();
			byte[] abyData = rs.next() ? rs.getBytes(1) : null;
			if (abyData == null) {
				ex.m_nStatus = 404;
			} else {
				ex.m_strContentType = "application/octet-stream";
				ex.m_abyAnswer = abyData;
			}
		}
	}

	private static int toInt(String strValue, int nDefault)
	{
		try {
			return Integer.parseInt(strValue.trim());
		} catch (Exception e) {
			return nDefault;
		}
	}
}
