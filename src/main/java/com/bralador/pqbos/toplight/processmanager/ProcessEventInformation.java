/*
 * Keeps one process event: its name, a list of conditions, the actions to run and whether
 * processing continues. The archive fills these when loading. compare checks every condition
 * against the document and folds the results into one truth value. Conditions are applied in list
 * order, and each one's connector decides how the next result combines. execute then runs the
 * stored PMInfo actions in order. Callers are expected to test compare first and read isContinue
 * afterwards.
 */
package com.bralador.pqbos.toplight.processmanager;

import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.ISerializeX;
import com.bralador.pqcore.topapp.carrayx.CObArray;

import java.util.ArrayList;
import java.util.Iterator;

public class ProcessEventInformation implements ISerializeX  {
	private boolean m_bIsPreEvent		= true;
	private boolean m_bOldIsPreEvent	= true;
	private boolean m_bIsFormEvent		= false;

	private String m_strProcessEvent	= "";
	private String m_strOldProcessEvent	= "";
	private ArrayList m_oaCondition		= new ArrayList();
	private CObArray m_oaPMObjects		= new CObArray();
	private boolean m_bIsEventContinue	= true;	
	
	private	int m_nPosition			= -1;
	private String m_strOwnerName	= "";
	private boolean m_bIsAddMode	= true;
	private boolean m_bIsEditable	= true;
	
	public ProcessEventInformation() {
		super();	
	}
	/**
	 * The PMInfo's event name and condition list are read into this object and then blanked on the
	 * PMInfo. The PMInfo itself is kept as the first action, and its continue flag becomes this
	 * event's flag.
	 */
	public ProcessEventInformation(PMInfo pMInfo) {
		this();
		m_strProcessEvent	= pMInfo.m_strEvt; 
		pMInfo.m_strEvt		= "";
		ProcessEventCondition pCondition = new ProcessEventCondition(pMInfo.m_saCond);
		m_oaCondition.add(pCondition);
		pMInfo.m_saCond.clear();
		m_oaPMObjects.add(pMInfo);
		m_bIsEventContinue	= pMInfo.isContinue();
	}
	/**
	 * Only loading does anything. Fields are read in a fixed order: version tag, event name,
	 * condition count, that many conditions, the action array and the continue flag. Changing this
	 * order breaks reading existing archives.
	 */
	@Override 
	public void serialize(CArchiveX ar) throws PQSerializeException {
		if (false == ar.isStored()) {
			ar.getVersion("__PEInfo");
			m_strProcessEvent = ar.toStringX();
			int nCount = ar.toInt();
			m_oaCondition.clear();
			for (int jCount = 0; jCount < nCount; jCount++) {
				ProcessEventCondition pCondition = new ProcessEventCondition();
				pCondition.serialize(ar);
				m_oaCondition.add(pCondition);
			}
			m_oaPMObjects.serialize(ar);
			m_bIsEventContinue = ar.toBoolean();				
		}
	}
	public boolean isContinue() {
		return m_bIsEventContinue;
	}	
	/**
	 * Each condition adds two entries to the list: "1" or "0", then its connector. Connector type
	 * 2 gives "*", 3 gives "+", and any other type gives an empty entry, which stops the
	 * evaluation there. With no conditions, the result stays at 1, so the result is true.
	 */
	public boolean compare(LightJDoc pDoc) {
		ArrayList saList = new ArrayList();
		int nSize = m_oaCondition.size();
		for (int iCount = 0; iCount < nSize; iCount++) {
			ProcessEventCondition pCondition = (ProcessEventCondition) m_oaCondition.get(iCount);
			saList.add((true == pCondition.compare(pDoc)) ? "1" : "0");
			String strType = "";
			switch (pCondition.getAndOrType()) {
			case 2:
				strType = "*";
				break;
			case 3:
				strType = "+";
				break;
			}
			saList.add(strType);
		}
		
		// "*" multiplies (and), "+" adds (or); an empty connector ends the evaluation
		int iMFMT = 1;
		// Evaluation runs strictly left to right, with no precedence, starting from 1 in multiply
		// mode. Example: A true with "+", B false with "*", C true with connector 0 gives 1*1=1,
		// then 1+0=1, then 1*1=1, and the empty entry stops it, so the result is true. Once a sum
		// is non-zero, only a later multiply by 0 can make it false.
		boolean bPlus = false;
		Iterator iter = saList.iterator();
		while (iter.hasNext()) {
			String strTmp = (String) iter.next();
			if (StringLib.isEmpty(strTmp))
				break;
			if ("*".equals(strTmp))
				bPlus = false;
			else if ("+".equals(strTmp))
				bPlus = true;
			else {
				if (true == bPlus)
					iMFMT += ("1".equals(strTmp)) ? 1 : 0;
				else
					iMFMT *= ("1".equals(strTmp)) ? 1 : 0;
			}
		}
		return (0 != iMFMT) ? true : false;
	}
	/**
	 * Runs every action in stored order and returns only the last one's result. With no actions,
	 * it returns a new empty variant.
	 */
	public CVariantX execute(LightJDoc pDoc) throws PQScriptException {
		CVariantX pvRet = new CVariantX();
		int	nSize = m_oaPMObjects.getSize();
		for (int iPM = 0; iPM < nSize; iPM++) {
			PMInfo pPMInfo = (PMInfo) m_oaPMObjects.get(iPM);
			pvRet = pPMInfo.execute(pDoc);
		}
		return pvRet;
	}
}
