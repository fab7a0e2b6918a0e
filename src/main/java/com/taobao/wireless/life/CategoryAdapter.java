/*
 * Feeds an ExpandableListView of shop categories: each group is a Category2 from groups, and its
 * children are that category's sub-categories. setGroups must be called before the list asks for
 * counts or views, because every method reads groups directly. A group row gets a cycling accent
 * color, a name, and an arrow that is hidden when there are no children. Touches on the row open
 * the category, while touches on the arrow expand or collapse it through the activity's
 * categoryList. Ids come from the numeric category ids rather than from positions.
 */
package com.taobao.wireless.life;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.wireless.life.market.model.Category2;
import com.taobao.wireless.wht.a282.R;

import java.util.ArrayList;

final class CategoryAdapter extends BaseExpandableListAdapter {
    final ShopCategoryListActivity activity;
    
    Context context;
    /**
     * Holds Category2 objects; it is set by setGroups and read without a null check.
     */
    ArrayList groups;
    
    // Accent colors cycled over the groups
    int colors[] = {
        0xffffaa00,  0xffe786ff,  0xffcfe96a,  0xffff76af, 0xffffd800,  0xff5dccff,  0xffff5252
    };

    CategoryAdapter(ShopCategoryListActivity activity, Context context) {
        super();
        this.activity = activity;
        this.context = context;
    }

    /**
     * Stores the caller's list itself; no change notification is sent from here.
     */
    public final void setGroups(ArrayList groups) {
        this.groups = groups;
    }

    @Override
    public final Object getChild(int groupPosition, int childPosition) {
        return ((Category2) groups.get(groupPosition)).getSubCategories().get(childPosition);
    }

    @Override
    public final long getChildId(int groupPosition, int childPosition) {
        ArrayList subCategories = ((Category2) groups.get(groupPosition)).getSubCategories();
        // A position past the end returns 0 instead of throwing. A null or empty categoryId also
        // gives 0, so such children share id 0.
        if (subCategories.size() > childPosition) {
            String categoryId = ((Category2) subCategories.get(childPosition)).getCategoryId();
            if (categoryId != null && categoryId.length() > 0) {
                // Ids must be decimal strings; anything else makes Long.valueOf throw
                // NumberFormatException.
                return Long.valueOf(categoryId).longValue();
            }
            return 0L;
        } else {
            return 0;
        }
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Height and layout params are set only on newly inflated rows, and a recycled convertView
        // keeps them. A width of -1 is MATCH_PARENT.
        if (convertView == null) {
            int height = context.getResources().getDimensionPixelSize(R.dimen.shop_category_child_height);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(-1, height);
            convertView = LayoutInflater.from(context).inflate(R.layout.shop_category_child_item, null);
            
            convertView.setLayoutParams(params);
        }
        
        Category2 category = (Category2) groups.get(groupPosition);
        // The background follows the child's place: a lone child gets the single shape, otherwise
        // first, last or middle. With 3 children, child 0 is first, 1 is middle and 2 is last.
        if (category.getSubCategories().size() == 1) {
            convertView.setBackgroundResource(R.drawable.child_categery_bg_single);
        } else {
            if (childPosition == 0) {
                convertView.setBackgroundResource(R.drawable.child_category_bg_first);
            } else if (childPosition == category.getSubCategories().size() - 1) {
                convertView.setBackgroundResource(R.drawable.child_categery_bg_last);
            } else {
                convertView.setBackgroundResource(R.drawable.child_category_bg_middle);
            }
        }
        
        TextView text = (TextView) convertView.findViewById(R.id.text);
        text.setText(((Category2) groups.get(groupPosition)).getSubCategory(childPosition).getName());
        return convertView;
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        return ((Category2) groups.get(groupPosition)).getSubCategories().size();
    }

    @Override
    public final Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public final int getGroupCount() {
        return groups.size();
    }

    @Override
    public final long getGroupId(int groupPosition) {
        long id = 0L;
        String categoryId = ((Category2) groups.get(groupPosition)).getCategoryId();
        if (categoryId != null && categoryId.length() > 0) {
            id = Long.valueOf(categoryId).longValue();
        }
        return id;
    }

    @Override
    public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            int height = context.getResources().getDimensionPixelSize(R.dimen.shop_category_group_height);
            convertView = LayoutInflater.from(context).inflate(R.layout.shop_category_group_item, null);
            convertView.setLayoutParams(new AbsListView.LayoutParams(-1, height));
        }
        // A new listener is attached on every bind because a recycled row may now show a different
        // groupPosition.
        convertView.setOnTouchListener(new ShopCategoryGroupTouchListener(this, groupPosition));
        activity.categoryList.isGroupExpanded(groupPosition);
        convertView.setBackgroundResource(R.drawable.group_category_bg);
        ImageView color = (ImageView) convertView.findViewById(R.id.color);
        // Colors repeat every seven groups: group 9 uses 9 % 7 = 2, the third color.
        color.setBackgroundColor(colors[groupPosition % colors.length]);
        ImageView indicator = (ImageView) convertView.findViewById(R.id.indicator);
        if (((Category2) groups.get(groupPosition)).getSubCategories().size() == 0) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
        }
        indicator.setOnTouchListener(new ShopCategoryIndicatorTouchListener(this, groupPosition));
        TextView text = (TextView) convertView.findViewById(R.id.text);
        text.setText(((Category2) groups.get(groupPosition)).getName());
        // The arrow image follows isExpanded, so it flips when the list rebinds the row after an
        // expand or collapse.
        if (!isExpanded) {
            indicator.setImageResource(R.drawable.group_down);
        } else {
            indicator.setImageResource(R.drawable.group_up);
        }
        return convertView;
    }

    @Override
    public final boolean hasStableIds() {
        // Ids are derived from category ids, not positions.
        return true;
    }

    @Override
    public final boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
