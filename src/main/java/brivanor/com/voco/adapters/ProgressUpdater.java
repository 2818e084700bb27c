package brivanor.com.voco.adapters;

import android.media.MediaPlayer;

import brivanor.com.voco.helpers.VocoUtils;

/**
 * Updates the seek bar and elapsed time once a second. It reposts itself while the adapter is not
 * released, even when the row is not playing, and removeCallbacks on the holder's handler stops
 * it.
 */
class ProgressUpdater implements Runnable {

	final ChatListAdapter adapter;
	final MediaPlayer player;
	final AudioViewHolder holder;

	ProgressUpdater(ChatListAdapter adapter, MediaPlayer player, AudioViewHolder holder) {
		this.adapter = adapter;
		this.player = player;
		this.holder = holder;
	}

	@Override
	public void run() {

		if (!adapter.released) {
			if (player != null && holder.isPlaying) {
				int currentPosition = player.getCurrentPosition();
				holder.seekBar.setProgress(currentPosition);
				holder.elapsedText.setText(VocoUtils.formatDuration(currentPosition));
			}
			holder.handler.postDelayed(this, 1000);
		}
	}
}
