/*
 * Turns a stored value into display text according to a format string tagged $USER:, $DATE: or
 * $PERIOD:, and turns $USER: display text back into its key. $USER: maps keys to labels from a
 * comma list of key=label pairs. $DATE: hands off to StringLib, and $PERIOD: fixes the decimal
 * count through NumberFormat. periodType rounds, raises or truncates a number given as text.
 */
package com.bralador.pqcore.library;

import java.text.NumberFormat;

/**
 * 포멧 클래스
 */
public class ExpressionFormatter
{
    // 사용자 $USER 처리
    // 사용자 Type에 Display Value와 Store Value를 분리합니다.
    public static String userDisplay(String _format, String _value)
    {
        // The list is cut after the length of "$USER:", so the tag must open _format. Example:
        // "$USER:1=Yes,2=No" with value " 1 " trims to "1", rewrites the list as "1$Yes,2$No",
        // matches key 1 and returns "Yes"; with no match the value comes back untrimmed.
        if(-1 < _format.indexOf("$USER:"))
        {
            String str = _value.trim();

            // Any $PERIOD: or $OPERATION: tail is removed first so it is not split into list
            // entries.
            if( true == _format.contains( "$PERIOD:" ) )
                _format = _format.substring( 0, _format.indexOf("$PERIOD:") );

            if( true == _format.contains( "OPERATION:" ) )
                _format = _format.substring( 0, _format.indexOf("$OPERATION:") );

            String fmt = _format.substring( "$USER:".length() );
            fmt = fmt.replace('=', '$');
            String[] list = fmt.split(",");
            for(int i=0; i!=list.length; i++)
            {
                String s = list[i].trim();

                int dollar = s.indexOf("$");
                if(s.length() > 0 && -1 < dollar)
                {
                    // Keys compare without regard to case, and the first matching entry wins.
                    if(str.equalsIgnoreCase(s.substring(0, dollar)))
                    {
                        _value = s.substring(dollar + 1);
                        break;
                    }
                }
            }
        }

        return _value;
    }

    //-----------------------------------------------------------------------------

    /**
     * 사용자 Type의 Display Value => Store Value로 변경
     */
    public static String reverseUserDisplay(String _format, String _value)
    {
        // A blank value is returned as is; a null _value throws NullPointerException at trim.
        if(StringLib.isEmpty(_value.trim())){
            return _value;
        }

        if( -1 < _format.indexOf("$USER:"))
        {
            String str = _value.trim();

            if( true == _format.contains( "$PERIOD:" ) )
                _format = _format.substring( 0, _format.indexOf("$PERIOD:") );

            if( true == _format.contains( "$OPERATION:" ) )
                _format = _format.substring( 0, _format.indexOf("$OPERATION:") );

            String fmt = _format.substring( "$USER:".length() );
            fmt = fmt.replace('=', '$');
            String[] list = fmt.split(",");
            for(int i=0; i!=list.length; i++)
            {
                String s = list[i].trim();

                int dollar = s.indexOf("$");
                if(s.length() > 0 && -1 < dollar){
                    String value = ( s.substring( dollar+1 ) );
                    String key = s.substring(0, dollar);

                    // The reverse match compares the trimmed value with the label, so "no" against
                    // "$USER:1=Yes,2=No" returns "2".
                    if(str.equalsIgnoreCase(value)){
                        _value = key;
                        break;
                    }
                }
            }
            return _value;
        }
        return _value;
    }

    //-----------------------------------------------------------------------------
    // 소수점 자릿수와 ',' 구분 기호 포멧 처리

    public static String periodAndComma(int _period, boolean _comma, String _value)
    {
        if(StringLib.isEmpty(_value) || 0 > _period) return _value;

        double value = 0.0;

        // Grouping commas are stripped before parsing, so "1,234.5" parses as 1234.5; text that
        // still fails to parse is returned unchanged.
        String str = _value.replace(",", "").trim();
        try
        {
            value = Double.parseDouble( str );
        }
        catch( Exception e )
        {
            return _value;
        }

        // Uses the default locale's separators; with period 2 and _comma true, 1234.5 becomes
        // 1,234.50 in a locale that groups with commas.
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMaximumFractionDigits( _period );
        format.setMinimumFractionDigits( _period );
        format.setGroupingUsed( _comma );

        return format.format( value );
    }

    //-----------------------------------------------------------------------------
    // 사용자 $DATE 처리

    public static String dateType(String _format, String _value)
    {
        if( StringLib.isEmpty(_value) ) return _value;

        if( -1 < _format.indexOf("$DATE:"))
        {
            String sTemp = _format.substring( "$DATE:".length() );

            // Everything up to and including the first ^ is dropped, so "1^X" leaves "X".
            if( 0 <= sTemp.indexOf("0^") || 0 <= sTemp.indexOf("1^") )
                sTemp = sTemp.substring( sTemp.indexOf( "^" ) + 1 );

            // 시분초, 시분, 분초 포멧은 시간으로 처리
            if( -1 < sTemp.indexOf("시분초") || -1 < sTemp.indexOf("시분") || -1 < sTemp.indexOf("분초") )
            {
                _value = StringLib.translateTimeFormat( sTemp, _value );
            }
            else
            {
                _value = StringLib.translateDateType( sTemp, _value );
            }
        }

        return _value;
    }

    //-----------------------------------------------------------------------------
    // 공백시 처리 안함

    public static String changeAll( String _format, String _value )
    {
        // Only one tag is handled: $USER: wins over $DATE:, which wins over $PERIOD:, and a format
        // with none leaves the value unchanged.
        if( StringLib.isEmpty( _format ) ) return _value;

        if( -1 < _format.indexOf( "$USER:" ) )
        {
            _value = ExpressionFormatter.userDisplay( _format, _value );
        }
        else if( -1 < _format.indexOf( "$DATE:" ) )
        {
            _value = ExpressionFormatter.dateType( _format, _value );
        }
        else if( -1 < _format.indexOf( "$PERIOD:" ) )
        {
            _value = ExpressionFormatter.period( _format, _value );
        }

        return _value;
    }

    //-----------------------------------------------------------------------------
    // 소숫점 이하 포멧 처리

    public static String period(String _format, String _value)
    {
        if(StringLib.isEmpty(_value) || 0 > _format.indexOf("$PERIOD:")) return _value;

        String fmt = _format.substring( "$PERIOD:".length() );
        int period = 0;

        try
        {
            // The digits after "$PERIOD:" give the decimal count, so "$PERIOD:2" turns "1234.567"
            // into 1234.57 without grouping; a non-numeric count returns the value unchanged.
            period = Integer.parseInt( fmt );
        }
        catch( Exception e )
        {
            return _value;
        }

        return periodAndComma( period, false, _value );
    }

    //-----------------------------------------------------------------------------
    // 반올림, 올림 등 처리

    public static String periodType(String _format, int _period, String _value)
    {
        // Here _format carries the number and _value the mode name. Example: "1.25" with period 1
        // and ROUNDOFF scales to 12.5, rounds to 13 and divides back to 1.3; with period 0 or less
        // no scaling happens and the mode acts on whole units.
        _value = _value.toUpperCase();

        double data = TypeX.toDouble(_format);
        double shift = 10;
        if (_period > 0)
        {
            shift = Math.pow(10, _period);
            data *= shift;
        }

        if (_value.equals("ROUNDOFF")) data = Math.round(data);
        else if (_value.equals("RAISEUP")) data = Math.ceil(data);
        else if (_value.equals("TRUNCATE")) data = Math.floor(data);

        if (_period > 0) data /= shift;

        return TypeX.toString(data);
    }
}
