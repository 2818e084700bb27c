/*
 * Backs a list of plans with a JSONArray, one row per element showing its Name and Description.
 * getView reuses recycled rows. Each row's two text views are kept in a PlanViewHolder set as the
 * row's tag, so they are looked up once per row.
 */
package brivanor.com.voco.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivanor.voco.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brivanor.com.voco.AppContext;

public class PlansAdapter extends BaseAdapter
{
	LayoutInflater inflater;
	protected JSONArray plans;
	final PlansFragment owner;
	
	public PlansAdapter(PlansFragment fragment, JSONArray plans)
	{
		owner = fragment;
		this.plans = plans;
		inflater = LayoutInflater.from(AppContext.getContext());
	}
	
	/**
	 * Returns null when position is out of range or the element is not an object, since the
	 * JSONException is caught here.
	 */
	public JSONObject getPlan(int position)
	{
		JSONObject plan = null;
		try
		{
			plan = plans.getJSONObject(position);
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return plan;
	}

	@Override
	public int getCount() 
	{
		return plans.length();
	}

	@Override
	public Object getItem(int position) 
	{
		return getPlan(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// The position itself is the id, so ids shift if the array is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		PlanViewHolder holder;
		
		// A new row is inflated only when the list has none to recycle; otherwise the holder
		// stored in its tag is reused.
		if(convertView == null)
	    {
			holder = new PlanViewHolder(this);
		    convertView = inflater.inflate(R.layout.row_plans, parent, false);
		    holder.planName = (TextView) convertView.findViewById(R.id.planName);
		    holder.planText = (TextView) convertView.findViewById(R.id.planText);
		    convertView.setTag(holder);
	    }
		else holder = (PlanViewHolder) convertView.getTag();
			
		// If Name is missing, neither field changes and the recycled row keeps its old text. If
		// only Description is missing, the name updates but the description keeps its earlier
		// text.
		try 
		{
			holder.planName.setText(plans.getJSONObject(position).getString("Name"));
			holder.planText.setText(plans.getJSONObject(position).getString("Description"));
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		return convertView;
	}

}
