package com.zentera.common;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that tells whether it is buffering (from a buffering-start info, 701 or 1005, to the
 * matching end, 702 or 1006) and whether it is in a playback state (prepared, not stopped and not in
 * error). The listeners that the caller sets still get every callback.
 */
public class WukongVideoView extends VideoView {
	private boolean mBuffering;
	private boolean mPrepared;

	public WukongVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// an error leaves the playback state even when the caller sets no error listener
		setOnErrorListener(null);
	}

	public boolean isBuffering() {
		return mBuffering;
	}

	public boolean isInPlaybackState() {
		return mPrepared;
	}

	@Override
	public void setVideoPath(String path) {
		mPrepared = false;
		mBuffering = false;
		super.setVideoPath(path);
	}

	@Override
	public void stopPlayback() {
		mPrepared = false;
		super.stopPlayback();
	}

	@Override
	public void setOnPreparedListener(final MediaPlayer.OnPreparedListener l) {
		super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mPrepared = true;
				if (l != null) {
					l.onPrepared(mp);
				}
			}
		});
	}

	@Override
	public void setOnErrorListener(final MediaPlayer.OnErrorListener l) {
		super.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mPrepared = false;
				mBuffering = false;
				return l != null && l.onError(mp, what, extra);
			}
		});
	}

	@Override
	public void setOnInfoListener(final MediaPlayer.OnInfoListener l) {
		super.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START || what == 1005) {
					mBuffering = true;
				} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END || what == 1006) {
					mBuffering = false;
				}
				return l != null && l.onInfo(mp, what, extra);
			}
		});
	}
}
