/*
 * Handles a click on one attach menu row: it toggles the slide of the activity's file layout, then
 * passes the row's position to the activity's attach handler.
 */
package brivanor.com.voco.activities;

import android.view.View;

class AttachOptionClickListener implements View.OnClickListener
{
    final AttachOptionsAdapter adapter;
    final int position;

    AttachOptionClickListener(final AttachOptionsAdapter adapter, final int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(final View v)
    {
        adapter.activity.toggleViewSlide(adapter.activity.fileLayout);
        adapter.activity.onAttachOption(this.position);
    }
}
