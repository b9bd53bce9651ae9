package com.zentera.lol.customerdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zentera.lol.R;
import com.zentera.lol.play.PlayerActivity;

/** The player's quality menu: super, high and standard quality. */
public class ModeSelectDialog extends Dialog implements View.OnClickListener {
	private PlayerActivity mPlayer;

	public ModeSelectDialog(Context context, int theme) {
		super(context, theme);
		mPlayer = (PlayerActivity) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mode_select_dialog);
		findViewById(R.id.btn_super).setOnClickListener(this);
		findViewById(R.id.btn_high).setOnClickListener(this);
		findViewById(R.id.btn_standard).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_super:
			mPlayer.switchSuperQuality();
			break;
		case R.id.btn_high:
			mPlayer.switchHigQuality();
			break;
		case R.id.btn_standard:
			mPlayer.switchStandardQuality();
			break;
		}
	}
}
