/*
 * Connects a barcode scan to a document. showQRCodeAction records which atom variable should
 * receive the text and starts the scanner through IntentIntegrator. The host activity then passes
 * its activity result to updateQRCodeAction, which handles only request code 65112. The scanned
 * text is stored in the named atom, and then the document's "QRCode" script action runs.
 * showQRCodeAction must be called before the result arrives, because m_strResultAtom is read at
 * that point.
 */
package com.bralador.pqandroid.model;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.client.android.integration.IntentIntegrator;
import com.google.zxing.client.android.integration.IntentResult;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.library.StringLib;

public class QRCodeManager {
	private Activity m_objActivity;
	private String m_strResultAtom;
	private LightJDoc m_objDocument;
	
	public QRCodeManager(Activity objActivity, LightJDoc objDocument) {
		m_objActivity = objActivity;
		m_objDocument = objDocument;
	}
	
	public void updateQRCodeAction(int requestCode, int resultCode, Intent intent) {
		if(requestCode == 65112) {
			IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
			if (scanResult != null) {
				updateContent(scanResult.getContents());
			}
		}
	}
	
	public void showQRCodeAction(String strResultAtom) {
		m_strResultAtom = strResultAtom;
		IntentIntegrator.initiateScan(m_objActivity);
	}
	
	private void updateContent(String strContent) {
		// A null or empty atom name skips the assignment, but the "QRCode" script still runs.
		if(StringLib.isEmpty(m_strResultAtom) == false) {
			Atom atom = m_objDocument.getAtomByVarName(m_strResultAtom);
			if(atom != null) {
				atom.setValue(strContent);
			}
		}
		
		String[] pScriptList = {"QRCode"};
		m_objDocument.executeScriptAction(-1, 96, pScriptList, true);
	}

	public boolean isQRCodeAction (int requestCode) {
		if(requestCode == 65112) {
			return true;
		}
		
		return false;
	}
}
