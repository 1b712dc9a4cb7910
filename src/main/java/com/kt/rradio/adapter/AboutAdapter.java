/*
 * Backs an expandable list in which each AboutItem is a group row (name, icon, plus/minus arrow)
 * and each of its description strings is a child row rendered as HTML. When the group has a video
 * URL, each of its child rows also shows a video frame with a poster and a play button. Tapping
 * the button calls setPlayer, which streams that URL into the row's VideoView and hides the
 * poster. The play button's tag stores the URL the row is bound to, so getChildView can tell when
 * a recycled row has moved to another video. Group views are inflated new on each call, while
 * child views are reused through ChildHolder.
 */
package com.kt.rradio.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.kt.rradio.R;
import com.kt.rradio.model.AboutItem;
import com.kt.rradio.utils.VideoControllerView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AboutAdapter extends BaseExpandableListAdapter {

	/**
	 * Groups by position; each item's description list supplies that group's children, and indexes
	 * outside the list throw from ArrayList.get.
	 */
	ArrayList<AboutItem> Item;
	LayoutInflater minflater;
	/**
	 * Replaced with a new instance on each setPlayer call.
	 */
	VideoControllerView controller;
	Activity act;
	
	public AboutAdapter(ArrayList<AboutItem> Item, Activity act)
	{
		this.Item = Item;
		this.act = act;
		minflater = act.getLayoutInflater();
	
	}
	
	@Override
	public int getGroupCount() 
	{
		// Same as Item.size(): an empty list gives zero groups.
		return Item.size()>0?Item.size():0;
	}

	@Override
	public int getChildrenCount(int groupPosition) 
	{
		// A group whose description list is empty expands to no children.
		return Item.get(groupPosition).getDescrip().size();
	}

	@Override
	public Object getGroup(int groupPosition) 
	{
		return Item.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) 
	{
		return Item.get(groupPosition).getDescrip().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) 
	{
		// IDs are plain positions; because hasStableIds returns false, the list does not rely on
		// them staying tied to an item across data changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) 
	{
		// Child IDs are only the child index, so the same IDs repeat in every group.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() 
	{
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) 
	{
		// convertView is ignored, so every call builds a new group view and repeats the
		// findViewById lookups.
		View view = minflater.inflate(R.layout.custom_abu_group, null);
		ImageView thumb = (ImageView)view.findViewById(R.id.iconGroup);
		ImageView arrow = (ImageView)view.findViewById(R.id.iconExpand);
		TextView tx = (TextView)view.findViewById(R.id.txGroup);
		tx.setText(Item.get(groupPosition).getgName());
		if(isExpanded)
			arrow.setImageResource(R.drawable.i_minus);
		else
			arrow.setImageResource(R.drawable.i_plus);
		// With no icon, the placeholder is decoded and scaled to 50x50 so it matches the size
		// Picasso produces in the other branch.
		if((Item.get(groupPosition).getIcon().equals("")))
		{
			Bitmap bMap = BitmapFactory.decodeResource(act.getResources(), R.drawable.place_holder_image);
			Bitmap bMapScaled  = Bitmap.createScaledBitmap(bMap, 50, 50, true);
			thumb.setImageBitmap(bMapScaled);
		}
		else
		{	
			// Picasso loads asynchronously, shows the placeholder until the image arrives, and
			// also uses it if the load fails.
			Picasso.with(act).load(Item.get(groupPosition).getIcon())
			.resize(50, 50)
			.placeholder(R.drawable.place_holder_image)
			.error(R.drawable.place_holder_image)
			.into(thumb);
		}
		return view;
	
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) 
	{
		// The holder lives in the view's tag, so findViewById runs only when a row is first
		// inflated.
		ChildHolder holder;
		if(convertView == null)
		{
			convertView = minflater.inflate(R.layout.custom_abuplayer_row, null);
			holder = new ChildHolder();
			holder.tx = (TextView)convertView.findViewById(R.id.txRow);
			holder.frameVideo = (FrameLayout)convertView.findViewById(R.id.fragmeVideo);
			holder.player = (VideoView)convertView.findViewById(R.id.videoViewRow);
			holder.thumbVideo = (ImageView)convertView.findViewById(R.id.thumbVideoRow);
			holder.playVido = (ImageView)convertView.findViewById(R.id.playVideoRow);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ChildHolder)convertView.getTag();
		}
		 // Descriptions are parsed as HTML, so markup renders as styled text rather than raw tags.
		 holder.tx.setText(Html.fromHtml(Item.get(groupPosition).getDescrip().get(childPosition)));
		 if((Item.get(groupPosition).getVideoUrl().equals("")))
		 {
			 holder.frameVideo.setVisibility(View.GONE);
		 } 
		 else
		 {
			 if((Item.get(groupPosition).getVideoPoster().equals("")))
				{
				 // A recycled ImageView may still have a pending load from its earlier row;
				 // cancelling it stops a late result from replacing the placeholder.
				 Picasso.with(act).cancelRequest(holder.thumbVideo);
				 holder.thumbVideo.setImageResource(R.drawable.place_holder_image);
				}
				else
				{
					Picasso.with(act).load(Item.get(groupPosition).getVideoPoster())
					.error(R.drawable.place_holder_image)
					.placeholder(R.drawable.place_holder_image)
					.into(holder.thumbVideo);
				}
			
			 holder.frameVideo.setVisibility(View.VISIBLE);
			 // A row recycled from another video stops it and shows its poster and play button again.
			 if(!Item.get(groupPosition).getVideoUrl().equals(holder.playVido.getTag()))
			 {
				 // Example: the tag holds URL A and the row is now bound to B; A differs from B,
				 // so playback stops and the poster returns. A newly inflated row has a null tag,
				 // which never equals a URL, so it takes this branch too. Rebinding the same URL A
				 // leaves a playing video untouched.
				 holder.player.stopPlayback();
				 holder.thumbVideo.setVisibility(View.VISIBLE);
				 holder.playVido.setVisibility(View.VISIBLE);
			 }
			 // the video link travels on the play button's tag
			 holder.playVido.setTag(Item.get(groupPosition).getVideoUrl());
			 
			 // Final copy so the anonymous listener can capture this row's holder.
			 final ChildHolder tag = holder;
			 
			 // The listener is replaced on every bind, and the link is read from the button's tag
			 // at click time, so a click always uses the URL from the latest bind.
			 holder.playVido.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// v is the play button itself, so its tag is the URL set just above.
					setPlayer(tag.player, tag.thumbVideo, tag.playVido, v.getTag().toString());
		    
				}
			});
			
		 }
		 return convertView;
	
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) 
	{
		return true;
	}
	
	@Override
	public void onGroupCollapsed(int groupPosition)
	{
		super.onGroupCollapsed(groupPosition);
	}
	
	@Override
	public void onGroupExpanded(int groupPosition)
	{
		super.onGroupExpanded(groupPosition);
		
	}
	
	/**
	 * Order matters: the controller and URI are attached before start(), and only then are the
	 * poster and button hidden so the VideoView underneath becomes visible.
	 */
	public void setPlayer(final VideoView player, final ImageView thumb, final ImageView playimg, String link)
    {
		
		controller = new VideoControllerView(act);
		VideoControllerView.MediaPlayerControl control = 
				 new VideoControllerView.MediaPlayerControl()
		      {

				@Override
				public void start() {
				}

				@Override
				public void pause() {
				}

				@Override
				public int getDuration() {
					return 0;
				}

				@Override
				public int getCurrentPosition() {
					return 0;
				}

				@Override
				public void seekTo(int pos) {
				}

				@Override
				public boolean isPlaying() {
					return false;
				}

				@Override
				public int getBufferPercentage() {
					return 0;
				}

				@Override
				public boolean canPause() {
					return false;
				}

				@Override
				public boolean canSeekBackward() {
					return false;
				}

				@Override
				public boolean canSeekForward() {
					return false;
				}

				@Override
				public boolean isFullScreen() {
					return false;
				}

				@Override
				public void toggleFullScreen() {
					
				}
		      };
			// A fresh stock MediaController is attached per call, giving the VideoView its own
			// play, pause and seek bar.
			MediaController con = new MediaController(act);
	        player.setMediaController(con);
			Uri uri = Uri.parse(link);
	        player.setVideoURI(uri);
	        player.requestFocus();
	        // VideoView prepares the URI asynchronously, so start() records the request and
	        // playback begins once preparation completes.
	        player.start();
	        // The poster and play button are hidden only after start() is called; getChildView shows
	        // them again when the row is bound to another video.
	        thumb.setVisibility(View.GONE);
			playimg.setVisibility(View.GONE);
	        
    }
	
	/**
	 * Caches one child row's views; it is stored in the row's tag by getChildView.
	 */
	public class ChildHolder
	{
		TextView tx;
		FrameLayout frameVideo;
		ImageView thumbVideo;
		ImageView playVido;
		VideoView player;
	}

}
