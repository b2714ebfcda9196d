/*
 * A label-based screen element that, when tapped, opens InAppBillingActivity for the product ids
 * set in its InAppBillingAttrib. createControl builds the InAppBillingofAtom view and routes its
 * clicks to clickProc, which drops the current focus and then runs the document's before-script.
 * Only when that script does not return -1 is the billing screen started and the after-script
 * scheduled. The product ids, license key and continuity flag travel to the activity in a Bundle
 * whose keys must match the ones InAppBillingActivity.getIntentData reads. The activity is started
 * for a result from the application's current activity, so the result arrives there and not in
 * this class.
 */
package com.bralador.pqbos.topsmartatom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.topatom.Label;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topsmartatom.control.InAppBillingofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.util.ArrayList;

public class InAppBillingAtom extends Label {
    public  String m_strVarinfo	= null;

    protected InAppBillingofAtom mInAppControl;
    /**
     * Set by inAppBillingManager on every click; makeBundle and makeProductList read it and assume
     * it is already set.
     */
    protected InAppBillingAttrib m_objAttrib;

    /**
     * Kept from createControl and used to build the activity intent, so a control must have been
     * created before a click can start billing.
     */
    private Context m_objContext;

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }

    @Override
    protected View createControl(Context objContext) {
        m_objContext = objContext;
        mInAppControl = new InAppBillingofAtom(objContext);

        mInAppControl.setLandStyle( this.getAttrib());
        setEventListner(mInAppControl);

        return mInAppControl;
    }

    @Override
    protected View createControl(Context objContext, int nWidth, int nHeight) {
        m_objContext = objContext;
        mInAppControl = new InAppBillingofAtom(objContext);

        mInAppControl.setLandStyle( this.getAttrib());
        setEventListner(mInAppControl);

        return mInAppControl;
    }

    @Override
    public void moveControl(View objWnd, Rectangle rc) {
        super.moveControl(objWnd, rc);

        // After the base class has moved the view, the background is rebuilt from the scaled m_rc
        // so it fits the new bounds.
        Rect rect = GraphicLib.getScaleRect(m_rc);
        mInAppControl.resetBackgroundResource(rect);
    }

    protected void setEventListner(final InAppBillingofAtom objControl ) {
        objControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickProc(v);
            }
        });
    }

    private void clickProc(View v) {
        // Focus is cleared first, so any open soft keyboard closes before the billing screen
        // appears.
        lostFocusAtom();
        onClickAction(v);
    }

    /**
     * 클릭시 액션을 수행한다. before액션 수행후 atom의 onClickAction을 수행한다.
     * @param v View
     */
    public void onClickAction( View v ) {
        int nResult = m_objDoc.executeScriptAction( m_nScrIndex, 53, null, isBeforeProcessExist(53) );
        // A result of -1 from the before-script stops the action, so neither the billing screen
        // nor the after-script runs.
        if ( -1 != nResult ) {

            // A failure to start billing is only logged, and the after-script still runs.
            try {
                inAppBillingManager();
            } catch (Exception e) {
                e.printStackTrace();
            }

            executeScriptAfterAction( );
        }
    }

    /**
     * Returns false without starting anything when no product id is configured; otherwise it
     * starts the activity and returns true.
     */
    public boolean inAppBillingManager() {
        m_objAttrib = (InAppBillingAttrib) this.getAttrib();

        Bundle bundle = makeBundle();
        if (null == bundle)
            return false;

        startInAppBilling( bundle );

        return true;
    }

    public Bundle makeBundle() {
        ArrayList<String> produtIdList = makeProductList();
        if (null == produtIdList)
            return null;

        Bundle bundle = new Bundle();
        // These keys must match the ones InAppBillingActivity reads in getIntentData.
        bundle.putString( "atomVar", getVarName() );
        bundle.putStringArrayList("pArray", produtIdList);
        bundle.putString( "key", m_objAttrib.getLicenseKey() );
        bundle.putBoolean("isContinuity", m_objAttrib.isContinuity() );
        return bundle;
    }

    public ArrayList<String> makeProductList() {
        // A null or empty product id means there is nothing to buy, which makes makeBundle and
        // inAppBillingManager give up.
        if ( null == m_objAttrib.getProductId() || m_objAttrib.getProductId().length() < 1 )
            return null;

        ArrayList<String> objList = new ArrayList<String>();
        // Ids are comma separated, and only the whole string is trimmed, so "a, b" yields "a" and
        // " b" with its leading space.
        String[] strArray = m_objAttrib.getProductId().trim().split(",");
        for ( String str : strArray )
            objList.add( str );

        return objList;
    }

    public void startInAppBilling( Bundle bundle ) {
        // The activity is started from the application's current activity rather than from
        // m_objContext, so that activity receives the result under request code 1002.
        Intent intent = new Intent( m_objContext, InAppBillingActivity.class );
        intent.putExtras( bundle );
        ((Activity) ContextApplication.getInstance().getActivityContext()).startActivityForResult(intent, 1002);
    }

    protected void executeScriptAfterAction() {
        // The after-script and the WAIT_OFF event run 100 ms later on the current thread's looper,
        // and each re-checks m_objDoc because the document may be gone by then.
        Handler h = new Handler();
        h.postDelayed( new Runnable() {
                           public void run() {
                               if (m_objDoc != null)
                                   m_objDoc.executeScriptAfterAction( m_nScrIndex, 53, null );

                               if (m_objDoc != null)
                                   m_objDoc.fireModelEvent(new ModelEvent(this, ModelEventType.WAIT_OFF));
                           }
                       }, 100 );
    }

    private void lostFocusAtom() {
        // Leaves when there is no document or its context is not an Activity, since only an
        // Activity has a current focus.
        if ( null == m_objDoc )		return ;
        Context ctx = m_objDoc.getActivityCtx();
        if ( null == ctx || false == (ctx instanceof Activity) )	{
            return;
        }

        Activity activity = (Activity)ctx;
        View objFocusView = activity.getCurrentFocus();
        if ( objFocusView != null )	{
            Integer.parseInt(Build.VERSION.SDK);
            objFocusView.clearFocus();

            // Touch controls also close their soft keyboard when they lose focus.
            if ( objFocusView instanceof TouchControl )	{
                ((TouchControl) objFocusView).hideSoftInputWindow();
            }
        }
    }

    @Override
    public int	action( int nMsg, CVariantX varg[], CVariantX rvarRet ) {
        // Messages 2 and 814 both go to raw_PG with the same action and return its result; any
        // other message returns 7.
        switch ( nMsg ) {
            case 2:
                return raw_PG( 823, varg, rvarRet);
            case 814:
                return raw_PG( 823, varg, rvarRet);
            default:
                return 7;
        }
    }

    /**
     * Returns 0 whatever the action and arguments are.
     */
    private int raw_PG(int nAction, CVariantX varArgs[], CVariantX varrResult) {
        return 0;
    }
}
