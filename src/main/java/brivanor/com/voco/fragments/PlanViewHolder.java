/*
 * Holds one plan row's name and description views, which PlansAdapter keeps in the row's tag.
 */
package brivanor.com.voco.fragments;

import android.widget.TextView;

public class PlanViewHolder
{
	TextView planName;
	TextView planText;
	
	final PlansAdapter adapter;
	public PlanViewHolder(PlansAdapter adapter) {this.adapter = adapter;}
}
