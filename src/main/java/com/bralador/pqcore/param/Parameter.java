/*
 * Base request object recording which service and which event a call targets, plus a StateManager
 * reference; GlobalInfoParameter extends it with its own fields. All three fields start null and
 * are reached only through plain accessors.
 */
package com.bralador.pqcore.param;

import com.bralador.pqcore.define.service.SERVICE_DEFINE;
import com.bralador.pqcore.define.service.SERVICE_EVENT_DEFINE;
import com.bralador.pqcore.state.StateManager;

import java.io.Serializable;

/**
 * <pre>
 * Service Parameter 베이스 클래스
 * </pre>
 */
public class Parameter implements Serializable {
    private static final long serialVersionUID = 0L;

	/**
	 * Neither enum is set by the constructor, so readers of a fresh instance must expect null
	 * until setService and setServiceEvent run.
	 */
	private SERVICE_DEFINE       m_eService      = null;
    private SERVICE_EVENT_DEFINE m_eServiceEvent = null;
    private StateManager		 m_objStateManager = null;
    
   /**
    * 생성자
    */
   public Parameter()
   {}

    /**
     * 서비스 얻기
     * @return
     */
    public SERVICE_DEFINE getService()
    {
        return m_eService;
    }

    /**
     * 서비스 설정
     * @param service
     */
    public void setService(SERVICE_DEFINE service)
    {
        m_eService = service;
    }

    /**
     * 이벤트 얻기
     * @return
     */
    public SERVICE_EVENT_DEFINE getServiceEvent()
    {
        return m_eServiceEvent;
    }

    /**
     * 이벤트 설정
     * @param serviceEvent
     */
    public void setServiceEvent(SERVICE_EVENT_DEFINE serviceEvent)
    {
        m_eServiceEvent = serviceEvent;
    }

	public StateManager getStateManager() {
		return m_objStateManager;
	}

	/**
	 * Keeps the given reference as is; the manager object is not copied.
	 */
	public void setStateManager(StateManager objStateManager) {
		this.m_objStateManager = objStateManager;
	}
}
