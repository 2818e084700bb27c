/*
 * Sends a favorite reply when its row is tapped, then finishes the host activity; taps on disabled
 * items do nothing.
 */
package brivanor.com.voco.adapters;

import android.app.Activity;
import android.view.View;

import brivanor.com.voco.helpers.MessageUtils;
import brivanor.com.voco.helpers.ReplyItem;

class FavoriteClickListener implements View.OnClickListener {

    FavoriteClickListener(FavoriteViewHolder holder, ReplyItem replyItem){
        this.holder = holder;
        item = replyItem;
    }

    final FavoriteViewHolder holder;
    final ReplyItem item;

    @Override
    public void onClick(View view) {
        if (item.isEnabled()) {
            // A non-empty image path sends the image with the text as an attachment; otherwise
            // only the text is sent.
            if (!item.getImage().isEmpty())
                MessageUtils.sendAttachment(item.getImage(), item.getText());
            else
                MessageUtils.sendChatMessage(item.getText());
            ((Activity) holder.adapter.context).finish();
        }
    }
}
