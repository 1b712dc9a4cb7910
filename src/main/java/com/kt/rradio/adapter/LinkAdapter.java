/*
 * Binds LinkItem rows for a list view. getView inflates a custom_link row only when no recycled
 * row is given, and keeps its views in a Holder stored as the row's tag. It loads the thumbnail
 * with Picasso, or shows the placeholder when the thumbnail link is "", and sets the title. The
 * adapter holds the caller's list itself, so changes to that list show after the list view
 * redraws.
 */
package com.kt.rradio.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kt.rradio.R;
import com.kt.rradio.model.LinkItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Lists LinkItem slides, each with its image and title. A tap on a row opens the slide's link.
 */
public class LinkAdapter extends BaseAdapter {

	Activity act;
	ArrayList<LinkItem> Item;
	LayoutInflater inflater;
	
	public LinkAdapter(Activity act,ArrayList<LinkItem> Item)
	{
		this.act = act;
		this.Item = Item;
		inflater = act.getLayoutInflater();
	}
	
	@Override
	public int getCount() 
	{
		// Same as Item.size(), since a size is never negative.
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
			 convertView = inflater.inflate(R.layout.custom_link, parent,false);
			 hold = new Holder();
			 hold.thumb = (ImageView)convertView.findViewById(R.id.thumbLink);
			 hold.title = (TextView)convertView.findViewById(R.id.titleLink);
			 convertView.setTag(hold);
		 }
		 else
		 {
			hold = (Holder)convertView.getTag();
		 }
		 
		 // Cancelling matters for a recycled row, whose earlier Picasso load would otherwise
		 // replace the placeholder later.
		 if(Item.get(position).getUrlThumb().equals(""))
		 {
			 Picasso.with(act).cancelRequest(hold.thumb);
			 hold.thumb.setImageResource(R.drawable.place_holder_image);
		 }
		 else
		 {
			 // The placeholder shows while loading and again if the load fails.
			 Picasso.with(act).load(Item.get(position).getUrlThumb())
			 .placeholder(R.drawable.place_holder_image)
			 .error(R.drawable.place_holder_image)
			 .into(hold.thumb);
		 }
		 hold.title.setText(Item.get(position).getTitle());
		 
		 // The listener is set on every bind, so a recycled row opens the link of the item it
		 // shows now.
		 final String link = Item.get(position).getUrlLink();
		 convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(link));
				act.startActivity(i);
			}
		});
		 
		 return convertView;
	}
	
	/**
	 * Caches a row's views so findViewById runs once per inflated row, not on every bind.
	 */
	public class Holder
	{
		TextView title;
		ImageView thumb;
	}

}
