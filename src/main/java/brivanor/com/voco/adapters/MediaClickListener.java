/*
 * When a message image is tapped, opens MediaViewerActivity with the message's file path, or shows
 * the adapter's permission notice if read storage access is missing.
 */
package brivanor.com.voco.adapters;

import android.content.Intent;
import android.view.View;

import brivanor.com.voco.activities.MediaViewerActivity;
import brivanor.com.voco.helpers.MessageInfo;
import brivanor.com.voco.helpers.VocoUtils;

class MediaClickListener implements View.OnClickListener {

    MediaClickListener(MessageViewHolder holder, MessageInfo messageInfo){
        this.holder = holder;
        message = messageInfo;
    }

    final MessageViewHolder holder;
    final MessageInfo message;

    @Override
    public void onClick(View view) {
        // Checked at tap time, not at bind, so a permission granted or revoked after the row was
        // drawn is honored.
        if (VocoUtils.hasReadStoragePermission(holder.adapter.activity)) {
            Intent intent = new Intent(holder.adapter.activity, MediaViewerActivity.class);
            intent.putExtra("Path", message.getFilePath());
            holder.adapter.activity.startActivity(intent);
        } else holder.adapter.showPermissionNotice();
    }
}
