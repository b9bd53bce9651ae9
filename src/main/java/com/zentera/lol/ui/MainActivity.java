/*
 * Runs the home screen: a list of authors read from a bundled JSON file, and a grid of that
 * author's videos. Picking an author starts MissRssTask, which downloads and SAX-parses an RSS
 * feed and then fills the grid adapter on the UI thread. Picking a grid item cuts a video id out
 * of the item link and opens PlayerActivity with it. The "continuePlay" preferences hold the last
 * author position, the feed address, and a saved url and time used by the continue button. initUI
 * must run before any listener or adapter is attached, because it assigns every view field.
 */
package com.zentera.lol.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateConfig;
import com.zentera.lol.Constants;
import com.zentera.lol.R;
import com.zentera.lol.adapter.AuthorListAdapterViewHolder;
import com.zentera.lol.adapter.GridViewAdapter;
import com.zentera.lol.parserss.ParseRssHandler;
import com.zentera.lol.parserss.entity.AuthorInfo;
import com.zentera.lol.parserss.entity.RssFeed;
import com.zentera.lol.play.PlayerActivity;
import com.zentera.lol.utils.JsonUtil;
import com.zentera.lol.utils.SimpleHttpClient;
import com.zentera.lol.utils.Util;
import com.wukongtv.wkupdate.lib.WKUpdate;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class MainActivity extends Activity{
	/**
	 * Milliseconds within which a second back press closes the screen.
	 */
	private static final int BACK_PRESSED_INTERVAL       = 2500;
	/**
	 * Time of the last back press that only showed the toast. It starts at 0, so the first press
	 * always just shows the toast.
	 */
	private long              currentBackPressedTime     = 0;
	/**
	 * Default feed address read from firstload.json. An "ADDRESS" saved by an author click takes
	 * precedence over it.
	 */
	String realLoadUrl;                                                 //the real requested url
	private SharedPreferences.Editor editor;
	/**
	 * Lets showBufferingAnimation skip calls that would not change the visible state.
	 */
	private boolean mBufferingShowing;
	
	/**
	 * The "continuePlay" file: ITEM_POSITION, ADDRESS, the replay url and time, and
	 * IS_FIRST_LAUNCH.
	 */
	private SharedPreferences sharedPreferences;
	/**
	 * Authors parsed from list.json; null when that JSON fails to parse.
	 */
	ArrayList<AuthorInfo>     ai;
	
	
	ListView        mAuthorList;

	private GridView        mGvList;                        //the grid of videos
	Button goOnPlay;
	
	GridViewAdapter adapter;
	AuthorListAdapterViewHolder adapterAuther;
	
	/**
	 * Last feed that parsed successfully; grid clicks index into its items by position.
	 */
	RssFeed       rssFeed;
	
	ArrayList<String> playableUrls;
	
	/**
	 * getM3u8Urls fills these three fields, one URL per quality type.
	 */
	String lowUrl;
	int lowUrlCode;
	String midUrl;
	int midUrlCode;
	String highUrl;
	int highUrlCode;
	
	/**
	 * Filled by GetRespCode, off the UI thread.
	 */
	ArrayList<String> codeUrls;

	
	
	
	DisplayImageOptions options;
	
	/**
	 * The feed load in flight. It is cleared on success and cancelled when another author is
	 * picked or the activity is destroyed.
	 */
	AsyncTask<String, Integer, RssFeed> missRssTask;
	String playableUrl; 
	private ImageView mAnimationImg;
	private ImageView mBufferingSpin;
	
	/**
	 * Holds the stored IS_FIRST_LAUNCH value, which is true when the key was never written;
	 * getUpdateUrl maps true to "old".
	 */
	boolean isOldUser;
	
	/**
	 * Runs on the main thread. MISS_RSS_PARSED only hides the buffering views, NO_RESULT_RETURN
	 * also shows a toast, and other codes are ignored.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.MISS_RSS_PARSED:
				showBufferingAnimation(false);
				break;
			case Constants.NO_RESULT_RETURN:
				showBufferingAnimation(false);
				Toast.makeText(MainActivity.this, getString(R.string.no_resutl_return), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			UpdateConfig.setDebug(true);
			
			sharedPreferences=getSharedPreferences("continuePlay", Context.MODE_PRIVATE);
			String umengChannel = Util.getMetaData(MainActivity.this, "UMENG_CHANNEL");

			isOldUser = sharedPreferences.getBoolean(Constants.IS_FIRST_LAUNCH, Constants.IS_FIRST_LAUNCH_DEFAULT);


			setContentView(R.layout.main_activity);	

			// The channel is trimmed and lower-cased before matching, so " DaMai " matches
			// "damai".
			if((umengChannel.toLowerCase().trim().equals("qdheji")) 
					|| (umengChannel.toLowerCase().trim().equals("damai")) 
					|| (umengChannel.toLowerCase().trim().equals("huantv")) 
					|| (umengChannel.toLowerCase().trim().equals("chuangwei")) 
					|| (umengChannel.toLowerCase().trim().equals("chuangweiott")) 
					) {
				// these channels get no Umeng update check
				Log.v("CHANNEL-PID", umengChannel);
			}else {
				UmengUpdateAgent.setUpdateOnlyWifi(false); 
				UmengUpdateAgent.update(this);  
			}
			
			MobclickAgent.updateOnlineConfig(this);
			
			initUI();

			boolean isNetConnected = isOpenNetWork();
			if (isNetConnected) { 
				String firstLoadJson = JsonUtil.getJson(this, "firstload.json");
				try {
					// If this parse fails, realLoadUrl stays null.
					realLoadUrl = new JSONObject(firstLoadJson).getString("address");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A previously chosen author's address wins over the firstload.json default.
				missRssTask = new MissRssTask().execute(sharedPreferences.getString("ADDRESS",realLoadUrl));
			}
			else 
			{
				Toast.makeText(this, getString(R.string.intetnet_disconnect_text), Toast.LENGTH_SHORT).show();
			}
			// One placeholder drawable covers the loading, empty-URI and failed states; images are
			// cached in memory and on disc.
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.gv_default_bg)
					.showImageForEmptyUri(R.drawable.gv_default_bg)
					.showImageOnFail(R.drawable.gv_default_bg)
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.build();

			goOnPlay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(MainActivity.this, "continue_button_clicked");
					// Replays the stored url from the stored time (0 if absent), and is marked
					// with the isContinue flag.
					String replayUrl=sharedPreferences.getString("url",null);
					ArrayList<String> realList=new ArrayList<String>();
					realList.add(replayUrl);
					int replayTime=sharedPreferences.getInt("time",0);
					if(null!=replayUrl){
						Intent intent=new Intent(MainActivity.this,PlayerActivity.class);
						intent.putExtra(PlayerActivity.CONTINUE_PLAY_URI, realList);
						intent.putExtra(PlayerActivity.PLAYING_POSITION, replayTime);
						intent.putExtra("isContinue", true);
						startActivity(intent);
					}
					else{
						Toast.makeText(MainActivity.this, "Please watch a video first.", Toast.LENGTH_SHORT).show();
					}
				}
			});
			
			
			String jsonData = JsonUtil.getJson(this, "list.json");
			ai = parseJson(jsonData);							
			adapterAuther = new AuthorListAdapterViewHolder(this, ai);
			// Restores which author row the adapter treats as current.
			adapterAuther.mCurrentPostion = sharedPreferences.getInt("ITEM_POSITION",0);
			
			if(ai!=null)
			{	
				mAuthorList.setAdapter(adapterAuther);				
			}
			else {
				Toast.makeText(this, getString(R.string.fail_to_get_rss), Toast.LENGTH_SHORT).show();
			}
			

				// The adapter is created after the task is started, but this is safe:
				// onPostExecute runs on the UI thread, so it cannot run before onCreate returns.
				adapter = new GridViewAdapter(this, options);
				mGvList.setAdapter(adapter);
				mAuthorList.setOnItemClickListener(new OnItemClick());
				mGvList.setOnItemClickListener(new OnItemClick());
			
			}
		
	/**
	 * One listener serves both views and branches on the parent view id.
	 */
	@SuppressLint("NewApi")
	public class OnItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (parent.getId()) {
			case R.id.author_list:
				// Saves the position so that the next onCreate restores it.
				editor = sharedPreferences.edit();
				editor.putInt("ITEM_POSITION", position);
				editor.commit();
				AuthorListAdapterViewHolder.ViewHolder holder = (AuthorListAdapterViewHolder.ViewHolder) view.getTag();
				// Only rows currently attached to the ListView are children, so only the visible
				// rows have their highlight cleared.
				for(int i = 0; i < mAuthorList.getChildCount(); i++) {
					AuthorListAdapterViewHolder.ViewHolder vHolder = (AuthorListAdapterViewHolder.ViewHolder) mAuthorList.getChildAt(i).getTag();
					if (vHolder != null) {
						vHolder.tvTitle.setBackgroundResource(0);
					}
				}
				holder.tvTitle.setBackgroundResource(R.drawable.author_item_select);
				
				adapterAuther.mCurrentPostion = position;
				AuthorInfo info = (AuthorInfo) adapterAuther.getItem(position);
				// Cancelling keeps an older feed from overwriting the new one, because AsyncTask
				// skips onPostExecute for a cancelled task.
				if(missRssTask!=null)
				{
					missRssTask.cancel(true);
				}
				if (isOpenNetWork()) {
					missRssTask = new MissRssTask().execute(info.address);
					editor = sharedPreferences.edit();
					editor.putString("ADDRESS", info.address);
					editor.commit();
				}
				else 
				{
					Toast.makeText(MainActivity.this, getString(R.string.intetnet_disconnect_text), Toast.LENGTH_SHORT).show();
				}
				
				// Analytics event keyed by the author's name.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("AuthorId", info.name);
				MobclickAgent.onEvent(MainActivity.this, "author_id", map);
				// The task started just above is cancelled and replaced by a new one for the same
				// address; that replacement is the one left running.
				if(missRssTask!=null)
				{
					missRssTask.cancel(true);
				}
				if (isOpenNetWork()) {
					missRssTask = new MissRssTask().execute(info.address);
					editor = sharedPreferences.edit();
					editor.putString("ADDRESS", info.address);
					editor.commit();
					break;
				}
				else 
				{
					Toast.makeText(MainActivity.this, getString(R.string.intetnet_disconnect_text), Toast.LENGTH_SHORT).show();
					break;
				}
				
			case R.id.gv_videoList:	
				// Grid positions match the items of the feed last passed to the adapter, which is
				// always rssFeed.
				String rssLinkUrl = rssFeed.getAllItem().get(position).getLink();
				String videoId = null;
				// Links shorter than 44 characters are rejected before any id is extracted.
				if(rssLinkUrl.length()>=44)
				{
					// the video id is the 13 characters following "/id_"
					int startIndex = rssLinkUrl.indexOf("/id_") + "/id_".length();
					int endIndex = startIndex + 13;
					try {
						// If fewer than 13 characters follow, substring throws; a toast is shown
						// and videoId stays null.
						videoId = rssLinkUrl.substring(startIndex, endIndex);
					} catch (Exception e) {
						Toast.makeText(MainActivity.this, getString(R.string.txt_get_url_error), Toast.LENGTH_SHORT).show();
					}
					
					if (isOpenNetWork()) {
						Intent it = new Intent(MainActivity.this, PlayerActivity.class);
						it.putExtra(PlayerActivity.VIDEO_ID, videoId);
						startActivity(it);
						Toast.makeText(MainActivity.this, getString(R.string.txt_switch_quality),
								Toast.LENGTH_LONG).show();
						
						HashMap<String, String> map1 = new HashMap<String, String>();
						map1.put("VideoId", rssFeed.getAllItem().get(position).getTitle());
						MobclickAgent.onEvent(MainActivity.this, "video_id01", map1);
					}
					else {
						Toast.makeText(MainActivity.this, getString(R.string.intetnet_disconnect_text), Toast.LENGTH_SHORT).show();
					}
					
				}
				else {
					Toast.makeText(MainActivity.this, getString(R.string.txt_get_url_error), Toast.LENGTH_SHORT).show();
				}
				
				break;
			
			}

		}
	
	}
	
	
	/**
	 * Example: package "p", version 23, channel "c" and an old user give
	 * ".../gamefunupdate/p.json?ver=23&channel=c?usertype=old".
	 */
	private String getUpdateUrl() {
		String urlTemplate = "http://config.example/gamefunupdate/%s.json?ver=%d&channel=%s?usertype=%s";
		
		String pkgName = getApplicationContext().getPackageName();
		int ver = WKUpdate.getVersionCode(MainActivity.this);
		String channel = WKUpdate.getMetaData(MainActivity.this, "UMENG_CHANNEL");
		String usertype;
		if (isOldUser){
			usertype = "old";
		}else{
			usertype = "new";
		}
		return String.format(urlTemplate, pkgName, ver, channel, usertype);
		} 
	
	@Override
	public void onPause() {			
				
			// The analytics pause calls pair with the resume calls in onResume.
			super.onPause();			
			MobclickAgent.onPause(this);	
			StatService.onPause(this);
		}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	/**
	 * Returns false when there is no active network, and otherwise reports whether the active
	 * network is available.
	 */
	public boolean isOpenNetWork(){  
        ConnectivityManager connManager=(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);  
        if(connManager.getActiveNetworkInfo()!=null){
        	return connManager.getActiveNetworkInfo().isAvailable();
        }else{
        	return false;
        }
    }
	@SuppressLint("NewApi")
	@Override
	protected void onResume() {			
				
		super.onResume();		
			
		MobclickAgent.onResume(this);

		String replayUrl=sharedPreferences.getString("url",null);
		// The continue button becomes visible once any replay url has been saved; nothing here
		// hides it again.
		if(null!=replayUrl){

			goOnPlay.setVisibility(View.VISIBLE);
		}		
		StatService.onResume(this);	
	
		
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling keeps the task from reaching its UI callbacks after the activity is gone.
		if(missRssTask!=null)
		{
			missRssTask.cancel(true);
		}	
	}
	
	@Override
	public void onBackPressed() {
		// Example: a press at 10000 ms shows the toast; one at 11500 ms is 1500 ms later, which is
		// within 2500 ms, so the screen closes. A press at 14000 ms instead would show the toast
		// again and reset the timer.
		if (System.currentTimeMillis() - currentBackPressedTime > BACK_PRESSED_INTERVAL) {
			currentBackPressedTime = System.currentTimeMillis();
			Toast.makeText(this,getString(R.string.exit_click_oncemore), Toast.LENGTH_SHORT).show();
		} else {
			finish();
		}
	}
	
	/**
	 * Swaps the grid for a spinner that rotates around its own centre once every 2000 ms, without
	 * end, and later reverses the swap.
	 */
	private void showBufferingAnimation(boolean show) {
		if (show != mBufferingShowing) {
			if (show) {
				mAnimationImg.setVisibility(View.VISIBLE);
				mBufferingSpin.setVisibility(View.VISIBLE);
				mGvList.setVisibility(View.GONE);
				RotateAnimation ani = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				ani.setRepeatCount(Animation.INFINITE);
				ani.setDuration(2000);
				// Clearing first makes sure only one rotation is running.
				mBufferingSpin.clearAnimation();
				mBufferingSpin.startAnimation(ani);

			} else {
				mBufferingSpin.clearAnimation();
				mAnimationImg.setVisibility(View.GONE);
				mBufferingSpin.setVisibility(View.GONE);
				mGvList.setVisibility(View.VISIBLE);
				// Gives focus back to the grid once it is visible again.
				mGvList.requestFocus();
				
			}
			mBufferingShowing = show;	
		}			
	}
	
	
	// parses the author list
	public ArrayList<AuthorInfo> parseJson(String jsonString){
		// Every element must have "name" and "address"; if one key is missing, the whole list is
		// null rather than partly filled.
		ArrayList<AuthorInfo> list;
		try {
			JSONArray json=new JSONArray(jsonString);
			list=new ArrayList<AuthorInfo>();
			for(int i=0;i<json.length();i++){
				JSONObject jsnObj = json.getJSONObject(i);
				AuthorInfo info   = new AuthorInfo();
				info.name         = jsnObj.getString("name").trim();
				info.address      = jsnObj.getString("address").trim();
				list.add(info);
			}
		} catch (JSONException e) {
			list = null;
			e.printStackTrace();
		}
		return list;
	}
	
	
	
	
	/**
	 * fetches the RSS feed at the given address and parses it into memory
	 *
	 */
	public class MissRssTask extends AsyncTask<String,Integer,RssFeed>
	{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the download starts.
			showBufferingAnimation(true);
		}

		@Override
		protected RssFeed  doInBackground(String... params) {
			try {
				SAXParserFactory factory=SAXParserFactory.newInstance();
                SAXParser parse=factory.newSAXParser();
                XMLReader reader=parse.getXMLReader();
                ParseRssHandler deHandler=new ParseRssHandler(MainActivity.this);
                reader.setContentHandler(deHandler);
                InputStream respon=SimpleHttpClient.getStream(params[0]);
                reader.parse(new InputSource(respon));
                
                // The handler has built the feed from the SAX events by the time parse returns.
                return deHandler.getRssFeed();
			} catch (Exception e) { 
				e.printStackTrace();
				return null;
			}

		}
		
		@Override
		protected void onPostExecute(RssFeed result) {
			super.onPostExecute(result);
			showBufferingAnimation(false);
			if (result != null) {			
				rssFeed = result;
				adapter.setXMLList(result.getAllItem());
				missRssTask=null;
			}
			else {
				Toast.makeText(MainActivity.this, getString(R.string.txt_result_is_null), Toast.LENGTH_SHORT).show();
			}
		}
		
		
	}
	

	/**
	 * get the given video's play link
	 * @param videoId the video id
	 * @param type "hd2", "mp4" or "flv"
	 * @return
	 */
	public String GetM3u8Url(String videoId, String type){
		String m3u8url_a = "http://v.youku.com/player/getRealM3U8/vid/";
		String m3u8url_b = "/type/";
		String m3u8url_c = "/ts/";
		String m3u8url_d = "/useKeyframe/0/video.m3u8";
		Date date = new Date();
		long time = date.getTime();
		String rcd = "" + time;
		rcd = rcd.substring(0, 10);
		String m3u8url = m3u8url_a + videoId + m3u8url_b + type + m3u8url_c + rcd + m3u8url_d;
		return m3u8url;
	}
	/**
	 * Same URL pattern without a timestamp; it needs no instance state.
	 */
	public static String getM3u8Url(String videoId, String type){
		String m3u8url_a = "http://v.youku.com/player/getM3U8/vid/";
		String m3u8url   = m3u8url_a + videoId + "/type/" + type + "/video.m3u8";
		return m3u8url;
	}
	
	/**
	 * Fills the low, mid and high fields and returns them in the order mid, low, high.
	 */
	public ArrayList<String> getM3u8Urls(String videoId){
		String wkurl  = "http://v.youku.com/player/getM3U8/vid/%s/type/%s/video.m3u8";
		ArrayList<String> qualityUrls = new ArrayList<String>();
		lowUrl  = String.format(wkurl, videoId, "flv");
		midUrl  = String.format(wkurl, videoId, "mp4");
		highUrl = String.format(wkurl, videoId, "hd2");
		qualityUrls.add(midUrl);
		qualityUrls.add(lowUrl);
		qualityUrls.add(highUrl);
		return qualityUrls;
	}
	
	/**
	 * Must run after setContentView and before any code that touches these fields.
	 */
	private void initUI()
	{
		mAuthorList = (ListView) findViewById(R.id.author_list);
		mGvList   = (GridView) findViewById(R.id.gv_videoList);
		goOnPlay  = (Button) findViewById(R.id.go_on_play);
		mBufferingSpin = (ImageView) findViewById(R.id.buffering_spin_main);
		mAnimationImg = (ImageView) findViewById(R.id.anim_1);
	}
	
	/**
	 * Checks each URL and keeps it only if it answers 200; any other URL is replaced by the first
	 * one. Example: if [a, b, c] and b fails, the result is [a, a, c].
	 */
	private class GetRespCode extends AsyncTask<ArrayList<String>, Integer, ArrayList<String>> {

		@Override
		protected ArrayList<String> doInBackground(ArrayList<String>... params) {
			codeUrls = new ArrayList<String>();
			for (int i = 0; i < params[0].size(); i++) {
				// unreachable urls are replaced by the first one
				if (SimpleHttpClient.getRespCode(params[0].get(i)) == 200)
					codeUrls.add(params[0].get(i));
				else
					codeUrls.add(params[0].get(0));
			}
			return codeUrls;
		}

		@Override
		protected void onPostExecute(ArrayList<String> strings) {
		}

	}
	
	
}
