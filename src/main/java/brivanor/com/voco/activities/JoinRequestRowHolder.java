/*
 * Caches the two layouts of one join request row so the row can be reused.
 */
package brivanor.com.voco.activities;

import android.widget.RelativeLayout;

class JoinRequestRowHolder
{
    RelativeLayout top;
    RelativeLayout permissions;
}
