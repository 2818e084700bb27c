/*
 * Opens EditAutoReplyActivity for a tapped auto-reply item. It passes the section kind, the item's
 * position in its section and the item serialized to JSON with Gson, so the editor receives a copy
 * of the item, not a reference.
 */
package brivanor.com.voco.adapters;

import android.content.Intent;
import android.view.View;

import brivanor.com.voco.activities.EditAutoReplyActivity;
import brivanor.com.voco.helpers.ReplyItem;

import com.google.gson.Gson;

class AutoMsgItemClickListener implements View.OnClickListener {

	final AutoMsgAdapter adapter;
	final int position;
	final ReplyItem item;

	AutoMsgItemClickListener(AutoMsgAdapter adapter, int position, ReplyItem item) {
		this.adapter = adapter;
		this.position = position;
		this.item = item;
	}

	@Override
	public void onClick(View view) {

		// Section types 0 and 1 pass through unchanged, and any other adapter value is sent as 2.
		int sectionType = 2;

		switch (adapter.sectionType) {
			case 0:
				sectionType = 0;
				break;
			case 1:
				sectionType = 1;
				break;
		}

        Intent i = new Intent(adapter.context, EditAutoReplyActivity.class);
        i.putExtra("section", sectionType);
        i.putExtra("item_pos", position);
		i.putExtra("item_data", new Gson().toJson(item));

        // Starts the editor from the adapter's context, which is the same context used for
        // Picasso.
        adapter.context.startActivity(i);
	}
}
