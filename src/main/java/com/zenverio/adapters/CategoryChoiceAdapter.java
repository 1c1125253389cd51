/*
 * Binds CategoryIcon items to plain rows with a title and a black font icon, recycling each row
 * through a ViewHolder kept on the view's tag. Unlike CategoryAdapter it keeps no checked state;
 * the title only carries its category as a tag.
 */
package com.zenverio.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.atermenji.android.iconictextview.IconicFontDrawable;
import com.zenverio.R;
import com.zenverio.model.CategoryIcon;

import java.util.List;

public class CategoryChoiceAdapter extends BaseAdapter {
    private Context context;
    private List<CategoryIcon> data;

    public CategoryChoiceAdapter(Context context, List<CategoryIcon> cats) {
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
	// Row ids are positions, so they follow the list order and not the categories themselves.
	return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	CategoryIcon cat = getItem(position);
	ViewHolder holder;

	if (convertView == null) {// if it's not recycled, initialize
	    // some attributes
	    LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    convertView = layoutInflater.inflate(R.layout.category_choice, parent, false);

	    holder = new ViewHolder();
	    holder.title = (TextView) convertView.findViewById(R.id.cat_title);
	    holder.icon = convertView.findViewById(R.id.cat_icon);
	    convertView.setTag(holder);
	}
	else {
	    holder = (ViewHolder) convertView.getTag();
	}

	holder.title.setText(cat.getTitle());

	// Reset on every bind so a recycled row's title points at the category it now shows.
	holder.title.setTag(cat);

	// A new drawable is built on every bind, even for recycled rows, since the icon differs per
	// category.
	IconicFontDrawable iconicFontDrawable = new IconicFontDrawable(context);
	iconicFontDrawable.setIcon(cat.getIcon());
	iconicFontDrawable.setIconColor(Color.BLACK);

	holder.icon.setBackgroundDrawable(iconicFontDrawable);

	return convertView;
    }

    private class ViewHolder {
	public TextView title;
	public View icon;
    }
}
