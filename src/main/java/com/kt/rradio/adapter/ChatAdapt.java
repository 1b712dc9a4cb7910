/*
 * Binds the caller's ChatItem list to chat rows and fills each row with the sender, message and
 * time strings exactly as stored, with no formatting. The list is kept by reference, so lines
 * added to it show once the adapter is refreshed. Rows are recycled through a Holder kept in each
 * row's tag.
 */
package com.kt.rradio.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kt.rradio.R;
import com.kt.rradio.model.ChatItem;

import java.util.ArrayList;

/**
 * The live chat lines, each with its sender, message and time.
 */
public class ChatAdapt extends BaseAdapter {

	Activity act;
	ArrayList<ChatItem> Item;
	LayoutInflater inflater;
	
	public ChatAdapt(Activity act,ArrayList<ChatItem> Item)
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		 Holder hold;
		 // The three TextViews are looked up once, when the row is first inflated; a recycled row
		 // gets them back from its tag.
		 if(convertView == null)
		 {
			 convertView = inflater.inflate(R.layout.custom_chat, parent,false);
			 hold = new Holder();
			 hold.user = (TextView)convertView.findViewById(R.id.txChatUser);
			 hold.message = (TextView)convertView.findViewById(R.id.txChatMessage);
			 hold.time = (TextView)convertView.findViewById(R.id.txChatTime);
			 convertView.setTag(hold);
		 }
		 else
		 {
			hold = (Holder)convertView.getTag();
		 }
		 // All three fields are set on every bind, so a recycled row never keeps the text of an
		 // earlier line.
		 hold.user.setText(Item.get(position).getChatUser());
		 hold.message.setText(Item.get(position).getChatMassage());
		 hold.time.setText(Item.get(position).getChatTime());
		 return convertView;
	}
	
	public class Holder
	{
		TextView user;
		TextView message;
		TextView time;
	}

}
