/*
 * Lists numbered dose rows "第 i 次", each with a checkbox, and keeps the checked positions in
 * state. setTimes must run before the list reads the adapter, because getCount reads times, which
 * starts as null.
 */
package com.draterex.yyjk.service.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.draterex.yyjk.ui.R;

import java.util.HashMap;
import java.util.Map;

public class MedicineAddAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater = null;
	/**
	 * Shared field, overwritten on each getView; each listener relies on its captured position,
	 * not on this holder.
	 */
	ViewHolder mViewHolder = null;

	private String[] times = null;

	/**
	 * Holds only checked positions, each mapped to true; unchecking removes the entry. Callers
	 * read the chosen positions from its keys.
	 */
	public Map<Integer, Boolean> state = new HashMap<Integer, Boolean>();

	public MedicineAddAdapter(Context context) {
		mLayoutInflater = LayoutInflater.from(context);
	}

	public void setTimes(String times) {

		// "3" yields three labels for 1 to 3. Non-numeric text throws NumberFormatException, and a
		// negative number throws NegativeArraySizeException.
		this.times = new String[Integer.parseInt(times)];

		for (int i = 1; i <= Integer.parseInt(times); i++) {

			this.times[i - 1] = "第  " + i + "  次 :    ";
		}

	}

	@Override
	public int getCount() {
		return times.length;
	}

	@Override
	public Object getItem(int position) {
		return times[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		Log.d("BBTime-position", position + "");

		// A new view is inflated on every call, so every checkbox gets its own listener bound to
		// its own position.
		view = mLayoutInflater.inflate(
				R.layout.medicine_add_times_listview, null);
		mViewHolder = new ViewHolder();
		mViewHolder.cb = (CheckBox) view.findViewById(R.id.med_add_list_cb);
		mViewHolder.time = (TextView) view.findViewById(R.id.med_add_list_id);
		view.setTag(mViewHolder);

		// The listener is set before setChecked, so setChecked fires it. It only writes back the
		// value it was just given, leaving state unchanged.
		mViewHolder.cb
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						if (isChecked) {
							state.put(position, isChecked);
						} else {

							state.remove(position);

						}

					}

				});

		mViewHolder.time.setText(this.times[position]);

		mViewHolder.cb.setChecked(state.get(position) != null);

		return view;
	}

	static class ViewHolder {
		private TextView time;
		private CheckBox cb;
	}

}
