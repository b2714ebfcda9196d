/*
 * Shows and edits one date or time value of a DateAtom as a single-line text view, formatted and
 * styled by its DateAttrib. setLandStyle must run first, because drawing, formatting and parsing
 * all read the attribute it stores. setValue parses compact strings (YYYYMMDD, HHmmss) into the
 * shared mYear…mSecond fields, and getValue rebuilds such a string from them. A tap opens a date
 * or time picker. An accepted pick updates the fields, redraws the text, writes the value into the
 * scroll grid and owner atom, may run an inquiry action, and then moves focus on. While
 * m_bNullcheak is set, the display shows blanks and getValue returns "".
 */
package com.bralador.pqbos.topatom.control;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.DateAtom;
import com.bralador.pqbos.topatom.DateAttrib;
import com.bralador.pqbos.topatom.Land;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.control.timepickerex.TimePickerEx;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topview.TextAtomView;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.gdi.ObjectFont;
import com.bralador.pqcore.topapp.gdi.ObjectPen;

import java.text.MessageFormat;
import java.util.Calendar;

public class DateofAtom extends TextAtomView implements TouchControl {
	private boolean m_bValueChange = false;
	private DateAttrib m_objAttrib;
	private ObjectFont m_objFont;
	private PointF m_textPoint;

	/**
	 * Holds the result of the most recent cheakDateValid call.
	 */
	public boolean m_bcheakDateValid = false;
	/**
	 * When true the value counts as empty: the display shows spaces and getValue returns "".
	 * initNullCheck sets it from the attribute's use-default-date flag, and any non-empty setValue
	 * or accepted pick clears it.
	 */
	public boolean m_bNullcheak = false;

	/**
	 * Both grid indices stay -1 until setScrollPosition is called; they are used to write into the
	 * scroll atom and to select its row.
	 */
	private int m_nRowIndex = -1;
	private int m_nColIndex = -1;

	// date value
	/** 년 **/
	private int mYear;
	/** 월 **/
	private int mMonth;
	/** 일 **/
	private int mDay;

	// time
	private int mHour;
	private int mMinute;
	private int mSecond;

	/**
	 * Last formatted text, compared in updateDisplay to decide whether a change event fires.
	 */
	private String m_strDisplay = "";

	/**
	 * Rebuilt on every draw by setTextStyle.
	 */
	private Paint m_Paint;

	/**
	 * When set, picker dialogs are created on this context instead of the one passed to
	 * onClickProc.
	 */
	private Context m_objActivity;

	private DateAtom m_objAtom;

	/**
	 * The attribute is not set here, so setLandStyle must be called before the view is drawn or
	 * given a value.
	 */
	public DateofAtom(Context context, DateAtom objDate) {
		super(context);
		m_objAtom = objDate;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas, m_objAtom);

		// setTextStyle must run before drawText because it creates m_Paint and computes
		// m_textPoint.
		setTextStyle(canvas);
		canvas.drawText(m_strDisplay, m_textPoint.x, m_textPoint.y, m_Paint);
	}

	public void setLandStyle(Attrib objAttrib) {
		// The cast throws ClassCastException if the attribute is not a DateAttrib.
		m_objAttrib = (DateAttrib) objAttrib;

		int nKey = m_objAttrib.getFontKey();
		m_objFont = m_objAttrib.getFont(nKey);

		GraphicLib.setFontStyle(this, m_objFont);
		setSingleLine();

		// Runs after m_objAttrib is stored, because updateDisplay does nothing while the attribute
		// is null; it also resets the fields to the current date and time.
		initNullCheck();

		if (m_objAttrib.isDisable()) {
			setEnabled(false);
		}
	}

	/**
	 * 폰트속성을 설정한다.
	 * 
	 * @param objCanvas
	 */
	private void setTextStyle(Canvas objCanvas) {
		Paint objPaint = new Paint();
		objPaint.setColor(m_objFont.getColor().getRGB());
		objPaint.setTextSize(this.getTextSize());
		objPaint.setTypeface(Typeface.SANS_SERIF);
		objPaint.setAntiAlias(true);

		m_Paint = objPaint;

		// The scaled atom rectangle is moved to the origin because the text is drawn in the view's
		// own coordinates.
		Rect caprect = GraphicLib.getScaleRect(m_objAtom.getRect());
		caprect.set(0, 0, caprect.width(), caprect.height());
		getTextCenterToDraw(m_strDisplay, caprect, objPaint);

		int nbkcolor = m_objAttrib.getBackColor().getRGB();
		getBackground();
		GradientDrawable gradDrawable = new GradientDrawable();
		// Only border style 1 gets a stroke, using the keyed pen's width and color.
		if (m_objAttrib.getBorderStyle() == 1) {
			int nPenKey = m_objAttrib.getPenKey();
			ObjectPen pen = m_objAttrib.getPen(nPenKey);
			Color color = pen.getColor();
			int nWidth = pen.getWidth();
			pen.getDashStyle();

			gradDrawable.setStroke(nWidth, color.getRGB());

		}
		// A back color of -1 leaves the drawable without a fill color.
		if (nbkcolor != -1) {
			gradDrawable.setColor(nbkcolor);
		}
		setBackground(gradDrawable);

		if (m_objAttrib.isDisable()) {
			setEnabled(false);
		}
	}

	/**
	 * Centers the text: x = centerX − width/2, and the baseline y = centerY + 0.4·height. For a
	 * 100×40 rect and 30×10 text bounds, the point is (35, 24).
	 */
	private void getTextCenterToDraw(String texttoFind, Rect rect, Paint paint) {
		Rect bounds = new Rect();
		paint.getTextBounds(texttoFind, 0, texttoFind.length(), bounds);
		float deltaX = rect.centerX() - bounds.width() * 0.5f;
		float deltaY = rect.centerY() + bounds.height() * 0.4f;
		m_textPoint = new PointF(deltaX, deltaY);
	}

	/**
	 * 벨류컬러
	 * 
	 * @param strValue
	 * @param nColor
	 */
	public void setValueColor(String strValue, int nColor) {
		// Makes a copy of the current font in the new color and registers it with the atom. A
		// non-negative key is stored in GDI slot 2, then the font is applied and the value set. If
		// the attribute has no font, nothing changes, including the value.
		Color color = new Color(nColor);
		int nFontKey = m_objAttrib.getFontKey();
		ObjectFont font = m_objAttrib.getFont(nFontKey);
		if (font != null) {
			font = new ObjectFont(font.getFont(), color);
			int nKey = m_objAtom.getKeyFromGDIObj(font, 0);
			if (-1 < nKey) {
				m_objAttrib.setGDIKey(2, nKey);
			}
			GraphicLib.setFontStyle(this, font);
			setValue(strValue);
		}
	}

	/**
	 * NullCheak를 한다.
	 */
	public void initNullCheck() {
		if (m_objAttrib.getUseDefaultDate()) {
			m_bNullcheak = true;
		} else {
			m_bNullcheak = false;
		}

		// Resets the fields to now even when null-checked; the blanks come from m_bNullcheak, not
		// from the fields.
		setDefaultCalendar();

	}

	public void setUseDefaultDate(boolean bUseDefaultDate) {
		m_objAttrib.setUseDefaultDate(bUseDefaultDate);
	}

	public void setOwnerAtom(DateAtom objAtom) {
		m_objAtom = objAtom;
	}

	public void setOwnerActivity(Activity objActivity) {
		m_objActivity = objActivity;
	}

	/**
	 * 터치 처리 루틴..
	 * 
	 * @param event
	 * @return
	 */
	public boolean onTouchProc(MotionEvent event) {

		return false;
	}

	public void resetBackgroundResource() {

	}

	/**
	 * The attribute decides between the date picker and the time picker.
	 */
	public void onClickProc(Context context) {
		if (m_objAttrib.isDateAtom()) {
			showDatePickerDialog(context);
		} else {
			showTimePickerDialog(context);
		}
	}

	protected void setDefaultCalendar() {
		final Calendar calendar = Calendar.getInstance();
		mYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, so it is stored 1-based here and given back 0-based to the
		// date picker.
		mMonth = calendar.get(Calendar.MONTH) + 1;
		mDay = calendar.get(Calendar.DAY_OF_MONTH);

		mHour = calendar.get(Calendar.HOUR_OF_DAY);
		mMinute = calendar.get(Calendar.MINUTE);
		mSecond = calendar.get(Calendar.SECOND);

		// Passes false, so resetting to now never fires a value-change event.
		updateDisplay(false);

	}

	/**
	 * First resets the focus state of the previously focused Land's alter view, if it is a
	 * different AlterView. It then selects this control's grid row when a row index is known, and
	 * finally makes the target atom the document's focus atom.
	 */
	public void setFocusControl() {
		Atom atom = m_objAttrib.getTargetAtom();
		LightJDoc doc = atom.getDocument();

		Atom OrignalAtom = doc.getFocusAtom();
		if (OrignalAtom instanceof Land) {
			Scrollable SrcScrollAtom = OrignalAtom.getScrollAtom();
			View SrcAterView;
			if (SrcScrollAtom != null) {
				SrcAterView = SrcScrollAtom.getAlterView(OrignalAtom,
						SrcScrollAtom.getSelectedRow());
				if (SrcAterView == null) {
					SrcAterView = SrcScrollAtom.getFocusControl(OrignalAtom);
				}
			} else {
				SrcAterView = ((Land) OrignalAtom).getAlterView();
			}

			if (SrcAterView != null && this != SrcAterView
					&& SrcAterView instanceof AlterView) {
				((AlterView) SrcAterView).resetFocusControl();

			}
		}

		Scrollable scrollAtom = atom.getScrollAtom();
		if (scrollAtom != null && -1 != m_nRowIndex) {
			scrollAtom.setSelectedRow(m_nRowIndex);
		}

		doc.setFocusAtom(atom);

	}

	protected void setTouchControl() {

		Context objActivity = m_objActivity;
	}

	protected void resetFocusControl() {

		// Clears the background and padding only when no owner activity has been set.
		if (m_objActivity == null) {
			setBackground(null);
			setPadding(0, 0, 0, 0);
		}

	}

	/** 달력 다이얼로그 호출. **/
	protected void showDatePickerDialog(Context context) {
		final DatePickerDialog.OnDateSetListener objDateListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {

				// A pick is accepted when range validation is off, or when it is on and
				// cheakDateValid passes. A rejected pick leaves the fields untouched, and the
				// check has already shown the warning dialog.
				if (false == m_objAttrib.getIsDateValid()
						|| (m_objAttrib.getIsDateValid() == true && cheakDateValid(
								year, monthOfYear + 1, dayOfMonth))) {
					mYear = year;
					mMonth = monthOfYear + 1;
					mDay = dayOfMonth;
					m_bNullcheak = false;
					updateDisplay(true);

					nextFocusAtom();

				}

			}
		};
		Context objActivity = (m_objActivity != null) ? m_objActivity
				: context;
		// mMonth is converted back to 0-based for the picker.
		DatePickerDialogEx datePickerDialog = new DatePickerDialogEx(
				objActivity, objDateListener, mYear, mMonth - 1, mDay);
		datePickerDialog.setTitle(m_objAttrib.getProperVar());
		datePickerDialog.showDialog(getContext(), objActivity);
	}

	/** 선택된 날짜가 최소/최대 날짜 범위 안에 있는지 검사한다. **/
	protected boolean cheakDateValid(int year, int month, int day) {
		// The bounds are inclusive. With min 20200305 and max 20201231, a pick packing to 20210101
		// is above the max, so the dialog is shown and false returned.
		Calendar MinDate = m_objAttrib.getMinDate();
		Calendar MaxDate = m_objAttrib.getMaxDate();

		// Min and max are packed as year*10000 + month*100 + day with Calendar's 0-based MONTH
		// shifted to 1-based, matching the selected value below. For example, a minimum of
		// 2020-03-05 packs to 20200305, and a pick of 2020-03-05 packs to 20200305. The comparison
		// therefore depends on both sides using the same month base.
		int nMinValue = (MinDate.get(Calendar.YEAR) * 10000) + (MinDate.get(Calendar.MONTH) + 1) * 100 + MinDate.get(Calendar.DAY_OF_MONTH);
		int nMaxValue = (MaxDate.get(Calendar.YEAR) * 10000) + (MaxDate.get(Calendar.MONTH) + 1) * 100 + MaxDate.get(Calendar.DAY_OF_MONTH);

		int nSelValue = year * 10000 + month * 100 + day;

		if (nMinValue <= nSelValue && nSelValue <= nMaxValue) {
			m_bcheakDateValid = true;
		} else {

			String strMsg = MessageDialog.s_objModelContext.getText(R.string.msg_dateofatom_1).toString();

			String help = m_objAttrib.getHelper().trim();

			// A non-blank helper text replaces the default "min ~ max" message built from the
			// packed numbers.
			String strWarnMsg = StringLib.isEmpty(help) ? nMinValue + " ~ "
					+ nMaxValue + " "
					+ MessageDialog.s_objModelContext.getString(R.string.msg_dateofatom_3) : help;

			MessageDialog.showMessageDialog(strMsg, strWarnMsg,
					1013, 1071);

			m_bcheakDateValid = false;
			return false;
		}

		return true;
	}

	private void doValueChagnge() {
		// The grid cell is written before the owner atom's change event, so handlers see the new
		// value; the auto-load inquiry runs last.
		Scrollable scrollAtom = m_objAtom.getScrollAtom();
		if (scrollAtom != null) {
			scrollAtom.setValue(getScrollRowPos(), getScrollColPos(),
					getValue());
		}

		m_objAtom.doValueChange(m_nRowIndex, m_nColIndex);

		if (m_objAttrib.getIsAutoLoad()) {
			m_objAtom.getDocument().getActionManager()
					.executeInquiryAction(0);
		}
	}

	protected void nextFocusAtom() {
		// After the atom's own focus move, focus is also passed to the dual atom that follows the
		// target atom, if there is one.
		m_objAtom.nextFocusMove();
		Atom atom = m_objAttrib.getTargetAtom();
		Atom sourceAtom = atom.getDocument().getDualAtom().getNext(atom);
		if (sourceAtom != null) {
			sourceAtom.setFocusAtom();
		}
	}

	/** 텍스트 박스를 갱신한다. **/
	public void updateDisplay(boolean bValueChanged) {
		if (m_objAttrib != null) {
			String value;

			if (m_objAttrib.isDateAtom()) {
				// Date
				value = makeDateDisplayValue(m_objAttrib, mYear, mMonth, mDay);
			} else {
				// time
				value = makeTimeDisplayValue(m_objAttrib, mHour, mMinute,
						mSecond);
			}

			// A change event fires only when the caller reports a change and the text actually
			// differs, so picking the same value again fires nothing.
			if (bValueChanged == true && !value.equals(m_strDisplay)) {
				m_strDisplay = value;
				setText(m_strDisplay);
				doValueChagnge();
			} else {
				m_strDisplay = value;
				setText(m_strDisplay);
			}

		}
	}

	private String padDigit(int v) {
		// Pads single digits to two characters, e.g. 7 becomes "07".
		if (v >= 10)
			return String.valueOf(v);
		else
			return "0" + String.valueOf(v);
	}

	/** 데이터에서 넘어온 값을 생성하여준다. **/
	@Override
	public void setValue(String value) {

		// An empty value resets the fields to now unless null-checked. In the null-checked case
		// the old fields stay, and the display is blank.
		if (StringLib.isEmpty(value)) {

			if (!m_bNullcheak) {
				setDefaultCalendar();
			}

			updateDisplay(false);

		} else {
			m_bNullcheak = false;

			if (m_objAttrib.isDateAtom()) {
				// Date
				if (m_objAttrib.isDateTimeField()) {
					// Strips dashes so that "YYYY-MM-DD" parses as "YYYYMMDD".
					value = value.replaceAll("-", ""); // -를 모두 제거해준다.
				}

				// Input shorter than four characters is ignored entirely. "202304" sets the year
				// and month and keeps the previous day.
				if (4 <= value.length()) {
					mYear = TypeX.toInt(value.substring(0, 4));

					if (6 <= value.length()) {
						mMonth = TypeX.toInt(value.substring(4, 6));
					}

					if (8 <= value.length()) {
						mDay = TypeX.toInt(value.substring(6, 8));
					}

					updateDisplay(false);
				}
			} else {
				// time
				if (4 <= value.length()) {
					// The first two characters are the hour and the next two the minute; seconds
					// are read only from six or more characters.
					mHour = TypeX.toInt(value.substring(0, 2));
					mMinute = TypeX.toInt(value.substring(2, 4));

					if (6 <= value.length()) {
						mSecond = TypeX.toInt(value.substring(4, 6));
					}

					updateDisplay(false);
				}
			}
		}

	}

	/**
	 * 년월일 타입을 참조하여 DateForm 표준인 String 으로 만들어 준다.
	 * 
	 * @return
	 */
	@Override
	public String getValue() {
		String value = "";

		if (m_objAttrib != null) {
			if (m_objAttrib.isDateAtom()) {
				// Repeat 1 gives the year only, 2 the year and month, and 3 or any other value the
				// full date. For example, 2024, 3 and 9 give "20240309".
				switch (m_objAttrib.getDateRepeat()) {
				case 1: // year
					value = MessageFormat.format( "{0,number,0000}", mYear);

					break;

				case 2: // year month
					value = MessageFormat.format( "{0,number,0000}{1,number,00}", mYear, mMonth);
					break;

				case 3: // year month day
					value = MessageFormat.format("{0,number,0000}{1,number,00}{2,number,00}", mYear, mMonth, mDay);

					break;

				default:
					value = MessageFormat.format("{0,number,0000}{1,number,00}{2,number,00}", mYear, mMonth, mDay);

					break;
				}

				if (m_bNullcheak) {
					value = "";
				}

			} else {
				// Format indexes 100/101 give HHmmss, 102/103 give HHmm, 104 gives mmss, and any
				// other index gives HHmmss.
				switch (m_objAttrib.getFormatIndex()) {
				case 100:
				case 101:
					value = MessageFormat.format("{0,number,00}{1,number,00}{2,number,00}", mHour,
							mMinute, mSecond);

					break;
				case 102:
				case 103:
					value = MessageFormat.format("{0,number,00}{1,number,00}", mHour, mMinute);

					break;
				case 104:
					value = MessageFormat.format("{0,number,00}{1,number,00}", mMinute, mSecond);

					break;
				default:
					value = MessageFormat.format("{0,number,00}{1,number,00}{2,number,00}", mHour,
							mMinute, mSecond);

					break;
				}

				// By operator precedence this is (midnight and empty display) or null-checked, so
				// "000000" is returned only once something has been displayed.
				if ((value.equals("000000")) && (StringLib.isEmpty(m_strDisplay)) || m_bNullcheak) {
					value = "";
				}
			}
		}
		return value;
	}

	/**
	 * 벨류가 바뀜..
	 * 
	 * @return
	 */
	public boolean isValueChanged() {
		return m_bValueChange;
	}

	@Override
	public void setScrollPosition(int nRow, int nCol) {
		m_nRowIndex = nRow;
		m_nColIndex = nCol;
	}

	@Override
	public int getScrollRowPos() {
		return m_nRowIndex;
	}

	@Override
	public int getScrollColPos() {
		return m_nColIndex;
	}

	@Override
	public void hideSoftInputWindow() {
		// do nothing..
	}

	/**
	 * 스트링 타입 만들기 <br>
	 * 년 : YYYY, YY <br>
	 * 월 : MM, Month, Mon <br>
	 * 일 : DD <br>
	 */
	public String makeDateDisplayValue(DateAttrib objAttrib, int nYear, int nMonth, int nDay) {
		// Localized year, month and day captions are first replaced by number plus caption.
		// Pattern tokens are replaced after that: YYYY before YY, and Month before Mon so that
		// "Month" is not cut into "Mon".
		String dateFormat = objAttrib.getDateFormat();

		String strYear = TypeX.toString(nYear);
		String strMonth = padDigit(nMonth);
		String strDay = padDigit(nDay);

		// In null-check mode every number becomes a single space, so the layout of the format is
		// kept while the value is blank.
		if (m_bNullcheak) {
			strYear = " ";
			strMonth = " ";
			strDay = " ";
		}
		String strToTime = MessageDialog.s_objModelContext.getText(R.string.msg_dateofatom_4).toString();
		String strTobetween = MessageDialog.s_objModelContext.getText(R.string.msg_dateofatom_5).toString();

		String strYYCaption = MessageDialog.s_objModelContext.getText(R.string.msg_date_1).toString();
		String strMMCaption = MessageDialog.s_objModelContext.getText(R.string.msg_date_2).toString();
		String strDDCaption = MessageDialog.s_objModelContext.getText(R.string.msg_date_3).toString();

		// Range type 0 turns "~" into a localized word and appends a localized suffix.
		if (objAttrib.getIsRange() && objAttrib.getRangeType() == 0) {
			dateFormat = dateFormat.replace("~", strToTime) + strTobetween;
		}

		dateFormat = dateFormat.replace(strYYCaption, strYear + strYYCaption + " ").replace(
				strMMCaption, strMonth + strMMCaption + " ").replace(strDDCaption,
				strDay + strDDCaption);
		dateFormat = dateFormat.replace("YYYY", strYear)
				.replace("YY", (2 < strYear.length()) ? strYear.substring(2) : strYear)
				.replace("MM", strMonth).replace("DD", strDay)
				.replace("Month", getMonth(strMonth))
				.replace("Mon", getMon(strMonth));

		return dateFormat;
	}

	private CharSequence getMon(String m) {
		String strMon = "Jan";

		// Any number outside 1–12 keeps the default "Jan".
		int nOrdinal = TypeX.toInt(m);

		switch (nOrdinal) {
		case 1:
			strMon = "Jan";

			break;
		case 2:
			strMon = "Feb";

			break;
		case 3:
			strMon = "Mar";

			break;
		case 4:
			strMon = "Apr";

			break;
		case 5:
			strMon = "May";

			break;
		case 6:
			strMon = "Jun";

			break;
		case 7:
			strMon = "Jul";

			break;
		case 8:
			strMon = "Aug";

			break;
		case 9:
			strMon = "Sep";

			break;
		case 10:
			strMon = "Oct";

			break;
		case 11:
			strMon = "Nov";

			break;
		case 12:
			strMon = "Dec";
			break;
		}
		return strMon;
	}

	private CharSequence getMonth(String m) {
		String strMonth = "January";

		// Any number outside 1–12 keeps the default "January".
		int nOrdinal = TypeX.toInt(m);

		switch (nOrdinal) {
		case 1:
			strMonth = "January";

			break;
		case 2:
			strMonth = "February";

			break;
		case 3:
			strMonth = "March";

			break;
		case 4:
			strMonth = "April";

			break;
		case 5:
			strMonth = "May";

			break;
		case 6:
			strMonth = "June";

			break;
		case 7:
			strMonth = "July";

			break;
		case 8:
			strMonth = "August";

			break;
		case 9:
			strMonth = "September";

			break;
		case 10:
			strMonth = "October";

			break;
		case 11:
			strMonth = "November";

			break;
		case 12:
			strMonth = "December";
			break;
		}
		return strMonth;
	}

	/**
	 * 스트링 타입 만들기 Time <br>
	 * 시간(24) : H <br>
	 * 시간(12) : h <br>
	 * 오전/오후 : AP <br>
	 * 분 : m <br>
	 * 초 : s <br>
	 */
	public String makeTimeDisplayValue(DateAttrib objAttrib, int nHour, int nMinute, int nSecond) {

		// H is the 24-hour hour, h the 12-hour hour, AP a localized am/pm text, m the minute and s
		// the second. At 15:07:05, H gives "15", h gives "03", and AP takes the msg_dateofatom_6
		// text because the hour is 12 or more. Hour 12 gives h "00".
		String timeFormat = m_objAttrib.getTimeFormat();
		String strMinute = nMinute < 10 ? "0" + nMinute: TypeX.toString(nMinute);
		String strSecond = nSecond < 10 ? "0" + nSecond: TypeX.toString(nSecond);

		String strNotation = nHour < 10 ? "0" + nHour: TypeX.toString(nHour);
		String strAmPm = ((nHour % 12) < 10) ? "0" + (nHour % 12): TypeX.toString(nHour % 12);

		String strAm =  (12 <= nHour) ? getResources().getString(R.string.msg_dateofatom_6) : getResources().getString(R.string.msg_dateofatom_7);
		if (m_bNullcheak) {
			strNotation = " ";
			strAm = " ";
			strMinute = " ";
			strAmPm = " ";
			strSecond = " ";
		}

		// Hour tokens and AP are replaced before m and s.
		timeFormat = timeFormat.replace("H", strNotation).replace("h", strAmPm).replace("AP", strAm);
		timeFormat = timeFormat.replace("m", strMinute).replace("s", strSecond);
		return timeFormat;
	}

	protected void showTimePickerDialog(Context context) {

		// Unlike the date listener, a time pick is always accepted, with no range check.
		final TimePickerEx.OnTimeChangedListener timeChangedListener = new TimePickerEx.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePickerEx view, int hourOfDay, int minute, int second) {
				mHour = hourOfDay;
				mMinute = minute;
				mSecond = second;
				m_bNullcheak = false;
				updateDisplay(true);

				nextFocusAtom();
			}
		};
		Context objActivity = (m_objActivity != null) ? m_objActivity : context;

		// The same dialog class is used with the time listener and the hour, minute and second.
		// setFormatIndex passes the attribute's format index on to it.
		DatePickerDialogEx timePickerDialog = new DatePickerDialogEx(
				objActivity, timeChangedListener, mHour, mMinute, mSecond);
		timePickerDialog.setTitle(m_objAttrib.getProperVar());
		timePickerDialog.setFormatIndex(m_objAttrib.getFormatIndex());

		timePickerDialog.showDialog(getContext(), objActivity);
	}


	@Override
	public void onDrawReport(Paint objPaint, Canvas canvas, Rect rect) {
		// Draws the current text into the given rect with the attribute's font on the supplied
		// paint, using text alignment 1.
		super.onDraw(canvas);

		int nKey = m_objAttrib.getFontKey();
		GraphicLib.setFontStyle(objPaint, m_objAttrib.getFont(nKey));

		m_objAttrib.getAlign();

		int nTextAlign = 1;
		GraphicLib.drawTextRect(objPaint, canvas, getText().toString(), rect, nTextAlign, 1);
	}

}
