/*
 * Builds and shows the engine's alert dialogs from static state. s_objModelContext is the context
 * of the script's message boxes, and s_objDialog remembers the last box shown so that builderClose
 * can dismiss it. Every variant goes through show(), which keeps s_SuperActivityDailogOn true
 * while a box is open and clears it on dismiss. Plain message boxes report the pressed button
 * through s_nResult; the script and action variants run listeners instead.
 */
package com.bralador.pqbos.model.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.model.status.PROGRAM_STATUS;
import com.bralador.pqbos.model.status.ProgramStatus;
import com.bralador.pqbos.script.exe.CExeCore;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.toplight.LightJDoc;

/**
 * Message boxes of the engine and the flags shared by the screens and the script about them.
 * The type picks the buttons: 1016 Yes/No, 1014 OK/Cancel, any other OK alone. The style is
 * taken as the script passes it. A button of a plain message box leaves its answer in s_nResult:
 * 0 OK, 1 Cancel, 2 Yes, 3 No.
 */
public class MessageDialog {
	/**
	 * The showMessageDialog variants return without showing anything while this is null; the
	 * showAlertDialog variants use the context they are given.
	 */
	public static Context s_objModelContext = null;

	public static boolean s_bAction = true;
	public static String s_strPorc = null;
	/**
	 * Written only by the buttons of the plain showMessageDialog. It keeps the previous answer
	 * until a button is pressed, so a box closed by builderClose leaves it unchanged.
	 */
	public static int s_nResult = 0;
	public static CExeCore s_objCExeCore = null;

	public static boolean s_bTextChange = false;
	public static boolean s_WaitDialogOn = true;
	public static boolean s_bHorizontalView = false;
	public static boolean s_bSessionDialogOn = false;
	public static boolean s_SuperActivityOn = false;
	public static boolean s_SuperActivityDailogOn = false;

	/**
	 * Only the last box shown is remembered; a second box replaces it, so builderClose closes only
	 * the newest.
	 */
	private static AlertDialog s_objDialog = null;

	public static void showAlertDialog(Context context, String strTitle, String strMessage) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(strTitle);
		builder.setMessage(strMessage);
		// A null listener means the button only closes the dialog.
		builder.setPositiveButton(android.R.string.ok, null);
		show(builder, null);
	}

	public static void showAlertDialog(Context context, int nTitleId, int nMessageId,
			DialogInterface.OnDismissListener objDismissListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(nTitleId);
		builder.setMessage(nMessageId);
		builder.setPositiveButton(android.R.string.ok, null);
		show(builder, objDismissListener);
	}

	/**
	 * Asks for the name of the file that the browse print of the Action atom strVarName writes,
	 * offering strFileName.
	 */
	public static void showAlertDialog(Context context, String strTitle, String strFileName,
			final LightJDoc objDoc, final String strVarName) {
		final EditText editFileName = new EditText(context);
		editFileName.setSingleLine(true);
		editFileName.setText(strFileName);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(strTitle);
		builder.setView(editFileName);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The atom is looked up when OK is pressed, not when the dialog opens, so it
				// reflects the document as it is at that moment.
				Atom objAtom = objDoc.getAtomByVarName(strVarName);
				if (objAtom instanceof Action)
					((Action)objAtom).OnBrwsPrint(editFileName.getText().toString().trim());
			}
		});
		builder.setNegativeButton(android.R.string.cancel, null);
		show(builder, null);
	}

	public static void showMessageDialog(String strTitle, String strMessage, int nMsgType, int nMsgStyle) {
		if (s_objModelContext == null)
			return;

		AlertDialog.Builder builder = createMessageBuilder(strTitle, strMessage);
		boolean bYesNo = 1016 == nMsgType;
		// Example: type 1016 makes Yes store 2 and No store 3; type 1014 makes OK store 0 and
		// Cancel store 1; any other type shows OK alone, which stores 0.
		setButtons(builder, nMsgType, resultListener(bYesNo ? 2 : 0), resultListener(bYesNo ? 3 : 1));
		show(builder, null);
	}

	/**
	 * Asks to confirm an action of an Action atom and carries it out on OK: 0 closes the form,
	 * 1 saves (mode 1, with bAfterSave), 2 saves in mode 2.
	 */
	public static void showMessageDialog(String strTitle, String strMessage, final LightJDoc objDoc,
			final boolean bAfterSave, int nMsgStyle, final int nAction) {
		if (s_objModelContext == null)
			return;

		AlertDialog.Builder builder = createMessageBuilder(strTitle, strMessage);
		builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 0 asks the activity to close the form through a FORM_CLOSE event. Any other
				// value goes to executeSaveAction, and the program is then marked done.
				if (0 == nAction) {
					objDoc.fireModelEvent(new ModelEvent(objDoc, ModelEventType.FORM_CLOSE));
				} else {
					objDoc.getActionManager().executeSaveAction(nAction, bAfterSave, false);
					ProgramStatus.setProgramStatus(PROGRAM_STATUS.PROGRAM_DONE);
				}
			}
		});
		builder.setNegativeButton(android.R.string.cancel, null);
		show(builder, null);
	}

	public static void showMessageDialogScript(String strTitle, String strMessage, int nMsgType, int nMsgStyle,
			DialogInterface.OnClickListener objPositive, DialogInterface.OnClickListener objNegative) {
		if (s_objModelContext == null)
			return;

		AlertDialog.Builder builder = createMessageBuilder(strTitle, strMessage);
		setButtons(builder, nMsgType, objPositive, objNegative);
		show(builder, null);
	}

	/** Closes the message box that is open, if any. */
	public static void builderClose() {
		if (s_objDialog != null && s_objDialog.isShowing())
			s_objDialog.dismiss();
		s_objDialog = null;
	}

	private static AlertDialog.Builder createMessageBuilder(String strTitle, String strMessage) {
		AlertDialog.Builder builder = new AlertDialog.Builder(s_objModelContext);
		builder.setTitle(strTitle);
		builder.setMessage(strMessage);
		// Message boxes cannot be closed by the back key or a touch outside, so the user has to
		// press a button.
		builder.setCancelable(false);
		return builder;
	}

	private static void setButtons(AlertDialog.Builder builder, int nMsgType,
			DialogInterface.OnClickListener objPositive, DialogInterface.OnClickListener objNegative) {
		if (1016 == nMsgType) {
			builder.setPositiveButton(android.R.string.yes, objPositive);
			builder.setNegativeButton(android.R.string.no, objNegative);
		} else if (1014 == nMsgType) {
			builder.setPositiveButton(android.R.string.ok, objPositive);
			builder.setNegativeButton(android.R.string.cancel, objNegative);
		} else {
			// Types other than 1016 and 1014 have no second button, so objNegative is never called
			// for them.
			builder.setPositiveButton(android.R.string.ok, objPositive);
		}
	}

	private static DialogInterface.OnClickListener resultListener(final int nResult) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				s_nResult = nResult;
			}
		};
	}

	// While a box is open the screens show no wait dialog over it.
	private static void show(AlertDialog.Builder builder, final DialogInterface.OnDismissListener objDismissListener) {
		AlertDialog dialog = builder.create();
		// The wrapper clears the flag even when the caller passes its own dismiss listener, which
		// is called after the flag is cleared.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				s_SuperActivityDailogOn = false;
				if (objDismissListener != null)
					objDismissListener.onDismiss(dialog);
			}
		});
		// The flag is set before the dialog appears, so it is already true while the box is on
		// screen.
		s_SuperActivityDailogOn = true;
		s_objDialog = dialog;
		// s_objDialog keeps pointing at a dismissed dialog until builderClose, whose isShowing
		// check covers that case.
		dialog.show();
	}
}
