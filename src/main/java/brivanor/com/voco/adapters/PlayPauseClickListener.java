/*
 * Toggles pause and resume of a call record on the adapter's shared player. It saves the playback
 * position in holder.progressValue on pause and seeks back to it on resume, then tracks the
 * action.
 */
package brivanor.com.voco.adapters;

import android.view.View;

import brivanor.com.voco.helpers.VocoUtils;

import com.brivanor.voco.R;

class PlayPauseClickListener implements View.OnClickListener {

	final ChatListAdapter adapter;
	final AudioViewHolder holder;

	PlayPauseClickListener(ChatListAdapter adapter, AudioViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {

		String action;

		// Uses the adapter's current player field rather than one captured at bind time, so it
		// needs a live player from ensurePlayer() after a release().
		if (adapter.player.isPlaying() == true) {
			adapter.player.pause();
			holder.playPauseButton.setImageDrawable(VocoUtils.loadTintedDrawable(R.drawable.ic_play, "#004444", adapter.activity));
			holder.progressValue = adapter.player.getCurrentPosition();

			action = "Pause";
		} else {
			holder.playPauseButton.setImageDrawable(VocoUtils.loadTintedDrawable(R.drawable.ic_pause, "#004444", adapter.activity));
			// Resume continues from where pause left off. For example, pausing at 12400 ms stores
			// 12400, and the next tap seeks there before start().
			adapter.player.seekTo(holder.progressValue);
			adapter.player.start();

			action = "Play";
		}

		VocoUtils.trackEvent(adapter.activity, "Chat - " + action + " Call Record", "Chat", action + " Call Record", adapter.lineName, adapter.dstMsisdn);
	}
}
