/*
 * Lists ProductAction purchases as rows with the buyer's picture, an HTML line giving the buyer's
 * name and price in DHs, and a relative date. Tapping the picture opens UserProfileActivity for
 * that buyer, taking the Product from the tag that every bind resets. Rows are recycled through a
 * ViewHolder stored on each view's tag.
 */
package com.zenverio.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenverio.R;
import com.zenverio.UserProfileActivity;
import com.zenverio.model.ProductAction;
import com.zenverio.model.User;
import com.zenverio.utils.PrettyDate;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PriceAdapter extends BaseAdapter {

    private Context context;
    private List<ProductAction> data;

    /**
     * Opens the profile of the row's user, kept on the picture's tag.
     */
    View.OnClickListener userClicked = new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
	    User user = ((ProductAction) v.getTag()).getUser();
	    // The profile name joins first and last name with one space (first "A", last "B" gives "A
	    // B"), and the address is passed as the location.
	    UserProfileActivity.show(context, user.getId(), user.getFirst_name() + " " + user.getLast_name(), user.getAdress(), user.getPicture());
	}
    };

    public PriceAdapter(Context context, List<ProductAction> data) {
	this.context = context;
	this.data = data;
    }

    @Override
    public int getCount() {
	return data.size();
    }

    @Override
    public ProductAction getItem(int position) {
	return data.get(position);
    }

    @Override
    public long getItemId(int position) {
	// Row ids are positions, not purchase ids.
	return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	ProductAction item = getItem(position);

	final ViewHolder holder;
	if (convertView == null) {
	    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    convertView = inflater.inflate(R.layout.price_row, parent, false);

	    holder = new ViewHolder();
	    holder.ivUserpicture = (ImageView) convertView.findViewById(R.id.price_userpicture);
	    holder.tvNotification = (TextView) convertView.findViewById(R.id.price_message);

	    convertView.setTag(holder);
	} else {
	    holder = (ViewHolder) convertView.getTag();
	}

	// The row text needs a non-null user on every item, since both name parts are read from
	// getUser().
	String notification = "<b>" + item.getUser().getFirst_name() + " " + item.getUser().getLast_name() + "</b> "
		+ "a acheté ce produit à <i><b>" + item.getPrice() + "</b> DHs</i>";

	// The relative date is appended on its own italic line below the purchase text.
	notification += "<br/><i>" + (new PrettyDate(item.getDate())).toString() + "</i>";
	holder.tvNotification.setText(Html.fromHtml(notification));

	// No display options are passed, so the placeholder is put back first: a recycled row would
	// otherwise keep showing the previous image for an empty or failed picture.
	holder.ivUserpicture.setImageResource(R.drawable.empty_user);
	ImageLoader.getInstance().displayImage(item.getUser().getPicture(), holder.ivUserpicture);

	// Set on every bind so the shared listener reads the purchase this recycled row currently
	// shows.
	holder.ivUserpicture.setTag(item);
	holder.ivUserpicture.setOnClickListener(userClicked);
	
	return convertView;
    }

    static class ViewHolder {
	ImageView ivUserpicture;
	TextView tvNotification;
    }
}
