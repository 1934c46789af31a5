/*
 * Backs the comment list with three parallel lists: position i shows names[i], times[i] and
 * contents[i] in a comment_cell row. The item for a position is its content text, and its id is
 * the position.
 */
package ueda.social.city_guide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import ueda.social.city_guide.R;

/**
 * A row a comment: the three lists are read by the same index.
 */
public class Comments_ListAdapter extends BaseAdapter {
	private Context context;
	ArrayList<String> names, times, contents;

	public Comments_ListAdapter(Context context, ArrayList<String> names,
			ArrayList<String> times, ArrayList<String> contents) {
		this.context = context;
		this.names = names;
		this.times = times;
		this.contents = contents;
	}

	@Override
	public int getCount() {
		// The row count comes from names alone, so times and contents must hold at least as many
		// entries or getView throws IndexOutOfBoundsException.
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return contents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Only a missing row is inflated; a recycled one is refilled with the three texts.
		if (view == null) {
			LayoutInflater inflator = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflator.inflate(R.layout.comment_cell, null);
		}
		((TextView) view.findViewById(R.id.comment_name)).setText(names.get(position));
		((TextView) view.findViewById(R.id.comment_date)).setText(times.get(position));
		((TextView) view.findViewById(R.id.comment_content)).setText(contents.get(position));
		return view;
	}
}
