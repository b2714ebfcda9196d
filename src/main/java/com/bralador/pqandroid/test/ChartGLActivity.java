/*
 * Hosts a full-screen chart: on creation it reads two variable names from the launching intent,
 * looks up the matching atoms in the application's current model document, and has a ChartAtom
 * drive a ChartofAtom view with them. Lifecycle pause and resume are forwarded to that view.
 * Single-finger touches go through a GestureDetector, where only a double tap is acted on, and
 * then to normal view dispatch. Touches with two or more pointers are taken out of normal dispatch
 * and turned into a zoom step from the change in finger spacing.
 */
package com.bralador.pqandroid.test;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.RelativeLayout;

import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.model.ModelView;
import com.bralador.pqbos.topatom.ActionAttrib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Browse;
import com.bralador.pqbos.topatom.ChartAtom;
import com.bralador.pqbos.topatom.control.ChartofAtom;

public class ChartGLActivity extends Activity implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener
{
	private ChartAtom m_objChart;
	private ChartofAtom m_objChartOfAtom;
	private GestureDetector m_objGestureDetector;
	/**
	 * Finger positions for the first two pointers, captured when a second finger goes down and
	 * again when one lifts. initTouchArray fills them with (0,0) so the spacing check never reads
	 * an empty slot.
	 */
	private Point[] touchDown = new Point[2];
	private Point[] touchUp = new Point[2];
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		String varName = "";
		String varName1 = "";
		// Without extras both names stay empty strings.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			varName = bundle.getString("BROWSE_VAR");
			varName1 = bundle.getString("ACTION_VAR");
		}
		
		// This must run before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		RelativeLayout oRelativeLayout = new RelativeLayout(this);
		
		m_objChartOfAtom = new ChartofAtom(LauncherApplication.getInstance().getApplicationContext(), this);
		m_objChartOfAtom.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		
		oRelativeLayout.addView(m_objChartOfAtom);
		setContentView(oRelativeLayout);
		
		m_objChart = new ChartAtom(true, m_objChartOfAtom);
		// The listener is this activity, and because it also implements OnDoubleTapListener, the
		// detector reports double taps to onDoubleTap as well.
		m_objGestureDetector = new GestureDetector(this);
		initTouchArray();
		
	    m_objChart.makeToolBar(true);
	    
	    init(varName, varName1);
	}
	
	/**
	 * Charts only when the browse atom named by varName exists. The action atom named by varName1
	 * is passed on only if it has at least one chart item; otherwise null goes to
	 * executeChartAction as its attribute.
	 */
	private void init(String varName, String varName1)
	{
		ModelView oView = LauncherApplication.getInstance().getModelView();
		if (oView!=null){
			Atom objAtom = oView.getLightJDoc().getAtomByVarName(varName);
			Atom objAtom2 = oView.getLightJDoc().getAtomByVarName(varName1);
					
			if (objAtom!=null){
				m_objChart.setDocument(oView.getLightJDoc());
				
				ActionAttrib objAttRef = null;
				if (objAtom2!=null){
					ActionAttrib objActionAttrb = (ActionAttrib)objAtom2.getAttrib();
					if ((objActionAttrb.getChartItems()!=null)&&(objActionAttrb.getChartItems().size()!=0)){
						objAttRef = objActionAttrb;
					}
				}
				m_objChart.executeChartAction((Browse)objAtom, this, m_objChartOfAtom, objAttRef);
			}
		}
	}
	
	private void initTouchArray()
	{
		touchDown[0] = new Point(0,0);
		touchDown[1] = new Point(0,0);
		
		touchUp[0] = new Point(0,0);
		touchUp[1] = new Point(0,0);
	}
	
	@Override
	protected void onPause() 
	{
		m_objChartOfAtom.onPauseProc();
		super.onPause();
	}
	
	@Override
	protected void onResume() 
	{
		m_objChartOfAtom.onResumeProc();
		super.onResume();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Two or more pointers are consumed here and never reach the gesture detector or child
		// views; a single pointer goes to both.
		if (ev.getPointerCount() > 1)
		{
			onMultiTouchEvent(ev);
			return true;
		}
		else
		{
			m_objGestureDetector.onTouchEvent(ev);
			return super.dispatchTouchEvent(ev);
		}
	}
	
	@Override
	public boolean onDoubleTap(MotionEvent e)
	{
		m_objChart.onDobleTapProc();
		
		return false;
	}
	
	@Override
	public boolean onDoubleTapEvent(MotionEvent e)
	{
		return false;
	}
	
	@Override
	public boolean onDown(MotionEvent e)
	{
		return false;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		return false;
	}
	
	@Override
	public void onLongPress(MotionEvent e){}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		return false;
	}
	
	@Override
	public void onShowPress(MotionEvent e){}
	
	@Override
	public boolean onSingleTapConfirmed(MotionEvent e)
	{
		return false;
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}
	
	// 멀티 터치에 관한 처리 (두 손가락 간격 변화로 확대/축소).
	protected boolean onMultiTouchEvent(MotionEvent motionEvent)
	{
		// Bits 8 to 15 of the action hold the index of the pointer that changed; that index is
		// only logged.
		int action = motionEvent.getAction();
		int pointer = motionEvent.getPointerId(0);
		
		if (motionEvent.getPointerCount() > 1)
		{
			pointer = ((0xff00 & action) >> 8);
		}
		
		int actionMasked = action & MotionEvent.ACTION_MASK;
		
		// Maps ACTION_POINTER_DOWN (5) and ACTION_POINTER_UP (6) onto ACTION_DOWN (0) and
		// ACTION_UP (1). A second finger landing therefore records start points, and any finger
		// lifting ends the gesture; moves are ignored.
		if (actionMasked < 7 && actionMasked > 4)
		{
			actionMasked = actionMasked - 5;
		}
		
		if (actionMasked == MotionEvent.ACTION_DOWN)
		{
			for (int j = 0; j < motionEvent.getPointerCount(); j++)
			{
				// Only the first two pointers are tracked; a third is ignored.
				if (j < 2)
				{
					float x = motionEvent.getX(j);
					float y = motionEvent.getY(j);
					
					touchDown[j].x = (int)x;
					touchDown[j].y = (int)y;
					
					Log.d("Multitouch", "down, ptr x: " + x);
					Log.d("Multitouch", "down, ptr y: " + y);
				}
			}
		}
		
		if (actionMasked == MotionEvent.ACTION_UP)
		{
			for (int j = 0; j < motionEvent.getPointerCount(); j++)
			{
				if (j < 2)
				{
					float x = motionEvent.getX(j);
					float y = motionEvent.getY(j);
	
					touchUp[j].x = (int)x;
					touchUp[j].y = (int)y;
				}
			}
			
			// Compares finger spacing at start and end with a 10-pixel dead band. Start points
			// (100,100) and (200,100) give 100, end points (50,100) and (250,100) give 200, and
			// 110 < 200 zooms in. A change of 10 or less does nothing.
			float down = (float) Math.sqrt(Math.pow(touchDown[0].x - touchDown[1].x, 2) + Math.pow(touchDown[0].y - touchDown[1].y, 2));
			float up = (float) Math.sqrt(Math.pow(touchUp[0].x - touchUp[1].x, 2) + Math.pow(touchUp[0].y - touchUp[1].y, 2));
			
			Log.d("Multitouch", "up, ptr: " + pointer);
			
			if ((down + 10) < up)
			{
				m_objChartOfAtom.setZoomInOut(true);
			}
			else if ((down - 10) > up)
			{
				m_objChartOfAtom.setZoomInOut(false);
			}
		}
		
		if (actionMasked == MotionEvent.ACTION_CANCEL)
		{
			Log.d("Multitouch", "cancel, ptr: " + pointer);
		}
		
		return true;
	}
}
