package com.bralador.pqbos.topdbmanager;

import android.content.res.Resources;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.util.ArrayList;
import java.util.List;

/**
 * 테이블 데이터를 구현합니다.
 *
 */
public class TableNode extends SQLNode implements ITableNode {
    /*
    ************************************************************
    *	변수(멤버)
    ************************************************************
    */
    private FieldNode[] _fields = null;
    private int _dbIndex = -1;
    private int _tableIndex = -1;
    private int _tableKind = -1;
    /**
     * Copied by open and read by serialize; nothing shown here sets it otherwise.
     */
    private int _tableTag = 0;   //데이터의 태그 정보

    /*
    ************************************************************
    *	생성자
    ************************************************************
    */
    /**
     * 데이터를 구현하는 클래스의 객체를 생성합니다.
     */
    public TableNode() {
    }

    /**
     * 데이터를 구현하는 클래스의 객체를 생성합니다.
     *
     * @param    tableIndex    테이블 인덱스
     * @param    text        텍스트 정보
     */
    public TableNode(int dbIndex, int tableIndex, String text, FieldNode[] fields) {
        super(text);
        _dbIndex = dbIndex;
        _tableIndex = tableIndex;
        _fields = fields;
    }

    /**
     * 데이터를 구현하는 클래스의 객체를 생성합니다.
     *
     * @param    tableIndex    테이블 인덱스
     * @param    text        텍스트 정보
     */
    public TableNode(int dbIndex, int tableIndex, String text) {
        super(text);
        _dbIndex = dbIndex;
        _tableIndex = tableIndex;
    }

    /**
     * 데이터를 구현하는 클래스의 객체를 생성합니다.
     *
     * @param    dbIndex    DB 인덱스
     * @param    schema    스키마 정보
     */
    public TableNode(int dbIndex, String schema) {
        super(schema);
        _dbIndex = dbIndex;
    }

    /**
     * 데이터를 구현하는 클래스의 객체를 생성합니다.
     *
     * @param    text    테이블 이름
     */
    public TableNode(String text) {
        super(text);
    }

    /*
    ************************************************************
    *	public
    ************************************************************
    */
    /**
     * 필드 데이터를 추가합니다.
     * @param field 추가할 필드 데이터
     */
    public void addField(FieldNode field) {
        if (field == null) {
            return;
        }

        if (_fields == null) {
            // The array grows by one element per call, which costs a full copy every time.
            _fields = new FieldNode[1];
        } else {
            FieldNode[] prev = _fields;
            _fields = new FieldNode[prev.length + 1];
            System.arraycopy(prev, 0, _fields, 0, prev.length);
        }

        field.setParent(this);
        _fields[_fields.length - 1] = field;
    }

    /**
     * 필드 데이터를 얻습니다.
     * @param text  필드의 텍스트 정보
     * @return 필드 데이터
     */
    public FieldNode findField(String text) {
        if (_fields == null) {
            return null;
        }

        for (FieldNode field : _fields) {
            if (field != null && field.getText().equals(text)) {
                return field;
            }
        }
        return null;
    }

    /**
     * DB 인덱스를 반환합니다.
     * @return DB 인덱스를 반환합니다.
     */
    @Override
    public int getDBIndex() {
        return _dbIndex;
    }

    /**
     * 필드 데이터를 반환합니다.
     * @return 필드 데이터를 반환합니다.
     */
    @Override
    public IFieldNode[] getFields() {
        return _fields;
    }

    /**
     * 테이블 인덱스를 반환합니다.
     * @return 테이블 인덱스를 반환합니다.
     */
    @Override
    public int getTableIndex() {
        return _tableIndex;
    }

    /**
     * 테이블 종류를 얻습니다.
     * @return 테이블 종류를 얻습니다.
     */
    @Override
    public int getTableKind() {
        return _tableKind;
    }

    /**
     * 현재  TableNode의 태그를 반환합니다.
     * @return 현재  TableNode의 태그를 반환합니다.
     */
    @Override
    public int getTableTag() {
        return _tableTag;
    }

    /**
     * 필드가  테이블 필드에 존재하는 지 검사합니다.
     * @param node 검사할 필드
     */
    public boolean isExistFields(FieldNode node) {
        return isExistFields(node.getText());
    }

    /**
     * 필드가 테이블 필드에 존재하는 지 검사합니다.
     * @param fieldName 필드 이름
     */
    public boolean isExistFields(String fieldName) {
        for (int i = 0; (_fields != null) && (i < _fields.length); i++) {
            if (fieldName.equals(_fields[i].getText()) == true) {
                return true;
            }
        }
        return false;
    }

    /**
     * 기존의 데이터를 덮씁니다.
     * @param node	덮씌울 데이터
     */
    @Override
    public void open(ISQLNode node) {
        if (node.isKindOf(TableNode.class)) {
            TableNode tableNode = (TableNode) node;
            _dbIndex = tableNode.getDBIndex();
            _tableIndex = tableNode.getTableIndex();
            _tableKind = tableNode.getTableKind();
            _tableTag = tableNode.getTableTag();
            ReadFields(tableNode.getFields());
        }
        super.open(node);
    }

    /**
     * 데이터를 블록에 읽거나 씁니다.
     * @param ar    블럭 데이터
     */
    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
        if (!ar.isStored()) {
            _dbIndex = ar.toInt();
            _tableIndex = ar.toInt();
            _tableKind = ar.toInt();
            _tableTag = ar.toInt();
            int size = ar.toInt();
            if (size > 0) {
                _fields = new FieldNode[size];
                for (int i = 0; i < size; i++) {
                    _fields[i] = new FieldNode();
                    _fields[i].serialize(ar);
                    _fields[i].setParent(this);
                }
            }
        }
    }

    /**
     * DB 인덱스를 설정합니다.
     * @param dbIndex   DB 인덱스
     */
    public void setDBIndex(int dbIndex) {
        _dbIndex = dbIndex;
    }

    /**
     * 테이블의 필드 데이터를 설정합니다.
     * @param fields    필드 데이터
     */
    public void setFields(FieldNode[] fields) {
        _fields = fields;
    }

    /**
     * 테이블 인덱스를 설정합니다.
     * @param tblIndex  테이블 인덱스
     */
    public void setTableIndex(int tblIndex) {
        _tableIndex = tblIndex;
    }

    /**
     * 테이블 종류를 설정합니다.
     * @param kind  테이블 종류
     */
    public void setTableKind(int kind) {
        _tableKind = kind;
    }

    public String TableAlias()
    {
        // Indexes of 0 or lower have no alias.
        if(_tableIndex <= 0)
        {
            return "";
        }
        return GetAliasIntToString(_tableIndex);
    }

    public String GetAliasIntToString(int num)
    {
        // Bijective base 26 over 'a'..'z' from the last digit back: 1 gives "a", 26 gives "z", 27
        // gives "ab" because the quotient is never reduced by one.
        int tempNum = num-1;
        List<Character> array = new ArrayList<>();
        int mod;
        int surplus;
        do
        {
            mod = tempNum % 26;
            surplus = tempNum/26;
            if(array.size()==0)
            {
                array.add((char)(mod + 97));
            }
            else
            {
                array.add(0, (char)(mod + 97));
            }
            tempNum = surplus;
        }while(surplus != 0 && surplus > 0);

        String strAlias = "";
        for(char ch : array)
        {
            strAlias += ch;
        }
        return strAlias;
    }

    /**
     * 데이터를 쿼리문으로 변경합니다.
     * @return 쿼리문
     */
    @Override
    public String toQuery() {
        int TableCount = GetTableCount();
        int SqlMode = GetSqlMode();

        String strValue = getText();
        if(strValue.trim().length()==0)
        {
            return "";
        }
        Resources resources = ContextApplication.getInstance().getResources();
        // Text that already looks like SQL or holds an owner or sub query token, a keyword, or '#'
        // or '?' with a space, is returned unchanged.
        boolean flag = (-1 != strValue.indexOf(resources.getString(R.string.token_db_owner)) ||
                -1 != strValue.indexOf("_OWNER_") ||
                -1 != strValue.indexOf(resources.getString(R.string.token_subquery)) ||
                -1 != strValue.indexOf("SELECT ") ||
                -1 != strValue.indexOf("UPDATE ") ||
                -1 != strValue.indexOf("INSERT ") ||
                -1 != strValue.indexOf("DELETE ") ||
                -1 != strValue.indexOf("LEFT JOIN") ||
                (-1 != strValue.indexOf("#") && -1 != strValue.indexOf(" ")) ||
                (-1 != strValue.indexOf("?") && -1 != strValue.indexOf(" ")));

        if(flag)
        {
            return strValue;
        }

        switch (SqlMode)
        {
            case 0:
                // In mode 0 the alias is added only when the query has more than one table.
                if(TableCount <= 1)
                {
                    strValue = "_OWNER_(" + getDBIndex() + ")" + strValue;
                }
                else
                {
                    strValue = "_OWNER_(" + getDBIndex() + ")" + strValue + " " + TableAlias();
                }
                break;

            // Modes 1 to 3 always get the owner prefix and never an alias; any other mode leaves
            // the name unchanged.
            case 1:
            case 2:
            case 3:
                strValue = "_OWNER_(" + getDBIndex() + ")" + strValue;
                break;

            default:
                break;
        }
        return strValue;
    }

    /**
     * 데이터를 쿼리문으로 변경합니다.
     * @param withAlias 데이터에 별칭(Alias) 이름 추가 여부를 설정합니다.
     * @return 쿼리문을 얻습니다.
     */
    @Override
    public String toQuery(boolean withAlias) {
        if (true == withAlias) {
            return toQuery();
        } else {
            // Without an alias the raw text is returned, with no owner prefix either.
            return getText();
        }
    }

    /**
     * 기존의 데이터를 덮씁니다.
     * @param node	덮씌울 데이터
     */
    public void update(TableNode node) {
        IFieldNode[] fields = node.getFields();
        if (fields == null) {
            return;
        }

        for (IFieldNode field : fields) {
            if (field == null) {
                continue;
            }
            FieldNode targetField = findField(field.getText());
            if (targetField == null) {
                targetField = new FieldNode();
                targetField.open(field);
                addField(targetField);
            } else {
                // Variables are read from the incoming field and added to the target field.
                String[] linkedVariables = ((FieldNode) field).getLinkedVariables();
                for (int i = 0; (linkedVariables != null) && (i < linkedVariables.length); i++) {
                    targetField.addLinkedVariable(linkedVariables[i]);
                }
            }
        }
    }

    private void ReadFields(IFieldNode[] fields) {
        // A null or empty source keeps the current fields.
        if (fields == null || fields.length == 0) {
            return;
        }
        _fields = new FieldNode[fields.length];

        for (int i = 0; i < fields.length; i++) {
            _fields[i] = new FieldNode();
            _fields[i].open(fields[i]);
            _fields[i].setParent(this);
        }
    }

    protected void addFields(FieldNode[] fields) {
        if (fields == null || fields.length == 0) {
            return;
        }
        FieldNode[] newFields = null;
        if (_fields == null) {
            _fields = new FieldNode[fields.length];
            // The caller's field objects are shared, not copied, and are reparented to this table.
            System.arraycopy(fields, 0, _fields, 0, fields.length);
        } else {
            newFields = new FieldNode[_fields.length + fields.length];
            System.arraycopy(_fields, 0, newFields, 0, _fields.length);
            System.arraycopy(fields, 0, newFields, _fields.length, fields.length);
            _fields = newFields;
        }

        for (FieldNode field : _fields) {
            field.setParent(this);
        }
    }

    @Override
    public int getNodeType()
    {
        return 1;
    }
}
