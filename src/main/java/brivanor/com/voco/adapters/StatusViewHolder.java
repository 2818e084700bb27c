/*
 * Plain holder of one status row's views. StatusAdapter.getView fills it when the row is inflated
 * and keeps it as the row's tag.
 */
package brivanor.com.voco.adapters;

import android.widget.ImageView;
import android.widget.TextView;

public class StatusViewHolder {
    TextView amountText;
    TextView userNameText;
    TextView userIdText;
    ImageView statusImage;
    TextView statusText;
    TextView dateText;
    TextView noteLabel;
    TextView noteText;
    ImageView typeImage;
}
