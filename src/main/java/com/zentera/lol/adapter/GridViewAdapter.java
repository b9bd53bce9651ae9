package com.zentera.lol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zentera.lol.R;
import com.zentera.lol.parserss.entity.RssItem;

import java.util.ArrayList;
import java.util.List;

/** One cell a feed item: its thumbnail, loaded with the given options, and its title. */
public class GridViewAdapter extends BaseAdapter {
	private Context mContext;
	private DisplayImageOptions mOptions;
	private List<RssItem> mItems = new ArrayList<RssItem>();
	private ImageLoader mImageLoader = ImageLoader.getInstance();

	public GridViewAdapter(Context context, DisplayImageOptions options) {
		mContext = context;
		mOptions = options;
		if (!mImageLoader.isInited()) {
			mImageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	public void setXMLList(List<RssItem> items) {
		mItems = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item, parent, false);
		}
		RssItem item = mItems.get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getTitle());
		mImageLoader.displayImage(item.getImageUrl(), (ImageView) convertView.findViewById(R.id.iv_thumb), mOptions);
		return convertView;
	}
}
