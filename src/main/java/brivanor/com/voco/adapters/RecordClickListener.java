/*
 * Handles the play/stop button of a call row. It first checks storage permission and that the
 * record file exists. It then only changes adapter.playingPosition and asks the adapter to rebind
 * the affected rows, and bindCallItem starts or pauses playback during that rebind.
 */
package brivanor.com.voco.adapters;

import android.view.View;

import brivanor.com.voco.helpers.MessageInfo;
import brivanor.com.voco.helpers.MessageUtils;
import brivanor.com.voco.helpers.VocoUtils;

import java.io.File;

class RecordClickListener implements View.OnClickListener {

	final ChatListAdapter adapter;
	final MessageInfo message;
	final int position;
	final AudioViewHolder holder;

	RecordClickListener(ChatListAdapter adapter, MessageInfo message, int position, AudioViewHolder holder) {
		this.adapter = adapter;
		this.message = message;
		this.position = position;
		this.holder = holder;
	}

	@Override
	public void onClick(View view) {

		if ((VocoUtils.hasReadStoragePermission(adapter.activity) == false)) {
			adapter.showPermissionNotice();
		} else if ((new File(message.getFilePath()).exists()) == false) {
			MessageUtils.showFileNotFoundDialog(adapter.activity);
		} else if (adapter.playingPosition >= 0) {
			if (adapter.playingPosition == position) {
				// The position is cleared before the notify so that the rebind shows the row as
				// paused.
				adapter.playingPosition = -1;
				adapter.stopCallRecord(holder, adapter.player, position);
				adapter.notifyItemChanged(position);
				return;
			}

			int prevPosition = adapter.playingPosition;
			adapter.notifyItemChanged(prevPosition);
			adapter.playingPosition = position;
			adapter.notifyItemChanged(adapter.playingPosition);
		} else {
			adapter.playingPosition = position;
			adapter.notifyItemChanged(adapter.playingPosition);
		}
	}
}
