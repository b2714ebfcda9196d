/*
 * An editable text control for one input field of a form model. The field's attribute object sets
 * its keypad, length limit, border and hint. On every text change it regroups numbers with commas
 * or rebuilds mask separators (-/.:) and moves the cursor, then asks the owning Input to focus the
 * next field once the text is full. setValue and getValue convert between stored values and the
 * shown text, for example removing commas or mask separators on the way out. setLandStyle must run
 * before drawing, editing or setValue, because those paths read m_objAttrib; setOwnerAtom must run
 * before setValue.
 */
package com.bralador.pqbos.topatom.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.text.format.DateFormat;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.LauncherDefine;
import com.bralador.pqcore.library.ByteLengthFilter;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.model.status.PROGRAM_STATUS;
import com.bralador.pqbos.model.status.ProgramStatus;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqbos.topview.EditTextAtomView;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Two references to the owning input are kept: m_inputAtom comes from the constructor and drives
 * drawing and auto-advance, while m_objAtom comes from setOwnerAtom and is used by setValue.
 */
public class EditofAtom extends EditTextAtomView implements TouchControl
	, ShapeControl
{
	/**
	 * Set on every text change and cleared at the end of setValue, so it reports only edits made
	 * after the last programmatic value.
	 */
	private boolean m_bValueChange = false;

	/**
	 * Row position given by setScrollPosition; autoNextAction passes it to editorNextAction so the
	 * owner knows which row to leave.
	 */
	private int m_nRowIndex = -1;
	private int m_nColIndex = -1;

	private Input m_objAtom;
	private InputAttrib m_objAttrib;
	private Input m_inputAtom;

	private int m_nMultiline = 5;
	/**
	 * Maximum text length: it starts as the field length and may grow by the number of mask
	 * separators or grouping commas; it feeds the ByteLengthFilter and every "text is full" test.
	 */
	private int m_nMaXLengsh = 0;
	
	// 소수점 자리수가 있는 경우의 숫자 자리수
	private int			m_nMaxRealNumber;

	// 콤마에 대한 증가값
	private int m_nCommaincrease = 0;
	/**
	 * Mask separator, taken as the first character StringLib.replaceDateFormat returns for the
	 * display type; onTextChanged refreshes it on each edit.
	 */
	private String m_strDispSymbol;
	private char m_chDispSymbol ;	
	/**
	 * Counts full-length change events after an auto-advance so that repeated events at full
	 * length do not advance again; it is reset once it reaches 3.
	 */
	private int nNextCount =0;
	/**
	 * Comma-formatted text at the last auto-advance; an advance happens only when the new
	 * formatted text differs from it.
	 */
	private String strOldContent="";					//입력한 내용을 저장
	/**
	 * Armed whenever the text is shorter than the maximum and consumed by the first full-length
	 * event, so one fill advances once.
	 */
	private boolean bgetNext;
	public EditofAtom(Context context, Input inputAtom){
		super(context);

		setPadding(10,0,10,0);
		setBackgroundColor(Color.TRANSPARENT);

		m_inputAtom = inputAtom;		
	}
	/**
	 * Same as the first constructor but with 5 pixels of vertical padding and the keyboard action
	 * forced to Done.
	 */
	public EditofAtom(Context context, Input inputAtom, int nImeOption){
		super(context);
		super.setImeOptions(EditorInfo.IME_ACTION_DONE);
		setPadding(10,5,10,5);
		setBackgroundColor(Color.TRANSPARENT);

		m_inputAtom = inputAtom;	
		setImeOptions(EditorInfo.IME_ACTION_DONE);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}				

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * The owner-aware super.onDraw runs first, then the background, and the plain super.onDraw
	 * last, so the text is painted over the background rather than hidden by it.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas,m_inputAtom);

		if(LauncherDefine.isSmartLauncher()){
			drawBackground80(canvas);
		}else{
			drawBackground(canvas);
		}

		super.onDraw(canvas);
	}

	/**
	 * Skipped until bounds exist. Border style 0 paints a flat background colour with 1-pixel
	 * padding; any other style draws the text-field drawable tinted by multiplying it with the
	 * background colour, with 10/5 padding.
	 */
	public void drawBackground(Canvas canvas)
	{
		if( null == m_objBoundsRect)
			return;
      
		Drawable drawable = GraphicLib.getBackgroundDrawable(this,R.drawable.textfield_selected_small,R.drawable.textfield_default_small);
		drawable.setBounds(m_objBoundsRect);
		
		if(getBorderStyle() == 0)
		{
			this.setBackgroundColor(m_nBackgroundColor);
			this.setPadding(1, 0, 1,0);	
		}
		else
		{
			drawable.setColorFilter(m_nBackgroundColor,PorterDuff.Mode.MULTIPLY);
			this.setPadding(10,5, 10,5);	
		}
		
		drawable.draw(canvas);
	}
	
	/**
	 * Fills a rounded rectangle with corner radius 10 using the attribute brush and the background
	 * colour. Only border style 1 then restyles the same paint with the attribute pen and strokes
	 * the outline over the fill.
	 */
	public void drawBackground80(Canvas canvas)
	{
		Paint paint = new Paint();
		
		paint.setAntiAlias(true);
		
		// fill 
		int nBrushKey =m_objAttrib.getBrushKey();
		GraphicLib.setBrushStyle(paint, m_objAttrib.getBrush(nBrushKey));
		paint.setColor(m_nBackgroundColor);
		
		canvas.drawRoundRect(m_objBoundsRectF, 10, 10, paint);
      
		// draw round
		if( getBorderStyle() != 1 )
			return;
		
		int nPenKey =m_objAttrib.getPenKey();
		GraphicLib.setPenStyle(paint, m_objAttrib.getPen(nPenKey));
		canvas.drawRoundRect(m_objBoundsRectF, 10, 10, paint);
	}	
	
	/**
	 * The cast fails for any Attrib that is not an InputAttrib. m_objAttrib must be assigned
	 * before setAttribInputType at the end, which reads it.
	 */
	public void setLandStyle(Attrib attrib)
	{
		m_objAttrib = (InputAttrib) attrib;
		this.setBackground(null);

		// 글자와 배경색
		int nFontKey = m_objAttrib.getFontKey();
		GraphicLib.setFontStyle( this,m_objAttrib.getFont(nFontKey));

		// 비활성 속성이면 회색 글자로 표시
		if(m_objAttrib.isDisable())
			this.setTextColor(Color.rgb(128, 128, 128));

		m_nMultiline = m_objAttrib.getHorzAlign();
		GraphicLib.setTextContenAlign(this, m_objAttrib.getHorzAlign(), m_objAttrib.getAlign());

		this.setHorizontalFadingEdgeEnabled(false);
		this.setHorizontallyScrolling(true);

		// 다중회선 지정
		if(m_objAttrib.getIsMultiline())
			this.setSingleLine(false);
		else
			this.setSingleLine(true);

		// 힌트글
		if( m_objAttrib.getIsPlaceHolder())
		{
			// An empty help text falls back to the attribute's proper variable as the hint.
			if(m_objAttrib.getHelp().equals(""))
				this.setHint(m_objAttrib.getProperVar());
			else
				this.setHint(m_objAttrib.getHelp());
		}

		super.setBorderStyle(m_objAttrib.getBorderStyle());
		super.setBackgroundColor(m_objAttrib.getBackColor().getRGB());

		setAttribInputType(m_objAttrib);
	}
	
	// 입력 속성에 따라 키패드 종류와 최대 입력 길이를 설정한다.
	private void setAttribInputType(InputAttrib attrib)
	{
		// Checks are tried in priority order, and only the first match sets the keypad: English
		// key, date mask, free mask, numeric-only, password, upper/lower case, and otherwise field
		// type with a link-type override.
		m_nMaXLengsh = m_objAttrib.getFieldLength();
		
		m_objAttrib.getProperVar();
		
		if( attrib.getIsEnglishKey())   // 영문키입력
			this.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
		else if(dateFormatcheck(m_objAttrib.getStrDispType()))		//날짜 형식일경우 숫자 키패드
		{
			// A date mask gets a digit keypad. When the field length is at least the mask length,
			// the limit becomes the mask length, e.g. a field of 10 and YYYY-MM-DD gives 10.
			this.setInputType(InputType.TYPE_CLASS_NUMBER);
			if(m_objAttrib.getFieldLength()>= m_objAttrib.getStrDispType().length())
				m_nMaXLengsh = m_objAttrib.getStrDispType().length();
		}
		else if (null != m_objAttrib
				&& !m_objAttrib.getStrDispType().equals("")
				&& unFormatcheck())
		{			
			
			// Passing a space only switches the keypad to suit the mask's first character, because
			// a space passes every check in inputCheak.
			inputCheak(m_objAttrib.getStrDispType().charAt(0), ' ');
			// 구분자에 대한 길이 증가
			    CalculateFormatincrease(m_objAttrib.getStrDispType());

		}
		else if ( attrib.getIsInputNum())  // 숫자만
			this.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
		else if(attrib.getIsPassword()) { // 비밀번호
			this.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
					| InputType.TYPE_CLASS_TEXT);
		}
		else if(attrib.getIsUpperCase() || attrib.getIsLowerCase())
    	   this.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
       	else
       	{
			// 데이터형에 따라 숫자 입력형식을 지정한다.
			int nInputType = InputType.TYPE_CLASS_TEXT;
			// Field type 1 gets a signed integer keypad; types 3 and 4 also allow a decimal point.
			int nFieldType = attrib.getFieldType();
   			if( nFieldType == 1)
   				nInputType =  InputType.TYPE_NUMBER_FLAG_SIGNED |
				                  InputType.TYPE_CLASS_NUMBER;              
   			else if ((nFieldType == 4) || (nFieldType == 3))
				nInputType = InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER;	
			else
			{
				if( attrib.getIsMultiline())                    // 멀티라인
       			    nInputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
			}
            
			// 연결 형식에 따른 키패드
			int nLinkType =  attrib.getLinkeType();
			// A positive link type replaces the keypad chosen above: 2 gives a phone pad, 3 an
			// e-mail variation and 5 a URI variation; other values keep it.
			if( nLinkType > 0 )
			{
				if(2 == nLinkType)                    // 전화번호
					nInputType = InputType.TYPE_CLASS_PHONE ;
				else if(3 == nLinkType)	// 이메일
					nInputType = InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS  ;
				else if( 5 == nLinkType)
					nInputType =  InputType.TYPE_TEXT_VARIATION_URI;
			}

    	   this.setInputType(nInputType);
       	}

		// 문자열 길이 제한 설정
		int nFieldType = attrib.getFieldType();
		// Only plain text fields (type 0, not numeric-only) reach this path; for them a mask may
		// reset the limit to the full mask length before the filter is built.
		if( (!attrib.getIsInputNum())  && (nFieldType == 0) )
		{
			if(!StringLib.isEmpty(attrib.getStrDispType()))
				JudgeFormat(attrib.getStrDispType());
			this.setFilters(new InputFilter[] {new ByteLengthFilter(m_nMaXLengsh,"KSC5601",this,m_objAttrib.getPrimeNum(),m_objAttrib.getIsInputNum())});
		}
		else if( attrib.getIsInsertComma())
		{	
			int temp =0;
			// For type 4, the digit limit is two less than the field length, and it then grows by
			// its own comma count.
			if(attrib.getFieldType() == 4)
				m_nMaxRealNumber = m_nMaXLengsh - 2;

			// Adds room for grouping commas, e.g. a field length of 7 becomes 9 to fit 1,234,567.
			temp = CalculateMaxincrease(m_nMaXLengsh);
			m_nMaXLengsh += temp;
			if(attrib.getFieldType() == 4)
				m_nMaxRealNumber += CalculateMaxincrease(m_nMaxRealNumber);

			if(!StringLib.isEmpty(attrib.getStrDispType()))
			{
				// A mask takes precedence: comma insertion is switched off on the attribute before
				// the mask length is applied.
				attrib.setIsInsertComma(false);
				JudgeFormat(attrib.getStrDispType());
			}
			this.setFilters(new InputFilter[] {new ByteLengthFilter(m_nMaXLengsh,"KSC5601",this,m_objAttrib.getPrimeNum(),m_objAttrib.getIsInputNum())});
		}
		else
			this.setFilters(new InputFilter[] {new ByteLengthFilter(m_nMaXLengsh,"KSC5601",this,m_objAttrib.getPrimeNum(),m_objAttrib.getIsInputNum())});	
	}
	
	/**
	 * Besides the auto-tab flag, field type 4 and any mask block the advance, since masked input
	 * is advanced by the mask path itself.
	 */
	public void autoNextAction()
	{
		// 자동 탭 속성이고 입력형식이 없는 경우만 다음 항목으로 이동한다.
		if( m_objAttrib.isAutoTab() )
		{
			if( m_objAttrib.getFieldType() != 4 )
			{
				if( StringLib.isEmpty(m_objAttrib.getStrDispType()))
					m_inputAtom.editorNextAction(m_nRowIndex);
			}	
		}
	}

	/**
	 * Clearing the callback stops the background drawable from keeping a reference back to this
	 * view.
	 */
	public void onDestroyProc()
	{
		// 배경 Drawable의 콜백을 해제한다.
		Drawable drawable = this.getBackground(); 
		if(drawable != null)
			drawable.setCallback(null); 
	}

	public void setDisableFocusable()
	{
		this.setFocusableInTouchMode(false);
	}
	
	public void setEnableFocusable()
	{
		this.setFocusableInTouchMode(true);
	}
	
	/**
	 * The order matters: flags and status first, then comma grouping, then mask rebuilding, then
	 * the auto-advance check. A setText made here re-enters this method with the whole new text.
	 */
	@Override
	protected void onTextChanged(CharSequence s, int start, int before, int count) 
	{
		// set the value change flag
		super.onTextChanged(s, start, before, count);
		m_bValueChange = true;

		// Re-arms the one-shot auto-advance as soon as the text drops below the maximum.
		if( s.toString().length()<m_nMaXLengsh)
			bgetNext =true;

		// After three suppressed full-length events, counting starts over so a later fill can
		// advance again.
		if(nNextCount>=3 && s.toString().length()==m_nMaXLengsh)
			nNextCount = 0;

		// 실제 변경이 있는 경우만 변경 표지 부여
		if( ProgramStatus.getProgramStatus() == PROGRAM_STATUS.PROGRAM_INPUT_READY)
			ProgramStatus.setProgramStatus( PROGRAM_STATUS.PROGRAM_CHAGNE);

		// The cursor target is the end of the inserted text, start+count.
		if(( m_objAttrib != null ) && ( m_objAttrib.getIsInsertComma() ) )
			insertCommaProc(s.toString(),start+count);

		// 입력형식의 구분자(-/.:) 처리
		if(( m_objAttrib != null )&& ( !m_objAttrib.getStrDispType().equals(""))	&& unFormatcheck() )
		{
			String strDispType =m_objAttrib.getStrDispType();
			String strInputType=s.toString();
			ArrayList<String> nChangIndex = new ArrayList<String>();

			// The separator is refreshed from the current mask on every edit, so a mask change on
			// the attribute takes effect on the next keystroke.
			m_strDispSymbol = StringLib.replaceDateFormat(strDispType);

			if (null != m_strDispSymbol && !m_strDispSymbol.equals(""))
				m_chDispSymbol = m_strDispSymbol.charAt(0);

			if( m_chDispSymbol == '/' || m_chDispSymbol == '-' || m_chDispSymbol == '.' || m_chDispSymbol==':')
			{
				// Per-character checking applies only to a single inserted character; pastes and
				// full replacements go straight to the rebuild loop.
				if(count ==1 )
				{
					int checkDate =0;

					// 입력 위치가 입력형식 길이를 넘으면 마지막 자리 기준으로 검사한다.
					if(start >= strDispType.length() )
						checkDate =strDispType.length()-1;
					else {
						checkDate = start;
					}

					// The typed character is read at the same index as the mask character. When
					// that index is a separator, the character is judged against the following
					// mask position instead.
					char nCheakText = strDispType.charAt(checkDate);
					char nCheakInput = strInputType.charAt(checkDate);

					// 구분자 자리면 다음 자리의 형식으로 검사
					if(nCheakText == m_chDispSymbol)
					{
						checkDate+=1;
						nCheakText = strDispType.charAt(checkDate);
					}

					// 형식에 맞지 않는 입력은 잘라낸다.
					if( !inputCheak(nCheakText, nCheakInput))
						strInputType = strInputType.substring(0, start);
					else if (checkDate < strDispType.length() -1)
					{
						// 다음 자리의 형식에 맞게 키패드를 미리 바꾼다.
						checkDate++;
						nCheakText = strDispType.charAt(checkDate);
						if( nCheakText == m_chDispSymbol)
							nCheakText = strDispType.charAt(checkDate+1);
						inputCheak(nCheakText, ' ');
					}
				}
			}

			// Rebuild pass. For mask ###-#### and text 1234, a '-' is inserted at index 3 to give
			// 123-4, and index 3 is recorded for the cursor adjustment.
			if(m_chDispSymbol == '/' || m_chDispSymbol == '-' || m_chDispSymbol == '.' || m_chDispSymbol==':')
			{
				//문자열 갯수 에러 수정
				if (strInputType.length() > strDispType.length())
					strInputType = strInputType.substring(0, strDispType.length());

				// example 입력된 데이타를 입력형식에 맞게 변경한다.
				for(int i=0; i<strInputType.length(); i++)
				{
					char nCheakText = strDispType.charAt(i);
					char nCheakInput = strInputType.charAt(i);

					// Text already at the maximum length is left as it is.
					if(strInputType.length() == m_nMaXLengsh)
						break;
					
					// example 입력형식에 따라서 구분자가 추가 및 삭제되는 부분이다.
					if(nCheakText != m_chDispSymbol && nCheakInput == m_chDispSymbol)
						strInputType =strInputType.substring(0, i) + strInputType.substring(i+1);
					// A missing separator is inserted, and its index is remembered so the cursor
					// can step past it.
					if(nCheakText == m_chDispSymbol && nCheakInput != m_chDispSymbol)
					{
						strInputType =strInputType.substring(0, i) + m_chDispSymbol + strInputType.substring(i);
						nChangIndex.add(TypeX.toString(i));
					}
	
					// example 구분자가 추가 후 inputtype의 글자수가 입력형식의 글자수보다 클경우
					if(strInputType.length()>strDispType.length())
					{
						strInputType = strInputType.substring(0, strDispType.length());
						break;
					}
				}
				// Rewriting only when the text changed is what ends the re-entry: the nested call
				// rebuilds the same text and stops here.
				if(!strInputType.equals(s.toString()))
				{
					setText(strInputType);
					// 커서 위치 계산
					int nSelectIndex = start + count;
							
					// The cursor shifts by the growth in length. In the 1234 example it moves from
					// 4 to 5, just after 4 in 123-4.
					if( nSelectIndex > 1)
							nSelectIndex = (strInputType.length()-s.toString().length())+nSelectIndex;

					if(nSelectIndex< 0)
						nSelectIndex =0;
					if(strDispType.length() ==strInputType.length() && nSelectIndex <strDispType.length())
						nSelectIndex++;
					
					// An edit at the very first character leaves the cursor after that character.
					if( start + count == 1 && strInputType.length() !=0)
						setSelection(1);	
					else
					{
						// A cursor that lands on a freshly inserted separator moves one step past
						// it.
						for(int j=0; j<nChangIndex.size(); j++)
						{
							if(TypeX.toInt(nChangIndex.get(j)) ==nSelectIndex)
								nSelectIndex++;
						}
						
						if( nSelectIndex > strInputType.length())
							nSelectIndex =strInputType.length();

						// When the cursor would reach the maximum length, it goes to the end of
						// the text unless mask-save is set; with no mask it goes to the last
						// position.
						if (m_nMaXLengsh <= nSelectIndex) 
						{
								if(m_objAttrib.getStrDispType() !="")
								{
									if (!m_objAttrib.getIsMaskSave())
										nSelectIndex = strInputType.length();
								}else
									nSelectIndex = m_nMaXLengsh - 1;
						}

						setSelection(nSelectIndex);
					}

					if(getText().toString().length()>=m_nMaXLengsh)
						autoNextAction();
				}
				
			}
		}	

		// Runs only when the text is full and was not replaced by a nested setText. Inside a
		// scroll area it always applies; outside one, only without comma grouping, because
		// insertCommaProc handles advancing in that case.
		if( getText().toString().length()>0  && s.toString().length() >=m_nMaXLengsh && getText().toString().equals(s.toString()))
		{
			if(m_inputAtom.getScrollAtom() != null)
			{
				if(nNextCount > 0)
				{
					bgetNext =false;
					nNextCount++;
				}
				if (bgetNext) {
					bgetNext = false;
					nNextCount++;
					autoNextAction();
				}
			}else if (m_inputAtom.getScrollAtom()==null && !m_objAttrib.getIsInsertComma())
			{
				if( nNextCount >0)
				{	
					bgetNext = false;
					nNextCount++;
				}

				if(bgetNext)
				{
					bgetNext = false;
					nNextCount++;
					autoNextAction();
				}
			}
		}
		// Raised on any change; setValue lowers it before writing a value.
		if( MessageDialog.s_bTextChange == false )
		{
			MessageDialog.s_bTextChange = true;
		}
	}

	// 입력형식 문자에 맞게 키패드를 바꾸고 입력 문자가 형식에 맞는지 검사한다.
	private boolean inputCheak(char nCheakText, char nCheakInput)
	{
		// The keypad is switched as a side effect even when the call only checks a character. '#'
		// accepts digits or a space, 'A' accepts ASCII letters or a space, and '?' and every other
		// mask character accept anything.
		switch (nCheakText)
		{
			case '#': // 숫자
				this.setInputType(InputType.TYPE_CLASS_NUMBER);
				if (!((nCheakInput >= '0' && nCheakInput <= '9') || (nCheakInput==' ')))
					return false;
				break;
			case 'A': // 영문자
				this.setInputType(InputType.TYPE_CLASS_TEXT);
				if (!((nCheakInput >= 'A' && nCheakInput <= 'Z') || (nCheakInput >= 'a' && nCheakInput <= 'z') || (nCheakInput ==' ')))
					return false;
				break;
			case '?': // 모든 문자
				this.setInputType(InputType.TYPE_CLASS_TEXT);
				break;
			default:
				break;
		}
		return true;
	}

	// example 12,345 형식의 데이타 포맷으로 변환하는 부분이다.
	private boolean insertCommaProc(String strText, int nSelectIndex)
	{
		// A lone "." is cleared, "-." becomes "-" with the cursor after the sign, and a lone "-"
		// is left for the user to continue.
		if( StringLib.isEmpty(strText))
			return false;
		else if( strText.equals("."))
		{
			setText("");
			return false;
		}
		else if(strText.equals("-."))
		{
			setText("-");
			setSelection(1);
			return false;
		}
		else if(strText.equals("-"))
		{
			return false;
		}

		String tempStrText = strText;

		boolean bMinus = false;
		// A leading minus is removed before formatting and added back afterwards.
		if (0 == tempStrText.indexOf("-"))
		{
			bMinus = true;
			tempStrText = tempStrText.substring(1);
		}

		int nIndex =-1;
		boolean bPoint= false;
		String tempStrPostText = "";
		nIndex = tempStrText.indexOf(".") ;
		
		if( nIndex > -1)
		{
			bPoint = true;
			
			// Only the integer part before the first '.' is grouped; the fractional part is
			// appended unchanged, e.g. 1234.5 becomes 1,234.5.
			String[] strSplit= tempStrText.split("[.]");

			if( strSplit !=null)
				tempStrText = strSplit[0].toString();

			if( strSplit != null && 1<strSplit.length )
				tempStrPostText = strSplit[1].toString();

		}

		BigDecimal tmpBigDecimal = null;
		tmpBigDecimal = TypeX.toBigDecimal(StringLib.removeComma(tempStrText));

		// An integer part of zero is left as typed, so 0.5 is not regrouped.
		if (tmpBigDecimal.intValue() !=0)
		{
			DecimalFormat df = new DecimalFormat();
			DecimalFormatSymbols dfs = new DecimalFormatSymbols();
			// comma setting
			dfs.setGroupingSeparator(',');
			df.setDecimalFormatSymbols(dfs);
			try {
				String strPostText = df.format(tmpBigDecimal);

				// Text that is already grouped formats to itself, which stops the recursion caused
				// by setText re-entering onTextChanged.
				if (!strPostText.equals(tempStrText))
				{
					if (bMinus == true)
						strPostText = "-" + strPostText;
	
					if (bPoint == true)
						strPostText =strPostText + "." + tempStrPostText;
	
	
					// Example: 12345 becomes 12,345, and the cursor moves from 5 to 5+(6-5)=6.
					setText(strPostText);
	
					// example 커서의 위치를 지정해준다.
					nSelectIndex += (strPostText.length() - strText.length());

					if (-1 < nSelectIndex)
					{
						// A cursor at or beyond the maximum length is placed at the end of the
						// text.
						if (m_nMaXLengsh <= nSelectIndex)
							setSelection(getText().length());
						else
							setSelection(nSelectIndex);
					}
					else
					{
						setSelection(0);
					}
	
					// example scrollarea 에 포함된 edittext가 아닐경우에만 자동으로 다음항목으로 이동한다.
					if (getText().toString().length() >= m_nMaXLengsh && m_inputAtom.getScrollAtom() == null)
					{
						// example 현재 정보의 값이 변경될 경우에만 이동한다.
						if (!strOldContent.equals(getText().toString()))
							autoNextAction();
						// example 현재 입력값을 저장한다.
						strOldContent = getText().toString();
					}
					return true;
				}
				else if (strPostText.equals(tempStrText) && strPostText.length() == m_nMaXLengsh
					&& m_inputAtom.getScrollAtom() == null
					&& m_inputAtom.isInputClick() == false)
				{
					// Already-formatted text that exactly fills the field advances when outside a
					// scroll area and not flagged by isInputClick.
					autoNextAction();
					strOldContent = getText().toString();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	
		return false;
	}

	/**
	 * Returns false when the display type is not an input mask: a reserved name, a value starting
	 * with a double quote, or a global script variable name checked both upper-cased and as given.
	 * The first 16 reserved names are replaced by localized resource strings, so
	 * MessageDialog.s_objModelContext must already be set.
	 */
	public boolean unFormatcheck()
	{
		String strDispType = m_objAttrib.getStrDispType();
		String[] nUnFormatInfo={
								"사용자기호",
								"사용자성명",
								"부문코드",
								"부문명",
								"부서코드",
								"부서명",
								"처리과코드",
								"0채우기",
								"직위",
								"직무등급",
								"전화번호",
								"이메일주소",
								"현재위치",
								"WI-FI주소",
								"IMEI번호",
								"IMSI번호",
								"PushID",
								"AppID",
								"Device Type",
								"OS Version",
								"UUID"
								};
		nUnFormatInfo[0] = MessageDialog.s_objModelContext.getText(R.string.msg_editofatom_1).toString();
		nUnFormatInfo[1] = MessageDialog.s_objModelContext.getText(R.string.msg_control_1).toString();
		nUnFormatInfo[2] = MessageDialog.s_objModelContext.getText(R.string.msg_editofatom_3).toString();
		nUnFormatInfo[3] = MessageDialog.s_objModelContext.getText(R.string.msg_editofatom_4).toString();
		nUnFormatInfo[4] = MessageDialog.s_objModelContext.getText(R.string.msg_editofatom_5).toString();
		nUnFormatInfo[5] = MessageDialog.s_objModelContext.getText(R.string.msg_editofatom_6).toString();
		nUnFormatInfo[6] = MessageDialog.s_objModelContext.getText(R.string.msg_editofatom_7).toString();
		nUnFormatInfo[7] = MessageDialog.s_objModelContext.getText(R.string.msg_editofatom_8).toString();
		nUnFormatInfo[8] = MessageDialog.s_objModelContext.getText(R.string.msg_editofatom_9).toString();
		nUnFormatInfo[9] = MessageDialog.s_objModelContext.getText(R.string.msg_editofatom_10).toString();
		nUnFormatInfo[10] = MessageDialog.s_objModelContext.getText(R.string.msg_editofatom_11).toString();
		nUnFormatInfo[11] = MessageDialog.s_objModelContext.getText(R.string.msg_inputattrib_2).toString();
		nUnFormatInfo[12] = MessageDialog.s_objModelContext.getText(R.string.msg_editofatom_13).toString();
		nUnFormatInfo[13] = MessageDialog.s_objModelContext.getText(R.string.msg_editofatom_14).toString();
		nUnFormatInfo[14] = MessageDialog.s_objModelContext.getText(R.string.msg_editofatom_15).toString();
		nUnFormatInfo[15] = MessageDialog.s_objModelContext.getText(R.string.msg_editofatom_16).toString();


		for (int i = 0; i < nUnFormatInfo.length; i++)
		{
			if(strDispType.equals(nUnFormatInfo[i]))
				return false;
		}
		// 첫 글자가 "로 시작하면 입력형식이 아니다.
		if( strDispType.startsWith("\""))
			return false;

		// 전역 변수 이름이면 입력형식이 아니다. (대소문자 구분 없이 검사)
		String strToken = m_objAttrib.getStrDispType();

		if ( !StringLib.isEmpty(strToken) )
		{
			if( strToken.matches("^\"(.*)\"$"))
				strToken =strToken.replaceAll("^\"(.*)\"$","$1");

			if(CScriptApp.containsGlobalInfo(strToken.toUpperCase()))
				return false;
			if(CScriptApp.containsGlobalInfo(strToken))
				return false;
		}
		return true;
	}

	/**
	 * The match is exact and case-sensitive, so lower-case patterns such as yyyy-MM-dd do not
	 * count as date formats.
	 */
	public boolean dateFormatcheck(String strDisp)		//날짜 형식 검사
	{
		String[] dateformat= {
				"YYMMDD",
				"YY-MM-DD",
				"YY/MM/DD",
				"YY.MM.DD",
				"YYYYMMDD",
				"YYYY-MM-DD",
				"YYYY/MM/DD",
				"YYYY.MM.DD"};

		for (int i = 0; i < dateformat.length; i++)
			if(strDisp.equals(dateformat[i]))
				return true;

		return false;
	}

	/**
	 * With a mask, and unless the owner is in setting mode, a date mask first shows today's date.
	 * Y and D are lowered to get a DateFormat pattern, e.g. YYYY-MM-DD becomes yyyy-MM-dd. A
	 * non-empty value that is not itself a date pattern then replaces the date. A value equal to
	 * the mask string is shown as empty.
	 */
	@Override
	public void setValue(String strValue)
	{
		MessageDialog.s_bTextChange = false;
		int nType = m_objAttrib.getFieldType();

		// example 입력형식이 지정되었을 경우
		if( StringLib.isEmpty(m_objAttrib.getStrDispType()) == false && m_objAtom.isSetting() == false)
		{
			String strDispTypeY = m_objAttrib.getStrDispType().replace("Y", "y");

			if (strDispTypeY.startsWith("yy"))		// 날짜 형식이면 오늘 날짜를 기본으로 표시
			{
				setText(DateFormat.format(strDispTypeY.replace("D", "d"), new Date()).toString());

				if(m_objAtom.getScrollAtom() !=null) {
					// example 입력값이 날짜 형식 문자열이 아니면 입력값으로 표시한다.
					if (StringLib.isEmpty(strValue) == false && strValue.startsWith("yy") == false && strValue.startsWith("YY") == false)
						setText(strValue);
				}
				else
				{
					if( StringLib.isEmpty(strValue) == false &&  strValue.startsWith("yy") == false && strValue.startsWith("YY") == false )
						setText(strValue);
				}
			}
			else if( strValue.equals(m_objAttrib.getStrDispType()))
			{
				// 입력형식 문자열 자체가 값이면 빈값으로 처리
				setText("");
			}
			else
				setText(strValue);
		}
		else
		{
			if( nType != 3 && nType != 4 )
			{
				if (nType == 1) {
					if (StringLib.isEmpty(strValue) == true) {
						setText(strValue);
						return;
					} else {
						String strLValue = strValue.replaceAll(",", "");			
						// Any string of at most 9 digits fits in an int, whose maximum has 10
						// digits. Longer values go through BigDecimal, and toBigInteger drops any
						// fraction.
						if (strLValue.length() > 9) {
							try {
								BigDecimal bigDecimalValue = TypeX.toBigDecimal(strLValue);
								strLValue = bigDecimalValue.toBigInteger().toString();
							} catch (Exception e) {
								strValue = strLValue;
							}						
						} else {
							strLValue = TypeX.toString(TypeX.toInt(strLValue));							
						}
						strValue = strLValue;

						if (m_objAttrib.getIsInsertComma()) {
							strValue = StringLib.insertComma(strValue);
						}
						setText(strValue);
					}
				} else {
					// For other non-decimal types, only strings that parse as numbers go through
					// reCalcProcessPeriod; anything else is shown as given.
					if(StringLib.isEmpty(strValue) == false && isNumberFormat(strValue)) {
						String strFormat	=	m_objAttrib.reCalcProcessPeriod(strValue);			
						setText(strFormat);
					} else {
						setText(strValue);
					}
				}
			}
			else
			{
				String strFormat	=	m_objAttrib.reCalcProcessPeriod(strValue);			
				setText(strFormat);
			}					
		}	

		// The setText calls above fired onTextChanged, so the change flag is cleared again here,
		// and the owner leaves setting mode.
		m_bValueChange = false;
		m_objAtom.setSetting(false);
	}

	/**
	 * Double.parseDouble also accepts forms such as 1e5, NaN and surrounding whitespace. A null
	 * argument throws NullPointerException, which is not caught here.
	 */
	public boolean isNumberFormat(String strValue)
	{		
		try{
			Double.parseDouble(strValue);
		}
		catch(NumberFormatException e)
		{
			return false;
		}

		return true;
	}

	/**
	 * Only the first matching branch applies. When mask-save2 is off, removeDateFormat is always
	 * applied, and the comma and mask branches run only when it is on. The local separator
	 * variables shadow the fields, so the editing state is untouched.
	 */
	@Override
	public String getValue()
	{
		String strValue = getText().toString();

		if( null != m_objAttrib 
		   && (m_objAttrib.getIsMaskSave2() == false))
			 strValue = StringLib.removeDateFormat(strValue);
		// 콤마를 제거한 값을 반환한다.
		else if(( null != m_objAttrib )&& ( m_objAttrib.getIsInsertComma() == true) )
			strValue = StringLib.removeComma(strValue);
		else if((null != m_objAttrib ) && (!StringLib.isEmpty(m_objAttrib.getStrDispType())) && (m_objAttrib.getIsMaskSave() == false) &&(!m_objAttrib.getStrDispType().startsWith("\"")))
		{
			if(dateFormatcheck(m_objAttrib.getStrDispType()))
			{
				strValue = StringLib.removeDateFormat(strValue);
			}
			else if(m_objAttrib.getStrDispType().startsWith("##"))
			{
				// 입력형식의 구분자를 제거한다.
				String m_strDispSymbol = StringLib.replaceDateFormat(m_objAttrib.getStrDispType());
				char m_chDispSymbol='\0';
				if (null != m_strDispSymbol && !m_strDispSymbol.equals(""))
					 m_chDispSymbol = m_strDispSymbol.charAt(0);
				if( m_chDispSymbol == '-' || m_chDispSymbol == '/' || m_chDispSymbol == '.' || m_chDispSymbol==':')
							strValue = strValue.replace(m_chDispSymbol+"","");
			}
		}
		return strValue;
	}
	
	// 입력된 문자열을 그대로 반환한다.
	public String getAlterValue()
	{
		return getText().toString();
	}
	
	// IsValueChanged and ValueChange
	public boolean isValueChanged()
	{
		return m_bValueChange;
	}
	
	@Override
	public void setScrollPosition(int row, int col)
	{
		m_nRowIndex =row;
		m_nColIndex = col;
	}
	
	@Override
	public int getScrollRowPos()
	{
		return m_nRowIndex;
	}

	@Override
	public int getScrollColPos()
	{
		return m_nColIndex;
	}
	
	/**
	 * Mode 0 asks for a Korean default through private IME options. Mode 1 uses a visible-password
	 * text variation without suggestions plus an English default. Mode 2 gives a signed decimal
	 * keypad, and modes 3 and 4 turn character masking on and off. Other values change nothing.
	 */
	public void setInputmode(int inputmode)
	{
		switch(inputmode)
		{
			case 0:
				this.setInputType(InputType.TYPE_CLASS_TEXT);
				this.setPrivateImeOptions("defaultInputmode=korea;");
				break;
			case 1:
				this.setInputType(
					   InputType.TYPE_CLASS_TEXT | 
					   InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD |
					   InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
				this.setPrivateImeOptions("defaultInputmode=english;");
				break;
			case 2:
				this.setInputType(InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
				break;
			case 3:
				this.setTransformationMethod(new PasswordTransformationMethod());
				break;
			case 4:
				this.setTransformationMethod(null); 
				break;
			default:
				break;
		}
	}
	
	public void setMultiline()
	{
		if(m_objAttrib.getIsMultiline())
		{
			GraphicLib.setMultiLineTextAlign(this,m_objAttrib.getHorzAlign());
			this.setVerticalFadingEdgeEnabled(true);
			this.setVerticalScrollBarEnabled(true);
			
			this.setSingleLine(false);
		}
		else
		{
			GraphicLib.setTextAlign(this,m_objAttrib.getHorzAlign());
			this.setHorizontalFadingEdgeEnabled(true);
			this.setHorizontallyScrolling(true);		
			
			this.setSingleLine(true);
		}
	}
	
	public void setAlign(int horzAlign)
	{
		if(m_objAttrib.getIsMultiline())
		{
			GraphicLib.setMultiLineTextAlign(this,horzAlign);
		}
		else
		{
			GraphicLib.setTextAlign(this,horzAlign);
		}
	}	
	
	/**
	 * Alignment values 1 and 2 are swapped before drawing, e.g. 1 is drawn as 2; any other value
	 * passes through unchanged.
	 */
	@Override
	public void onDrawReport(Paint paint, Canvas canvas, Rect rcText)
	{
		int nKey =m_objAttrib.getFontKey();
		GraphicLib.setFontStyle(paint,m_objAttrib.getFont(nKey));
		m_objAttrib.getAlign();
		// 리포트 출력에서는 좌우 정렬값을 바꿔서 그린다.
		int wlineAlign = m_objAttrib.getHorzAlign();
		if( wlineAlign == 1 )
			wlineAlign = 2;
		else if( wlineAlign == 2 )
			wlineAlign = 1;

		GraphicLib.drawMultiLineText(
			paint,canvas,getText().toString(),rcText,wlineAlign,1);
	}
	
	public void setOwnerAtom(Input input)
	{
		m_objAtom = input;
	}
	

	/**
	 * The keyboard is hidden through the model context's input method service. Focus is then
	 * cleared on every API level except 12.
	 */
	@Override
	public void hideSoftInputWindow()
	{
		 InputMethodManager imm = (InputMethodManager)MessageDialog.s_objModelContext
			      .getSystemService(Context.INPUT_METHOD_SERVICE);
		 
		 imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
		 
			if (12 != Integer.parseInt(Build.VERSION.SDK)) {
				super.clearFocus();
		}
	}
		
	@Override
	public void resetBackgroundResource(Rect rcInvalidate)
	{
		
	}	
	
	// onKey Access	
	public Input	getobjAtom(){
		return m_objAtom;
	}

	// 최대 입력 길이를 가져온다. 
	public int getMaXLengsh()
	{
		return m_nMaXLengsh;
	}
	/**
	 * Only set when comma grouping is on and the field type is 4; otherwise it stays 0.
	 */
	public int getMaxRealNumber()
	{
		return m_nMaxRealNumber;
	}
	// comma에 대한증가값을 설정한다 
	// example 12,345,678
	private int CalculateMaxincrease(int nMaxIncrease)
	{
		// Returns how many commas a number of the given digit count needs: 4, 5 and 6 give 1, 7
		// and 8 give 2. For 7: (7-4)%3==0 gives 1, and the loop adds 1 more at i=7.
		int nIncrease =0;
		if( nMaxIncrease == 4 )
			nIncrease++;

		// 4자리 이상부터 검색 시작한다.
		if(nMaxIncrease>4)
		{
			if(((nMaxIncrease-4) % 3 ==0 || (((nMaxIncrease-1) % 3) ==1 || (((nMaxIncrease-2) % 3) ==1 ) )))
			{	
				nIncrease ++;
				// 4자리보다 큰수에 대한 콤마카운터를 하도록 한다.
				for(int i=4; i<=nMaxIncrease; i+=3)
				{
					if(i > 4)
						if((i-4)%3 == 0)
							nIncrease++;
				}
			}
		}
		return nIncrease;
	}
	// 입력형식의 구분자 수만큼 최대 길이를 늘린다.
	private void CalculateFormatincrease(String strDisptype)
	{
		// Adds the separator count to the limit. For mask ###-#### with separator '-', split gives
		// 2 parts, so 1 is added when the field length is at least 8-1, e.g. 7 becomes 8. A
		// trailing separator is not counted, because split drops trailing empty parts.
		int nIncrease=0;
		String m_strDispSymbol = StringLib.replaceDateFormat(strDisptype);
		char m_chDispSymbol='\0';
		if (null != m_strDispSymbol && !m_strDispSymbol.equals(""))
			m_chDispSymbol = m_strDispSymbol.charAt(0);
		if( m_chDispSymbol == '-' || m_chDispSymbol == '/' || m_chDispSymbol == '.' || m_chDispSymbol==':' ||dateFormatcheck(strDisptype))
		{
			String[] strSplit;
			strSplit= strDisptype.split(Pattern.quote(""+m_chDispSymbol));
			nIncrease =strSplit.length - 1;
			// 기존 필드 길이보다 작으면 증가처리 안함
			if(m_objAttrib.getFieldLength()>= m_objAttrib.getStrDispType().length()-nIncrease) {
				m_nMaXLengsh +=nIncrease;
			}
		}
	}
	/**
	 * Uses the same separator test as CalculateFormatincrease, but sets the limit to the full mask
	 * length instead of adding to it; for ###-#### and field length 7 the result is also 8.
	 */
	public void JudgeFormat(String strDisptype)
	{
		int nIncrease=0;
		String m_strDispSymbol = StringLib.replaceDateFormat(strDisptype);
		char m_chDispSymbol='\0';
		if (null != m_strDispSymbol && !m_strDispSymbol.equals(""))
			m_chDispSymbol = m_strDispSymbol.charAt(0);
		if( m_chDispSymbol == '-' || m_chDispSymbol == '/' || m_chDispSymbol == '.' || m_chDispSymbol==':' ||dateFormatcheck(strDisptype))
		{
			String[] strSplit;
			strSplit= strDisptype.split(Pattern.quote(""+m_chDispSymbol));
			nIncrease =strSplit.length - 1;
			if(m_objAttrib.getFieldLength()>= m_objAttrib.getStrDispType().length()-nIncrease)
				m_nMaXLengsh = m_objAttrib.getStrDispType().length() ;
		}
	}
}
