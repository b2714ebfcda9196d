package com.bralador.pqcore.library;

/**
 * LinkObj 값에서 테이블/필드 값을 분리하는 Shift 관련 기능을 제공 하는 클래스
 */
public class ShiftLib
{
    /**
     * The field index is the low 16 bits. For example, 0x00030005 gives field 5.
     */
    public static int FIELD(int _nLinkObj)
    {
        return LOWORD(_nLinkObj);
    }

    /**
     * The table index is the upper bits, so 0x00030005 gives table 3.
     */
    public static int TABLE(int _nLinkObj)
    {
        return HIWORD(_nLinkObj);
    }

    public static int HIWORD(int _param)
    {
        return (_param >> 16) & 0xfffffff;
    }

    public static int LOWORD(int _param)
    {
        return _param & 0xffff;
    }
}
