/*
 * Turns a list of Business_Info into list-view rows showing a thumbnail, title, phone number, a
 * second contact value, a star rating and a review count. The adapter keeps the caller's list
 * itself, so a refresh shows whatever that list holds at the time.
 */
package ueda.social.city_guide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;

import ueda.social.city_guide.R;
import ueda.social.city_guide.image.SmartImageView;
import ueda.social.city_guide.model.Business_Info;

public class Business_ListAdapter extends BaseAdapter {
	private Context context;

	ArrayList<Business_Info> business = new ArrayList<Business_Info>();

	public Business_ListAdapter(Context context,
			ArrayList<Business_Info> business) {
		this.context = context;
		this.business = business;
	}

	@Override
	public int getCount() {
		return business.size();
	}

	@Override
	public Object getItem(int position) {
		return business.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, not business ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		// A recycled row is reused and only a missing one is inflated; every branch below writes
		// each field, so no stale values carry over.
		if (view == null) {
			LayoutInflater inflator = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflator.inflate(R.layout.post_cell, null);

		}

		SmartImageView thumb = (SmartImageView) view
				.findViewById(R.id.post_cell_image);

		TextView title = (TextView) view.findViewById(R.id.post_cell_title);

		TextView phone_number = (TextView) view
				.findViewById(R.id.post_cell_phone_number);

		TextView rate_point = (TextView) view
				.findViewById(R.id.post_cell_rate_point);

		TextView fax = (TextView) view
				.findViewById(R.id.post_cell_email);

		RatingBar rate = (RatingBar) view.findViewById(R.id.post_cell_rate);

		title.setText(business.get(position).get_title());

		// Values under 20 characters show in full, the literal "false" shows blank, and longer
		// ones are cut to 19 characters plus "...", e.g. a 25-character entry keeps its first 19.
		if (business.get(position).get_phone_number().length() < 20
				&& !business.get(position).get_phone_number().equals("false")) {
			phone_number
					.setText(business.get(position).get_phone_number());
		} else if(business.get(position).get_phone_number().equals("false")) {
			phone_number.setText("");
		}else{
			phone_number.setText(business.get(position)
					.get_phone_number().substring(0, 19) + "...");
		}
		
		// Same three-way rule as the phone number.
		if (business.get(position).get_fax().length() < 20 && !business.get(position).get_fax().equals("false")) {
			fax.setText(business.get(position).get_fax());
		} else if(business.get(position).get_fax().equals("false")) {
			fax.setText("");
		}else{
			fax.setText(business.get(position).get_fax().substring(0, 19) + "...");
		}

		rate_point.setText(business.get(position).get_rate() + "("
				+ business.get(position).get_star_vote() + " Review)");

		// An empty rate would make parseFloat throw, so it shows zero stars and overwrites the
		// text set above; "4.5" fills four and a half stars.
		if (business.get(position).get_rate().equals("")) {
			rate.setRating(0);
			rate_point.setText("0.0(0 Review)");
		} else {
			rate.setRating(Float.parseFloat(business.get(position).get_rate()));
		}

		rate.setStepSize(0.1f);
		rate.setIsIndicator(true);

		// Rows without a thumbnail URL get a bundled placeholder instead of a network load.
		if (business.get(position).get_thumb_url().equals("")) {
			thumb.setImageResource(R.drawable.empty_wish);
		} else {
			thumb.setImageUrl(business.get(position).get_thumb_url());
		}

		return view;
	}

}
