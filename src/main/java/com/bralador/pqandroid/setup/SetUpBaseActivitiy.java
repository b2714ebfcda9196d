/*
 * Base for setup screens that edit an EnvironmentInfo passed in and out through intents.
 * Subclasses call getEnvironmentInfo to read it from the launching intent's "EnvInfo" extra, then
 * change it through their views. returnResult sends it back under the same key with RESULT_OK and
 * closes the screen. showCompleteDialog connects that return to the dialog's OK button, so the
 * screen closes only after the user confirms.
 */
package com.bralador.pqandroid.setup;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.model.dialog.AlertDialogEx;

public abstract class SetUpBaseActivitiy extends FragmentActivity {
    protected EnvironmentInfo m_objEnvironmentInfo;

    protected abstract void initView();
    protected abstract void updateEnvironmentInfo();

    protected void showCompleteDialog(String strTitle, String strText) {
        AlertDialogEx.Builder objDialogBuilder = new AlertDialogEx.Builder(this);
        objDialogBuilder.setTitle(strTitle);
        objDialogBuilder.setMessage(strText);
        objDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                returnResult();
            }
        });
        objDialogBuilder.show();
    }

    /**
     * If the intent has no extras, m_objEnvironmentInfo keeps its previous value, which is null
     * unless a subclass set it.
     */
    protected void getEnvironmentInfo() {
        Intent objItent = getIntent();
        Bundle objBundle = objItent.getExtras();
        if (objBundle != null){
            m_objEnvironmentInfo = (EnvironmentInfo)objBundle.getSerializable("EnvInfo");
        }
    }

    /**
     * The key must match the one read in getEnvironmentInfo, so the caller can read the object
     * back from the result intent.
     */
    protected void returnResult() {
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        bundle.putSerializable("EnvInfo", m_objEnvironmentInfo);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);

        finish();
    }
}
