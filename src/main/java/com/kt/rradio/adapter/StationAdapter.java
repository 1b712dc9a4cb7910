/*
 * Binds the caller's StationItem list to rows that show each station name, reusing recycled rows
 * through a Holder kept in each row's tag. The list is kept by reference, so changes to it show
 * once the adapter is refreshed.
 */
package com.kt.rradio.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kt.rradio.R;
import com.kt.rradio.model.StationItem;

import java.util.ArrayList;

/**
 * Lists StationItem entries by name.
 */
public class StationAdapter extends BaseAdapter {

	Activity act;
	ArrayList<StationItem> Item;
	LayoutInflater inflater;
	
	public StationAdapter(Activity act,ArrayList<StationItem> Item)
	{
		this.act = act;
		this.Item = Item;
		inflater = act.getLayoutInflater();
	}
	
	@Override
	public int getCount() 
	{
		// An empty list gives 0 rows.
		return Item.size()>0?Item.size():0;
	}

	@Override
	public Object getItem(int position) 
	{
		return Item.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// The row position serves as the id, so an item's id changes whenever the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		 Holder hold;
		 // A new row is inflated and its TextView looked up once; a recycled row gets it back from
		 // its tag.
		 if(convertView == null)
		 {
			 convertView = inflater.inflate(R.layout.custom_station_row, parent,false);
			 hold = new Holder();
			 hold.title = (TextView)convertView.findViewById(R.id.txStationRow);
			 convertView.setTag(hold);
		 }
		 else
		 {
			hold = (Holder)convertView.getTag();
		 }
		 hold.title.setText(Item.get(position).getStationName());
		 return convertView;
	}
	
	public class Holder
	{
		TextView title;
	}

}
