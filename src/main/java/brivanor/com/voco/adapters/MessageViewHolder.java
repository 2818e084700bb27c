package brivanor.com.voco.adapters;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import brivanor.com.voco.MessageStatus;
import brivanor.com.voco.helpers.MessageInfo;
import brivanor.com.voco.helpers.VocoUtils;

import com.squareup.picasso.Picasso;
import com.brivanor.voco.R;

import java.io.File;

public class MessageViewHolder extends RecyclerView.ViewHolder {
    final ChatListAdapter adapter;
    public TextView messageText;
    public TextView timestampText;
    public ImageView statusIcon;
    public ImageView messageImage;
    public ProgressBar progressBar;
    public ImageButton retryButton;

    public MessageViewHolder(ChatListAdapter adapter, View v) {
        super(v);
        this.adapter = adapter;
        if (v != null) {
            messageText = (TextView) v.findViewById(R.id.msgTxt);
            timestampText = (TextView) v.findViewById(R.id.msgTs);
            statusIcon = (ImageView) v.findViewById(R.id.msgStatus);
            messageImage = (ImageView) v.findViewById(R.id.msgImg);
            retryButton  = (ImageButton) v.findViewById(R.id.retry);
            progressBar = (ProgressBar) v.findViewById(R.id.progress);
        }
    }

    public void bind(int position) {
        final MessageInfo messageInfo = adapter.messages.get(position);
        messageText.setText(messageInfo.getText());
        timestampText.setText(messageInfo.getDisplayText());

        // Status icons and tracking apply only to outgoing messages.
        if (!messageInfo.isIncoming()) {
            // Tracks only when the outgoing message is the last in the list, so each new arrival
            // is logged once as it is bound.
            if (position == adapter.messages.size() -1)
                VocoUtils.trackEvent(adapter.activity , String.format("Chat - Message%s", messageInfo.getStatus()), "Chat", String.format("Message %s", messageInfo.getStatus()), adapter.lineName, adapter.dstMsisdn);
            statusIcon.setImageDrawable(VocoUtils.getStatusDrawable(messageInfo.getStatus(), adapter.activity));
        }

        // The image is loaded only for messages whose file is ready, or NoPermission ones. Timeout and Error
        // show a clock placeholder instead of the file.
        if (messageInfo.isFileReady() || messageInfo.getStatus() == MessageStatus.NoPermission) {
            Picasso.with(adapter.activity).cancelRequest(messageImage);
            if (messageInfo.getStatus() == MessageStatus.Timeout || messageInfo.getStatus() == MessageStatus.Error) {
                Picasso.with(adapter.activity).load(R.drawable.ic_clock).into(messageImage);
            } else {
                File img  = new File(messageInfo.getFilePath());
                // Readable by this app only: the row and the app's own viewer (MediaClickListener)
                // read the file as this app.
                img.setReadable(true, true);
                Picasso.with(adapter.activity).load(Uri.fromFile(img)).resize(220, 220).centerCrop()
                        .placeholder(R.drawable.img_holder).into(messageImage);
            }
            messageImage.setOnClickListener(new MediaClickListener(this, messageInfo));
        } else {
            // A recycled row drops the image and tap of the message it showed before.
            Picasso.with(adapter.activity).cancelRequest(messageImage);
            messageImage.setImageResource(R.drawable.img_holder);
            messageImage.setOnClickListener(null);
        }

        // The spinner shows while the message is still encrypted.
        progressBar.setVisibility(messageInfo.isProgressShown() ? View.VISIBLE : View.GONE);
        retryButton.setVisibility(!messageInfo.isRetryShown() ? View.GONE : View.VISIBLE);
        // Listeners are rebuilt on every bind so a recycled row acts on its current message.
        retryButton.setOnClickListener(new RetryClickListener(this, messageInfo));
    }
}
