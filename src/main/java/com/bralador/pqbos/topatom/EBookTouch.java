/*
 * Touch atom for e-book pages that owns an extra InputScndAttrib, filled from the archive when the
 * version allows. It gives a view a long-press vibration and a touch listener that consumes
 * nothing, and has a helper that prepares a MediaPlayer again after it stops.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;

import java.io.IOException;

public class EBookTouch  extends Touch
{
	/**
	 * Created in the constructor so serialize can fill it without a null check.
	 */
	protected InputScndAttrib  m_InputScndAttrib ;
	private	Atom	objAtom ;

	public EBookTouch()
	{
		m_InputScndAttrib = new InputScndAttrib() ;
	}
	
	/**
	 * A long press vibrates for 200 ms and returns false, so the click still follows. The touch
	 * listener returns false for every action, so the view's own handling always continues.
	 */
	public 	void 	setEBookEventListner( View a_pView, Context a_pContext )
	{
		final Vibrator	a_obj	= (Vibrator) a_pContext.getSystemService( Context.VIBRATOR_SERVICE );
		
		a_pView.setOnLongClickListener
		(
			new View.OnLongClickListener()
			{
				public boolean onLongClick( View v )
				{
		            a_obj.vibrate(200);
					return false;
				}
			}
		);

		a_pView.setOnTouchListener
		(
			new View.OnTouchListener()
			{ 
				public boolean onTouch( View v, MotionEvent event )
				{
					switch ( event.getAction() )
				    {
					    case MotionEvent.ACTION_DOWN:
						{
							break;
						}
					    case MotionEvent.ACTION_MOVE:
					    case MotionEvent.ACTION_UP:
					    {
							break;
					    }
				    }
					return false;
				}
			}
		);
    }

	/**
	 * A stopped MediaPlayer must be prepared again before it starts; the e-book atoms' restart
	 * does that here.
	 */
	protected static void prepareAfterStop( MediaPlayer a_player )
	{
		// A null player is ignored. Prepare errors are only printed, leaving the player
		// unprepared.
		if ( a_player == null ) return;
		try {
			a_player.prepare();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}
		
	public void	serialize( CArchiveX ar )	throws PQSerializeException
	{
		super.serialize( ar );
	
		// read and skip the stored string
		if ( !ar.isStored() )
		{
			ar.toStringX() ;
		}
	
		// The version is read whether storing or loading. Only loads with version 105 or higher
		// read the extra input attributes.
		int	nVersion	= ar.getVersion( "__CEBookAttrib" ) ;
		
		if ( !ar.isStored() )
		{
			if ( 104 < nVersion )
			{
				m_InputScndAttrib.serialize( ar ) ;
			}
		}	
	}
}
