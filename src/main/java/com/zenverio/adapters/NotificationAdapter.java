/*
 * Turns Notification items into rows with the sender's picture and an HTML message built from the
 * notification's object code and date. Pictures load through the shared ImageLoader with an
 * empty_user placeholder, and one shared click listener opens the sender's profile by reading the
 * Notification stored on the tapped picture's tag. Rows are recycled through a ViewHolder kept on
 * each view's tag.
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
import com.zenverio.model.Notification;
import com.zenverio.utils.PrettyDate;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NotificationAdapter extends BaseAdapter {

    private Context context;
    private List<Notification> data;
    /**
     * Built once per adapter: empty_user is shown for an empty URI, while loading and on failure,
     * and loaded pictures are cached in memory and on disc.
     */
    private DisplayImageOptions optionsProfile;
    
    /**
     * Opens the profile of the row's user, kept on the picture's tag.
     */
    View.OnClickListener userClicked = new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
	    Notification item = (Notification) v.getTag();
	    // Passes the notification's own user fields straight to show(), so the profile header
	    // shows exactly these values.
	    UserProfileActivity.show(context, item.getUser(), item.getUsername(), item.getUserlocation(), item.getUserpicture());
	}
    };

    public NotificationAdapter(Context context, List<Notification> data) {
	this.context = context;
	this.data = data;
	
	// Construire conteneurs pour les images si non existantes.
	optionsProfile = new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.empty_user)
	.showStubImage(R.drawable.empty_user)
	.showImageOnFail(R.drawable.empty_user)
	.cacheInMemory(true)
	.cacheOnDisc(true)
	.build();
    }

    @Override
    public int getCount() {
	return data.size();
    }

    @Override
    public Notification getItem(int position) {
	return data.get(position);
    }

    @Override
    public long getItemId(int position) {
	// Row ids are list positions, not notification ids.
	return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	Notification item = getItem(position);

	final ViewHolder holder;
	if (convertView == null) {
	    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    convertView = inflater.inflate(R.layout.notification_row, parent, false);

	    holder = new ViewHolder();
	    holder.ivUserpicture = (ImageView) convertView.findViewById(R.id.notification_userpicture);
	    holder.tvNotification = (TextView) convertView.findViewById(R.id.notification_message);

	    convertView.setTag(holder);
	} else {
	    holder = (ViewHolder) convertView.getTag();
	}


	// Construire le bon message pour la notification
	String notification = "";
	// "product_action_0" yields the good-deal message and "product_action_1" the also-owns
	// message; any other object leaves only the date line below.
	if (item.getObject().equals("product_action_0"))
	    notification = "<b>" + item.getUsername() + "</b> a indiqué que votre produit est une bonne affaire";
	else if (item.getObject().equals("product_action_1"))
	    notification = "<b>" + item.getUsername() + "</b> possède aussi votre produit";

	// The relative date always goes on its own italic line, so a notification with an unknown
	// object still shows its date.
	notification += "<br/><i>" + (new PrettyDate(item.getDate())).toString() + "</i>";
	holder.tvNotification.setText(Html.fromHtml(notification));

	ImageLoader.getInstance().displayImage(item.getUserpicture(), holder.ivUserpicture, optionsProfile);
	
	// The tag is reset on every bind so the shared listener opens the profile of the row now
	// shown, not the one the recycled view held before.
	holder.ivUserpicture.setTag(item);
	holder.ivUserpicture.setOnClickListener(userClicked);
	
	return convertView;
    }

    static class ViewHolder {
	ImageView ivUserpicture;
	TextView tvNotification;
    }
}
