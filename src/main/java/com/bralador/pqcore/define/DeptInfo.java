/*
 * Holds one department's code, name, database name, module key and database kind, all set by the
 * constructor; only the department code can be changed afterwards.
 */
package com.bralador.pqcore.define;

public class DeptInfo {
    private String m_strDeptCode = null;                   /* 학과 코드 */
    private String m_strDepName  = null;                   /* 학과 명   */
    private String m_strDBName   = null;                   /* DB 명    */
    private String m_strModuleKey= null;                   /* Key 값   */
    private int    m_nDBKind;                              /* DB 종류   */

    /**
     * DeptInfo 생성자
     */
    public DeptInfo(String strDeptCode, String strDepName, String strDBName, String strModuleKey, int nDBKind) {
        this.m_strDeptCode  = strDeptCode;
        this.m_strDepName   = strDepName;
        this.m_strDBName    = strDBName;
        this.m_strModuleKey = strModuleKey;
        this.m_nDBKind      = nDBKind;
        return;
    }

    @Override
    public String toString() {
        // Joins code and name with a tab, so code "A1" and name "B" give "A1\tB"; a null field
        // prints as "null".
        return this.m_strDeptCode + "\t" + this.m_strDepName;
    }

    public String getDeptCode() {
        return m_strDeptCode;
    }
    /**
     * The department code is the only field with a setter, and toString reflects the change.
     */
    public void setDeptCode(String strDeptCode) { m_strDeptCode = strDeptCode; }

    public String getModuleKey() { return m_strModuleKey; }

    public String getDBName() {
        return m_strDBName;
    }

    public int getDBKind() { return m_nDBKind; }

    public String getDepName() {
        return m_strDepName;
    }
}
