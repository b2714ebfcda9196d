/*
 * Turns the document's key groups, scroll rows and first grid into SQL statement strings and runs
 * them as one batch through DataService, against either a local database or a remote model
 * session. save and delete each reset the key-field atom, fill a statement list with an extract
 * pass, then hand the list to executeTransactionEx. That method may open a remote session, begin a
 * transaction, resolve a fresh auto-increase key with the first statement, and rebuild the list
 * before sending the rest. The extract pass sets m_nDBIndex and m_objKeyFieldAtom and the execute
 * pass reads them, so the two must run in that order. Scroll-row statements are filled per row by
 * replacing "#name" tags with column values, and after a successful save the ending atoms are
 * processed.
 */
package com.bralador.pqbos.function;

import android.os.Handler;
import android.widget.Toast;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.function.atom.GridExAction;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.model.dialog.ProgressLibrary;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.service.MobileService;
import com.bralador.pqbos.sql.SqlQueryLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.DBGridEx;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqbos.topatom.InputScndAttrib;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.Touch;
import com.bralador.pqbos.topatom.dbmanager.DBMaster;
import com.bralador.pqbos.topatom.extra.DataRow;
import com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.Recorder;
import com.bralador.pqbos.topsmartatom.SmartAttach;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;
import com.bralador.pqcore.library.StringLib;

import java.util.ArrayList;

public class SaveAction extends DefaultAction
{

    /**
     * Session key from the remote model init call. It is requested only while null and then
     * reused; for a local database it is never requested.
     */
    private String        	  m_strModelUID    		= null ;

	/**
	 * Statements prepared by saveParentQuery or applyParentSaveQuery. The next save appends them
	 * after its own statements and then drops the list, so they are sent once.
	 */
	private ArrayList<String> m_alParentSaveQuery   = null ;

	private String        m_strProjectCode        = "" ;
	private String        m_strServerUrl          = "" ;
    private EnvironmentInfo m_environmentInfo	 = null ;

	/**
	 * Atom holding the record key. Extraction sets it, and executeTransactionEx reads it to decide
	 * whether the first statement must be run alone to produce a key.
	 */
	private Atom          m_objKeyFieldAtom       ;
	/**
	 * Number of key groups seen by the last extractTransactionEx run; when it is 0,
	 * extractGridTransaction takes the DB index from the grid.
	 */
	private int           m_nGroupSize            ;
	/**
	 * Database index picked during extraction. It decides local versus remote, the module key, and
	 * where the batch is executed.
	 */
	private int           m_nDBIndex              ;

	/**
	 * Stores the key groups and ending atoms in fields inherited from DefaultAction, and caches
	 * the project code, server URL and environment for building MobileService later.
	 */
	public SaveAction( LightJDoc lightJDoc , ArrayList<DefaultKeyGroup> arrKeyGroup ,ArrayList<Atom> arrEndingAtom )
	{
		super( lightJDoc , lightJDoc.getSQLModel()  ) ;
		
		m_alDefaultKeyGroup   = arrKeyGroup   ;
		m_alEndingAtomList    = arrEndingAtom ;
		
		m_strProjectCode      = m_objDoc.getEnvironmentInfo().getProjectCode() ;
		m_strServerUrl        = m_objDoc.getEnvironmentInfo().getServerUrl() ;

        m_environmentInfo    = m_objDoc.getEnvironmentInfo() ;
	}
	
	public void  setDefaultKeyGroup( ArrayList<DefaultKeyGroup> arrKeyGroup )
	{
		m_alDefaultKeyGroup = arrKeyGroup ;
	}

	/**
	 * Shows a progress bar and posts the save to the calling thread's looper with a 100 ms delay.
	 * Result 1 is reported to objMan, 2 fires LOGIN_AGAIN, and anything else shows an error toast.
	 * The progress bar is removed on every path.
	 */
	public void handlerSave( final boolean bAfterSaveInfo , final ActionManager objMan )
	{
		ProgressLibrary.showProgressBar( m_objDoc.getActivityCtx() ) ;
		
		final Handler handler=new Handler();
		handler.postDelayed(new Runnable() 
		{
			@Override
			public void run() 
			{
				int nResult = save() ;
			
				if( 1 == nResult )
				{
					objMan.handlerSaveResult(bAfterSaveInfo) ;
				}
				else if( 2 == nResult )
				{
					m_objDoc.fireModelEvent( new ModelEvent(this, ModelEventType.LOGIN_AGAIN ) ) ;
				}
				else
				{
					String strEr = m_objDoc.getActivityCtx().getText(R.string.msg_saveaction_2).toString() ;
					Toast.makeText( m_objDoc.getActivityCtx() , strEr , Toast.LENGTH_LONG ).show() ;
				}

				ProgressLibrary.destroyProgressBar(m_objDoc.getActivityCtx());
			}
		}, 100);
	}

	/**
	 * Returns 1 on success, 2 when the session has timed out, and 0 on any other failure. Ending
	 * atoms are processed only after the batch succeeds.
	 */
	public int save() 
	{
		m_objKeyFieldAtom       = null ;
		ArrayList<String> arrStringQuery = new ArrayList<String>();
		
		extractTransactionEx(arrStringQuery) ;		

		// Parent statements go after this document's own statements. The list is then cleared and
		// nulled so that a later save does not send them again.
		if( null != m_alParentSaveQuery )
		{
			for( int i = 0 ; i < m_alParentSaveQuery.size() ; i++ )
				arrStringQuery.add( m_alParentSaveQuery.get(i)) ;
			
			m_alParentSaveQuery.clear() ;
			m_alParentSaveQuery = null ;
		}


		boolean nResult;
		try {
			nResult = executeTransactionEx(arrStringQuery);

			if (nResult) {
				saveEnding();
			}
		} catch (PQSessionTimeOutException e) {
			return 2;
		}

		if (!nResult) {
			return 0 ;
		}
		
		return 1 ;
	}

	/**
	 * Walks the key groups in order and skips groups whose auto-load atom is null, and Input atoms
	 * not marked as save fields. A plain atom yields one statement through extractSaveQuery. An
	 * atom bound to a scroll yields one statement per changed row. Grid statements are appended
	 * last.
	 */
	protected void extractTransactionEx( ArrayList<String> arrStringQuery ) 
	{
		if( null == m_alDefaultKeyGroup ) return ;

		m_nGroupSize = m_alDefaultKeyGroup.size();

		for (int i = 0; i < m_nGroupSize; i++) 
		{

			DefaultKeyGroup dg = m_alDefaultKeyGroup.get(i);
			Atom objAtom = dg.getAutoLoadAtom(i);
			
			if (objAtom == null )
			{
				continue ;
			}

			if (objAtom.isClassOf(Input.class) && !((InputAttrib) objAtom.getAttrib()).isSaveField() )
			{
				continue ;
			}
			
			if (objAtom.getScrollAtom() == null) 
			{
				 //ScrollAtom 을 지정하지 않은 일반적인 경우  
				int nSaveType = dg.getSaveType();
				
				// Only the first group chooses the key field and the DB index. With save type 0
				// its auto-load atom is the key, unless that atom is not auto-increase; then the
				// group's auto-increase atom takes over if it is flagged so. objAtom may now be
				// that replacement atom, and both the DB index and the statement below then come
				// from it.
				if (i == 0) 
				{
					InputScndAttrib attrib = (InputScndAttrib)objAtom.getAttrib() ;

					if ( nSaveType == 0 )
					{
						m_objKeyFieldAtom = objAtom;
						if (!attrib.getAutoIncrease()) 
						{
							objAtom = dg.getAutoIncreaseAtom(i);
							attrib = (InputScndAttrib)objAtom.getAttrib() ;
							if (attrib.getAutoIncrease()) 
								m_objKeyFieldAtom = objAtom;
						}
					}
					
					m_nDBIndex = objAtom.getDBIndex() ;
				} 

				extractSaveQuery( objAtom , arrStringQuery , nSaveType ) ;
			} 
			else 
			{
				int nSaveType = dg.getSaveType();
				// A scroll group sets the DB index, and possibly the key, only when no statement
				// has been extracted yet and its save type is 0.
				if ( arrStringQuery.size() == 0 && nSaveType == 0 )
				{
					m_nDBIndex = objAtom.getDBIndex() ;
					
					if ( objAtom.isClassOf(Input.class)  )
					{
						InputAttrib oAttrib = (InputAttrib)objAtom.getAttrib() ;
						if( oAttrib.getAutoIncrease() ) 
							m_objKeyFieldAtom = objAtom ;
					}
				}
				
				extractScrollSaveQuery( objAtom.getScrollAtom() , arrStringQuery ) ;
			}
		}

		extractGridTransaction( arrStringQuery ) ;
	}
	
	private void extractSaveQuery( Atom atom , ArrayList<String> arrStringQuery , int nSaveType )
	{
		 // The upper 16 bits of the field index select the SQL template together with the save
		 // type; for example 0x00020007 gives 2.
		 int nFieldIndex = ( atom.getFieldIndex() >> 16 ) & 0xFFFF ;
		 DBMaster dDBMaster  = atom.getDBMaster();
		 DocQueryMgr atSQL = dDBMaster.getAtSQLManager( nSaveType, nFieldIndex );
		 
		 boolean bIsKeyField = false ;
         String str = atSQL.toQuery( dDBMaster , 0 , false , false) ;

         if(StringLib.isEmpty(str)) return ;
        
	     // The key-field flag is true only for save type 0, because bIsKeyField is never set to
	     // true.
	     str = SqlQueryLib.replaceAtomVarName(m_objSQLModel.convertQuery(str, atom.getDBIndex()), m_objDoc, nSaveType == 0 ? true:bIsKeyField );
	     
	     arrStringQuery.add(str);
	}

	/**
	 * For a remote database, lazily requests the session key using the frame name; a remote error
	 * leaves it null. For a local database, returns whatever is stored, which may be null.
	 */
	public String getModelUID(){
		boolean isLocalDB;

		isLocalDB = m_objSQLModel.isLocalDB(m_nDBIndex);
		
		if( ! isLocalDB && m_strModelUID == null )
		try {
			MobileService mobileService = new MobileService( DataService.getHttpClient(), m_strProjectCode, m_strServerUrl, m_environmentInfo.getServerPort() , m_environmentInfo.getSSL()) ;
			m_strModelUID = mobileService.executeModelInit(m_objDoc.getFrameAttrib().getName());
		} catch (PQRemoteException e) {
		}

		return m_strModelUID;
	}

	public int getDBIndex(){
		return m_nDBIndex;
	}

	/**
	 * Depends on m_nDBIndex, so it is only meaningful after an extract pass.
	 */
	public String getModuleKey() {
		return m_objSQLModel.getModuleKey(m_nDBIndex);
	}

	/**
	 * Runs in order: session init (remote only, while no key is held), can-transaction check and
	 * begin, optional key resolution, then executeTranSQL. Session init happens before the
	 * empty-list check, so even an empty batch triggers it. Remote, data-service and local-DB
	 * errors all end in false. Only PQSessionTimeOutException propagates.
	 */
	protected boolean executeTransactionEx(ArrayList<String> arrStringQuery) throws PQSessionTimeOutException {

		String strKey;
		boolean nResult = false;
		boolean isLocalDB;

		isLocalDB = m_objSQLModel.isLocalDB(m_nDBIndex) ;
		
		if( !isLocalDB && m_strModelUID == null )
		{
			try 
			{
				MobileService mobileService = new MobileService( DataService.getHttpClient(), m_strProjectCode, m_strServerUrl, m_environmentInfo.getServerPort() , m_environmentInfo.getSSL() ) ;
				strKey = mobileService.executeModelInit(m_objDoc.getFrameAttrib().getName());
				
				if( StringLib.isEmpty(strKey) ) return false ;
				else m_strModelUID = strKey ;
				
			} catch (PQRemoteException e)
			{
				e.printStackTrace() ;
				return false;
			}	
		}

		boolean nCanTran = false ;
		int nSize = arrStringQuery.size() ;
		// An empty list counts as success without contacting DataService for a transaction.
		if( nSize == 0)
			return true ;

		String moduleKey = m_objSQLModel.getModuleKey(m_nDBIndex) ;

		try {
			// A transaction is begun only when DataService reports that one can be opened.
			// nCanTran also decides whether executeTransactionFinally is called later.
			nCanTran = DataService.executeGetCanTransaction(m_strModelUID, isLocalDB) ;
			if(nCanTran )
			{
				DataService.executeTransactionBegin("", m_strModelUID ,m_nDBIndex , moduleKey ,isLocalDB );
			}
			
		} catch (PQRemoteException e1) {
			e1.printStackTrace();
			return false ;
		} catch (PQDataServiceException e) {
			e.printStackTrace();
			return false ;
		} catch (PQLocalDBException e) {
			e.printStackTrace();
			return false ;
		}

		// A key atom that is not an Input is treated as auto-increase; an Input key follows its
		// attrib flag.
		boolean bIsAutoIncrease = true ;
		if( m_objKeyFieldAtom instanceof  Input )
		{	
			InputScndAttrib attrib = (InputScndAttrib)m_objKeyFieldAtom.getAttrib() ;
			bIsAutoIncrease = attrib.getAutoIncrease() ;	
		}
		
		int nCurPos = 0 ;
		// With an auto-increase key, the first statement runs on its own through executeKeySQL
		// with "_CheckDuplicate_", and nCurPos = 1 then leaves it out of the batch.
		if( m_objKeyFieldAtom != null && bIsAutoIncrease )
		{
				
			String strKeyCurValue ;
			if(m_objKeyFieldAtom instanceof Input)
			{
				Input input = (Input)m_objKeyFieldAtom ;
				strKeyCurValue = input.getDisplayValue() ;
			}
			else
			{
				strKeyCurValue = m_objKeyFieldAtom.getValue() ;
			}


			String strNewKey = "";
			try {
				strNewKey = DataService.executeKeySQL(arrStringQuery.get(0), m_strModelUID, m_nDBIndex,
						              moduleKey , "_CheckDuplicate_", true, isLocalDB);
			} catch (PQRemoteException e) {
				e.printStackTrace();
				return false ;
			} catch (PQDataServiceException e) {
				e.printStackTrace();
				return false ;
			} catch (PQLocalDBException e) {
				e.printStackTrace();
				return false ;
			}
			
			// When the returned key differs from the displayed one after trimming, the key atom
			// takes the new value and its atom operation runs. The list is then re-extracted so
			// the statements embed the new key. Old entries beyond the new count, such as appended
			// parent statements, are copied back by position. For example, 5 old entries with 3
			// re-extracted gives entries 3 and 4 appended, and nSize becomes 5.
			if (!StringLib.isEmpty(strNewKey) && !strNewKey.trim().equals(strKeyCurValue.trim())) 
			{
				m_objKeyFieldAtom.setValue(strNewKey) ;
				m_objDoc.executeAtomOperation(m_objKeyFieldAtom) ;
				ArrayList<String> alOldQuery = new ArrayList<String>( arrStringQuery ) ;
				arrStringQuery.clear() ;
				extractTransactionEx( arrStringQuery ) ;
				for( int i = arrStringQuery.size() ; i < alOldQuery.size() ; i++ )
					arrStringQuery.add( alOldQuery.get(i) ) ;
				nSize = arrStringQuery.size() ;
			}
			else if( strNewKey == null )
			{
				return false ;
			}
			
			nCurPos = 1 ;
		}
		
		// Example: with nSize 4 and nCurPos 1, strSql holds entries 1 to 3.
		String strSql[] = new String[nSize-nCurPos];
		for (int i = nCurPos; i < nSize; i++)
			strSql[i - nCurPos] =  arrStringQuery.get(i) ;

		try {
			if(strSql.length > 0 )
			{
			    DataService.executeTranSQL(strSql, m_strModelUID ,m_nDBIndex ,moduleKey , isLocalDB );
			} 
			else if( m_objKeyFieldAtom != null )
			{
				if( nCanTran )
				{
					DataService.executeTransactionFinally("", m_strModelUID ,m_nDBIndex , moduleKey , isLocalDB );
				}
			}
			nResult = true ;
		} 
		catch (PQRemoteException e) 
		{
			String[] strArg = { "서버접속불가" };
			strArg[0] = m_objDoc.getActivityCtx().getText( R.string.msg_saveaction_3).toString();
			m_objDoc.executeScriptAction(-1, 97, strArg,true);
	        e.printStackTrace();
		}
		catch (PQDataServiceException e) {
			String[] strArg = { "서버접속불가" };
			strArg[0] = m_objDoc.getActivityCtx().getText( R.string.msg_saveaction_3).toString();
			m_objDoc.executeScriptAction(-1, 97, strArg,true);
	        e.printStackTrace();
		}
		catch (PQLocalDBException e) {
			String[] strArg = { "서버접속불가" };
			strArg[0] = m_objDoc.getActivityCtx().getText( R.string.msg_saveaction_3).toString();
			m_objDoc.executeScriptAction(-1, 97, strArg,true);
	        e.printStackTrace();
			return false;
		}

		return nResult;
	}

	
	/**
	 * Follows the same path as save but with delete statements. It ignores parent statements and
	 * ending atoms, and handles a timeout itself by firing LOGIN_AGAIN and returning false.
	 */
	public boolean delete()
	{
		ArrayList<String> arrStringQuery = new ArrayList<String>();
		 m_objKeyFieldAtom       = null ;

		 extractTransactionExDelete( arrStringQuery ) ;
		 
		 try {
			return executeTransactionEx(arrStringQuery);
		} catch (PQSessionTimeOutException e) {
			m_objDoc.fireModelEvent( new ModelEvent(this, ModelEventType.LOGIN_AGAIN ) ) ;
			return false ;
		}
	}

	/**
	 * Walks the groups last to first, so later groups' statements come before earlier ones. It
	 * uses each group's first default-key atom, and save type 2 selects the delete template.
	 * m_objKeyFieldAtom stays null, so executeTransactionEx sends every statement in one batch. No
	 * grid statements are added.
	 */
	protected void extractTransactionExDelete( ArrayList<String> arrStringQuery ) 
	{
		Atom objAtom   		 ;

		if( null == m_alDefaultKeyGroup )
		       return ;

		for (int i = m_alDefaultKeyGroup.size() - 1; i >= 0; i--) 
	    {
			
			DefaultKeyGroup dg = m_alDefaultKeyGroup.get(i);
			
			ArrayList alAtomList = dg.getDefaultKeyAtom() ;
			objAtom = (Atom)alAtomList.get(0) ;

			if (objAtom.getScrollAtom() != null) 
			{
				extractScrollDeleteQuery(objAtom.getScrollAtom() , arrStringQuery) ;
			} 
			else 
			{
				 if( i == 0 )
				 	m_nDBIndex = objAtom.getDBIndex() ;
				 extractDeleteQuery( objAtom , arrStringQuery , 2 ) ;
			}
	    }
	}
	
	/**
	 * Same template lookup as extractSaveQuery, but the key-field flag is always false.
	 */
	public void extractDeleteQuery( Atom atom , ArrayList<String> arrStringQuery , int nSaveType )
	{
		 int nFieldIndex = ( atom.getFieldIndex() >> 16 ) & 0xFFFF ;
		 DBMaster dDBMaster  = atom.getDBMaster();
		 DocQueryMgr atSQL = dDBMaster.getAtSQLManager( nSaveType, nFieldIndex );
        
         String str = atSQL.toQuery( dDBMaster , 0 ,false ,false ) ;

         if(StringLib.isEmpty(str)) return ;
        
	     str = SqlQueryLib.replaceAtomVarName(m_objSQLModel.convertQuery(str, atom.getDBIndex()), m_objDoc, false);
	     arrStringQuery.add(str);
	}
	
	/**
	 * Emits statements for updated rows, then inserted rows, then deleted rows, with templates 1
	 * for "U" rows, 0 for "I" rows and 2 for deletes. When no template exists for the scroll's
	 * field index, the document's scroll operation runs first and the lookup is retried with field
	 * index 2. The update template is converted with the template's DB index, the others with the
	 * scroll's.
	 */
	private void extractScrollSaveQuery( Scrollable objScroll , ArrayList<String> arrStringQuery )
	{
		int nFieldIndex = ( objScroll.getFieldIndex() >> 16 ) & 0xFFFF ;
		
		DBMaster dDBMaster  = objScroll.getDBMaster();
		ArrayList<DataRow> arrUpdateRow = objScroll.getDataRowByFlag("U") ;
		ArrayList<DataRow> arrInsertRow = objScroll.getDataRowByFlag("I") ;
        ArrayList<DataRow> arrDeleteRow = objScroll.getAllDeleteRow() ;

        String str = "" ;
        DocQueryMgr atSQL ;
        if( arrUpdateRow.size() > 0 )
        {
	        atSQL = dDBMaster.getAtSQLManager( 1, nFieldIndex );
	        
	        if( null == atSQL )
	        {
	        	m_objDoc.executeScrollOperation(objScroll) ;
	        	atSQL = dDBMaster.getAtSQLManager( 1, 2 );
	        }
	        
	        if( null != atSQL )
	        {
	        	str = atSQL.toQuery( dDBMaster , 0 ,false ,false) ;
		        str = m_objSQLModel.convertQuery(str, atSQL.getDBIndex()) ;
		        
		        for (int i = 0; i < arrUpdateRow.size(); i++) {
		        	 String strRowQuery = getUpdateQueryString( str, arrUpdateRow.get(i) , objScroll ) ;
		 	         strRowQuery = SqlQueryLib.replaceAtomVarName(strRowQuery, m_objDoc,false);
		 	         arrStringQuery.add(strRowQuery);
		 	    }
	        }
        
        }
        
        if( arrInsertRow.size() > 0 )
        {
	        atSQL = dDBMaster.getAtSQLManager( 0, nFieldIndex );
	        
	        if( null == atSQL )
	        {
	        	m_objDoc.executeScrollOperation(objScroll) ;
	        	atSQL = dDBMaster.getAtSQLManager( 0, 2 );
	        }
	        
	        if( null != atSQL )
	        {
	        	str = atSQL.toQuery( dDBMaster , 0 ,false ,false) ;
		        str = m_objSQLModel.convertQuery(str, objScroll.getDBIndex()) ;
		        
		        for (int i = 0; i < arrInsertRow.size(); i++) {
		        	 String strRowQuery = getInsertQueryString( str, arrInsertRow.get(i) , objScroll ) ;
		 	         strRowQuery = SqlQueryLib.replaceAtomVarName(strRowQuery, m_objDoc,false);
		 	         arrStringQuery.add(strRowQuery);
		 	    }
	        }
	        
        }
        
        if( arrDeleteRow.size() > 0 )
        {
	        atSQL = dDBMaster.getAtSQLManager( 2, nFieldIndex );
	        
	        if( null == atSQL )
	        {
	        	m_objDoc.executeScrollOperation(objScroll) ;
	        	atSQL = dDBMaster.getAtSQLManager( 2, 2 );
	        }
	        
	        if( null != atSQL )
	        {
	        	str = atSQL.toQuery( dDBMaster , 0 ,false ,false) ;
		        str = m_objSQLModel.convertQuery(str, objScroll.getDBIndex()) ;
		        
		        for (int i = 0; i < arrDeleteRow.size(); i++) {
		        	 String strRowQuery = getDeleteQueryString( str, arrDeleteRow.get(i) , objScroll ) ;
		 	         strRowQuery = SqlQueryLib.replaceAtomVarName(strRowQuery, m_objDoc,false);
		 	         arrStringQuery.add(strRowQuery);
		 	    }
	        }
	        
        }
	}

	/**
	 * Deleted rows and rows flagged "U" or "F" all get delete statements from the delete template,
	 * using the same fallback lookup. If there is still no template, nothing is added.
	 */
	private void extractScrollDeleteQuery( Scrollable objScroll , ArrayList<String> arrStringQuery )
	{
		int 				nFieldIndex  ;

		nFieldIndex = ( objScroll.getFieldIndex() >> 16 ) & 0xFFFF ;
		
		DBMaster dDBMaster  = objScroll.getDBMaster();
		ArrayList<DataRow> arrDeleteRow = objScroll.getAllDeleteRow() ;
		ArrayList<DataRow> alTempRow = objScroll.getDataRowByFlag("U") ;
		arrDeleteRow.addAll(alTempRow) ;
		alTempRow = objScroll.getDataRowByFlag("F") ;
		arrDeleteRow.addAll(alTempRow) ;

 		if( arrDeleteRow.size() > 0 )
		{
			DocQueryMgr atSQL = dDBMaster.getAtSQLManager( 2, nFieldIndex );
			if( null == atSQL )
			{
				m_objDoc.executeScrollOperation(objScroll) ;
				atSQL = dDBMaster.getAtSQLManager( 2, 2 );
			}
			if( null == atSQL ) return ;
			String str =  atSQL.toQuery( dDBMaster , 0 ,false ,false) ;
	        str = m_objSQLModel.convertQuery(str, objScroll.getDBIndex()) ;
	        
	        for (int i = 0; i < arrDeleteRow.size(); i++) 
	        {
	        	 String strRowQuery = getDeleteQueryString( str, arrDeleteRow.get(i) , objScroll ) ;
	 	         strRowQuery = SqlQueryLib.replaceAtomVarName(strRowQuery, m_objDoc,false);
	 	         arrStringQuery.add(strRowQuery);
	 	    }
		}
	}
	
     /**
      * Splits the template at the literal, case-sensitive "WHERE". The part before it gets current
      * values and the part after gets original values. If there is not exactly one "WHERE", the
      * flagged but unfilled string is returned as is.
      */
     private String getUpdateQueryString( String str , DataRow rowData , Scrollable objScroll )
     {
	  	   
		 ArrayList<Integer> 	altQueryBindIndex ;
		 ArrayList<Atom>  	altBindedAtoms    ;
	  	 String strStartTag  = "#" ;
	  	 
	  	 altQueryBindIndex = objScroll.getQueryBindIndex() ;
		 altBindedAtoms    = objScroll.getBindedAtoms() ;
		   	   
	  	 Atom tempAtom ;
		 String strTagName  ;

		 String strIsCalRow = "#" + m_objContext.getString(R.string.msg_defaultaction_1) ;
		 // Removes the resource text after "#", so such tags reduce to plain "#name" tags before
		 // matching.
		 str = str.replace(strIsCalRow, strStartTag);	
		 
		 ArrayList<String> arrCharacterFlagTag = new ArrayList<String>();
		 // A negative bind index marks a column with no bound atom. The position i doubles as the
		 // row's column index.
		 for(int i=0; i < altQueryBindIndex.size() ; i++ )
		 {
			int j = altQueryBindIndex.get(i);
			if( j < 0 )
			{
				continue ;
			}
				
			tempAtom = altBindedAtoms.get(j) ;
			
			strTagName = strStartTag +  tempAtom.getVarName() ;
			arrCharacterFlagTag.add(strTagName) ;
		 }
		 
		 
		str = replaceCharacterFlagString(str , arrCharacterFlagTag) ;
		
		
	  	 String subQueryStr[] ;
	  	 subQueryStr = str.split("WHERE") ;
	  	 
	  	 if (null == subQueryStr || 2 != subQueryStr.length) 
	  	 {
	  		 return str ;
	     }
	  	 
	  	 String strBindedValue ;
         for(int i=0 ; i < altQueryBindIndex.size(); i++ )
         {  
        	int j = altQueryBindIndex.get(i) ;

        	if( j < 0 )
        	   continue ;

        	tempAtom = altBindedAtoms.get(j) ;
		    strTagName = strStartTag +  tempAtom.getVarName() ;
        	strBindedValue = getScrollColValue(rowData, tempAtom , i) ;
		    subQueryStr[0] = removeCharacterFlagString(subQueryStr[0] , strTagName , strBindedValue) ;

		    strBindedValue = rowData.getColOrigin(i) ;
			subQueryStr[1] = removeCharacterFlagString(subQueryStr[1] , strTagName , strBindedValue) ;
         }

         strTagName = strStartTag + objScroll.getVarName() ;
        
         // The current index is zero-based and gets +1 in the new values, while the origin index
         // is used unchanged; for example, current index 2 writes "3".
         strBindedValue = String.valueOf( rowData.getCurIndex() + 1 ) ;
         subQueryStr[0] = subQueryStr[0].replace(strTagName, strBindedValue) ;
         strBindedValue = String.valueOf( rowData.getOriginIndex() ) ;
         subQueryStr[1] = subQueryStr[1].replace(strTagName, strBindedValue) ;
         
         subQueryStr[0] = subQueryStr[0]  + "WHERE" + subQueryStr[1] ;
         subQueryStr[0] = SqlQueryLib.getConvertQueryEmptyValue(subQueryStr[0]) ;
           
		 return subQueryStr[0] ;
     }
     
	// Tags each bound "#name" with a suffix telling whether it sat inside quotes,
	// so the bound value can later be written back with the same quoting.
	private String replaceCharacterFlagString(String str , ArrayList<String> arrCharacterFlagTag )
	{
		
		int  nPosIndex ;
		int  nPosIndex2 ;
		boolean bIsRepeat ;
		String strSubStr ;
		String strFlag ;
		
		nPosIndex =  str.indexOf("#") ;
		if( nPosIndex != -1 )
			bIsRepeat = true ;
		else
			bIsRepeat = false ;
		
		while( bIsRepeat )
		{
			// The character before "#" decides the tag's form, so the template must not start with
			// "#". After a quote, the tag runs to the next quote and the quotes are dropped:
			// "x='#n'" becomes "x=#n__IS_CHARACTER_TYPE". Otherwise the tag runs to the next space
			// or the end: "a = #n AND" becomes "a = #n__IS_NON_CHARACTER_TYPE AND". Tags not in
			// the list are left as they are.
			strFlag = str.substring(nPosIndex-1,nPosIndex) ;
			if( strFlag.equals("'"))
			{	
				nPosIndex2 = str.indexOf("'", nPosIndex+1) ;
				
				strSubStr = str.substring(nPosIndex-1,nPosIndex2+1) ;
				strSubStr = strSubStr.replace("'", "") ;
				
				if( arrCharacterFlagTag.contains(strSubStr) )
				{
				    strSubStr = strSubStr+"__IS_CHARACTER_TYPE";
				    str = str.substring(0,nPosIndex-1) + strSubStr + str.substring(str.indexOf("'", nPosIndex+1) + 1 ,str.length()) ;
				}
			}
			else
			{
				nPosIndex2 = str.indexOf(" ", nPosIndex) ;
				
				if( -1 != nPosIndex2 )
				   strSubStr  = str.substring( nPosIndex , nPosIndex2 ) ;
				else
				   strSubStr  = str.substring( nPosIndex , str.length() ) ;
				
				if( arrCharacterFlagTag.contains(strSubStr) )
				{
				    strSubStr = strSubStr+"__IS_NON_CHARACTER_TYPE";
				    strFlag = str.substring(0,nPosIndex) ;
				    
				    String strFlag2 = "" ;
				    if( str.indexOf(" ", nPosIndex) != -1 )
					    strFlag2 = str.substring( str.indexOf(" ", nPosIndex) , str.length() ) ;
					    
				    str = strFlag + strSubStr + strFlag2 ;
				}
			}
			
			// The tag start stays at the same position after a replacement, so searching from the
			// next character reaches the following tag.
			nPosIndex =  str.indexOf("#",nPosIndex+1) ;
			
			if( -1 != nPosIndex )
				bIsRepeat = true ;
			else
				bIsRepeat = false ;
		}
			
		return str ;
	}
     
    /**
     * A non-character flag gets the raw value. A character flag gets the value wrapped in quotes
     * with inner quotes doubled, so "O'Neil" becomes "'O''Neil'". An unflagged tag gets the raw
     * value.
     */
    private String removeCharacterFlagString(String str , String strTagName , String strBindedValue )
    {
    	   if( str.contains(strTagName + "__IS_NON_CHARACTER_TYPE") )
		   {
    		  str = str.replace(strTagName + "__IS_NON_CHARACTER_TYPE"  , strBindedValue) ;
		   }
		   else if( str.contains(strTagName + "__IS_CHARACTER_TYPE") )
		   {
    		  str = str.replace(strTagName + "__IS_CHARACTER_TYPE"  , "'" + escapeQuotedValue(strBindedValue) + "'" ) ;
		   }
		   else
		   {
			  str = str.replace(strTagName  , strBindedValue ) ;
		   }
		   
		    return str ;
    }

    /**
     * Null stays null; every single quote is doubled for use inside an SQL string literal.
     */
    private static String escapeQuotedValue( String strValue )
    {
    	if( strValue == null ) return null ;
    	return strValue.replace("'", "''") ;
    }
     
     /**
      * Only tags followed by a space, a quote or ")" are replaced. Before a quote the value is
      * escaped, because the template already supplies the surrounding quotes. The scroll's own tag
      * becomes the current row index plus 1.
      */
     private String getInsertQueryString( String str , DataRow rowData , Scrollable objScroll )
     {
    	 
    	 String strIsCalRow = "#" + m_objContext.getString(R.string.msg_defaultaction_1) ;
  	   
 	    str = str.replace(strIsCalRow, "#") ;
  	   
	    ArrayList<Integer> altQueryBindIndex ;
	    ArrayList<Atom>  	  altBindedAtoms ;
    	
	    altQueryBindIndex = objScroll.getQueryBindIndex() ;
	    altBindedAtoms    = objScroll.getBindedAtoms() ;
  	   
	    Atom tempAtom ;
	    String strStartTag = "#" ;
		String strTagName  ;
		
		for(int i=0; i < altQueryBindIndex.size() ; i++ )
		{
			int j = altQueryBindIndex.get(i);
			if( j < 0 )
				continue ;

			tempAtom = altBindedAtoms.get(j) ;
			strTagName = strStartTag + tempAtom.getVarName() ;
			
			String strBindedValue = getScrollColValue(rowData, tempAtom , i) ;
			
	    	str = str.replace(strTagName + " "  , strBindedValue + " ") ;
	    	str = str.replace(strTagName + "'"  , escapeQuotedValue(strBindedValue) + "'") ;
	    	str = str.replace(strTagName + ")"  , strBindedValue + ")") ;
			
		}
		
		strTagName = strStartTag + objScroll.getVarName() ;
		String strInsertNum = String.valueOf( rowData.getCurIndex() + 1 ) ;
		str = str.replace(strTagName, strInsertNum) ;
		
		str = SqlQueryLib.getConvertQueryEmptyValue(str) ;
		
		return str ;
    }
    
    /**
     * Fills the template with original column values and the origin row index, so the row is
     * matched as it was loaded. Quoted tags are escaped first, and any remaining bare tags get the
     * raw value.
     */
    private String getDeleteQueryString( String str , DataRow rowData , Scrollable objScroll )
    {

  	  ArrayList<Integer> altQueryBindIndex ;
	  ArrayList<Atom> altBindedAtoms ;
	  	   
	  String strIsCalRow = "#" + m_objContext.getString(R.string.msg_defaultaction_1) ;
	  str = str.replace(strIsCalRow, "#") ;
	  	   
	  altQueryBindIndex = objScroll.getQueryBindIndex() ;
	  altBindedAtoms    = objScroll.getBindedAtoms() ;
	  	   
	  //  	   bind modify
	  Atom tempAtom ;
	  String strStartTag = "#" ;
	  String strTagName  ;

	  for(int i=0; i < altQueryBindIndex.size() ; i++ )
	  {
	  		 int j = altQueryBindIndex.get(i);
	  		 if( j < 0 )
	  			continue ;
	  		 
	  		 tempAtom = altBindedAtoms.get(j) ;
	  		 strTagName = strStartTag + tempAtom.getVarName() ;
	  		 String strOrigin = rowData.getColOrigin(i) ;
	  		 str = str.replace("'" + strTagName + "'", "'" + escapeQuotedValue(strOrigin) + "'") ;
	  		 str = str.replace(strTagName, strOrigin) ;
	  }
	  	   
	  strTagName = strStartTag + objScroll.getVarName() ;
	  String strInsertNum = String.valueOf( rowData.getOriginIndex() ) ;
	  str = str.replace(strTagName, strInsertNum) ;
	  
	  str = SqlQueryLib.getConvertQueryEmptyValue(str) ;
	
	  return str ;
    }
     
    /**
     * An empty value in a numeric column becomes the SQL literal NULL; otherwise the value is
     * returned unchanged. Bound atoms must be Touch instances for the cast to hold.
     */
    private String getScrollColValue( DataRow rowData , Atom atom , int nIndex )
    {
    	String strValue = rowData.getColValue(nIndex) ;
		if( StringLib.isEmpty(strValue) && ((Touch)atom).isNumericType() )
		{
			return "NULL" ;
		}
		return strValue ;
    }

	/**
	 * Captures this document's current statements for a later save. As a side effect of
	 * extraction, it also updates m_nDBIndex, m_nGroupSize and the key atom.
	 */
	public void saveParentQuery()
	{
		m_alParentSaveQuery = new ArrayList<String>();
		extractTransactionEx( m_alParentSaveQuery ) ;
	}

	/**
	 * Returns null when nothing was prepared. Otherwise each statement is followed by ";", so
	 * ["A","B"] gives "A;B;".
	 */
	public String getParentSaveQuery()
	{
		if( null == m_alParentSaveQuery ) return null ;

		String strParent = "" ;
		for( int i = 0 ; i < m_alParentSaveQuery.size() ; i++ )
		{
			strParent = strParent + m_alParentSaveQuery.get(i) + ";";
		}

		return strParent ;
	}

	public void applyParentSaveQuery( String strParent  )
	{
		// String.split drops the trailing empty entry, so "A;B;" yields two statements.
		String strArr[] = strParent.split(";") ;
		m_alParentSaveQuery = new ArrayList<String>();
		for( int i = 0 ; i < strArr.length ; i++ )
		{ 
			m_alParentSaveQuery.add( strArr[i] ) ;
		}
	}

	/**
	 * Builds the ending atom list once. Scan atoms are handled only when their field type is
	 * "image"; a scan bound to a scroll is handled once per confirmed input row. Recorder and
	 * SmartAttach atoms are handled once, and any other atom only when its field type is "text".
	 */
	private void saveEnding() 
	{
		if( !m_bInitEndingAtom ) initEndingAtomList() ;

		if( null == m_alEndingAtomList || 0 == m_alEndingAtomList.size() ) return ;
		
		for( Atom endAtom : m_alEndingAtomList )
		{			
			if( endAtom.isKindOf(Scan.class) || endAtom.isKindOf(Recorder.class) || endAtom.isKindOf(SmartAttach.class) )
			{
				if( endAtom.isKindOf(Scan.class) && !endAtom.getAttrib().getFieldTypeString().equals("image") ) continue ;
				
				if( endAtom.getScrollAtom() != null && endAtom.isKindOf(Scan.class) )
				{
					Scrollable scroll = endAtom.getScrollAtom() ;
					int nSize = scroll.getCountSureInputRow(true) ;
					for( int i = 0 ; i < nSize ; i++ )
						loadSaveEndingImage( endAtom , true , i  ) ;	
				}
				else
					loadSaveEndingImage( endAtom , true  ) ;
			}
			else if( endAtom.getAttrib().getFieldTypeString().equals("text") )
				loadSaveEndingImage( endAtom , true  ) ;		
		}
	}
	
	/**
	 * Uses only the first browse DBGridEx. When no key groups were seen, its DB index becomes the
	 * batch's, and GridExAction appends the grid's statements to the list.
	 */
	protected void extractGridTransaction( ArrayList<String> strTransList  )
	{
		DBGridEx gridex = (DBGridEx)m_objDoc.getFirstBrowseAtom( DBGridEx.class ) ;

		if( null == gridex ) return ;

		if(m_nGroupSize == 0 )
			m_nDBIndex = gridex.getDBIndex() ;

		GridExAction action = new GridExAction( this.m_objDoc ) ;
		action.getSaveQuery( gridex , strTransList , m_nDBIndex ) ;
	}
}
