/*
 * Supplies category rows to a list view: getCount and getItem read the held list, and getView
 * fills a category_cell row with the title and an image. The image is either the bundled
 * placeholder or one fetched by SmartImageView from the category's URL. Item ids are the positions
 * themselves.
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
import ueda.social.city_guide.image.SmartImageView;
import ueda.social.city_guide.model.Category_Info;

/**
 * A row a category: its title and its image. The image list is not read: the callers pass it
 * empty.
 */
public class Category_ListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The constructor swaps in the caller's list, so this initial empty list is never read.
	 */
	ArrayList<Category_Info> categories = new ArrayList<Category_Info>();

	public Category_ListAdapter(Context context,
			ArrayList<Category_Info> categories, ArrayList<Integer> images) {
		this.context = context;
		this.categories = categories;
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; only a null convertView costs an inflate, and both
		// paths rebind the title and image below.
		View view = convertView;
		if (view == null) {
			LayoutInflater inflator = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflator.inflate(R.layout.category_cell, null);
		}
		TextView title = (TextView) view.findViewById(R.id.category_cell_title);
		SmartImageView image = (SmartImageView) view
				.findViewById(R.id.category_cell_image);
		title.setText(categories.get(position).get_title());
		// An empty URL means there is no picture, so the placeholder is set at once and no
		// download starts.
		if (categories.get(position).get_image_url().equals("")) {
			image.setImageResource(R.drawable.empty_wish);
		} else {
			image.setImageUrl(categories.get(position).get_image_url());
		}
		return view;
	}
}
