package com.zentera.lol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zentera.lol.R;
import com.zentera.lol.parserss.entity.AuthorInfo;

import java.util.ArrayList;

/** One row an author; the row at mCurrentPostion is shown chosen. */
public class AuthorListAdapterViewHolder extends BaseAdapter {
	private Context mContext;
	private ArrayList<AuthorInfo> mList;
	public int mCurrentPostion;

	public AuthorListAdapterViewHolder(Context context, ArrayList<AuthorInfo> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.author_item, parent, false);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvTitle.setText(mList.get(position).name);
		holder.tvTitle.setBackgroundResource(position == mCurrentPostion ? R.drawable.author_item_select : 0);
		return convertView;
	}

	public static class ViewHolder {
		public TextView tvTitle;
	}
}
