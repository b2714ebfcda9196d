/*
 * Checks three things about a form's chart. First, each chart draws the rows of its own browse.
 * Second, a double tap on a chart starts a full-screen chart activity that draws the same texts.
 * Third, a chart view that already holds one chart shows only the texts of the chart it is given
 * next. The browses fill on a background thread, so the tests poll: they sleep in real time and
 * advance the main looper until the drawn texts appear. The texts are read from the renderer
 * through the `labels` helper, and the touch status the gesture leaves behind is reset after each
 * test.
 */
package com.bralador.pqbos.topatom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqandroid.test.ChartGLActivity;
import com.bralador.pqbos.chart.ChartGLView;
import com.bralador.pqbos.chart.gl.Primitive;
import com.bralador.pqbos.chart.gl.text.TextLabel;
import com.bralador.pqbos.model.status.TOUCH_STATUS;
import com.bralador.pqbos.model.status.TouchStatus;
import com.bralador.pqbos.topatom.control.ChartofAtom;
import com.bralador.pqcore.library.lightGdi.Color;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A double tap on a form's chart opens the chart on a full screen, drawn from the same rows. */
@RunWith(RobolectricTestRunner.class)
public class ChartFullScreenTest {
	/** The double tap's state is kept app-wide until the next gesture: later tests start without it. */
	@After
	public void endTheGesture() {
		// JUnit runs this even when a test's assertion fails, so a failed double-tap test still
		// resets the status.
		TouchStatus.setTouchStatus(TOUCH_STATUS.TOUCH_WAIT);
	}

	@Test
	public void aDoubleTapOpensTheFullScreenChartOfTheSameRows() throws Exception {
		MapModelActivity activity = AtomModel.open("chart");
		Atom chart = activity.getDocument().getAtomByVarName("chtFruit");
		List<String> labels = new ArrayList<String>();
		// Each round is a 20 ms real sleep plus 200 ms of looper time, for at most 50 rounds. The
		// loop stops at the first drawn text, so a slow or wrong fill fails at the assertion
		// below, which prints the texts found.
		for (int i = 0; i < 50 && labels.isEmpty(); i++) {	// the browse fills after a delay, on a thread, then the chart draws its rows
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			labels = labels((ChartofAtom) chart.getAtomView());
		}
		assertTrue(labels.toString(), labels.containsAll(Arrays.asList("Apple", "Banana", "Cherry")));

		Rect rc = new Rect();
		chart.getAtomView().getGlobalVisibleRect(rc);
		// Both taps share down time t. Tap i goes down at t + 100·i and up 50 ms later, giving
		// taps at 0–50 ms and 100–150 ms. Every event lands on the chart's centre in window
		// coordinates.
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < 2; i++) {
			activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_DOWN, rc.centerX(), rc.centerY(), 0));
			activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i + 50, MotionEvent.ACTION_UP, rc.centerX(), rc.centerY(), 0));
		}
		// Runs the work the gesture posted, so that the activity start is recorded before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric only records the started intent. The full-screen activity is built by hand
		// from that same intent below.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChartGLActivity.class.getName(), intent.getComponent().getClassName());

		ChartGLActivity full = Robolectric.buildActivity(ChartGLActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The first child of the content frame is the root of the activity's layout, and the test
		// expects the chart to be that root's first child.
		ViewGroup content = (ViewGroup) ((ViewGroup) full.findViewById(android.R.id.content)).getChildAt(0);
		// Compares the two lists in order, so the full-screen chart must draw the same texts in
		// the same sequence.
		assertEquals(labels, labels((ChartofAtom) content.getChildAt(0)));
	}

	@Test
	public void eachChartDrawsTheRowsOfItsOwnBrowse() throws Exception {
		MapModelActivity activity = AtomModel.open("chart");
		ChartofAtom fruit = (ChartofAtom) activity.getDocument().getAtomByVarName("chtFruit").getAtomView();
		ChartofAtom dear = (ChartofAtom) activity.getDocument().getAtomByVarName("chtDear").getAtomView();
		// Keeps waiting until both charts have drawn something, up to 50 rounds.
		for (int i = 0; i < 50 && (labels(fruit).isEmpty() || labels(dear).isEmpty()); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));	// both browses have filled
		assertTrue(labels(fruit).toString(), labels(fruit).containsAll(Arrays.asList("Apple", "Banana", "Cherry")));
		// chtDear's browse holds Apple and Cherry but not Banana. Finding Banana here would mean
		// this chart drew the other chart's rows.
		assertTrue(labels(dear).toString(), labels(dear).containsAll(Arrays.asList("Apple", "Cherry")) && !labels(dear).contains("Banana"));
	}

	@Test
	public void aChartViewMadeOnceTakesTheNextChart() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// The view is made directly, with no form or attribute set behind it.
		ChartofAtom chart = new ChartofAtom(ctx, null);
		// After setPrimitives, child 0 is a ChartGLView drawing "Apple". The next line gives that
		// same view a second chart drawing "Cherry", and the assertion shows the old text was
		// replaced rather than added to.
		chart.setPrimitives(new ArrayList<Primitive>(), new ArrayList<TextLabel>(Arrays.asList(new TextLabel(0, 0, 0, "Apple", 0, 0, 0))), new ArrayList<TextLabel>(), false, new Color(0), 0, false, 14);
		((ChartGLView) chart.getChildAt(0)).initChartGLView(ctx, new ArrayList<Primitive>(), new ArrayList<TextLabel>(Arrays.asList(new TextLabel(0, 0, 0, "Cherry", 0, 0, 0))), new ArrayList<TextLabel>(), false, new Color(0), 0, false, 14);
		assertEquals(Arrays.asList("Cherry"), labels(chart));
	}

	/** The texts the chart view's renderer draws (category labels, values, legend). */
	private static List<String> labels(ChartofAtom view) throws Exception {
		List<String> al = new ArrayList<String>();
		// Before the GL child exists the list is simply empty, so the polling loops read this as
		// "not drawn yet" instead of throwing.
		if (view.getChildCount() == 0)
			return al;
		Object renderer = ((ChartGLView) view.getChildAt(0)).getRenderer();
		// Reads the renderer's private field by name. Renaming that field makes every test here
		// fail with NoSuchFieldException.
		Field f = renderer.getClass().getDeclaredField("m_alText");
		f.setAccessible(true);
		for (Object label : (List<?>) f.get(renderer))
			al.add(((TextLabel) label).getValue());
		return al;
	}
}
