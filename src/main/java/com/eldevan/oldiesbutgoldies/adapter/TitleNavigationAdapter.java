/*
 * Supplies the rows of a spinner-style navigation list from a list of SpinnerNavItem, showing each
 * item's title in the same layout for the closed view and the drop-down. A view passed in for
 * reuse is kept, and an item's id is its position.
 */
package com.eldevan.oldiesbutgoldies.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldevan.oldiesbutgoldies.R;
import com.eldevan.oldiesbutgoldies.model.SpinnerNavItem;

import java.util.ArrayList;

public class TitleNavigationAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Scratch reference reassigned on every getView and getDropDownView call; it carries no state
	 * between calls.
	 */
	private TextView txtTitle;

	private ArrayList<SpinnerNavItem> spinnerNavItem;

	public TitleNavigationAdapter(Context context, ArrayList<SpinnerNavItem> spinnerNavItem){
		this.spinnerNavItem = spinnerNavItem;
		this.context = context;
	}

	@Override
	public int getCount() {
		return spinnerNavItem.size();
	}

	@Override
	public Object getItem(int index) {
		return spinnerNavItem.get(index);
	}

	@Override
	public long getItemId(int index) {
		// Ids are positions, so an item's id changes if the list is reordered.
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		// A reused view keeps its layout and only gets new text; a new one is inflated with no
		// parent view.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater)
					context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.list_item_title_navigation, null);
		}
		txtTitle = convertView.findViewById(R.id.txtTitle);
		txtTitle.setText(spinnerNavItem.get(index).getTitle());

		return convertView;
	}

	@Override
	public View getDropDownView(int index, View convertView, ViewGroup parent) {
		// Same reuse rule as getView, so the drop-down rows look like the closed row.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater)
					context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.list_item_title_navigation, null);
		}

		txtTitle = convertView.findViewById(R.id.txtTitle);
		txtTitle.setText(spinnerNavItem.get(index).getTitle());

		return convertView;
	}
}
