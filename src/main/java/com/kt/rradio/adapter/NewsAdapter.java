/*
 * Binds NewsItem entries to rows showing a thumbnail, topic, short detail and creation date. Rows
 * are reused through a Holder kept in each view's tag. Picasso loads non-empty image URLs, and an
 * empty URL shows the placeholder.
 */
package com.kt.rradio.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kt.rradio.R;
import com.kt.rradio.model.NewsItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NewsAdapter extends BaseAdapter {

	Activity act;
	ArrayList<NewsItem> Item;
	LayoutInflater inflater;
	
	public NewsAdapter(Activity act,ArrayList<NewsItem> Item)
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
			 // Inflated against the parent without attaching, so the root's layout parameters take
			 // effect.
			 convertView = inflater.inflate(R.layout.custom_news, parent,false);
			 hold = new Holder();
			 hold.thumb = (ImageView)convertView.findViewById(R.id.thumbNews);
			 hold.title = (TextView)convertView.findViewById(R.id.titleNews);
			 hold.descrip = (TextView)convertView.findViewById(R.id.descriptNews);
			 hold.date = (TextView)convertView.findViewById(R.id.dateNews);
			 convertView.setTag(hold);
		 }
		 else
		 {
			hold = (Holder)convertView.getTag();
		 }
		 
		 if(Item.get(position).getNewsImage().equals(""))
		 {
			 // A recycled ImageView may still have a load pending from its previous item;
			 // cancelling it keeps that image from replacing the placeholder.
			 Picasso.with(act).cancelRequest(hold.thumb);
			 hold.thumb.setImageResource(R.drawable.place_holder_image);
			 
		 }
		 else
		 {
			 // Builder settings apply together when into() runs, so the image is resized to
			 // 200x200, with the placeholder shown while loading and on failure.
			 Picasso.with(act).load(Item.get(position).getNewsImage())
			 .placeholder(R.drawable.place_holder_image)
			 .error(R.drawable.place_holder_image)
			 .resize(200, 200)
			 .into(hold.thumb);
		 }
		 // The texts are set on every bind, so reused rows never show the previous item's text.
		 hold.title.setText(Item.get(position).getNewsTopic());
		 hold.descrip.setText(Item.get(position).getNewsShortDetail());
		 hold.date.setText(Item.get(position).getNewsDateCreate());
		 
		 return convertView;
	}
	
	public class Holder
	{
		TextView title;
		TextView descrip;
		TextView date;
		ImageView thumb;
	}

}
