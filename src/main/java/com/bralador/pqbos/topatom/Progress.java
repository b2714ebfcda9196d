/*
 * Wraps a progress-bar control in the See element framework. createControl builds a ProgressofAtom
 * from the element's attributes. The numeric action and property entry points route scripted
 * reads, writes and actions onto a ProgressAttrib: action sends progress codes to raw_ProgAction,
 * move and land codes to raw_MoveAtom and raw_LandAction, and everything else to getProperty.
 * Value changes made through property 485 or the step and reset actions are pushed back to the
 * control through setProgressValue, so createControl must run before any of them. Return codes are
 * 0 for handled, 3 for an unknown id and 7 when no attribute object exists.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

import com.bralador.pqbos.topatom.control.ProgressofAtom;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

public class Progress extends See 
{
	Context mContext;
	/**
	 * Set by createControl and null until then; setProgressValue and startAnimation dereference it
	 * without a check.
	 */
	ProgressofAtom m_wndProgress;
	
	public void  serialize(CArchiveX ar) throws PQSerializeException 
	{
		super.serialize(ar);
	}

	@Override
	protected View createControl(Context _context) 
	{
		m_wndProgress = new ProgressofAtom(_context);
		m_wndProgress.setLandStyle(m_pAttrib);

		m_wndProgress.setPercent(getProgressPercent());

		mContext = _context;
		
		return m_wndProgress;
	}
	
	public void  moveControl(View _wndControl, Rectangle _pointPoint)
	{
		Rectangle objNewRect;

		// The base class receives a clone rather than the caller's rectangle.
		objNewRect = _pointPoint.clone();

		objNewRect.getHeight();
		super.moveControl(_wndControl, objNewRect);
	}

	/**
	 * No scaling happens here: when max exceeds min the raw value is returned as a decimal string,
	 * otherwise "0". For example min 0, max 200, value 50 yields "50", and min 5, max 5 yields "0"
	 * whatever the value.
	 */
	public String getProgressPercent()
	{
		ProgressAttrib objAttrib = (ProgressAttrib)getAttrib();
		int nValueDiff = 0;

		int nMaxMinDiff =  (objAttrib.getMaxValue() - objAttrib.getMinValue());

		if(nMaxMinDiff > 0)
			nValueDiff = objAttrib.getValue();

		return Integer.toString(nValueDiff);
	}

	/**
	 * Codes 18 and 19 are short aliases for the step action 467 and reset action 468, 20 aliases
	 * move 306, and 21 and 22 alias land actions 344 and 345. Any other code is treated as a
	 * property read, so passing a property id or short index here returns that property.
	 */
	public int action(int _actionType, CVariantX[] argList, CVariantX result)  {
		switch(_actionType) {
		case 306:
			return raw_MoveAtom(argList, result);			
		case 18:
			return raw_ProgAction(467, argList, result);
		case 19:
			return raw_ProgAction(468, argList, result);
		case 20:
			return raw_MoveAtom(argList, result);			
		case 21:
			return raw_LandAction(344, argList, result);
		case 22:
			return raw_LandAction(345, argList, result);
			
		case 344:
			return raw_LandAction(344, argList, result);
		case 345:
			return raw_LandAction(345, argList, result);

		case 467:
			return raw_ProgAction(467, argList, result);
		case 468:
			return raw_ProgAction(468, argList, result);
			
		default:
			return getProperty(_actionType, argList, result);
		}
	}
	
	/**
	 * Writes the requested attribute into _data and returns 0. Ids 203 and 279 both read the
	 * title, and 465 leaves _data untouched yet still reports 0.
	 */
	public int get_ProgProperty(Integer _property, CVariantX[] _argument, CVariantX _data)
	{
		ProgressAttrib objAttrib = (ProgressAttrib)getAttrib();
		if(objAttrib == null)
			return 7;
		
		int nResult = 0;
		switch(_property)
		{
		case 203:
		case 279:
			_data.setValue(objAttrib.getTitle());
			break;

		case 231:
			_data.setValue(objAttrib.getMinValue());
			break;

		case 232:
			_data.setValue(objAttrib.getMaxValue());
			break;

		case 465:
			 	//	여기에 추가 알고리즘을 삽입해야 할것이다.
			break;

		case 466:
			_data.setValue(objAttrib.getStep());
			break;

		case 485:
			_data.setValue(objAttrib.getValue());
			break;

		default:
			nResult = 3;
			break;
		}

		return nResult;
	}

	/**
	 * Only the value property 485 refreshes the control. Changing title, min, max or step updates
	 * the attribute alone, so the bar keeps its old display until the next value change. Values
	 * are stored without range checks.
	 */
	public int set_ProgProperty(Integer _property, CVariantX[] _argument, CVariantX _data)
	{
		ProgressAttrib objAttrib = (ProgressAttrib)getAttrib();

		if(objAttrib == null)
			return 7;

		int nResult = 0;
		switch(_property)
		{
		case 203:
		case 279:
			objAttrib.setTitle(_data.toStringX());
			break;
			
		case 231:
			objAttrib.setMinValue(_data.toInt());
			break;
			
		case 232:
			objAttrib.setMaxValue(_data.toInt());
			break;
			
		case 465:		//	여기에 추가 알고리즘을 삽입해야 할것이다.
			break;
	
		case 466:
			objAttrib.setStep(_data.toInt());
			break;
	
		case 485:
			objAttrib.setValue(_data.toInt());
			setProgressValue();
			break;
	
		default:
			nResult = 3;
	 		break;
		}
		
		return nResult;
	}

	/**
	 * Unlike the property accessors, this does not check for a null attribute object. 467 advances
	 * by one step, clamped at the maximum, and 468 resets to the minimum; both then redraw.
	 */
	public int raw_ProgAction(Integer _action, CVariantX[] _argument, CVariantX _result)
	{
		ProgressAttrib objAttrib = (ProgressAttrib)getAttrib();
		int nResult = 0;

		switch(_action)
		{
		case 467:
			objAttrib.progress();
			setProgressValue();
			break;
		case 468:		
			objAttrib.initProgressValue();
			setProgressValue();
			break;

		default:
			nResult = 3;
		}

		return nResult;
	}
	
	/**
	 * Copies the attribute's current value to the bar and to its text label, and requires
	 * createControl to have set m_wndProgress.
	 */
	private void setProgressValue()
	{
		ProgressAttrib objAttrib = (ProgressAttrib)getAttrib();
		m_wndProgress.setProgress(objAttrib.getValue());

		m_wndProgress.setPercent(getProgressPercent());
	}

	// Accepts both the short index and the full property id.
	public int getProperty(int _property, CVariantX[] argList, CVariantX result)
	{
		// Short indexes 0 to 6 map in order to 203, 279, 231, 232, 465, 466 and 485. Indexes 8 to
		// 10 map to graphics properties, 13 and 14 to reference properties, and 15 to 17 to atom
		// properties. Index 7, 11, 12 and any other id fall through to 3.
		switch(_property)
		{
		case 203:	return get_ProgProperty(203, argList, result);
		case 279:	return get_ProgProperty(279, argList, result);
			
		case 231:	return get_ProgProperty(231, argList, result);
		case 232:	return get_ProgProperty(232, argList, result);
			
		case 465:	return get_ProgProperty(465, argList, result);
		case 466:	return get_ProgProperty(466, argList, result);
		case 485:	return get_ProgProperty(485, argList, result);

		case 0:	return get_ProgProperty(203, argList, result);
		case 1:	return get_ProgProperty(279, argList, result);
			
		case 2:	return get_ProgProperty(231, argList, result);
		case 3:	return get_ProgProperty(232, argList, result);
			
		case 4:	return get_ProgProperty(465, argList, result);
		case 5:	return get_ProgProperty(466, argList, result);
		case 6:	return get_ProgProperty(485, argList, result);
			
		case 300:
		case 16:	return get_AtomProperty(300, argList, result);
	
		case 301:
		case 17:	return get_AtomProperty(301, argList, result);
		case 251:
		case 15: return get_AtomProperty(251, argList, result);
			
		case 286:
		case 8:	return get_GdiProperty(286, argList, result);
		case 287:
		case 9:	return get_GdiProperty(287, argList, result);
			
		case 253:
		case 10:	return get_GdiProperty(253, argList, result);
	
		case 302:
		case 13:	return get_RefProperty(302, argList, result);
		case 303:
		case 14:	return get_RefProperty(303, argList, result);
		}

		return 3;
	}
	
	// Accepts both the short index and the full property id.
	public int setProperty(int _property, CVariantX[] argList, CVariantX result)
	{
		// Same mapping as getProperty, except that reference property 302 and its index 13 are not
		// accepted here and return 3.
		switch(_property)
		{
		case 203:
		case 0:	return set_ProgProperty(203, argList, result);
		case 279:
		case 1:	return set_ProgProperty(279, argList, result);
		case 231:
		case 2:	return set_ProgProperty(231, argList, result);
		case 232:
		case 3:	return set_ProgProperty(232, argList, result);
		case 465:
		case 4: return set_ProgProperty(465, argList, result);
		case 466:
		case 5: return set_ProgProperty(466, argList, result);
		case 485:
		case 6:	return set_ProgProperty(485, argList, result);
			
		case 300:
		case 16:	return set_AtomProperty(300, argList, result);
		case 301:
		case 17:	return set_AtomProperty(301, argList, result);
		case 251:
		case 15: return set_AtomProperty(251, argList, result);
			
		case 286:
		case 8:	return set_GdiProperty(286, argList, result);
		case 287:
	 	case 9:	return set_GdiProperty(287, argList, result);
			
		case 253:
		case 10:	return set_GdiProperty(253, argList, result);
			
		case 303:
		case 14:	return set_RefProperty(303, argList, result);
		}

		return  3;
	}

	/**
	 * Requires createControl to have run, since the animation goes straight to the bar view.
	 */
	public void startAnimation(Animation anim) {
		m_wndProgress.startAnimation(anim);
	}
}
