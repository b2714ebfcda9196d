/*
 * Holds one image as a byte array in memory and serves it to script calls by numeric id. action
 * sorts ids into groups: 16/223 clear the data, 33/245 read or write a file through raw_Image,
 * listed ids return fixed codes, and every other id falls through to getProperty. getProperty maps
 * paired ids onto 201, 202, 204 and 221 for get_Property; setProperty uses the same pairs but
 * hands writes to set_NULL_EX. m_arData is the shared state: loadFormFile and set_Value fill it,
 * raw_Close clears it, and the length and loaded properties read it.
 */
package com.bralador.pqbos.script.server;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.message.PQExceptionMessage;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CVariantX;

import java.io.File;
import java.io.IOException;

public class CImageServer extends CExeServer
{
  /**
   * Length of the last successful file load. Only loadFormFile sets it, so dropServer does not
   * reset it and setLongBinary does not update it.
   */
  protected long  m_lSize                     = 0;
    /**
     * Mode codes compared against argument [1] in raw_Image: _READ loads the file into m_arData,
     * and _WRITE writes m_arData out to the file.
     */
    protected final int   _READ                 = 1010;
    protected final int   _WRITE                = 1011;

  /**
   * The image bytes. Null means nothing is loaded, which get_Property reports as length 0 and
   * loaded flag 0.
   */
  protected byte[]        m_arData              = null;

  public CImageServer( CScriptDoc a_p_obj_doc )
  {
    super( a_p_obj_doc );
  }

  @Override
  protected void dropServer( )
  {
    if ( m_arData != null) {
      m_arData = null;
    }
  }

  @Override
  public boolean isValidServer( ) {
    // Always true, so calls are accepted even when m_arData is null, unlike the map server, whose
    // validity depends on its buffer.
    return true;
  }

    @Override
    public int action(int a_n_id, CVariantX[] a_r_arvari_value, CVariantX a_r_vari_ret_val) throws PQScriptException {
        // Ids that break out of the switch reach the final return 14, the same value as the ids
        // that return 14 directly. Only 16/223 and 33/245 do real work here.
        switch ( a_n_id ) {
            case 2:
            case 3:
            case 4:
                break;

            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                return 14;

            case 16:
            case 223:
                return raw_Close( a_r_arvari_value, a_r_vari_ret_val );

            case 17:
            case 23:
            case 24:
            case 25:
            case 26:
            case 29:
            case 30:
            case 31:
                break;

            case 216:
            case 217:
            case 218:
            case 224:
            case 225:
            case 226:
            case 227:
            case 228:
            case 229:
                return 14;

            case 230:
            case 236:
            case 237:
            case 238:
            case 239:
            case 242:
            case 243:
            case 244:
                break;

            case 33:
            case 245:
                return raw_Image( a_r_arvari_value, a_r_vari_ret_val );

            case 0:
            case 20:
                break;

            default:
                // Ids not listed above, such as 202, 204 and 221, are tried as property reads;
                // getProperty returns 3 for ids it does not know either.
                return getProperty( a_n_id, a_r_arvari_value, a_r_vari_ret_val );
        }
        return 14;
    }

    @Override
    public int getProperty( int a_n_id, CVariantX[] a_r_arvari_value, CVariantX a_r_vari_ret_val ) throws PQScriptException {
        // Each case pairs a short id with a long id, and the long id is what get_Property switches
        // on.
        switch ( a_n_id ) {
            case 0:
            case 203:
                return get_Value( a_r_arvari_value, a_r_vari_ret_val );

            case 1:
            case 202:
                return get_Property( 202, a_r_arvari_value, a_r_vari_ret_val );

            case 5:
            case 220:
                return 13;

            case 6:
            case 204:
                return get_Property( 204, a_r_arvari_value, a_r_vari_ret_val );

            case 7:
            case 221:
                return get_Property( 221, a_r_arvari_value, a_r_vari_ret_val );

            case 8:
            case 9:
            case 18:
            case 19:
            case 21:
            case 22:
            case 27:
            case 28:
            case 222:
            case 223:
            case 231:
            case 232:
            case 234:
            case 235:
            case 240:
            case 241:
                return 13;

            case 32:
            case 201:
                // get_Property has no case for 201, so this pair ends in its default branch: the
                // result is set to 0 and 3 is returned.
                return get_Property( 201, a_r_arvari_value, a_r_vari_ret_val );

            default:
                return 3;
        }
    }

    @Override
    public int setProperty( int a_n_id, CVariantX[] a_r_arvari_value, CVariantX a_r_vari_ret_val ) throws PQScriptException {
        // Uses the same id pairs as getProperty. Only 0/203 replaces the data; the 201, 202, 204
        // and 221 pairs go to set_NULL_EX.
        switch ( a_n_id ) {
            case 0:
            case 203:
                return set_Value( a_r_arvari_value, a_r_vari_ret_val );

            case 1:
            case 202:
                return set_NULL_EX( 202, a_r_arvari_value, a_r_vari_ret_val );

            case 5:
            case 220:
                return 13;

            case 6:
            case 204:
                return set_NULL_EX( 204, a_r_arvari_value, a_r_vari_ret_val );

            case 7:
            case 221:
                return set_NULL_EX( 221, a_r_arvari_value, a_r_vari_ret_val );

            case 8:
            case 9:
            case 18:
            case 19:
            case 21:
            case 22:
            case 27:
            case 28:
            case 222:
            case 223:
            case 231:
            case 232:
            case 234:
            case 235:
            case 240:
            case 241:
                return 13;

            case 32:
            case 201:
                return set_NULL_EX( 201, a_r_arvari_value, a_r_vari_ret_val );

            default:
                return 3;
        }
    }

  /**
   * Stores the given array itself, not a copy, and leaves m_lSize unchanged. An argument that is
   * not a byte[] throws ClassCastException. A null argument keeps the current data and returns
   * false.
   */
  public boolean setLongBinary( Object a_p_obj_data )
  {
    if ( a_p_obj_data == null )
      return false;

    m_arData = (byte[]) a_p_obj_data;

    return true;
  }

  public byte[] getLongBinary( )
  {
    return m_arData;
  }

  public long getImagesize( )
  {
    return m_lSize;
  }

  /**
   * Needs a non-null path. Existing data is dropped before reading, so a failed read leaves no
   * image rather than the previous one. On any exception the data is dropped again and false is
   * returned.
   */
  public boolean loadFormFile( String a_s_path ) throws PQScriptException
  {
    if ( a_s_path.length( ) == 0 )
      return false;

    dropServer( );

    boolean b_rc = true;

    try
    {
      File       obj_file = new File( a_s_path );
      m_arData = FileLib.getByteArray( obj_file );
      // The only place m_lSize changes.
      m_lSize = m_arData.length;
    }
      catch ( Exception e )
    {
      e.printStackTrace();
      dropServer( );
            String s_message = "CImageServer_loadFormFile " + a_s_path;
            PQScriptException.create( this, new PQExceptionMessage().s_PQScript_FailExecuteScript, s_message );
      b_rc = false;
    }

    return b_rc;
  }

  @Override
    public int get_Value(CVariantX[] a_r_arvari_value, CVariantX a_r_vari_ret_val ) throws PQScriptException {
        try {
            // Hands out the internal array reference, or null when nothing is loaded.
            a_r_vari_ret_val.setValue( getLongBinary() );
            return 0;
        } catch ( Exception e ) {
            String s_message = "CImageServer get_Value " + ContextApplication.getInstance().getResources().getString(R.string.msg_cimgserver_1);
            e.printStackTrace();
            throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, s_message);
        }
    }

    @Override
    public int set_Value( CVariantX[] a_r_arvari_value, CVariantX a_r_vari_ret_val ) throws PQScriptException {
        try {
            // The value is read from a_r_vari_ret_val, not from the argument array. A type-4 value
            // is read with toExeServer, and the other CImageServer's array is then shared by
            // reference. A null server changes nothing, and a server of another class fails the
            // cast. Any other value must be a byte[] or null for setLongBinary. Casting failures
            // end in the PQScriptException below.
            if ( 4 == a_r_vari_ret_val.getType() ) {
                CImageServer obj_server = (CImageServer)a_r_vari_ret_val.toExeServer();
                if ( obj_server != null )
                    setLongBinary( obj_server.getLongBinary() );
            } else
                setLongBinary(a_r_vari_ret_val.getValue());
            return 0;

        } catch ( Exception e ) {
            e.printStackTrace();
            String s_message = "CImageServer set_Value " + ContextApplication.getInstance().getResources().getString(R.string.msg_cimgserver_2);
            throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, s_message);
        }
    }

    @Override
    public int get_Property( int a_n_id, CVariantX[] a_r_arvari_value, CVariantX a_r_vari_ret_val ) throws PQScriptException {
        try {
            // Set first so that ids finding no data, and the default branch, leave 0 in the
            // result.
            a_r_vari_ret_val.setValue( 0 );

            switch( a_n_id ) {
                case 202:
                    if ( m_arData != null )
                        a_r_vari_ret_val.setValue( m_arData.length );
                    break;

                case 204:
                    // A constant, returned whether or not data is loaded.
                    a_r_vari_ret_val.setValue( 1004 );
                    break;

                case 221:
                    // 1 when image data is loaded
                    if ( m_arData != null )
                        a_r_vari_ret_val.setValue( 1 );
                    break;

                default:
                    return 3;
            }
            return 0;

        } catch ( Exception e ) {
            e.printStackTrace();
            String s_message = "CImageServer get_Property " + ContextApplication.getInstance().getResources().getString(R.string.msg_cimgserver_3) + a_n_id;
            throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, s_message);
        }
    }

  @Override
  public int raw_Close( CVariantX[] a_r_arvari_value, CVariantX a_r_vari_ret_val ) throws PQScriptException {
      try {
          // Clears only m_arData; m_lSize keeps the last loaded length.
          dropServer( );
          return 0;

      } catch ( Exception e ) {
          e.printStackTrace();
          String s_message = "CImageServer raw_Close " + ContextApplication.getInstance().getResources().getString(R.string.msg_cimgserver_4);
          throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, s_message);
      }
  }

  @Override
  public int raw_Image( CVariantX[] a_r_arvari_value, CVariantX a_r_vari_ret_val ) throws PQScriptException {
      // Needs at least three entries: [1] is the mode and [2] is the path. Entry [0] is not read
      // here.
      if ( a_r_arvari_value == null || a_r_arvari_value.length <= 2 )
          return 9;

      try {
          // The result stays 0 and becomes 1 only when the chosen mode succeeds.
          a_r_vari_ret_val.setValue( 0 );

          String s_path = a_r_arvari_value[2].toStringX().trim();
          // A blank path is not an error: the call returns 0, the result is 0 and no file is
          // touched.
          if (s_path.length() == 0)
              return 0;

          // resolve a project-relative path
          if ( s_path.indexOf("@PATH:") == 0 || s_path.indexOf("@path") == 0 ) {
              // The prefix test is case-sensitive, so only "@PATH:" or a lower-case "@path" at
              // position 0 matches. The rest of the path is appended to the folder of the project
              // named by m_objDoc, so m_objDoc must be non-null on this branch.
              String s_temp = ( !StringLib.isEmpty(s_path) ? StringLib.getPathString(StringLib.removePQPath(s_path)) : "" );
              s_path = FileLib.getProjectPath(m_objDoc.getProjectName()) + "/" + s_temp;
          }

          boolean b_rc = false;

            // Any mode other than 1010 or 1011 leaves b_rc false, so the result is 0 and the
            // return code is 0.
            switch ( a_r_arvari_value[1].toInt() ) {
                case _READ:
                    b_rc = loadFormFile( s_path );
                    break;

                case _WRITE:
                    try {
                        File file = new File(s_path);
                        // Writes whatever m_arData holds, including an array shared through
                        // set_Value. An IOException is turned into a PQScriptException. Unchecked
                        // exceptions are not caught below, because only PQScriptException is
                        // caught there.
                        FileLib.writeFile(file, m_arData);
                        b_rc = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                        String s_message = "CImageServer raw_Image " + ContextApplication.getInstance().getResources().getString(R.string.msg_cimgserver_5);
                        throw PQScriptException.create(this, new PQExceptionMessage().s_PQScript_FailExecuteScript, s_message);
                    }
                    break;

                default:
                    break;
            }

          a_r_vari_ret_val.setValue( ( ( b_rc == false ) ? 0 : 1 ) );
          return 0;

      } catch ( PQScriptException ex ) {
          // Logged, then rethrown unchanged.
          ex.printStackTrace();
          throw ex;
      }
  }

    @Override
    public int set_NULL_EX( int a_n_id, CVariantX[] a_r_arvari_value, CVariantX a_r_vari_ret_val ) {
      // Delegates straight to CExeServer; this class adds nothing for ids 201, 202, 204 and 221.
      return super.set_NULL_EX( a_n_id, a_r_arvari_value, a_r_vari_ret_val );
  }

}
