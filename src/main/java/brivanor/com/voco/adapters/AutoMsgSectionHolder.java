/*
 * Holds the header TextView of an auto-reply section, which bindSectionView fills with the section
 * title.
 */
package brivanor.com.voco.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brivanor.voco.R;

public class AutoMsgSectionHolder extends RecyclerView.ViewHolder {

	final AutoMsgAdapter adapter;
	TextView title;

	public AutoMsgSectionHolder(AutoMsgAdapter adapter, View itemView) {
		super(itemView);
		this.adapter = adapter;
		title = (TextView) itemView.findViewById(R.id.section_txt);
	}
}
