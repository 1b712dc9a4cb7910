/*
 * Shows StationItem entries as list rows with the station name and an online or offline icon. A
 * Holder kept in the row's tag lets recycled rows skip the view lookups.
 */
package com.kt.rradio.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kt.rradio.R;
import com.kt.rradio.model.StationItem;

import java.util.ArrayList;

public class LiveStationAdapter extends BaseAdapter {

	Activity act;
	ArrayList<StationItem> Item;
	LayoutInflater inflater;
	int position;
	
	public LiveStationAdapter(Activity act,ArrayList<StationItem> Item)
	{
		this.act = act;
		this.Item = Item;
		inflater = act.getLayoutInflater();
		
	}
	
	@Override
	public int getCount() 
	{
		// Same as Item.size(): an empty list shows no rows.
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		 Holder hold;
		 if(convertView == null)
		 {
			 // attachToRoot false applies the root layout parameters while leaving attachment to
			 // the list.
			 convertView = inflater.inflate(R.layout.custom_station, parent,false);
			 hold = new Holder();
			 hold.title = (TextView)convertView.findViewById(R.id.txStation);
			 hold.img = (ImageView)convertView.findViewById(R.id.thumb);
			 convertView.setTag(hold);
		 }
		 else
		 {
			hold = (Holder)convertView.getTag();
		 }
		
		 // Each branch sets an icon, so a reused row always reflects the current station's
		 // isOnline value.
		 if(Item.get(position).isOnline())
		 {
			 hold.img.setImageResource(R.drawable.online);
		 }
		 else
		 {
			 hold.img.setImageResource(R.drawable.offline);
		 }
		 hold.title.setText(Item.get(position).getStationName());
		 // The background is reset to white on every bind, whatever the recycled row had before.
		 convertView.setBackgroundColor(Color.WHITE);
		 return convertView;
	}
	
	public class Holder
	{
		TextView title;
		ImageView img;
	}

}
