/*
 * Before each test, opens the "smart" form with SMS and storage permissions granted, types two
 * comma-separated receivers, a message text and later an attachment name, then clicks one message
 * atom. The SMS test checks the shadow SMS manager and the log, the empty-receiver test checks the
 * compose intent, and the mail test checks the chooser intent and its attachment URI.
 */
package com.bralador.pqbos.topatom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.model.gmap.MapModelActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** An SMS message atom sends the text of its content atom to each receiver of its receiver atom; a mail one
 * without a sender account opens the mail chooser with its attachment. */
@RunWith(RobolectricTestRunner.class)
public class MessageAtomTest {
	private MapModelActivity m_activity;
	private ShadowSmsManager m_sms;

	@Before
	public void open() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		m_activity = AtomModel.open("smart");
		// Two receivers separated by a comma, each written with dashes; the atom sends to each and
		// drops the dashes.
		AtomModel.type(m_activity, "edtTo", "010-1111-2222,010-3333-4444");
		AtomModel.type(m_activity, "edtText", "Meeting at ten");
		// The shadow of the default SMS manager records the parameters of the last text sent
		// through it.
		m_sms = shadowOf(SmsManager.getDefault());
	}

	@Test
	public void theTextGoesToEachReceiverAndTheResultIsShown() {
		m_activity.getDocument().getAtomByVarName("msgSms").getAtomView().performClick();

		ShadowSmsManager.TextSmsParams last = m_sms.getLastSentTextMessageParams();
		// The last send is to the second receiver with its dashes removed, so the receivers are
		// sent to in the order typed.
		assertEquals("01033334444", last.getDestinationAddress());
		assertEquals("Meeting at ten", last.getText());
		boolean bFirst = false;	// the manager keeps only the last message; each send is logged
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ExternDocumentViewer"))
			bFirst |= item.msg.contains("strAddr : 01011112222 Content : Meeting at ten");
		assertTrue(bFirst);
		// A toast reports the send.
		assertEquals("The message was sent.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEmptyReceiverSendsNothingAndOpensTheMessagingApp() {
		m_activity.getDocument().getAtomByVarName("msgNone").getAtomView().performClick();

		// No text is sent, yet the text typed into edtText still reaches the messaging app.
		assertNull(m_sms.getLastSentTextMessageParams());
		Intent compose = shadowOf(m_activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, compose.getAction());
		// The compose intent carries the text under sms_body.
		assertEquals("Meeting at ten", compose.getStringExtra("sms_body"));
	}

	@Test
	public void aMailWithoutSenderAccountOpensTheChooserWithTheFileAsContentUri() throws Exception {
		// The attachment has to exist in the project's directory, so it is created empty before
		// its bare name is typed into edtFile.
		new File(FileLib.getProjectDir("Atoms"), "rec.mp4").createNewFile();
		AtomModel.type(m_activity, "edtFile", "rec.mp4");
		m_activity.getDocument().getAtomByVarName("msgMail").getAtomView().performClick();

		Intent chooser = shadowOf(m_activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the mail intent under EXTRA_INTENT, and the attachment is the first
		// EXTRA_STREAM entry, given as a content URI from the app's file provider rather than a
		// file path.
		Uri file = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
		assertEquals("content://com.bralador.modelexecutor80.FightSimulator_1385354829.fileprovider/external/ModelExecutor/Deploy/.project/Atoms/rec.mp4", file.toString());
	}
}
