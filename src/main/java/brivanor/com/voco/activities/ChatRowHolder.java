package brivanor.com.voco.activities;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * A wrapper class for each row in the ListView.
 */
class ChatRowHolder {
    final NewChatListAdapter adapter;
    /**
     * image is set for both row types; nameView only for contact rows.
     */
    ImageView image;
    TextView nameView;

    ChatRowHolder(NewChatListAdapter in_adapter)
    {
        adapter = in_adapter;
    }
}
