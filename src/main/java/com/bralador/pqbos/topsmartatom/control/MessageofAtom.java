/*
 * Image button that shows a mail icon when the attach type is 0 and an SMS icon for any other
 * value, over the small button background.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;

public class MessageofAtom extends ImageButton {
	public MessageofAtom(Context context, int nAttachType) {

		super(context);
		GraphicLib.setBackgroundDrawable(this, R.drawable.button_small_on, R.drawable.button_small);
		setScaleType(ImageView.ScaleType.FIT_CENTER);

		if (nAttachType == 0) { // MAIL
			setImageResource(R.drawable.message_atom_mail);
		} else { // SMS
			setImageResource(R.drawable.message_atom_sms);
		}
	}
}
