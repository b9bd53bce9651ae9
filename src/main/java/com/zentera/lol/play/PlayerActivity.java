/*
 * Plays one stream from an ordered URI list and prefers index 1, then index 0; the quality
 * switches pick index 0, 1 or 2. The list comes from one of three places: the launching intent in
 * continue mode, a background FetchStreamTask that downloads a JSON array, or onNewIntent when a
 * Tapjoy ad callback relaunches this activity. Outside continue mode, a full-screen ad is shown
 * first when the remote switch is "on" and the intent does not mark the ad as done. A
 * self-reposting handler message hides the buffering spinner once playback passes ts, and onInfo
 * sums buffering time for the statistics sent in onPause. The current URL and position go to the
 * "continuePlay" preferences on pause and on a confirmed back press.
 */
package com.zentera.lol.play;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyConnectNotifier;
import com.tapjoy.TapjoyFullScreenAdNotifier;
import com.tapjoy.TapjoyVideoNotifier;
import com.umeng.analytics.MobclickAgent;
import com.zentera.common.WukongVideoView;
import com.zentera.lol.R;
import com.zentera.lol.customerdialog.ModeSelectDialog;
import com.zentera.lol.utils.SimpleHttpClient;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;

/**
 * Registered as the video view's completion, info and prepared listener in videoPlay;
 * onSeekComplete is empty and videoPlay does not register it.
 */
public class PlayerActivity extends Activity implements
		OnCompletionListener, OnSeekCompleteListener, OnInfoListener,
		OnPreparedListener {
	public static final String TAG = "TAP_JOY";
	/**
	 * Extra key for the video id handed to FetchStreamTask; when it is absent outside continue
	 * mode, the activity shows a toast and finishes.
	 */
	public static final String VIDEO_ID = "com.wukonggamelol.player.stream_id";
	public static final String PLAY_URI = "com.wukonggamelol.player.stream_uri";
	/**
	 * Extra key for the URI list used when the launching intent has isContinue set; relaunches
	 * from ad callbacks carry the list under PLAY_URI instead.
	 */
	public static final String CONTINUE_PLAY_URI = "com.wukonggamelol.player.stream_continueuri";
	/**
	 * Key for a position in milliseconds, used both as an intent extra and in saved instance
	 * state; it ends up in ts, where videoPlay seeks.
	 */
	public static final String PLAYING_POSITION = "com.wukonggamelol.player.playing_progress";
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	/**
	 * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
	 * saves progress and finishes.
	 */
	private long exitTime = 0;
	/**
	 * Handler message that checks playback once a second and re-posts itself.
	 */
	public static final int MSG_CHECK = 2081;
	/**
	 * Handler message that only shows the load-failure toast.
	 */
	public static final int MSG_TOAST = 2082;
	/**
	 * Created only outside continue mode, so it stays null in continue mode.
	 */
	private Handler mDelayHandler;
	ModeSelectDialog msd;
	private WukongVideoView mVideoView;
	private View mBufferingIcon;
	private ImageView mBufferingSpin;
	private TextView mBufferingText;
	private boolean mBufferingShowing;
	public int mStatus = -1;
	private String mVideoId;
	boolean mPlayed;
	FetchStreamTask mFetchSreeamTask;

	/**
	 * Remote config value read in onCreate; a missing or empty value is treated as "off", and only
	 * "on", in any letter case, enables the pre-roll ad.
	 */
	static String TAPJOY_SWITCH = null;
	/**
	 * Set to true when the preload request in onCreate reports an ad ready; being static, it
	 * outlives this instance.
	 */
	static Boolean TAPJOY_PLAY = false;
	/**
	 * True in relaunch intents built by the ad callbacks, so the ad is not requested again.
	 */
	boolean isTJAddDone;

	ScreenStatReceiver screenStatReceiver;
	String txUrl;
	/**
	 * Start position in milliseconds: videoPlay seeks here, the quality switches set it to the
	 * current position first, and MSG_CHECK waits for playback to pass it.
	 */
	int ts = 0;
	protected Toast mQuitToast;

	private ArrayList<String> mUris;

	/**
	 * Ordered stream URIs: switchStandardQuality plays index 0, switchHigQuality and the default
	 * path play index 1, and switchSuperQuality plays index 2.
	 */
	private ArrayList<String> mUrisNoAd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.player_videoview);

		Log.v("SADIEYU", "nocREATE");
		// Read before the ad decision further down, which depends on it.
		TAPJOY_SWITCH = MobclickAgent.getConfigParams(this, "TAPJOY_ADD");
		// Both index values make getMetaKeyOrValue read the named meta-data key; either result is
		// null if the lookup throws.
		String tapJoyValue = getMetaKeyOrValue("TAPJOY_VALUE", 1);
		String tapJoyKey = getMetaKeyOrValue("TAPJOY_APPKEY", 0);

		// The receiver finishes the activity when the screen turns off; onDestroy unregisters it.
		screenStatReceiver = new ScreenStatReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(screenStatReceiver, filter);
		mVideoView = (WukongVideoView) findViewById(R.id.surface_view);
		mBufferingIcon = findViewById(R.id.buffering);
		mBufferingSpin = (ImageView) findViewById(R.id.buffering_spin);

		// onPause and the back-key handler write the url and time entries here.
		sharedPreferences = getSharedPreferences("continuePlay",
				Context.MODE_PRIVATE);

		final Intent intent = getIntent();

		// Starts empty so that the size checks here, in onPause and in the switches work before
		// any streams arrive.
		mUrisNoAd = new ArrayList<String>();
		mVideoId = intent.getStringExtra(VIDEO_ID);
		mBufferingText = (TextView) findViewById(R.id.buffering_text);

		// Continue mode plays the given list directly and skips the fetch, the ad, the error
		// listener and the MSG_CHECK loop.
		if (intent.getBooleanExtra("isContinue", false)) {

			showBufferingAnimation(true);
			ArrayList<String> uris = intent
					.getStringArrayListExtra(CONTINUE_PLAY_URI);
			// finish() only schedules closing, so execution continues; the size check below keeps
			// a null list from being used.
			if (uris == null) {
				Toast.makeText(this, "No Resuorces Found .", Toast.LENGTH_SHORT)
						.show();
				finish();
			}
			ts = intent.getIntExtra(PLAYING_POSITION, 0);
			Log.v("MANDY", "当前的进度值为" + ts);
			// This path plays index 0, unlike the index 1 preference used elsewhere.
			if (uris != null && uris.size() > 0) {
				mUrisNoAd = uris;
				videoPlay(uris.get(0));
			}

		} else {
			// Check the resource availability
			if (mVideoId == null) {
				Toast.makeText(this, "No Resuorces Found .", Toast.LENGTH_SHORT)
						.show();
				finish();
			} else {
				// The fetch runs off the UI thread; its onPostExecute fills mUrisNoAd and starts
				// playback.
				mFetchSreeamTask = new FetchStreamTask();
				mFetchSreeamTask.execute(mVideoId);
			}

			isTJAddDone = intent.getBooleanExtra("isadddone", false);
			Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
			// On a successful connect, onConnectSuccess installs the video notifier that
			// relaunches this activity after the ad.
			TapjoyConnect.requestTapjoyConnect(this, tapJoyValue, tapJoyKey,
					connectFlags, new TapjoyConnectNotifier() {

						public void connectSuccess() {
							/* 视频广告功能 */
							onConnectSuccess();

						}

						public void connectFail() {

						}
					});

			// Preload request; its result only sets TAPJOY_PLAY and logs an event.
			TapjoyConnect.getTapjoyConnectInstance().getFullScreenAd(
					new TapjoyFullScreenAdNotifier() {

						public void getFullScreenAdResponse() {

							/* 是否已经准备好缓存视频广告 */
							TAPJOY_PLAY = true;
							MobclickAgent.onEvent(PlayerActivity.this,
									"TapjoyReadytrue");

						}

						public void getFullScreenAdResponseFailed(int error) {
							MobclickAgent.onEvent(PlayerActivity.this,
									"TapjoyReadyFalse");
						}
					});
			if (TextUtils.isEmpty(TAPJOY_SWITCH)) {
				TAPJOY_SWITCH = "off";
			}
			// Shows the ad when the switch is on and this launch is not a return from an ad;
			// otherwise playback starts from FetchStreamTask.onPostExecute once the list arrives.
			if (TAPJOY_SWITCH.toLowerCase().equals("on") && !isTJAddDone) {
				onTapjoy();
				MobclickAgent.onEvent(this, "onTapjoy");

			} else if (mUrisNoAd != null && mUrisNoAd.size() > 1) {
				videoPlay(mUrisNoAd.get(1));
				
			}else if(mUrisNoAd.size()>0){
				videoPlay(mUrisNoAd.get(0));
			}

			// On any player error, logs "what|extra", shows a toast and finishes; returning true
			// marks the error as handled.
			mVideoView.setOnErrorListener(new OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					String message = what + "|" + extra;
					MobclickAgent.onEvent(PlayerActivity.this,
							"video_play_on_error", message);
					Toast.makeText(PlayerActivity.this,
							getString(R.string.on_error_text),
							Toast.LENGTH_SHORT).show();
					PlayerActivity.this.finish();
					return true;
				}
			});
			// The spinner stays visible until MSG_CHECK or onPrepared hides it.
			showBufferingAnimation(true);
			mDelayHandler = new Handler(new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					if (msg.what == MSG_CHECK) {
						// The position check keeps the spinner up until the seek to ts has taken
						// effect; with ts at 60000, it hides only after the position exceeds
						// 60000.
						if (mVideoView.isPlaying()
								&& !mVideoView.isBuffering()
								&& mVideoView.getCurrentPosition() > ts) {
							if (!mPlayed) {
								mPlayed = true;
							}
							showBufferingAnimation(false);
						}
						// Re-posts itself every 1000 ms, so this check keeps running until
						// onCompletion or onDestroy removes all messages.
						mDelayHandler.sendEmptyMessageDelayed(MSG_CHECK, 1000l);
						return true;
					} else if (msg.what == MSG_TOAST) {
						Toast.makeText(PlayerActivity.this, "视频加载失败，请您稍后重试",
								Toast.LENGTH_SHORT).show();
					}
					return false;
				}
			});
			mDelayHandler.sendEmptyMessageDelayed(MSG_CHECK, 1000l);
		}
	}

	/**
	 * Reads a string from the application's manifest meta-data; an i of 0 or 1 returns the key's
	 * value, and any other i, or any exception such as a missing metaData bundle, gives null.
	 */
	public String getMetaKeyOrValue(String KEY_VALUE, int i) {
		ApplicationInfo appInfo = null;
		try {
			appInfo = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			if (i == 0) {
				return appInfo.metaData.getString(KEY_VALUE);
			}
			if (i == 1) {
				return appInfo.metaData.getString(KEY_VALUE);
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Called after Tapjoy connects; both the ad-complete and ad-error callbacks relaunch this
	 * activity with mUrisNoAd, isadddone and ts, so playback resumes in onNewIntent.
	 */
	public void onConnectSuccess() {
		TapjoyConnect.getTapjoyConnectInstance().setVideoNotifier(
				new TapjoyVideoNotifier() {

					@Override
					public void videoStart() {
					}

					@Override
					public void videoError(int error) {
						if (mUrisNoAd.size() > 0) {
							Intent intent = new Intent(getApplicationContext(),
									PlayerActivity.class);
							intent.putExtra("isadddone", true);
							intent.putExtra(PlayerActivity.PLAY_URI, mUrisNoAd);
							Log.v("MANDY", "跳转前" + mUrisNoAd.size());
							intent.putExtra(PlayerActivity.PLAYING_POSITION, ts);

							// CLEAR_TOP with SINGLE_TOP reuses this instance when it is on top, so
							// the extras arrive in onNewIntent instead of a fresh onCreate.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
						} else {
							Toast.makeText(PlayerActivity.this, "视频加载失败，请您稍后重试",
									Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void videoComplete() {
						Log.v("SADIEYU", "videoComplete");

						if (mUrisNoAd.size() > 0) {
							Intent intent = new Intent(getApplicationContext(),
									PlayerActivity.class);
							intent.putExtra("isadddone", true);
							intent.putExtra(PlayerActivity.PLAY_URI, mUrisNoAd);
							Log.v("MANDY", "跳转前" + mUrisNoAd.size());
							intent.putExtra(PlayerActivity.PLAYING_POSITION, ts);

							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
						} else {
							Toast.makeText(PlayerActivity.this, "视频加载失败，请您稍后重试",
									Toast.LENGTH_SHORT);
						}

					}
				});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.v("SADIEYU", "onNewIntent");
		ArrayList<String> uris = intent.getStringArrayListExtra(PLAY_URI);

		if (uris != null && uris.size() > 1) {
			Log.v("MANDY", "是否获取到了新的数据" + uris.size());
			videoPlay(uris.get(1));
			mUrisNoAd = uris;
		}else if(uris!= null && uris.size() > 0){
			Log.v("MANDY", "是否获取到了新的数据" + uris.size());
			videoPlay(uris.get(0));
			mUrisNoAd = uris;
			}else {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.on_error_text), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Requests a full-screen ad and shows it when it is ready; on failure it relaunches with the
	 * list the way the video notifier does, or posts MSG_TOAST when no streams are known yet.
	 */
	public void onTapjoy() {

		TapjoyConnect.getTapjoyConnectInstance().getFullScreenAd(
				new TapjoyFullScreenAdNotifier() {

					@Override
					public void getFullScreenAdResponseFailed(int error) {
						/* 准备失败，请做处理 */
						MobclickAgent.onEvent(PlayerActivity.this,
								"onTapjoyFailed");
						if (mUrisNoAd.size() > 0) {
							Intent intent = new Intent(getApplicationContext(),
									PlayerActivity.class);
							intent.putExtra("isadddone", true);
							intent.putExtra(PlayerActivity.PLAY_URI, mUrisNoAd);
							Log.v("MANDY", "跳转前" + mUrisNoAd.size());
							intent.putExtra(PlayerActivity.PLAYING_POSITION, ts);

							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
						} else {
							mDelayHandler.sendEmptyMessage(MSG_TOAST);
						}
					}

					@Override
					public void getFullScreenAdResponse() {
						TapjoyConnect.getTapjoyConnectInstance()
								.showFullScreenAd();
						MobclickAgent.onEvent(PlayerActivity.this,
								"onTapjoyScreen");
					}
				});

	}

	/**
	 * Each call sets a new path and a fresh controller, then seeks to ts and starts, so callers
	 * must set ts first to keep their position, as the quality switches do.
	 */
	public void videoPlay(String uri) {
		mVideoView.setVideoPath(uri);

		WukongMediaController mediaController = new WukongMediaController(this,
				false);
		mVideoView.setMediaController(mediaController);
		mVideoView.setOnCompletionListener(this);
		mVideoView.setOnInfoListener(this);
		mVideoView.setOnPreparedListener(this);
		mVideoView.requestFocus();
		mVideoView.seekTo(ts);
		mVideoView.start();
	}

	@Override
	protected void onDestroy() {
		if (screenStatReceiver != null) {
			unregisterReceiver(screenStatReceiver);
		}
		if (mDelayHandler != null) {
			mDelayHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The Tapjoy and MobclickAgent pause hooks run only outside continue mode, matching
		// onResume.
		if (!getIntent().getBooleanExtra("isContinue", false)) {
			TapjoyConnect.getTapjoyConnectInstance().appPause();
			MobclickAgent.onPause(this);

		}
		// Saves the current URL and position to the "continuePlay" preferences. The saved URL
		// follows the same index 1, then 0 preference as playback.
		editor = sharedPreferences.edit();
		int position = mVideoView.getCurrentPosition();

		if (mUrisNoAd.size() > 1 && mUrisNoAd.get(1) != null) {
			editor.putString("url", mUrisNoAd.get(1));
			editor.putInt("time", position);
			editor.apply();
		} else if(mUrisNoAd.size() > 0 && mUrisNoAd.get(0) != null){
			editor.putString("url", mUrisNoAd.get(0));
			editor.putInt("time", position);
			editor.apply();
		}

		sendTotalTimeStatistics();
		StatService.onPause(this);
	}

	long mStartTime = 0;
	long mTotalBuffingTime = 0;
	// Time at which the current buffering phase started
	private long mBufferStartTime = 0;

	/**
	 * Duration is the time since the last onResume, and the buffer percent is total buffering over
	 * that time; for example, 40000 ms with 10000 ms buffering gives 25, sent as
	 * total_buffer_percent and, being under 60000 but not under 30000, as buffer_percent_60.
	 * Sessions of 60 s or more send no bucket event.
	 */
	private void sendTotalTimeStatistics() {
		long currentPlayingDuration = System.currentTimeMillis() - mStartTime;
		long bufferPercent = 0;
		MobclickAgent.onEvent(PlayerActivity.this, "currentPlayingDuration",
				String.valueOf(currentPlayingDuration));
		// Guards the division; with zero duration, bufferPercent stays 0 and the 30 s bucket
		// reports 0.
		if (currentPlayingDuration != 0) {
			bufferPercent = (mTotalBuffingTime * 100) / currentPlayingDuration;
			MobclickAgent.onEvent(PlayerActivity.this, "total_buffer_percent",
					String.valueOf(bufferPercent));
		}
		if (currentPlayingDuration < 1000 * 30) {
			MobclickAgent.onEvent(PlayerActivity.this, "buffer_percent_30",
					String.valueOf(bufferPercent));
		} else if (currentPlayingDuration < 1000 * 60) {
			MobclickAgent.onEvent(PlayerActivity.this, "buffer_percent_60",
					String.valueOf(bufferPercent));
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts a new measurement window for sendTotalTimeStatistics.
		mStartTime = System.currentTimeMillis();
		mTotalBuffingTime = 0;
		if (!getIntent().getBooleanExtra("isContinue", false)) {
			TapjoyConnect.getTapjoyConnectInstance().appResume();
			MobclickAgent.onResume(this);
			overridePendingTransition(0, 0);
			StatService.onResume(this);

		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancelling a running fetch marks it as cancelled, and onRestart checks that mark to
		// start a new fetch.
		if(mFetchSreeamTask!= null&&mFetchSreeamTask.getStatus().equals(AsyncTask.Status.RUNNING)){
			mFetchSreeamTask.cancel(true);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Fetches the streams again when onStop cancelled the fetch.
		if (mFetchSreeamTask != null && mFetchSreeamTask.isCancelled()) {
			mFetchSreeamTask = new FetchStreamTask();
			mFetchSreeamTask.execute(mVideoId);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		int playing_progress = savedInstanceState.getInt(PLAYING_POSITION, 0);
		if (playing_progress != 0 && mVideoView != null) {
			// ts too: a stream list that arrives later is played through videoPlay, which seeks to ts.
			ts = playing_progress;
			mVideoView.seekTo(playing_progress);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the position only once the view is in a playback state; otherwise restore reads 0
		// and skips the seek.
		if (mVideoView != null && mVideoView.isInPlaybackState()) {
			outState.putInt(PLAYING_POSITION, mVideoView.getCurrentPosition());
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {

		if (mVideoView != null) {
			mVideoView.stopPlayback();
		}
		if (this.mDelayHandler != null) {
			this.mDelayHandler.removeCallbacksAndMessages(null);
		}
		finish();
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {

	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
		case 1005:
			showBufferingAnimation(true);
			Log.v("MANDY", "开始加载");
			mBufferStartTime = System.currentTimeMillis();
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
		case 1006:
			showBufferingAnimation(false);
			long endBufferTime = System.currentTimeMillis();
			mTotalBuffingTime += endBufferTime - mBufferStartTime;
			Log.v("MANDY", "加载结束");
			MobclickAgent.onEvent(PlayerActivity.this, "buffer_time",
					String.valueOf((endBufferTime - mBufferStartTime) / 1000));
			mBufferingText.setText(R.string.player_buffering_text);
			break;
		}

		return false;
	}

	/**
	 * Showing clears any previous animation and starts an endless 2000 ms rotation about the
	 * spinner's centre; hiding clears it and uses GONE, so the icon takes no layout space.
	 */
	private void showBufferingAnimation(boolean show) {
		if (show) {
			mBufferingIcon.setVisibility(View.VISIBLE);
			RotateAnimation ani = new RotateAnimation(0f, 360f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);

			ani.setRepeatCount(Animation.INFINITE);

			ani.setDuration(2000);
			mBufferingSpin.clearAnimation();
			mBufferingSpin.startAnimation(ani);
		} else {
			mBufferingSpin.clearAnimation();
			mBufferingIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns true only when an active network exists and reports itself available.
	 */
	public boolean isOpenNetWork() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}

		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			mVideoView.requestFocus();
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(this, getString(R.string.ext_text),
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				editor = sharedPreferences.edit();
				int position = mVideoView.getCurrentPosition();
				if (mUrisNoAd.size() > 1 && mUrisNoAd.get(1) != null) {

					editor.putString("url", mUrisNoAd.get(1));
					editor.putInt("time", position);
					Log.v("MANDY", "是否存入当前的进度值" + position);
					editor.apply();
				} else if(mUrisNoAd.size() > 0 && mUrisNoAd.get(0) != null){
					editor.putString("url", mUrisNoAd.get(0));
					editor.putInt("time", position);
					Log.v("MANDY", "是否存入当前的进度值2" + position);
					editor.apply();
				}
				finish();
			}
			handled = true;
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			msd = new ModeSelectDialog(PlayerActivity.this, R.style.dialog);
			msd.show();
			handled = true;
		}
		return handled;
	}

	/**
	 * Keeps the current position in ts, then plays index 2 only when the list has three or more
	 * entries; with fewer, the stream is unchanged but VIDEO_QUALITY still becomes 2. If videoPlay
	 * throws, index 1 is replayed. msd must already exist, so this runs only after the menu dialog
	 * has opened.
	 */
	public void switchSuperQuality() {
		ts = mVideoView.getCurrentPosition();
		Toast.makeText(this,
				getResources().getString(R.string.switch_h_quality),
				Toast.LENGTH_SHORT).show();

		try {
			if (mUrisNoAd.size() > 2) {
				videoPlay(mUrisNoAd.get(2));
				Log.v("MANDY", "超清地址为；" + mUrisNoAd.get(2));
			}
		} catch (Exception e) {
			if(mUrisNoAd.size()>1){
			videoPlay(mUrisNoAd.get(1));
			}
		}

		VIDEO_QUALITY = 2;
		msd.dismiss();
		MobclickAgent.onEvent(PlayerActivity.this, "high_quality");
	}

	/**
	 * Set to 2, 0 and 1 by the super, high and standard switches.
	 */
	private int VIDEO_QUALITY = 0;

	/**
	 * Plays index 1 from the current position when the list holds at least two entries; msd must
	 * already exist.
	 */
	public void switchHigQuality() {
		ts = mVideoView.getCurrentPosition();

		Toast.makeText(this,
				getResources().getString(R.string.switch_m_quality),
				Toast.LENGTH_SHORT).show();

		if (mUrisNoAd.size() > 1) {
			videoPlay(mUrisNoAd.get(1));
			Log.v("MANDY", "高清地址为；" + mUrisNoAd.get(1));
		}

		VIDEO_QUALITY = 0;
		msd.dismiss();

	}

	/**
	 * Plays index 0 from the current position when the list is non-empty; if videoPlay throws, it
	 * falls back to index 1.
	 */
	public void switchStandardQuality() {
		ts = mVideoView.getCurrentPosition();
		Toast.makeText(this,
				getResources().getString(R.string.switch_l_quality),
				Toast.LENGTH_SHORT).show();
		try {
			if (mUrisNoAd.size() > 0) {
				videoPlay(mUrisNoAd.get(0));
				Log.v("MANDY", "标清地址为；" + mUrisNoAd.get(0));
			}
		} catch (Exception e) {
			if(mUrisNoAd.size()>1){
				videoPlay(mUrisNoAd.get(1));
				}
		}

		VIDEO_QUALITY = 1;
		msd.dismiss();
		MobclickAgent.onEvent(PlayerActivity.this, "low_quality");
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		showBufferingAnimation(false);
		mp.start();
	}

	/**
	 * Screen off pauses and finishes the activity, while screen on and connectivity changes only
	 * log; USER_PRESENT is registered in onCreate but matches none of the branches.
	 */
	public class ScreenStatReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				Log.d("tools", getString(R.string.screen_locked));
				mVideoView.pause();
				finish();
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				Log.d("tools", getString(R.string.screen_open));
			} else if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				Log.d("tools", getString(R.string.screen_unlocked));
			}

		}

	}

	/**
	 * Downloads a JSON array of stream URI strings for the video id passed to execute.
	 */
	private class FetchStreamTask extends AsyncTask<String, Void, List<String>> {
		@Override
		protected List<String> doInBackground(String... params) {
			String vid = params[0];
			String url = "http://config.videoservice.example/adapter2.php?vid=%s&type=mp4";
			// The video id is substituted for the %s in the template.
			String realUrl = String.format(url, vid);
			String json = SimpleHttpClient.get(realUrl);
			List<String> uris = new ArrayList<String>();
			try {
				JSONArray streamArray = new JSONArray(json);

				final int length = streamArray.length();

				for (int i = 0; i < length; i++) {
					String uri = streamArray.getString(i);
					// URIs are collected in order; onPostExecute adds them to mUrisNoAd on the UI
					// thread. On a failed request or bad JSON, the URIs read so far are returned,
					// which may be none.
					uris.add(uri);
				}

			} catch (Exception e) {
			}
			return uris;

		}

		@Override
		protected void onPostExecute(List<String> result) {
			// An empty result starts nothing and tells the user that the video failed to load.
			if (result != null && result.size() > 0) {
				mUrisNoAd.addAll(result);
				if (mUrisNoAd.size() > 1) {
					videoPlay(mUrisNoAd.get(1));
				}else if(mUrisNoAd.size() > 0){
					videoPlay(mUrisNoAd.get(0));
				}
			} else {
				mDelayHandler.sendEmptyMessage(MSG_TOAST);
			}
		}
	}

}
