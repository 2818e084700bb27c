/*
 * Gives each grid position its span width from the adapter's item type: type 0 fills two spans and
 * any other type fills one, e.g. a type-0 item spans 2 while a type-3 item spans 1.
 */
package brivanor.com.voco.activities;

import android.support.v7.widget.GridLayoutManager;

class AutoMessagesSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final AutoMessagesActivity activity;

    AutoMessagesSpanSizeLookup(AutoMessagesActivity ctx) {
        activity = ctx;
    }

    @Override
    public int getSpanSize(int pos) {
        int result;
        switch (activity.messagesAdapter.getItemType(pos)) {
            case 0:
                result = 2;
                break;
            default:
                result = 1;
                break;
        }
        return result;
    }
}
