/*
 * Binds ScheduleItem entries to rows with a 200x150 thumbnail, a topic and a date-and-time line.
 * Rows are reused through a Holder kept in the view's tag, and each bind rewrites every field so
 * recycled rows carry nothing over from their earlier item.
 */
package com.kt.rradio.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kt.rradio.R;
import com.kt.rradio.model.ScheduleItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ScheduleAdapter extends BaseAdapter {

	Activity act;
	ArrayList<ScheduleItem> Item;
	LayoutInflater inflater;
	
	public ScheduleAdapter(Activity act,ArrayList<ScheduleItem> Item) 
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
				 // attachToRoot false applies the root layout parameters and leaves adding the row
				 // to the list.
				 convertView = inflater.inflate(R.layout.custom_schedule, parent,false);
				 hold = new Holder();
				 hold.thumb = (ImageView)convertView.findViewById(R.id.thumbSchedule);
				 hold.title = (TextView)convertView.findViewById(R.id.titleSchedule);
				 hold.datetime = (TextView)convertView.findViewById(R.id.datetimeSchedule);
				 convertView.setTag(hold);
			 }
			 else
			 {
				hold = (Holder)convertView.getTag();
			 }
			if(Item.get(position).getThumb().equals(""))
			{
				// Cancels any load still pending for this reused ImageView, so an older image
				// cannot land on top of the placeholder.
				Picasso.with(act).cancelRequest(hold.thumb);
				Bitmap bMap = BitmapFactory.decodeResource(act.getResources(), R.drawable.place_holder_image);
				// Scaled to the same 200x150 that Picasso's resize produces, so rows with and
				// without a thumbnail keep matching image sizes.
				bMap = Bitmap.createScaledBitmap(bMap, 200, 150, true);
				hold.thumb.setImageBitmap(bMap);
			}
			else
			{
				// Picasso loads asynchronously, showing the placeholder until the image arrives
				// and keeping it if the load fails.
				Picasso.with(act).load(Item.get(position).getThumb())
				.resize(200, 150)
				.placeholder(R.drawable.place_holder_image)
				.error(R.drawable.place_holder_image)
				.into(hold.thumb);
			}
			 hold.title.setText(Item.get(position).getTopic());
			 // Example: date D, start 10:00 and finish 11:00 give "D |  " (two spaces) followed by
			 // the fixed label, then "10:00-11:00".
			 hold.datetime.setText(Item.get(position).getDate()+" |  เวลา "+Item.get(position).getTimeStart()+"-"+Item.get(position).getTimeFinish());
			return convertView;
	}

	
	public class Holder
	{
		 ImageView thumb;
		 TextView title;
		 TextView datetime;
		 
	}
}
