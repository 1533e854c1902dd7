/*
 * Shows a list of ClassInfo entries, one row each, built from R.layout.item with an icon, a type
 * label, a value label and a progress bar. The row count comes from the list's size. Every getView
 * call inflates a new row and fills it from the entry at that position. The convertView the list
 * passes in is not reused.
 */
package com.fenreren.memory;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenreren.bean.ClassInfo;
import com.fenreren.ctrl.ViewController;

import java.util.List;

public class ItemAdapter extends BaseAdapter {

	private List<?> listThings;
	private Context context;

	public ItemAdapter(Context context, List<?> list) {
		listThings = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Each element must be a ClassInfo, or getView throws ClassCastException when it casts it.
		return listThings.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids change when the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = new ViewHolder();

		// The passed-in convertView is replaced here, so a recycled row is never reused.
		convertView = ViewController.inflate(context, R.layout.item);
		viewHolder.imgeview = (ImageView) convertView.findViewById(R.id.icon);
		viewHolder.type = (TextView) convertView.findViewById(R.id.type);
		viewHolder.value = (TextView) convertView.findViewById(R.id.value);
		viewHolder.player_bar = (ProgressBar)convertView.findViewById(R.id.player_bar);
		viewHolder.imgeview
				.setImageResource(((ClassInfo) listThings.get(position)).getIcon());
		viewHolder.type.setText(((ClassInfo) listThings.get(position)).getClass_app());
		viewHolder.value.setText(((ClassInfo) listThings.get(position)).getCapacity());
		viewHolder.player_bar.setProgress(((ClassInfo) listThings.get(position)).getProgress());
		return convertView;
	}

	/**
	 * Groups the four child views for a single getView call; it is not attached to the row as a
	 * tag.
	 */
	private class ViewHolder {
		public ImageView imgeview;
		public TextView type;		
		public TextView value;
		public ProgressBar player_bar;
	}
}
