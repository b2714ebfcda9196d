/*
 * Keeps a script-visible dictionary that maps string keys to copied CVariantX values. Entries are
 * added through set_Value or array operation 216, read as text through get_Value and lookMapInfo,
 * and removed by 217, 218 or dropServer. dropServer also discards the map itself. After that,
 * isValidServer is false, reads return empty and writes are ignored.
 */
package com.bralador.pqbos.script.server;

import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CVariantX;

import java.util.HashMap;

public class CMapServer extends CExeServer
{
  /**
   * Null only after dropServer, and nothing here creates it again.
   */
  private HashMap<String, CVariantX>    m_pmapBuffer = new HashMap<>( );
  
  public CMapServer( CScriptDoc a_p_obj_doc )
  {
    super( a_p_obj_doc );
  }
  
  @Override
  protected void dropServer( )
  {
    if ( m_pmapBuffer == null )
      return;
    
    RemoveAll( );
    m_pmapBuffer = null;
  }
  
  @Override
  public boolean isValidServer( )
  {
    return ( ( m_pmapBuffer != null ) ? true : false );
  }


  public void RemoveAll( )
  {
    if ( m_pmapBuffer == null )
      return;
    
    m_pmapBuffer.clear( );
  }

  @Override
    public int get_Value( CVariantX[] a_r_arvari_value, CVariantX a_r_vari_ret_val )
  {
    if ( a_r_arvari_value == null || a_r_arvari_value.length <= 1 )
      return 9;
    
    // A missing key and a dropped map both give an empty string with code 0, so absence is not
    // reported as an error.
    a_r_vari_ret_val.setValue( "" );

    String s_key = a_r_arvari_value[1].toStringX( );
    if ( m_pmapBuffer != null ) {
      if ( m_pmapBuffer.containsKey( s_key ) )
        a_r_vari_ret_val.setValue( lookMapInfo( s_key ) );
    }

    return 0;
  }

  @Override
  public int set_Value( CVariantX[] a_r_arvari_value, CVariantX a_r_vari_ret_val )
  {
    // The key comes from entry [1], but the value comes from a_r_vari_ret_val. The value is
    // copied, and an existing key is overwritten.
    if ( a_r_vari_ret_val == null )
      return 3;

    if ( a_r_arvari_value == null || a_r_arvari_value.length <= 1 )
      return 9;

    String  s_strKey  = a_r_arvari_value[1].toStringX( );
    String  s_strVal  = a_r_vari_ret_val.toStringX( );

    if ( m_pmapBuffer != null )
      m_pmapBuffer.put( s_strKey, new CVariantX( a_r_vari_ret_val ) );

    return 0;
  }

  public String lookMapInfo( String a_s_key )
  {
    CVariantX obj_vari = m_pmapBuffer.get( a_s_key );
    String    s_ret;
    // Needs the key to be present, which get_Value checks before calling. The stored variant is
    // returned in its string form.
    if( StringLib.isEmpty( obj_vari.toStringX( ) ) )
      s_ret = "";
    else
      s_ret = obj_vari.toStringX( );

    return s_ret;
  }

  @Override
  public int raw_ArrayFunc( int a_n_id, CVariantX[] a_r_arvari_value, CVariantX a_r_vari_ret_val )
  {
    // After dropServer, every operation, known or not, returns 0 and has no effect.
    if ( isValidServer() == false )
      return 0;

    int nOperation = a_n_id;

    switch ( nOperation )
    {
    case 216:
      {
        if ( a_r_arvari_value == null || a_r_arvari_value.length <= 2 )
          return 9;

        String      s_key   = a_r_arvari_value[1].toStringX( );
        // Stored as a copy, so later changes to the caller's argument do not change the entry. An
        // existing key is overwritten, as in set_Value.
        CVariantX   vari    = new CVariantX( a_r_arvari_value[2] );

        if ( m_pmapBuffer != null )
          m_pmapBuffer.put( s_key, vari );
      }
      break;

    case 217:
      {
        if ( a_r_arvari_value == null || a_r_arvari_value.length <= 1 )
          return 9;

        String      s_key   = a_r_arvari_value[1].toStringX( );
        // Removing a key that is not present has no effect.
        m_pmapBuffer.remove( s_key );
      }
      break;

    case 218:
      RemoveAll( );
      break;

    default:
      return 3;
    }

    return 0;
  }

  @Override
  public int action( int a_n_id, CVariantX[] a_r_arvari_value, CVariantX a_r_vari_ret_val ) throws PQScriptException {
    int		n_rc = 0;
    // Only 0 (read) and 2/216 (put) are routed. Any other id returns 0 and does nothing.
    switch ( a_n_id ) {

      case 0:
        n_rc = get_Value(a_r_arvari_value, a_r_vari_ret_val);
        break;

      case 2:
      case 216:
        n_rc = raw_ArrayFunc(216, a_r_arvari_value, a_r_vari_ret_val);
        break;
    }

    return n_rc;

  }
}
