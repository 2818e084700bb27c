/*
 * Resets a call row once the shared player finishes. It marks the holder as not playing, cancels
 * its progress updates, clears playingPosition and rebinds the row.
 */
package brivanor.com.voco.adapters;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

	final ChatListAdapter adapter;
	final AudioViewHolder holder;
	final int position;

	PlaybackCompletionListener(ChatListAdapter adapter, AudioViewHolder holder, int position) {
		this.adapter = adapter;
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {

		holder.isPlaying = false;
		holder.handler.removeCallbacks(holder.progressUpdater);
		adapter.playingPosition = -1;
		// With playingPosition at -1, the rebind goes through pauseCallRecord, which hides the
		// seek bar and shows the play icon.
		adapter.notifyItemChanged(position);
	}
}
