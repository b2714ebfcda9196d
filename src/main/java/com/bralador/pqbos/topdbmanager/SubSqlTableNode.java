package com.bralador.pqbos.topdbmanager;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

/**
 * 서브 쿼리 테이블 데이터를 구현합니다.
 *
 */
public class SubSqlTableNode extends TableNode implements ISubSqlTable {
    /*
    ************************************************************
    *	변수
    ************************************************************
    */
    private DBMgrNode _linkedDBMgr = null;

    /*
    ************************************************************
    *	생성자
    ************************************************************
    */
    /**
     * 데이터를 구현하는 클래스의 객체를 생성합니다.
     */
    public SubSqlTableNode() {
        // Kind 1 marks a sub query table.
        setTableKind(1);
    }

    /**
     * 데이터를 구현하는 클래스의 객체를 생성합니다.
     *
     * @param    viewIndex    인덱스
     * @param    text        텍스트 정보
     * @param    fields        필드 데이터
     */
    public SubSqlTableNode(int viewIndex, String text, FieldNode[] fields) {
        super(text);
        setTableIndex(viewIndex);
        setTableKind(1);
        setFields(fields);
    }

    /*
    ************************************************************
    *	public
    ************************************************************
    */

    /**
     * DB 매니저 데이터를 반환합니다.
     * @return DB 매니저 데이터를 반환합니다.
     */
    @Override
    public ISQLNode getLinkedNode() {
        return _linkedDBMgr;
    }

    /**
     * 데이터를 블록에 읽거나 씁니다.
     * @param ar    블럭 데이터
     */
    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
        if (!ar.isStored()) {
            boolean hasNode = ar.toBoolean();
            if (hasNode == true) {
                _linkedDBMgr = new DBMgrNode();
                // The nested query is read only when the preceding boolean is true; otherwise the
                // link is left as it was.
                _linkedDBMgr.serialize(ar);
            }
        }
    }

    /**
     * 기존의 데이터를 덮씁니다.
     * @param node	덮씌울 데이터
     */
    @Override
    public void open(ISQLNode node) {
        if (node.isKindOf(ISubSqlTable.class)) {
            ISQLNode linkedNode = ((ISubSqlTable) node).getLinkedNode();
            if (linkedNode != null && linkedNode.isKindOf(IDBMgrNode.class)) {
                // Builds a fresh DBMgrNode by copying, so this node does not share the source's
                // linked node.
                _linkedDBMgr = new DBMgrNode();
                _linkedDBMgr.open(linkedNode);
            }
        }
        super.open(node);
    }

    /**
     * 데이터를 쿼리문으로 변경합니다.
     * @return 쿼리문
     */
    @Override
    public String toQuery() {
        // Without a linked query nothing is written, not even the alias.
        if (_linkedDBMgr == null) {
            return "";
        }
        // Gives "(inner query) alias"; the alias is "" when the table index is 0 or lower.
        return "(" + _linkedDBMgr.toQuery() + ") " + TableAlias();
    }

    /**
     * 데이터를 쿼리문으로 변경합니다.
     * @param withAlias 데이터에 별칭(Alias) 이름 추가 여부를 설정합니다.
     * @return 쿼리문을 얻습니다.
     */
    @Override
    public String toQuery(boolean withAlias) {
        if (_linkedDBMgr == null) {
            return "";
        } else {
            if (true == withAlias) {
                return "(" + _linkedDBMgr.toQuery() + ") " + TableAlias();
            } else {
                return "(" + _linkedDBMgr.toQuery() + ")";
            }
        }
    }

    @Override
    public int getNodeType()
    {
        return 2;
    }
}
