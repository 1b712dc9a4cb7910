/*
 * Feeds a ViewPager one ImageView per string in the caller's list. A page is created when the
 * pager asks for it and removed when the pager drops it. Picasso loads each link and shows the
 * placeholder both while it loads and when loading fails.
 */
package com.kt.rradio.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.kt.rradio.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * One full-size image page per link, in the list's order. An empty link shows the placeholder.
 */
public class PagerAdapter extends android.support.v4.view.PagerAdapter {

	Activity act;
	ArrayList<String> Item;
	
	public PagerAdapter(Activity act,ArrayList<String> Item)
	{
		this.act = act;
		this.Item = Item;
	}
	
	@Override
	public int getCount() 
	{
		return Item.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) 
	{
		// The key object for each page is its ImageView, so the view and the key are compared by
		// identity.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) 
	{
		ImageView img = new ImageView(act);
		img.setScaleType(ImageView.ScaleType.FIT_CENTER);
		if(Item.get(position).equals(""))
		{
			img.setImageResource(R.drawable.place_holder_image);
		}
		else
		{
			Picasso.with(act).load(Item.get(position))
			.placeholder(R.drawable.place_holder_image)
			.error(R.drawable.place_holder_image)
			.into(img);
		}
		// The page has to be added to the container here, because the pager does not add the
		// returned object itself.
		container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return img;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) 
	{
		// Removes the view added in instantiateItem, so the container holds only the pages the
		// pager keeps.
		container.removeView((View)object);
	}

}
