/*
 * Binds CategoryIcon items to rows holding a checkbox title and a font icon, and keeps each item's
 * checked flag in step with its checkbox. Rows are recycled through a ViewHolder stored as the
 * view's tag, and the item being shown is kept on the checkbox's tag so the click listener updates
 * the right model.
 */
package com.zenverio.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.atermenji.android.iconictextview.IconicFontDrawable;
import com.zenverio.R;
import com.zenverio.model.CategoryIcon;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {
    private Context context;
    private List<CategoryIcon> data;

    public CategoryAdapter(Context context, List<CategoryIcon> cats) {
	data = cats;
	this.context = context;
    }

    @Override
    public int getCount() {
	return data.size();
    }

    @Override
    public CategoryIcon getItem(int position) {
	return data.get(position);
    }

    @Override
    public long getItemId(int position) {
	// Row ids are just positions, so they change whenever the list's order changes.
	return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	CategoryIcon cat = getItem(position);
	ViewHolder holder;

	if (convertView == null) {// if it's not recycled, initialize
	    // some attributes
	    LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    convertView = layoutInflater.inflate(R.layout.list_item_iconic, parent, false);

	    holder = new ViewHolder();
	    // The title field is typed as TextView but holds a CheckBox, which the click listener and
	    // the cast below rely on.
	    holder.title = (CheckBox) convertView.findViewById(R.id.tv_title);
	    holder.icon = convertView.findViewById(R.id.view_icon);
	    convertView.setTag(holder);
	}
	else {
	    holder = (ViewHolder) convertView.getTag();
	}

	holder.title.setText(cat.getTitle());
	// A focusable checkbox inside a ListView row keeps the row itself from receiving item clicks,
	// so focus is turned off.
	holder.title.setFocusable(false);
	holder.title.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		// The category is read from the checkbox's tag, not captured, so it always matches the
		// item this recycled view currently shows.
		CheckBox cb = (CheckBox) v;
		CategoryIcon cat = (CategoryIcon) cb.getTag();
		cat.setChecked(cb.isChecked());
	    }
	});

	// The tag is reset on every bind, before the checked state is restored; setChecked does not
	// fire the OnClickListener, so restoring the state does not write back into the model.
	holder.title.setTag(cat);
	((CompoundButton) holder.title).setChecked(cat.isChecked());

	IconicFontDrawable iconicFontDrawable = new IconicFontDrawable(context);
	iconicFontDrawable.setIcon(cat.getIcon());
	iconicFontDrawable.setIconColor(Color.BLACK);

	// setBackground only exists from JELLY_BEAN onward, so older devices use
	// setBackgroundDrawable.
	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
	    holder.icon.setBackgroundDrawable(iconicFontDrawable);
	} else {
	    holder.icon.setBackground(iconicFontDrawable);
	}

	return convertView;
    }

    private class ViewHolder {
	public TextView title;
	public View icon;
    }
}
