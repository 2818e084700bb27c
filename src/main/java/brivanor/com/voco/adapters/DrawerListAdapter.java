/*
 * Feeds an expandable settings drawer. Group rows come from the groups list by position, and each
 * group's children come from the map under that same position as key. Group and child rows share
 * one row layout. A group row shows an up or down arrow only when it has children, and a child row
 * is indented 30 dp. Ids are positions, so hasStableIds reports false.
 */
package brivanor.com.voco.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import brivanor.com.voco.helpers.VocoUtils;
import brivanor.com.voco.ui.SettingItem;

import com.brivanor.voco.R;

import java.util.HashMap;
import java.util.List;

public class DrawerListAdapter extends BaseExpandableListAdapter {

    Context context;
    private List<SettingItem> groups;
    /**
     * Keyed by group position; a group with no entry counts as having no children.
     */
    private HashMap<Integer, List<SettingItem>> children;

    public DrawerListAdapter(Context context, List<SettingItem> groups, HashMap<Integer, List<SettingItem>> children) {
        this.context = context;
        this.groups = groups;
        this.children = children;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        //get the child list of the group, then the item at childPosition
        return (children.get(groupPosition).get(childPosition));
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflated without a parent, so layout_ attributes on the row's root are not applied.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.row_drawer, null);
        }
        SettingItem settingItem = (SettingItem) getChild(groupPosition, childPosition);
        TextView txtItemName = (TextView) view.findViewById(R.id.text);
        txtItemName.setText(settingItem.getTitle());
        // New params replace the text's own on each bind, so any rules from the XML are dropped
        // and only the 30 dp left margin, converted to pixels, remains.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(VocoUtils.dpToPx(30),0,0,0);
        txtItemName.setLayoutParams(params);
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with no list in the map reports 0, which also hides its indicator in
        // getGroupView.
        return (children.get(groupPosition) == null) ? 0 : children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.row_drawer, null);
        }
        SettingItem groupItem = (SettingItem) getGroup(groupPosition);
        TextView txtItemName = (TextView) view.findViewById(R.id.text);
        ImageView indicator = (ImageView) view.findViewById(R.id.indicator);
        txtItemName.setText(groupItem.getTitle());
        // The arrow points up while the group is expanded and down while it is collapsed.
        if (getChildrenCount(groupPosition) > 0) {
            indicator.setVisibility(View.VISIBLE);
            indicator.setImageResource(isExpanded ? R.drawable.ic_up : R.drawable.ic_down);
            // mutate() gives this drawable its own state, so tinting it does not recolor other
            // drawables loaded from the same resource.
            indicator.getDrawable().mutate().setColorFilter(context.getResources().getColor(R.color.chat_background), PorterDuff.Mode.SRC_ATOP);
        } else indicator.setVisibility(View.GONE);
        return view;
    }

    @Override
    public boolean hasStableIds() {
        // Ids come from positions, which shift when the lists change, so they are not stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child can be selected, so child clicks reach the list's child click listener.
        return true;
    }
}
