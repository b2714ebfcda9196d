/*
 * Exposes a script document as a server: every property read, property write and action, addressed
 * either by numeric id or by string together with a row number, is forwarded unchanged to m_objDoc
 * along with the caller's value array and result variant. The server is valid only while m_objDoc
 * is non-null. While it is null, every forwarding method returns 0 without touching the result.
 */
package com.bralador.pqbos.script.server;

import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.topapp.CVariantX;

public class CFormServer extends CExeServer
{
  public CFormServer( CScriptDoc a_p_obj_doc )
  {
    super( a_p_obj_doc );
  }

  @Override
  public boolean isValidServer()
  {
    return ( ( m_objDoc != null ) ? true : false );
  }


  @Override
  public int getProperty( int a_n_id, int a_n_row, CVariantX a_r_vari_prop_data ) throws PQScriptException
  {
    // All six forwarding methods follow one rule: the document's return code is passed back as is,
    // and a null document gives 0 instead. Because a successful call can also return 0, check
    // isValidServer first when the two cases must be told apart.
    return ( ( m_objDoc != null ) ? m_objDoc.getProperty(a_n_id, a_n_row, a_r_vari_prop_data ) : 0 );
  }

  @Override
  public int getProperty( String a_s_raw_value, int a_n_row, CVariantX a_r_vari_prop_data ) throws PQScriptException
  {
    return ( ( m_objDoc != null ) ? m_objDoc.getProperty(a_s_raw_value, a_n_row, a_r_vari_prop_data ) : 0 );
  }

  @Override
  public int setProperty( int a_n_id, int a_n_row, CVariantX[] a_r_arvari_value, CVariantX a_r_vari_result ) throws PQScriptException
  {
    return ( ( m_objDoc != null ) ? m_objDoc.setProperty(a_n_id, a_n_row, a_r_arvari_value, a_r_vari_result ) : 0 );
  }

  @Override
  public int setProperty( String a_s_raw_value, int a_n_row, CVariantX[] a_r_arvari_value, CVariantX a_r_vari_result ) throws PQScriptException
  {
    return ( ( m_objDoc != null ) ? m_objDoc.setProperty(a_s_raw_value, a_n_row, a_r_arvari_value, a_r_vari_result ) : 0 );
  }


  @Override
  public int action( int a_n_id, int a_n_row, CVariantX[] a_r_arvari_value, CVariantX a_r_vari_result ) throws PQScriptException
  {
    return ( ( m_objDoc != null ) ? m_objDoc.action(a_n_id, a_n_row, a_r_arvari_value, a_r_vari_result ) : 0 );
  }

  @Override
  public int action( String a_s_action, int a_n_row, CVariantX[] a_r_arvari_value, CVariantX a_r_vari_result ) throws PQScriptException
  {
    return ( ( m_objDoc != null ) ? m_objDoc.action( a_s_action, a_n_row, a_r_arvari_value, a_r_vari_result ) : 0 );
  }


}
