package com.zentera.lol.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zentera.common.WukongVideoView;
import com.zentera.lol.StubNetwork;
import com.zentera.lol.R;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
	static final String VID = "XMTAwMDAwMDAx";
	static final String STREAMS = "http://config.videoservice.example/stream/" + VID + "/";
	static final String NOT_LOADED = "视频加载失败，请您稍后重试";
	Application app = RuntimeEnvironment.getApplication();

	@ClassRule
	public static StubNetwork network = new StubNetwork();

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	Intent byId() {
		return new Intent(app, PlayerActivity.class).putExtra(PlayerActivity.VIDEO_ID, VID);
	}

	static ActivityController<PlayerActivity> play(Intent intent) {
		ActivityController<PlayerActivity> c = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	static WukongVideoView video(PlayerActivity a) {
		return (WukongVideoView) a.findViewById(R.id.surface_view);
	}

	static ShadowVideoView shadow(PlayerActivity a) {
		return shadowOf(video(a));
	}

	/** The player reports the stream prepared, as the media framework does once it is opened. */
	static void prepared(PlayerActivity a) throws IOException {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		MediaPlayer mp = new MediaPlayer();
		mp.setDataSource(shadow(a).getVideoPath());
		mp.prepare();
		shadow(a).getOnPreparedListener().onPrepared(mp);
	}

	static int buffering(PlayerActivity a) {
		return a.findViewById(R.id.buffering).getVisibility();
	}

	static SharedPreferences continuePlay() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("continuePlay", Context.MODE_PRIVATE);
	}

	@Test
	public void playsTheHighStreamOfTheIdAndFinishesOnAPlayerError() {
		PlayerActivity a = play(byId()).get();
		assertEquals(STREAMS + "high.m3u8", shadow(a).getVideoPath());
		assertEquals(ShadowVideoView.START, shadow(a).getCurrentVideoState());
		assertEquals(View.VISIBLE, buffering(a));
		video(a).seekTo(1000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, buffering(a));

		shadow(a).getOnErrorListener().onError(null, 1, -5);
		assertEquals(app.getString(R.string.on_error_text), ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());

		a = play(new Intent(app, PlayerActivity.class)).get();
		assertEquals("No Resuorces Found .", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());

		// left while the streams were still being fetched, then back
		ShadowPausedAsyncTask.overrideExecutor(r -> { });
		ActivityController<PlayerActivity> c = play(byId());
		c.pause().stop();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		c.restart().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(STREAMS + "high.m3u8", shadow(c.get()).getVideoPath());
	}

	@Test
	public void withTheAdSwitchedOnItRelaunchesItselfAndPlaysTheStreams() {
		app.getSharedPreferences(MobclickAgent.ONLINE_CONFIG, Context.MODE_PRIVATE).edit()
				.putString("TAPJOY_ADD", "On").commit();
		ActivityController<PlayerActivity> c = play(byId());
		PlayerActivity a = c.get();
		Intent relaunch = shadowOf(a).getNextStartedActivity();
		assertTrue(relaunch.getBooleanExtra("isadddone", false));
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, relaunch.getFlags());
		assertEquals(Arrays.asList(STREAMS + "standard.m3u8", STREAMS + "high.m3u8", STREAMS + "super.m3u8"),
				relaunch.getStringArrayListExtra(PlayerActivity.PLAY_URI));
		video(a).pause();
		c.newIntent(relaunch);
		assertEquals(STREAMS + "high.m3u8", shadow(a).getVideoPath());
		assertEquals(ShadowVideoView.START, shadow(a).getCurrentVideoState());

		// no streams yet when the ad service answers
		ShadowPausedAsyncTask.overrideExecutor(r -> { });
		a = play(byId()).get();
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals(NOT_LOADED, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void continuePlaysTheGivenUriFromTheGivenPosition() {
		Intent intent = new Intent(app, PlayerActivity.class).putExtra("isContinue", true)
				.putExtra(PlayerActivity.CONTINUE_PLAY_URI, new ArrayList<String>(Arrays.asList(STREAMS + "high.m3u8")))
				.putExtra(PlayerActivity.PLAYING_POSITION, 5000);
		PlayerActivity a = play(intent).get();
		assertEquals(STREAMS + "high.m3u8", shadow(a).getVideoPath());
		assertEquals(5000, video(a).getCurrentPosition());
		assertEquals(ShadowVideoView.START, shadow(a).getCurrentVideoState());

		intent.removeExtra(PlayerActivity.CONTINUE_PLAY_URI);
		a = play(intent).get();
		assertEquals("No Resuorces Found .", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void theMenuSwitchesQualityAtTheCurrentPosition() {
		PlayerActivity a = play(byId()).get();
		video(a).seekTo(3000);
		String[] expected = { "super", "standard", "high" };
		int[] buttons = { R.id.btn_super, R.id.btn_standard, R.id.btn_high };
		for (int i = 0; i < buttons.length; i++) {
			assertTrue(a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
			Dialog menu = ShadowDialog.getLatestDialog();
			assertTrue(menu.isShowing());
			menu.findViewById(buttons[i]).performClick();
			assertFalse(menu.isShowing());
			assertEquals(STREAMS + expected[i] + ".m3u8", shadow(a).getVideoPath());
			assertEquals(3000, video(a).getCurrentPosition());
		}
	}

	@Test
	public void backTwiceAndPauseSaveWhereYouStopped() {
		ActivityController<PlayerActivity> c = play(byId());
		PlayerActivity a = c.get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(app.getString(R.string.ext_text), ShadowToast.getTextOfLatestToast());
		video(a).seekTo(1500);
		c.pause();
		assertEquals(STREAMS + "high.m3u8", continuePlay().getString("url", null));
		assertEquals(1500, continuePlay().getInt("time", 0));
		assertFalse(a.isFinishing());

		video(a).seekTo(2500);
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(2500, continuePlay().getInt("time", 0));
		assertTrue(a.isFinishing());
		c.stop().destroy();
		assertFalse(ReflectionHelpers.<Handler>getField(a, "mDelayHandler").hasMessages(PlayerActivity.MSG_CHECK));
	}

	@Test
	public void bufferingInfoShowsAndHidesTheBufferingViewAndCompletionFinishes() throws IOException {
		PlayerActivity a = play(byId()).get();
		prepared(a);
		assertEquals(View.GONE, buffering(a));
		MediaPlayer.OnInfoListener info = ReflectionHelpers.getField(video(a), "mOnInfoListener");
		info.onInfo(null, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
		assertEquals(View.VISIBLE, buffering(a));
		assertTrue(video(a).isBuffering());
		info.onInfo(null, 1006, 0);
		assertEquals(View.GONE, buffering(a));
		assertFalse(video(a).isBuffering());
		assertEquals(app.getString(R.string.player_buffering_text),
				((TextView) a.findViewById(R.id.buffering_text)).getText().toString());

		shadow(a).getOnCompletionListener().onCompletion(null);
		assertEquals(ShadowVideoView.STOP, shadow(a).getCurrentVideoState());
		assertTrue(a.isFinishing());
	}

	@Test
	public void screenOffPausesAndFinishes() {
		PlayerActivity a = play(byId()).get();
		a.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ShadowVideoView.PAUSE, shadow(a).getCurrentVideoState());
		assertTrue(a.isFinishing());
	}

	@Test
	public void thePositionSurvivesRecreation() throws IOException {
		ActivityController<PlayerActivity> c = play(byId());
		prepared(c.get());
		video(c.get()).seekTo(7000);
		c.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(STREAMS + "high.m3u8", shadow(c.get()).getVideoPath());
		assertEquals(7000, video(c.get()).getCurrentPosition());
	}
}
