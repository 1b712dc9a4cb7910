package com.kt.rradio.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.kt.rradio.R;

import java.util.Locale;

/**
 * Playback controls laid over a video: play/pause, the current position and duration, and a
 * fullscreen button. setAnchorView puts the controls at the bottom of the video's container,
 * hidden until show().
 */
public class VideoControllerView extends FrameLayout {

	/**
	 * What the controls ask of the player they drive.
	 */
	public interface MediaPlayerControl {
		void start();
		void pause();
		int getDuration();
		int getCurrentPosition();
		void seekTo(int pos);
		boolean isPlaying();
		int getBufferPercentage();
		boolean canPause();
		boolean canSeekBackward();
		boolean canSeekForward();
		boolean isFullScreen();
		void toggleFullScreen();
	}

	MediaPlayerControl mPlayer;
	ViewGroup mAnchor;
	ImageButton mPauseButton;
	/**
	 * Public so the player can set its image when it switches orientation itself.
	 */
	public ImageButton mFullscreenButton;
	TextView mCurrentTime, mEndTime;

	public VideoControllerView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.media_controller, this, true);
		mPauseButton = (ImageButton) findViewById(R.id.controllerPause);
		mFullscreenButton = (ImageButton) findViewById(R.id.controllerFullscreen);
		mCurrentTime = (TextView) findViewById(R.id.controllerTimeCurrent);
		mEndTime = (TextView) findViewById(R.id.controllerTime);

		mPauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPlayer.isPlaying()) {
					mPlayer.pause();
				} else {
					mPlayer.start();
				}
				updatePausePlay();
			}
		});

		// The player switches orientation and sets this button's image itself.
		mFullscreenButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPlayer.toggleFullScreen();
			}
		});
	}

	public void setMediaPlayer(MediaPlayerControl player) {
		mPlayer = player;
	}

	/**
	 * Adds the controls, hidden, along the bottom of view.
	 */
	public void setAnchorView(ViewGroup view) {
		mAnchor = view;
		setVisibility(View.GONE);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		mAnchor.addView(this, params);
	}

	/**
	 * Shows the controls with the player's state as it is now: play or pause, position,
	 * duration and the fullscreen image. Does nothing before setAnchorView and setMediaPlayer.
	 */
	public void show() {
		if (mAnchor == null || mPlayer == null) {
			return;
		}
		updatePausePlay();
		mCurrentTime.setText(stringForTime(mPlayer.getCurrentPosition()));
		mEndTime.setText(stringForTime(mPlayer.getDuration()));
		if (mPlayer.isFullScreen()) {
			mFullscreenButton.setImageResource(R.drawable.ic_media_fullscreen_shrink);
		} else {
			mFullscreenButton.setImageResource(R.drawable.ic_media_fullscreen_stretch);
		}
		setVisibility(View.VISIBLE);
	}

	/**
	 * The button shows what a tap does: pause while playing, play otherwise.
	 */
	void updatePausePlay() {
		if (mPlayer.isPlaying()) {
			mPauseButton.setImageResource(android.R.drawable.ic_media_pause);
		} else {
			mPauseButton.setImageResource(android.R.drawable.ic_media_play);
		}
	}

	/**
	 * Milliseconds as m:ss, or h:mm:ss from one hour on; 83000 gives "1:23".
	 */
	String stringForTime(int timeMs) {
		int totalSeconds = timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%d:%02d", minutes, seconds);
	}
}
