package com.zentera.lol.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.zentera.lol.StubNetwork;
import com.zentera.lol.R;
import com.zentera.lol.adapter.AuthorListAdapterViewHolder;
import com.zentera.lol.parserss.entity.RssItem;
import com.zentera.lol.play.PlayerActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	static final String FEEDS = "http://rss.videoservice.example/rss/";
	SharedPreferences prefs;

	@ClassRule
	public static StubNetwork network = new StubNetwork();

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("continuePlay", Context.MODE_PRIVATE);
	}

	static MainActivity start() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	static GridView grid(MainActivity a) {
		return (GridView) a.findViewById(R.id.gv_videoList);
	}

	static String toast(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void startShowsAuthorsAndTheFirstFeed() {
		MainActivity a = start();
		ListView authors = (ListView) a.findViewById(R.id.author_list);
		assertEquals(3, authors.getAdapter().getCount());
		assertEquals(3, grid(a).getAdapter().getCount());
		RssItem first = (RssItem) grid(a).getAdapter().getItem(0);
		assertEquals("Mid lane basics", first.getTitle());
		assertEquals("http://img.videoservice.example/author1/1.jpg", first.getImageUrl());
		assertEquals(View.VISIBLE, grid(a).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.buffering_spin_main).getVisibility());
	}

	@Test
	public void startWithoutNetworkOrWithAFailingFeedToasts() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		start();
		assertEquals(toast(R.string.intetnet_disconnect_text), ShadowToast.getTextOfLatestToast());

		shadowOf(cm).setActiveNetworkInfo(network);
		prefs.edit().putString("ADDRESS", FEEDS + "missing.xml").commit();
		MainActivity a = start();
		assertEquals(toast(R.string.txt_result_is_null), ShadowToast.getTextOfLatestToast());
		assertEquals(0, grid(a).getAdapter().getCount());
	}

	@Test
	public void choosingAnAuthorHighlightsItSavesItAndShowsItsFeed() {
		MainActivity a = start();
		ListView authors = (ListView) a.findViewById(R.id.author_list);
		View row = authors.getChildAt(1);
		authors.performItemClick(row, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, prefs.getInt("ITEM_POSITION", 0));
		assertEquals(FEEDS + "author2.xml", prefs.getString("ADDRESS", null));
		assertEquals("Top lane duel", ((RssItem) grid(a).getAdapter().getItem(0)).getTitle());
		AuthorListAdapterViewHolder.ViewHolder holder = (AuthorListAdapterViewHolder.ViewHolder) row.getTag();
		assertEquals(shadowOf(holder.tvTitle.getBackground()).getCreatedFromResId(), R.drawable.author_item_select);
		assertNull(((AuthorListAdapterViewHolder.ViewHolder) authors.getChildAt(0).getTag()).tvTitle.getBackground());

		// the next start opens on the saved author
		a = start();
		assertEquals("Top lane duel", ((RssItem) grid(a).getAdapter().getItem(0)).getTitle());
	}

	@Test
	public void choosingAVideoStartsThePlayerWithItsIdOrToastsOnAShortLink() {
		prefs.edit().putString("ADDRESS", FEEDS + "author2.xml").commit();
		MainActivity a = start();
		grid(a).performItemClick(null, 0, 0);
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), it.getComponent().getClassName());
		assertEquals("XMjAwMDAwMDAx", it.getStringExtra(PlayerActivity.VIDEO_ID));
		assertEquals(toast(R.string.txt_switch_quality), ShadowToast.getTextOfLatestToast());

		grid(a).performItemClick(null, 2, 2);
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals(toast(R.string.txt_get_url_error), ShadowToast.getTextOfLatestToast());

		// a cancelled task of another author that finishes late leaves the shown videos' ids as they are
		MainActivity.MissRssTask late = a.new MissRssTask();
		late.cancel(true);
		late.doInBackground(FEEDS + "author1.xml");
		grid(a).performItemClick(null, 0, 0);
		assertEquals("XMjAwMDAwMDAx", shadowOf(a).getNextStartedActivity().getStringExtra(PlayerActivity.VIDEO_ID));
	}

	@Test
	public void continuePlaysTheSavedUrlAtTheSavedTime() {
		MainActivity a = start();
		View goOn = a.findViewById(R.id.go_on_play);
		assertEquals(View.GONE, goOn.getVisibility());
		goOn.performClick();
		assertEquals("Please watch a video first.", ShadowToast.getTextOfLatestToast());

		prefs.edit().putString("url", "http://stream.example/v.m3u8").putInt("time", 4200).commit();
		a = start();
		goOn = a.findViewById(R.id.go_on_play);
		assertEquals(View.VISIBLE, goOn.getVisibility());
		goOn.performClick();
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(new ArrayList<String>(Arrays.asList("http://stream.example/v.m3u8")),
				it.getStringArrayListExtra(PlayerActivity.CONTINUE_PLAY_URI));
		assertEquals(4200, it.getIntExtra(PlayerActivity.PLAYING_POSITION, 0));
		assertTrue(it.getBooleanExtra("isContinue", false));
	}

	@Test
	public void backTwiceLeaves() {
		MainActivity a = start();
		a.onBackPressed();
		assertEquals(toast(R.string.exit_click_oncemore), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void updateCheckIsSkippedOnlyForTheListedChannels() throws Exception {
		start();
		assertTrue(ShadowLog.getLogsForTag("CHANNEL-PID").isEmpty());
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData.putString("UMENG_CHANNEL", "DaMai");
		start();
		assertEquals("DaMai", ShadowLog.getLogsForTag("CHANNEL-PID").get(0).msg);
	}

	@Test
	public void m3u8LinksAreBuiltForTheVideoId() {
		MainActivity a = start();
		assertTrue(a.GetM3u8Url("XMTAwMDAwMDAx", "mp4").matches(
				"http://v\\.\\w+\\.com/player/getRealM3U8/vid/XMTAwMDAwMDAx/type/mp4/ts/\\d{10}/useKeyframe/0/video\\.m3u8"));
		assertTrue(MainActivity.getM3u8Url("XMTAwMDAwMDAx", "hd2").matches(
				"http://v\\.\\w+\\.com/player/getM3U8/vid/XMTAwMDAwMDAx/type/hd2/video\\.m3u8"));
		assertEquals(Arrays.asList(MainActivity.getM3u8Url("XMTAwMDAwMDAx", "mp4"),
				MainActivity.getM3u8Url("XMTAwMDAwMDAx", "flv"), MainActivity.getM3u8Url("XMTAwMDAwMDAx", "hd2")),
				a.getM3u8Urls("XMTAwMDAwMDAx"));
	}
}
