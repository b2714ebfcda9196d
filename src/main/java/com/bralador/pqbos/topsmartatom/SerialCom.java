/*
 * Puts a serial-connection view on screen as a Look element and routes script calls to it.
 * createControl builds a SerialComofAtom, styles it from the element's attributes and attaches its
 * click and long-click listeners. Property and action calls are dispatched by integer id. Action
 * ids arrive in short and long pairs and drive the view's connection, handler message and
 * teardown. m_wndAtom is dereferenced by action, set_ItemProperty and onDestroyProc, so
 * createControl (or setM_wndAtom) must run before them.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topsmartatom.bluetooth.BluetoothSPP;
import com.bralador.pqbos.topsmartatom.control.SerialComofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class SerialCom extends Look {

	/**
	 * Filled by createControl. Every branch of action and onDestroyProc calls through it without a
	 * null check.
	 */
	protected SerialComofAtom m_wndAtom = null;
	protected SerialComAttrib m_objAttrib = null;

	protected Context context;
    public SerialComofAtom getM_wndAtom() {
		return m_wndAtom;
	}


	public void setM_wndAtom(SerialComofAtom m_wndAtom) {
		this.m_wndAtom = m_wndAtom;
	}


	public BluetoothSPP getM_BlueToothSPP() {
		return m_BlueToothSPP;
	}


	public void setM_BlueToothSPP(BluetoothSPP m_BlueToothSPP) {
		this.m_BlueToothSPP = m_BlueToothSPP;
	}

	/**
	 * Within this class it is only read and written through the two accessors above.
	 */
	protected BluetoothSPP  m_BlueToothSPP;

    private Input m_inputAtom;

    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }

    public void createWindowAtom(Context context, ViewGroup parent) {
		super.createWindowAtom(context, parent);
	}


    protected View createControl(Context context) {

		// The view gets the document's activity context, while the context argument is only kept
		// in the field below.
		m_wndAtom = new SerialComofAtom(m_objDoc.getActivityCtx(),this);
		m_wndAtom.setLandStyle(getAttrib());
		setEventListener(m_wndAtom);
		this.context = context;
		return m_wndAtom;
	}

    protected void setEventListener(final SerialComofAtom wndAtom) {
        wndAtom.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});



		wndAtom.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View view) {
				// Returning false leaves the long press unconsumed, so the view still delivers the
				// ordinary click, whose listener is empty.
				PlayAnimation(101);
				return false;
			}
		});
    }

    public void onDestroyProc() {
        super.onDestroyProc();
        // The connector's read thread keeps it reachable, so the GC never finalizes it: its port
        // is closed and the thread stopped here.
        try {
            m_wndAtom.getSerialConn().finalize();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public int getProperty(int aProp, CVariantX[] pParam, CVariantX pVar) {
        switch (aProp) {
            // Only id 286 is read, through the GDI handler. Every other id returns 3.
            case 286 :							return get_GdiProperty	(aProp, pParam, pVar);
            default:							return 3;
        }
    }

    public int setProperty(int aProp, CVariantX[] pParam, CVariantX pVar) {
        switch (aProp) {
            // both property ids are handled as the edit property
            case 0 :
            // Id 0 is rewritten to 203 before delegating, so set_ItemProperty only ever sees 203
            // from here.
            case 203 :							return set_ItemProperty	(203, pParam, pVar);
            case 286 :							return set_GdiProperty	(aProp, pParam, pVar);
            default :							return 3;
        }
    }

    /**
     * Targets the view built by createControl.
     */
    public int set_ItemProperty(int aProp, CVariantX[] pParam, CVariantX pVar) {
        return set_ItemProperty(m_wndAtom, aProp, pParam, pVar);
    }

    public int set_ItemProperty(SerialComofAtom wndAtom, int aProp, CVariantX[] pParam, CVariantX pVar) {
        switch (aProp) {
            case 203 :		{
                // With no view the call returns 0, the same code as a handled id.
                if (wndAtom == null) {
                    return 0;
                }
                pVar.getType();
                break;
            }
        }
        return 0;
    }

    public int action(int A, CVariantX[] pParam, CVariantX pVar) {
        switch (A) {
            // Each action is reachable by a short id and a long id that share a branch.
            case 3:
            case 2031:
				try {
					// The teardown declares Throwable. A failure is only printed, and 0 is still
					// returned.
					m_wndAtom.newFinalize();
				} catch (Throwable throwable) {
					throwable.printStackTrace();
				}
				return 0;
            case 4:
            case 2032:
				m_wndAtom.handler.sendEmptyMessage(12);
				return 0;
            case 2:
            case 2030:
				m_wndAtom.connectionEvent();
				return 0;
			// Unknown action ids fall through to getProperty, so 286 works as an action and
			// everything else yields 3.
			default:									return	getProperty(A, pParam, pVar);
		}
	}
}
