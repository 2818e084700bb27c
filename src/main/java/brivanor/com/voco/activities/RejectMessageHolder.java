package brivanor.com.voco.activities;

import android.widget.TextView;

/**
 * View holder that keeps the label view of one reject-reply row for reuse.
 */
class RejectMessageHolder
{
    final RejectMessageAdapter adapter;

    TextView label;

    RejectMessageHolder(RejectMessageAdapter adapter)
    {
        this.adapter = adapter;
    }
}
