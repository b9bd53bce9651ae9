package com.zentera.lol;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.zentera.lol.parserss.entity.AuthorInfo;
import com.zentera.lol.parserss.entity.RssItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Starts the app here: its launcher activity in Robolectric, with plain HTTP sent to the stand-in
 * server already running on 127.0.0.1 (port -Dstub.port, 8090), then prints what the screen shows.
 * Not part of the test run: see README.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws ClassNotFoundException {
		StubNetwork.use(Integer.getInteger("stub.port", 8090));
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		Activity a = Robolectric.buildActivity(main, launcher).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + a.getClass().getName());
		Adapter authors = ((AdapterView<?>) a.findViewById(R.id.author_list)).getAdapter();
		for (int i = 0; i < authors.getCount(); i++) {
			System.out.println("author: " + ((AuthorInfo) authors.getItem(i)).name);
		}
		Adapter grid = ((AdapterView<?>) a.findViewById(R.id.gv_videoList)).getAdapter();
		for (int i = 0; i < grid.getCount(); i++) {
			RssItem item = (RssItem) grid.getItem(i);
			System.out.println("video: " + item.getTitle() + "  " + item.getLink());
		}
		assertTrue("no video shows: is the stand-in server running?", grid.getCount() > 0);
	}
}
