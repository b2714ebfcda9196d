package com.bralador.pqandroid.EBook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;

import com.bralador.lib.library.FileLib;
import com.bralador.lib.rtfparserkit.parser.controller.LineText;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.topatom.AtomModel;
import com.bralador.pqbos.topebookatom.EBookImage;
import com.bralador.pqbos.topebookatom.EBookText;
import com.bralador.pqbos.topebookatom.control.EBookImageofAtom;
import com.bralador.pqbos.topebookatom.control.EBookTextofAtom;
import com.bralador.pqbos.topebookatom.control.EBookVoiceofAtom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topview.RichTextAtomView;
import com.bralador.stub.designer.ModelDesigner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

/** An e-book opened as MenuFileActivity opens a .QEB: its first page's voices narrate once, then a swipe to the left
 * turns to the next page, which shows its picture. */
@RunWith(RobolectricTestRunner.class)
public class EBookPageTurnTest {

	@Test
	public void theVoicesNarrateOnceThenASwipeOpensTheNextPageWithItsAtoms() throws Exception {
		Intent intent = bookIntent("Book", "ebook_book.txt", 1);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));	// each audio plays 1 s
		MapModelActivity activity = Robolectric.buildActivity(MapModelActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, EbookInfo.s_nAllPage);
		LightJDoc doc = activity.getDocument();
		assertTrue(doc.getAtomByVarName("txtOne") instanceof EBookText);

		// as the page opens, the player plays the recorded voice the document holds
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));	// the page's open action
		MediaPlayer player = ((EBookVoiceofAtom) doc.getAtomByVarName("vocRec").getAtomView()).getPlayer();
		assertTrue(player.isPlaying());
		File played = new File(FileLib.getTempDir(), "voice.wav");
		assertEquals(DataSource.toDataSource(played.getPath()), shadowOf(player).getDataSource());
		assertArrayEquals(Files.readAllBytes(new File("src/test/resources/models/voice.wav").toPath()), Files.readAllBytes(played.toPath()));
		// when it ends the memory voice speaks, then the text fades in narrating, each once, and all is still
		TextToSpeech tts = doc.getAnimationManager().getTTSMap().get("com.google.android.tts").getTextToSpeech();
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(Arrays.asList("Hello", "Well done"), shadowOf(tts).getSpokenTextList());
		assertEquals(3, doc.getAtomByVarName("txtOne").getAnimationIndex());
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

		// a short swipe turns nothing; one past the middle of the page does
		swipe(activity, 350, 300);
		assertNull(shadowOf(activity).getNextStartedActivity());
		swipe(activity, 350, 50);
		Intent next = null;
		for (int i = 0; i < 50 && next == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(activity).getNextStartedActivity();
		}
		assertEquals(new File(FileLib.getProjectDir("Book"), "Book/page0002.QEBP").getPath(), next.getStringExtra("_BKMODELNAME"));
		assertEquals(2, EbookInfo.s_nPage);

		MapModelActivity page = Robolectric.buildActivity(MapModelActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		EBookText text = (EBookText) page.getDocument().getAtomByVarName("txtTwo");
		assertEquals("The end", text.getValue().trim());
		assertNull(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());	// until a tap
		// the page's picture shows: the bytes of end.png (8 x 6) drawn in the image atom's view
		EBookImage image = (EBookImage) page.getDocument().getAtomByVarName("imgTwo");
		Bitmap picture = ((BitmapDrawable) ((EBookImageofAtom) image.getAtomView()).getGifImageView().getDrawable()).getBitmap();
		assertEquals(8, picture.getWidth());
		assertEquals(6, picture.getHeight());
	}

	@Test(timeout = 60000)
	public void aWordWiderThanTheLineAfterAWrapStillEndsTheLayout() throws Exception {
		Intent intent = bookIntent("Wrap", "ebook_wrap.txt", 0);
		MapModelActivity activity = Robolectric.buildActivity(MapModelActivity.class, intent).setup().get();

		// the text wraps after "Hi", and the long word's line ends the layout
		EBookText text = (EBookText) activity.getDocument().getAtomByVarName("txtWrap");
		StringBuilder sb = new StringBuilder();
		for (LineText line : ((RichTextAtomView) ((EBookTextofAtom) text.getAtomView()).getView()).getlineTexts())
			sb.append(String.join("", line.getTexts())).append('|');
		assertTrue(sb.toString(), sb.toString().startsWith("Hi|"));
		assertEquals("Hi extraordinarily", sb.toString().replace("|", ""));
	}

	/** Designs the e-book NAME from the description in the project NAME, and the intent with which MenuFileActivity
	 * (openExecuteFile and openEbookActivity for a .QEB) opens its first page in the given display mode. */
	private static Intent bookIntent(String strName, String strDescription, int nDisplayMode) throws Exception {
		Application app = AtomModel.host();
		MessageDialog.s_objModelContext = app;	// as MenuFileActivity.initApplication
		FileLib.isFilePathProjectAdd(LauncherDefine.getIsLauncher_Version());
		File dir = FileLib.getProjectDir(strName);
		dir.mkdirs();
		File qeb = new File(dir, strName + ".QEB");
		ModelDesigner.main(new String[] { "src/test/resources/models/" + strDescription, qeb.getPath() });

		EnvironmentInfo env = new EnvironmentInfo();
		env.setProjectName(strName);
		env.setLocalTopComm(true);
		env.setEbook(true);
		env.setDispalyMode(nDisplayMode);
		DMTFrame frame = new DMTFrame(env);
		frame.onLoadQEBPageList(qeb.getPath(), strName);
		frame.OnLoadEBookModel(qeb.getPath());
		Intent intent = new Intent(app, MapModelActivity.class);
		intent.putExtra("EnvInfo", env);
		intent.putExtra("_BKMODELNAME", qeb.getPath());
		return intent;
	}

	private static void swipe(MapModelActivity activity, float x0, float x1) {
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, 300, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, 300, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, 300, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
