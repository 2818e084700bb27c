/*
 * Lets the user drag a call row's seek bar to move the shared player. It only seeks while the
 * player is playing, and then updates the elapsed time text. Changes made by code, such as
 * ProgressUpdater's setProgress, arrive with fromUser false and are ignored.
 */
package brivanor.com.voco.adapters;

import android.media.MediaPlayer;
import android.widget.SeekBar;

import brivanor.com.voco.helpers.VocoUtils;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final ChatListAdapter adapter;
	final MediaPlayer player;
	final AudioViewHolder holder;

	SeekBarListener(ChatListAdapter adapter, MediaPlayer player, AudioViewHolder holder) {
		this.adapter = adapter;
		this.player = player;
		this.holder = holder;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			if (player != null) {
				// Dragging while paused moves only the bar; resume then seeks to the saved
				// progressValue.
				if (player.isPlaying()) {
					// The maximum is reset to the duration before the progress is set, so the new
					// value is not clamped to a stale maximum.
					seekBar.setMax(player.getDuration());
					seekBar.setProgress(progress);
					player.seekTo(seekBar.getProgress());

					int position = player.getCurrentPosition();
					holder.elapsedText.setText(VocoUtils.formatDuration(position));
				}
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
}
