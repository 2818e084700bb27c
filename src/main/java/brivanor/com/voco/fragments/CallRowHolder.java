/*
 * View holder stored in each row's tag; CallLogAdapter.initViews fills its fields once per
 * inflated row, and bindCallRow reuses them.
 */
package brivanor.com.voco.fragments;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

class CallRowHolder
{
    TextView userName;
    TextView nameAcronym;
    ImageView userImage;
    ImageView dialerIcon;
    FrameLayout dialerHolder;
    TextView timestamp;
    TextView messageText;
    TextView unreadCount;
    TextView callLine;

    final CallLogAdapter adapter;

    CallRowHolder(CallLogAdapter adapteri)
    {
        super();
        adapter = adapteri;
    }
}
