/*
 * Binds the caller's CategoryItem list to one-line rows, reusing recycled rows through a Holder
 * kept in each row's tag. The list is kept by reference, not copied, so changes the caller makes
 * to it appear the next time the adapter is refreshed.
 */
package com.kt.rradio.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kt.rradio.R;
import com.kt.rradio.model.CategoryItem;

import java.util.ArrayList;

/**
 * Spinner rows showing each CategoryItem's name. The same row serves the closed spinner and its
 * drop-down.
 */
public class CategoryAdapter extends BaseAdapter {

	Activity act;
	ArrayList<CategoryItem> Item;
	LayoutInflater inflater;
	
	public CategoryAdapter(Activity act,ArrayList<CategoryItem> Item)
	{
		this.act = act;
		this.Item = Item;
		inflater = act.getLayoutInflater();
	}
	
	@Override
	public int getCount() 
	{
		// Gives the same result as size(); an empty list gives 0 rows.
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
		 // A new row is inflated and its TextView looked up once. A recycled row gets that
		 // TextView back from its tag, so findViewById does not run on every bind.
		 if(convertView == null)
		 {
			 convertView = inflater.inflate(R.layout.custom_category, parent,false);
			 hold = new Holder();
			 hold.name = (TextView)convertView.findViewById(R.id.txCategory);
			 convertView.setTag(hold);
		 }
		 else
		 {
			hold = (Holder)convertView.getTag();
		 }
		 hold.name.setText(Item.get(position).getCategoryName());
		 return convertView;
	}
	
	public class Holder
	{
		TextView name;
	}

}
