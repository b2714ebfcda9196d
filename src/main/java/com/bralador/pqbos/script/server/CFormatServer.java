/*
 * Builds a string by putting script arguments into the %s placeholders of a format, filling them
 * one at a time from left to right.
 */
package com.bralador.pqbos.script.server;

import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CArrayX;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CFormatServer extends CExeServer
{

  public CFormatServer( CScriptDoc a_p_obj_doc )
  {
    super( a_p_obj_doc );
  }

  public String formatRowData( CVariantX[] a_r_pparg )
  {
    String          s_format                    = "";                 // [IN]  format
    String          s_data                      = "";                 // [OUT] format data
    // Argument layout: [0] holds how many entries follow, [1] is the format, and [2..count] are
    // the values. With count 0 the format is never read and the result is empty.
    int             n_count                     = a_r_pparg[0].toInt( );  // [IN]  count

    if ( n_count > 0 )
      s_format  = a_r_pparg[1].toStringX( ).trim( );

    int n_pms = ( (  1 < n_count ) ? ( n_count - 1 ) : 0 );  // [IN]  parameter count
    // 스트링이 할당된 %s를 카운트.
    String regex = "%s";
    Pattern r = Pattern.compile( regex );
    Matcher m = r.matcher( s_format );
    int n_cond_pms = 0;
    while( m.find( ) )
      n_cond_pms++;

    CArrayX oArrayData = new CArrayX( );
    // When count > 1 this is always 2, because count - (count - 1) + 1 = 2. Otherwise it is count
    // + 1, so the copy loop below does not run.
    int n_begin = n_count - n_pms + 1;

    for( int n_i = n_begin; n_i <= n_count; n_i ++ )
    {
      String s_param = a_r_pparg[n_i].toStringX( );
      oArrayData.add( s_param );
    }

    // Only as many values are used as there are placeholders. Example: format "x=%s y=%s z=%s"
    // with count 3 has two values, so they fill the first two %s and the third stays literal.
    // Values beyond the number of placeholders are ignored.
    n_pms = ( ( n_cond_pms <= n_pms ) ? n_cond_pms : n_pms );
    for( int n_i = 0; n_i < n_pms;  n_i ++ )
    {
      String data_str = oArrayData.get( n_i ).toString( );
      // quoteReplacement keeps $ and \ in a value literal. Each replaceFirst scans from the start
      // of the string as already filled so far.
      s_format = s_format.replaceFirst("%s", Matcher.quoteReplacement( data_str ) );
    }

    s_data = s_format;
    return s_data;
  }
}
