/*
 * Renders a chat conversation in a RecyclerView. getItemViewType maps each MessageInfo to a
 * MessageType ordinal, onCreateViewHolder inflates the matching layout, and onBindViewHolder sends
 * each row to its bind helper. All call records play through one shared MediaPlayer.
 * playingPosition marks the single row that should play: binding that row starts playback, and
 * every other call row is shown paused. The package's click and completion listeners change
 * playingPosition and call notifyItemChanged, so playback starts and stops as the rows are
 * rebound. After release(), ensurePlayer() must run before anything uses the player again.
 */
package brivanor.com.voco.adapters;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import brivanor.com.voco.AppContext;
import brivanor.com.voco.CallType;
import brivanor.com.voco.ChatItemType;
import brivanor.com.voco.DownloadStatus;
import brivanor.com.voco.helpers.MessageInfo;
import brivanor.com.voco.helpers.MessageUtils;
import brivanor.com.voco.helpers.VocoUtils;

import com.brivanor.voco.R;

import java.io.IOException;
import java.util.List;

public class ChatListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	Activity activity;
	List<MessageInfo> messages;
	String lineName;
	String dstMsisdn;

	// player for audio file playback
	MediaPlayer player = new MediaPlayer();
	/**
	 * -1 means no call row plays. Any other value is the adapter position of the row that plays on
	 * its next bind.
	 */
	int playingPosition = -1;
	/**
	 * Set by release() and cleared by ensurePlayer(). ProgressUpdater checks it and stops
	 * rescheduling itself while it is true.
	 */
	boolean released = false;

	@Override
	public int getItemCount() {
		return messages.size();
	}

	@Override
	public int getItemViewType(int position) {

		// Time and Note are checked before direction, so they get one type whatever their
		// direction. Everything that is not incoming counts as outgoing, and any item that is
		// neither Call nor Attach is text. For example, an outgoing Attach gives AttachOutgoing.
		MessageInfo chatItem = messages.get(position);
		ChatItemType chatItemType = chatItem.getType();

		if (chatItemType == ChatItemType.Time)
			return MessageType.Date.ordinal();
		else if (chatItemType == ChatItemType.Note)
			return MessageType.Note.ordinal();
		else if (chatItem.isIncoming()) {
			if (chatItemType == ChatItemType.Call)
				return MessageType.CallIncoming.ordinal();
			else if (chatItemType == ChatItemType.Attach)
				return MessageType.AttachIncoming.ordinal();

			return MessageType.TextIncoming.ordinal();
		}

		if (chatItemType == ChatItemType.Call)
			return MessageType.CallOutgoing.ordinal();
		else if (chatItemType == ChatItemType.Attach)
			return MessageType.AttachOutgoing.ordinal();

		return MessageType.TextOutgoing.ordinal();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		int viewType = getItemViewType(position);
		// Turns the ordinal back into the enum, so the values must match what getItemViewType
		// returned.
		MessageType messageType = MessageType.values()[viewType];

		final MessageInfo message = messages.get(position);

		// Any exception while binding is caught and logged, so a failing row keeps whatever it had
		// been set to and the list is not brought down.
		try {
			switch (messageType) {
				case TextIncoming:
				case TextOutgoing:
					bindTextItem((TextViewHolder) holder, message, position);
					break;
				case CallIncoming:
				case CallOutgoing:
					bindCallItem((AudioViewHolder) holder, message, position);
					break;
				case AttachIncoming:
				case AttachOutgoing:
					bindAttachment((MessageViewHolder) holder, position);
					break;
				case Note:
					bindNoteItem((NoteViewHolder) holder, message, position);
					break;
				case Date:
					((DateHeaderViewHolder) holder).dateHeaderText.setText(message.getDisplayText());
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("ChatListAdapter", "chat list adapter ioexception" + e.getMessage());
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// The default branch also handles Date, so a holder is always returned.
		RecyclerView.ViewHolder holder = null;
		LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

		MessageType messageType = MessageType.values()[viewType];

		switch (messageType) {
			case TextIncoming: {
				View view = layoutInflater.inflate(R.layout.left_msg, parent, false);
				holder = new TextViewHolder(this, view);
				break;
			}

			case TextOutgoing: {
				View view = layoutInflater.inflate(R.layout.right_msg, parent, false);
				holder = new TextViewHolder(this, view);
				break;
			}

			// Incoming and outgoing calls share one layout; their direction only changes the
			// drawable chosen in bindCallItem.
			case CallIncoming:
			case CallOutgoing: {
				View view = layoutInflater.inflate(R.layout.outgoing_call_view, parent, false);
				holder = new AudioViewHolder(this, view);
				break;
			}

			case AttachIncoming: {
				View view = layoutInflater.inflate(R.layout.chat_img_incoming_view, parent, false);
				holder = new MessageViewHolder(this, view);
				break;
			}
			case AttachOutgoing: {
				View view = layoutInflater.inflate(R.layout.chat_img_outgoing_view, parent, false);
				holder = new MessageViewHolder(this, view);
				break;
			}
			case Note: {
				View view = layoutInflater.inflate(R.layout.chat_note, parent, false);
				holder = new NoteViewHolder(this, view);
				break;
			}
			default: {
				View view = layoutInflater.inflate(R.layout.view_date, parent, false);
				holder = new DateHeaderViewHolder(this, view);
				break;
			}
		}

		return holder;
	}

	private void bindAttachment(MessageViewHolder holder, int position) {

		holder.bind(position);
	}

	/**
	 * Resets only the row's UI. It hides the seek bar, shows the play icon and cancels the row's
	 * progress updates. The player is only logged, not paused.
	 */
	private void pauseCallRecord(final AudioViewHolder holder, MediaPlayer player, int position) {

		logMessage("pause media player is null = " + String.valueOf(player == null) + " position = " + position + " view holder is playing =" + holder.isPlaying);

		holder.seekBarHolder.setVisibility(View.GONE);
		holder.playStopButton.setImageDrawable(VocoUtils.loadTintedDrawable(R.drawable.ic_play, "#004444", activity));
		holder.handler.removeCallbacks(holder.progressUpdater);
	}

	/**
	 * Sets the row to its playing state, then reuses the shared player. It stops the player if it
	 * is playing and resets it, which a used player needs before setDataSource. prepare() loads
	 * the file synchronously on the calling thread.
	 */
	private void playCallRecord(final AudioViewHolder holder, final MessageInfo info, MediaPlayer player, final int position) {

		logMessage("play media player is null = " + String.valueOf(player == null) + " position = " + position + " view holder is playing =" + holder.isPlaying);

		holder.seekBarHolder.setVisibility(View.VISIBLE);
		holder.playStopButton.setImageDrawable(VocoUtils.loadTintedDrawable(R.drawable.ic_stop, "#004444", activity));
		holder.playPauseButton.setImageDrawable(VocoUtils.loadTintedDrawable(R.drawable.ic_pause, "#004444", activity));

		// start playback - set seekbar and timer values
		try {
			if (player.isPlaying()) {
				player.stop();
			}
			player.reset();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(activity, Uri.parse(info.getFilePath()));
			player.prepare();
			player.start();
			holder.isPlaying = true;

			// set seekBar max value and time text
			int maxDuration = player.getDuration();
			// Both the seek bar maximum and the player position are in milliseconds, so
			// ProgressUpdater can pass the position straight to setProgress.
			holder.seekBar.setMax(maxDuration);
			holder.durationText.setText(VocoUtils.formatDuration(maxDuration));

			// monitor progress changed events
			holder.seekBar.setOnSeekBarChangeListener(new SeekBarListener(this, player, holder));

			// start update UI
			holder.progressUpdater = new ProgressUpdater(this, player, holder);
			// When called on the UI thread, runOnUiThread runs the updater at once, and it then
			// reposts itself through holder.handler every second.
			activity.runOnUiThread(holder.progressUpdater);

			// monitor completion
			player.setOnCompletionListener(new PlaybackCompletionListener(this, holder, position));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void bindCallItem(final AudioViewHolder holder, final MessageInfo info, final int position) {

		// The successful string carries the IsSuccessful flag. parseBoolean gives true only for
		// "true" in any case, and false for null or anything else.
		boolean isSuccessful = Boolean.parseBoolean(info.getSuccessful());
		Drawable drawable = VocoUtils.getCallDrawable(isSuccessful, info.isIncoming(), CallType.Voco, AppContext.getContext());

		holder.messageText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

		// The two leading spaces keep the text apart from the call drawable on its left.
		holder.messageText.setText("  " + info.getText().toString() + " " + info.getDisplayText());

		// Rows whose record did not download successfully hide the play/stop button and get no
		// play/pause listener.
		if (info.getRecordStatus() != DownloadStatus.Success) {
			holder.playStopButton.setVisibility(View.GONE);
		} else {

			holder.playPauseButton.setOnClickListener(new PlayPauseClickListener(this, holder));
			holder.playStopButton.setVisibility(View.VISIBLE);
			holder.playStopButton.setOnClickListener(new RecordClickListener(this, info, position, holder));

			// playCallRecord resets the player, so every rebind of the playing row restarts its
			// record from the beginning and tracks another play event.
			if (playingPosition == position) {

				VocoUtils.trackEvent(activity, "Chat - Play Call Record Line - " + lineName, "Chat", "Play Call Record", lineName, dstMsisdn);
				playCallRecord(holder, info, player, playingPosition);
			} else {
				pauseCallRecord(holder, player, position);
			}
		}
	}

	private void bindTextItem(TextViewHolder holder, MessageInfo info, int position) {

		holder.messageText.setText(info.getText().toString());
		holder.timestampText.setText(info.getDisplayText());

		// Only messages that are not incoming get a status icon, taken from their status.
		if (info.isIncoming() == false) {

			// The status event is tracked only for the last message in the list, and again each
			// time that row is bound.
			if (position == messages.size() - 1) // last item
			{
				VocoUtils.trackEvent(activity, "Chat - Message " + info.getStatus(), "Chat", "Message " + info.getStatus(), lineName, dstMsisdn);
			}

			Drawable statusDrawable = VocoUtils.getStatusDrawable(info.getStatus(), activity);
			holder.statusIcon.setImageDrawable(statusDrawable);
		}
	}

	private void bindNoteItem(final NoteViewHolder holder, final MessageInfo info, int position) {

		holder.messageText.setText(info.getText());
		holder.timestampText.setText(info.getDisplayText());
		// The close button only sends a delete command; the list itself is not changed here.
		holder.closeButton.setOnClickListener(new DeleteNoteClickListener(this, info));
	}

	public ChatListAdapter(Activity activity, List<MessageInfo> messages, String lineName, String dstMsisdn) {
		this.activity = activity;
		this.messages = messages;

		this.lineName = lineName;
		this.dstMsisdn = dstMsisdn;
	}

	static void logMessage(String message) {
		VocoUtils.logVerbose("ChatListAdapter ", message);
	}

	/**
	 * Stops the player without resetting it and cancels the row's progress updates. The icons go
	 * back to play when the row is rebound through pauseCallRecord.
	 */
	final void stopCallRecord(AudioViewHolder holder, MediaPlayer player, int position) {

		if (player.isPlaying()) {
			player.stop();
		}

		holder.handler.removeCallbacks(holder.progressUpdater);
		VocoUtils.trackEvent(activity, "Chat - Stop Call Record", "Chat", "Stop Call Record", lineName, dstMsisdn);
	}

	final void showPermissionNotice() {

		MessageUtils.showStorageDialog(activity, "Allow Voco access your device's media and files, and try again");
	}

	/**
	 * Frees the shared player and nulls it, so the player-using paths and getPlayer see null until
	 * ensurePlayer() makes a new one.
	 */
	public void release() {

		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}

			player.release();
			player = null;

			// Setting this makes any ProgressUpdater still posted stop rescheduling itself.
			released = true;
		}
	}

	/**
	 * Only the list reference is replaced and no notify call is made, so the caller must refresh
	 * the view.
	 */
	public void updateMessages(List<MessageInfo> messages, boolean append) {

		this.messages = messages;
	}

	/**
	 * Creates a new player after release() has set it to null, and lets progress updates run
	 * again.
	 */
	public void ensurePlayer() {

		if (player == null) {
			player = new MediaPlayer();
			released = false;
		}
	}

	/**
	 * Returns null between release() and ensurePlayer().
	 */
	public MediaPlayer getPlayer() {
		return player;
	}
}
