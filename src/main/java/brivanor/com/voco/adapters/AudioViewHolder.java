/*
 * Holds the views of one audio row in the chat list, looked up once from the row layout, along
 * with playback state (isPlaying, handler, progressUpdater, progressValue) that this class
 * declares but does not set beyond the handler. When the row view is null, every view field and
 * the handler stay null.
 */
package brivanor.com.voco.adapters;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivanor.voco.R;

public class AudioViewHolder extends RecyclerView.ViewHolder {
    final ChatListAdapter adapter;
    public TextView messageText;
    public TextView durationText;
    public TextView elapsedText;
    public ImageView playStopButton;
    public ImageView playPauseButton;
    public SeekBar seekBar;
    RelativeLayout seekBarHolder;
    boolean isPlaying;
    Handler handler;
    Runnable progressUpdater;

    int progressValue;

    public AudioViewHolder(ChatListAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;
        if (v != null) {
            messageText = (TextView) v.findViewById(R.id.msgTxt);
            durationText = (TextView) v.findViewById(R.id.duration);
            elapsedText = (TextView) v.findViewById(R.id.elapsed);
            playStopButton = (ImageView) v.findViewById(R.id.playStopBtn);
            playPauseButton = (ImageView) v.findViewById(R.id.playPauseBtn);
            seekBar = (SeekBar) v.findViewById(R.id.seekBar);
            seekBarHolder = (RelativeLayout) v.findViewById(R.id.seekBarHolder);
            // The no-argument Handler binds to the Looper of the thread that runs this
            // constructor, and throws if that thread has none.
            handler = new Handler();
        }
    }
}
