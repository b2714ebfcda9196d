package com.bralador.pqbos.topdbmanager;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * 정렬 데이터를 구현합니다.
 *
 */
public class SqlOrderByExprNode extends SqlExpressionNode implements ISqlOrderByExprNode {
    /*
    ************************************************************
    *	변수(멤버)
    ************************************************************
    */
    private boolean _ascOrder = true;

        /*
    ************************************************************
    *	생성자
    ************************************************************
    */
    /**
     * 데이터를 구현하는 클래스의 객체를 생성합니다.
     */
    public SqlOrderByExprNode() {
        super();
    }

    /**
     * 데이터를 구현하는 클래스의 객체를 생성합니다.
     *
     * @param    text    데이터 정보
     */
    public SqlOrderByExprNode(String text) {
        super(text);
    }

    /*
    ************************************************************
    *	Public
    ************************************************************
    */
    /**
     * 오름차순 여부를 반환합니다.
     * @return 오름차순 여부를 반환합니다.
     */
    @Override
    public boolean isAscOrder() {
        return _ascOrder;
    }

    /**
     * 오름차순 여부를 설정합니다.
     * @param ascOrder    오름차순 여부
     */
    public void setAscOrder(boolean ascOrder) {
        _ascOrder = ascOrder;
    }

    /**
     * 데이터를 블록에 읽거나 씁니다.
     * @param ar    블럭 데이터
     */
    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
        if (!ar.isStored()) {
            // The flag is read after the base class, matching the order in which the data was
            // stored.
            _ascOrder = ar.toBoolean();
        }
    }

    /**
     * 기존의 데이터를 덮씁니다.
     * @param node    덮씌울 데이터
     */
    @Override
    public void open(ISQLNode node) {
        if (node.isKindOf(SqlOrderByExprNode.class)) {
            _ascOrder = ((SqlOrderByExprNode) node).isAscOrder();
        }
        super.open(node);
    }

    /**
     * 데이터를 쿼리문으로 변경합니다.
     * @return 쿼리문
     */
    @Override
    public String toQuery() {
        // Text that is empty after trimming gives "" so that a bare DESC is never written.
        String query = super.toQuery().trim();
        if (query.length() == 0) {
            return "";
        }
        // Only descending order is written out; ascending relies on the SQL default.
        return (_ascOrder == false) ? query + " DESC" : query;
    }

    @Override
    public int getNodeType()
    {
        return 7;
    }
}
