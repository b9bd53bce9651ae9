package com.zentera.lol.play;

import android.content.Context;
import android.widget.MediaController;

/** The player's media controller. */
public class WukongMediaController extends MediaController {

	public WukongMediaController(Context context, boolean useFastForward) {
		super(context, useFastForward);
	}
}
