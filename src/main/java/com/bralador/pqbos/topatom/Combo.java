package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;

import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqbos.function.atom.ComboAction;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.control.ComboofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.util.ArrayList;

public class Combo extends Touch
{
    public class ComboKind
    {
        public final static int DB_DATA = 0;
        public final static int USER_DEFINE = 1;
    }

    protected ComboofAtom m_wndCombo;
    private int m_nSQLIndex = -1;

    @Override
    public int getSQLIndex()
    {
        return m_nSQLIndex;
    }

    private int m_nSelectIndex = 0;
    private boolean m_bTouchSelect = false;

    private boolean m_bChangedItem = false;

    public Combo()
    {
    }

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException
    {
        super.serialize(ar);
        if (!ar.isStored())
        {
            float aver = ar.getVersion("__CAtom");
            // 101 버전 이후부터 Engine Version 데이터 추가 구성
            if (101 < aver)
            {
                m_nSQLIndex = ar.toInt();
            }
        }
    }

    @Override
    protected View createControl(Context context)
    {
        m_wndCombo = new ComboofAtom(context);

        m_wndCombo.setLandStyle(getAttrib());
        setEventListener(m_wndCombo);

        initData(m_wndCombo);
        return m_wndCombo;
    }

    @Override
    protected View createControl(Context context, int nRow, int nCol)
    {
        ComboofAtom wndCombo = new ComboofAtom(context);

        wndCombo.setLandStyle(getAttrib());
        wndCombo.setScrollPosition(nRow, nCol);

        setEventListener(wndCombo);

        initData(wndCombo);

        return wndCombo;
    }

    @Override
    public void moveControl(View view, Rectangle rcArea)
    {
        super.moveControl(view, rcArea);

        Rect rc = GraphicLib.getScaleRect(rcArea);
        ComboofAtom wndCombo = (ComboofAtom) view;
        wndCombo.resetBackgroundResource(rc);
    }

    @Override
    public void moveScrollControl(View view, Rectangle rcArea)
    {
        super.moveScrollControl(view, rcArea);

        Rect rc = GraphicLib.getScaleRect(rcArea);
        ComboofAtom wndCombo = (ComboofAtom) view;
        wndCombo.resetBackgroundResource(rc);
    }

    @Override
    public void resetLayout(boolean bRef)
    {
        super.resetLayout(bRef);
        ComboAttrib pAttrib = (ComboAttrib) getAttrib();
        m_wndCombo.resetLayout(pAttrib);
    }

    @Override
    public void setDualViewLayout(View view)
    {
        super.setDualViewLayout(view);

        ComboAttrib pAttrib = (ComboAttrib) getAttrib();
        m_wndCombo.resetDualViewLayout(pAttrib);
    }

    @Override
    public void restoreLayout(View pAtom)
    {
        pAtom.setVisibility(View.VISIBLE);
        moveControl(pAtom, m_rc);
        resetLayout(true);
        ((ComboofAtom) pAtom).setOwnerActivity(null);
    }

    @Override
    public View getAlterView()
    {
        return m_wndCombo;
    }

    @Override
    public void onDestroyProc()
    {
        super.onDestroyProc();
        m_wndCombo.onDestroyProc();
    }

    @Override
    public void setFocusAtom()
    {
        m_wndCombo.setFocusControl();
    }

    @Override
    public void createWindowAtom(Context context, ViewGroup pWnd)
    {
        super.createWindowAtom(context, pWnd);
    }

    private void setEventListener(final ComboofAtom wndCombo)
    {
        wndCombo.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent)
            {
                if (motionEvent.getAction() != MotionEvent.ACTION_DOWN)
                    return false;
                ComboofAtom wndCombo = (ComboofAtom) v;
                wndCombo.setFocusControl();
                onClickScript();
                m_bTouchSelect = true;
                return false;
            }
        });

        wndCombo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int index, long id)
            {
                wndCombo.setFocusView(view);
                wndCombo.resetLayout((ComboAttrib) m_pAttrib);

                if (m_nSelectIndex != index)
                {
                    onItemSelect(index);
                    nextFocusAtom();

                    m_nSelectIndex = index;
                    selectedCombo(wndCombo);
                }

                m_bTouchSelect = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
    }

    protected void selectedCombo(ComboofAtom wndCombo)
    {
        // 리스트 안의 콤보이면 해당 셀에 값을 반영
        Scrollable pScrollAtom = getScrollAtom();
        if (pScrollAtom != null)
        {
            int nRow = wndCombo.getScrollRowPos();
            int nCol = wndCombo.getScrollColPos();
            pScrollAtom.setValue(nRow, nCol, wndCombo.getValue());

            if (-1 != nRow && -1 != nCol)
            {
                pScrollAtom.doScrollOperation(nRow, nCol);
            }
        }
        else
            m_objDoc.executeAtomOperation(this);

        serialSearch(-1);
    }

    protected void nextFocusAtom()
    {
        Atom pDual = getDocument().getDualAtom().getNext(this);
        if (pDual != null)
            pDual.setFocusAtom();
    }

    private void initData(ComboofAtom wndCombo)
    {
        ComboAttrib tmp = (ComboAttrib) m_pAttrib;
        if (ComboKind.USER_DEFINE == tmp.getKind())
        {
            String strMemory = tmp.getMemory();
            if (StringLib.isEmpty(strMemory))
                return;

            ArrayList<Integer> arSkipList = new ArrayList<Integer>();

            // Vertical Tab : '\u000b' : "\x0b" : ASCII (11)
            if (tmp.getMemory().contains("\u000b"))
            {
                String astrDivideMemory[] = tmp.getMemory().split("\u000b");
                if (astrDivideMemory != null && 0 < astrDivideMemory.length)
                {
                    strMemory = astrDivideMemory[astrDivideMemory.length - 1];

                    // 첫 구간은 제외할 항목 번호(1부터 시작, 콤마 구분)
                    String astrDivideSkipList[] = astrDivideMemory[0].split(",");
                    for (int i = 0; i < astrDivideSkipList.length; i++)
                    {
                        try
                        {
                            arSkipList.add((Integer.parseInt(astrDivideSkipList[i]) - 1));
                        }
                        catch (Exception ex)
                        {
                            // 문자열로 들어올 경우 처리불가
                        }
                    }
                }

                if (strMemory.length() == 1 && strMemory.equals("\u000b"))
                {
                    strMemory = "";
                }

            }

            wndCombo.setArSkipList(arSkipList);

            wndCombo.setOptionList(strMemory.split("\r\n"), arSkipList);
        }
        else
        {
            if (null != tmp.getDBMemory())
                wndCombo.setOptionList(tmp.getDBMemory());
        }

    }

    public void setOptionList(JBinDataTable jResult)
    {
        m_wndCombo.setOptionList(jResult);
    }

    public void setOptionList(JBinDataTable jResult, ComboofAtom comboofAtom)
    {
        m_wndCombo.setOptionList(jResult, comboofAtom);
    }

    @Override
    public void setValue(String value)
    {
        m_strValue = value;
        m_wndCombo.setValue(m_strValue);
    }

    public void setDataValue(String value)
    {
        m_strValue = value;
        m_wndCombo.setDataValue(m_strValue);
    }

    @Override
    public String getValue()
    {
        return m_wndCombo.getValue();
    }

    @Override
    public String getDisplayValue()
    {
        return m_wndCombo.getValue();
    }

    private void onItemSelect(int nIndex)
    {
        if (m_bTouchSelect)
        {
            if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 52, null, true))
                m_objDoc.executeScriptAfterAction(m_nScrIndex, 52, null);
        }
    }

    private void onClickScript()
    {
        PlayAnimation(100);
        if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 53, null, true))
            m_objDoc.executeScriptAfterAction(m_nScrIndex, 53, null);
    }

    public void addMemoryHelpItem(int nPos, String strCode)
    {
        // 사용자 정의값에대한 분기
        if (nPos < 0 && !strCode.contains(",") && !strCode.contains("="))
        {
            return;
        }
        m_wndCombo.addMemoryHelpItem(nPos, strCode);
    }

    @Override
    public void drawItem(Paint pDC, Canvas canvas)
    {
        super.drawItem(pDC, canvas);
    }

    // 스크립트용 짧은 속성 번호는 해당 속성 번호로 처리
    @Override
    public int getProperty(int idprop, CVariantX[] pParams, CVariantX pRet)
    {

        int hr = 0;

        switch (idprop)
        {
            case 0:
            case 203:
                hr = get_ComboProperty(203, pParams, pRet);
                break;
            case 46:
            case 202:
                hr = get_ComboProperty(202, pParams, pRet);
                break;
            case 44:
            case 483:
                hr = get_ComboProperty(483, pParams, pRet);
                break;
            case 47:
            case 376:
                hr = get_ComboProperty(376, pParams, pRet);
                break;
            case 8:
            case 342:
                hr = get_FieldProperty(342, pParams, pRet);
                break;
            case 32:
            case 251:
                hr = get_AtomProperty(251, pParams, pRet);
                break;
            case 33:
            case 300:
                hr = get_AtomProperty(300, pParams, pRet);
                break;
            case 34:
            case 301:
                hr = get_AtomProperty(301, pParams, pRet);
                break;
            case 23:
            case 286:
                hr = get_GdiProperty(286, pParams, pRet);
                break;
            case 24:
            case 287:
                hr = get_GdiProperty(287, pParams, pRet);
                break;
            case 25:
            case 253:
                hr = get_GdiProperty(253, pParams, pRet);
                break;
            case 28:
            case 302:
                hr = get_RefProperty(302, pParams, pRet);
                break;
            case 29:
            case 303:
                hr = get_RefProperty(303, pParams, pRet);
                break;
            case 30:
            case 304:
                hr = get_RefProperty(304, pParams, pRet);
                break;
            case 31:
            case 305:
                hr = get_RefProperty(305, pParams, pRet);
                break;
            default:
                return 3;
        }
        return hr;
    }

    @Override
    public int setProperty(int idProp, CVariantX[] pParams, CVariantX pValue)
    {
        int hr = 0;

        switch (idProp)
        {
            case 0:
            case 203:
                hr = set_ComboProperty(203, pParams, pValue);
                break;

            case 17:
            case 279:
                hr = set_ComboProperty(279, pParams, pValue);
                break;

            case 44:
            case 483:
                hr = set_ComboProperty(483, pParams, pValue);
                break;

            case 23:
            case 286:
                hr = set_GdiProperty(286, pParams, pValue);
                break;

            case 24:
            case 287:
                hr = set_GdiProperty(287, pParams, pValue);
                break;

            case 25:
            case 253:
                hr = set_GdiProperty(253, pParams, pValue);
                break;

            case 29:
            case 303:
                hr = set_RefProperty(303, pParams, pValue);
                break;

            case 30:
            case 304:
                hr = set_RefProperty(304, pParams, pValue);
                break;

            case 31:
            case 305:
                hr = set_RefProperty(305, pParams, pValue);
                break;

            case 32:
            case 251:
                hr = set_AtomProperty(251, pParams, pValue);
                break;

            case 33:
            case 300:
                hr = set_AtomProperty(300, pParams, pValue);
                break;

            case 34:
            case 301:
                hr = set_AtomProperty(301, pParams, pValue);
                break;

            default:
                return 3;
        }
        return hr;
    }

    @Override
    public int getProperty(int idProp, CVariantX[] pParams, CVariantX pValue, int nRow)
            throws PQScriptException
    {
        int hr = 0;

        Scrollable pParent = getScrollAtom();
        if (pParent != null)
        {
            ComboofAtom wndCombo = (ComboofAtom) pParent.getAtomView(this, nRow);

            switch (idProp)
            {
                case 0:
                case 203:
                    hr = get_ComboProperty(wndCombo, 203, pParams, pValue);
                    break;

                case 23:
                case 286:
                    hr = get_ComboProperty(wndCombo, 286, pParams, pValue);
                    break;

                default:
                    return 3;
            }

            return hr;
        }
        return 0;
    }

    @Override
    public int setProperty(int idProp, CVariantX[] pParams, CVariantX pValue, int nRow)
            throws PQScriptException
    {
        int hr = 0;

        Scrollable pParent = getScrollAtom();
        if (pParent != null)
        {
            ComboofAtom wndCombo = (ComboofAtom) pParent.getAtomView(this, nRow);

            switch (idProp)
            {
                case 0:
                case 203:
                    hr = set_ComboProperty(wndCombo, 203, pParams, pValue);
                    break;

                case 13:
                case 286:
                    hr = set_GdiProperty(286, pParams, pValue, nRow);
                    break;

                case 25:
                case 253:
                    hr = set_GdiProperty(253, pParams, pValue, nRow);
                    break;

                case 44:
                case 483:
                    hr = set_ComboProperty(wndCombo, 483, pParams, pValue);
                    break;

                default:
                    return 3;
            }
            return hr;
        }
        return 0;
    }

    @Override
    public int action(int idAction, CVariantX[] pParams, CVariantX pRet)
    {
        switch (idAction)
        {
            case 45:
            case 50:
            case 218:
            case 273:
                return raw_ComboAction(273, pParams, pRet);
            case 48:
            case 514:
                return raw_ComboAction(514, pParams, pRet);
            case 49:
            case 529:
                return raw_ComboAction(529, pParams, pRet);
            case 35:
            case 402:
                return raw_ComboAction(402, pParams, pRet);
            case 36:
            case 403:
                return raw_ComboAction(403, pParams, pRet);
            case 37:
            case 404:
                return raw_ComboAction(404, pParams, pRet);
            case 38:
            case 405:
                return raw_ComboAction(405, pParams, pRet);
            case 39:
            case 306:
                return raw_MoveAtom(pParams, pRet);
            case 40:
            case 343:
                return raw_ExecOperate(pParams, pRet);
            case 41:
            case 344:
                return raw_LandAction(344, pParams, pRet);
            case 43:
            case 345:
                return raw_LandAction(345, pParams, pRet);
            case 42:
            case 346:
                return raw_ExecDB(pParams, pRet);
            default:
                break;
        }
        // 그 외는 속성 조회로 처리
        return getProperty(idAction, pParams, pRet);
    }

    public int get_ComboProperty(ComboofAtom comboAtom, int idProp, CVariantX[] pParams, CVariantX pValue)
    {
        ComboAttrib pAttrib = (ComboAttrib) getAttrib();

        if (pAttrib == null)
            return 7;

        switch (idProp)
        {
            case 202:
                pValue.setValue(comboAtom.getOptionSize());
                break;

            case 203:
                pValue.setValue(comboAtom.getValue());
                break;

            case 483:
                int selectedItemPosition = comboAtom.getSelectedItemPosition();
                int propertyValue = getRealReturnIndex(selectedItemPosition);
                pValue.setValue(pAttrib.getIsDefaultValue() ? propertyValue - 1 : propertyValue);
                break;
            case 376:
                if (pParams != null && 1 < pParams.length)
                {
                    int nParamIndex = pParams[1].toInt(); // index
                    boolean isDefaultValue = pAttrib.getIsDefaultValue();

                    boolean bDelIndex = true;
                    if (isDefaultValue && nParamIndex == 0)
                        bDelIndex = true;
                    else
                        bDelIndex = false;

                    if (!bDelIndex)
                        pValue.setValue(comboAtom.getItemValue(getRealIndex(nParamIndex), 0));
                }
                break;
            case 286:
                // A scroll row's hidden state (1 hidden), as set_ComboProperty leaves that row's control.
                pValue.setValue(comboAtom.getVisibility() == View.VISIBLE ? 0 : 1);
                break;
            default:
                return 3;
        }
        return 0;
    }

    // /////////////////////////////////////////////////////////////////////////////
    // Combo properties

    public int set_ComboProperty(int idProp, CVariantX[] pParams, CVariantX pValue)
    {
        return set_ComboProperty(m_wndCombo, idProp, pParams, pValue);
    }

    public int get_ComboProperty(int idProp, CVariantX[] pParams, CVariantX pValue)
    {
        return get_ComboProperty(m_wndCombo, idProp, pParams, pValue);
    }

    public int set_ComboProperty(ComboofAtom comboAtom, final int idProp, CVariantX[] pParams, CVariantX pValue)
    {
        switch (idProp)
        {
            case 203:
                m_strValue = pValue.toStringX();
                if (null == comboAtom.getalOptionList())
                {
                    // 항목이 없으면 값을 보관해 두고 데이터를 다시 읽어 적용
                    refreshComboData();
                }
                else if (comboAtom.getOptionSize() == 0)
                {
                    refreshComboData();
                }
                else
                {
                    comboAtom.setValue(pValue.toStringX());
                }
                break;
            case 483:
                comboAtom.setItem(pValue.toInt());
                break;

            case 286:
                boolean bHidden = pValue.toBoolean();
                comboAtom.setVisibility(bHidden ? View.GONE : View.VISIBLE);
                comboAtom.getAttrib().setHidden(bHidden);
                break;

            case 279:
                comboAtom.setPrompt(pValue.toStringX());
                break;

            default:
                return 3;
        }
        return 0;
    }

    public int raw_ComboAction(int idAction, CVariantX[] pParams, CVariantX pRet)
    {
        ComboAttrib pAttrib = (ComboAttrib) getAttrib();
        if (pAttrib == null)
            return 7;

        switch (idAction)
        {
            case 402:
            case 403:
                return 13;

            case 404:
                if (pParams == null || 2 > pParams.length)
                    return 9;
                int index = getRealIndex(pParams[1].toInt());
                String strString = pParams[2].toStringX();
                m_wndCombo.insertOptionList(index, strString);

                pRet.setValue(index);
                break;

            case 405:
                if (pParams == null || 1 > pParams.length)
                    return 9;
                int index_ = getRealIndex(pParams[1].toInt());
                m_wndCombo.removeOptionList(index_);
                pRet.setValue(1);
                break;

            case 529:
                if (pParams == null || 1 > pParams.length)
                    return 9;

                int nParamCount = pParams[0].toInt(); // 파라메터 번호
                int nParamIdxCol = pParams[1].toInt(); // index
                int nParamIdxRow = 0;
                if (!pAttrib.getIsDefaultValue())
                    nParamIdxCol = getRealIndex(nParamIdxCol);

                if (1 < nParamCount)
                    nParamIdxRow = pParams[2].toInt(); // index

                nParamIdxRow = getRealIndex(nParamIdxRow);
                if (nParamIdxCol < 0 || nParamIdxRow < 0)
                {
                    pRet.setValue("");
                }
                else
                {
                    if (2 < nParamCount)
                        pParams[3].toInt();

                    pRet.setValue(m_wndCombo.getItemValue(nParamIdxCol, nParamIdxRow));
                }
                break;

            case 514:
                if (pParams == null || 1 > pParams.length)
                    return 9;
                String strValue = pParams[1].toStringX();

                pRet.setValue(getRealReturnIndex(m_wndCombo.getIndexOfValue(strValue)));
                break;

            case 273:
                JBinDataTable jbdt = new JBinDataTable();
                jbdt.rowCount = 0;
                setOptionList(jbdt);
                m_wndCombo.removeAll();
                break;

            default:
                return 3;
        }
        return 0;
    }

    @Override
    public boolean refresh()
    {
        if (m_wndView != null)
            refreshComboData();
        return true;
    }

    public void refreshComboData()
    {
        if (((ComboAttrib) m_pAttrib).getKind() == 0)
        {
            ArrayList<String> arVarName = new ArrayList<String>();
            arVarName.add(getVarName());
            ComboAction atom = new ComboAction(m_objDoc, arVarName);
            atom.executeSearch();
        }
        if (!StringLib.isEmpty(m_strValue))
        {
            if (!isInitValue)
            {
                m_wndCombo.setValue(m_strValue);
            }
            else if (!((ComboAttrib) m_pAttrib).getIsDefaultValue())
            {
                m_wndCombo.setItem(0);
            }
            else
            {
                m_wndCombo.setItem();
            }
        }
        else
        {
            if (!((ComboAttrib) m_pAttrib).getIsDefaultValue())
                m_wndCombo.setItem(0);
            else
                m_wndCombo.setItem();
        }
    }

    private boolean isInitValue = false;

    public void setInitValue(boolean isInitValue)
    {
        this.isInitValue = isInitValue;
    }

    @Override
    public void startAnimation(Animation animation)
    {
        m_wndCombo.startAnimation(animation);
    }

    public boolean isChangedItem()
    {
        return m_bChangedItem;
    }

    public void setChangedItem(boolean bChangedItem)
    {
        this.m_bChangedItem = bChangedItem;
    }

}
