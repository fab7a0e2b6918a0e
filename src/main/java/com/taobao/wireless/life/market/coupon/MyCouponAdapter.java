/*
 * Binds a list of CouponItem objects to rows of the my_coupon_item layout, labelling and colouring
 * each row by its use status. The list passed to the constructor is kept by reference, and
 * addCoupons appends to it, so getCount and getItem read the caller's list. getView inflates a row
 * only when no recycled view is given, caching its views in a CouponViewHolder stored as the row's
 * tag.
 */
package com.taobao.wireless.life.market.coupon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.wireless.life.market.model.CouponItem;
import com.taobao.wireless.wht.a282.R;

import java.util.List;

public final class MyCouponAdapter extends BaseAdapter{
	
	int count = 0;

	Toast toast;

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Elements are cast to CouponItem in getView, so every element must be one.
	 */
	private List coupons;

	public MyCouponAdapter(Context context, final List coupons) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        
        this.coupons = coupons;
        this.context = context;
        
        toast = Toast.makeText(this.context, "", Toast.LENGTH_SHORT); 
	}	
	
	/**
	 * Appends in place; the adapter is not notified here, so the list only shows the new rows
	 * after notifyDataSetChanged is called.
	 */
	public void addCoupons(List list) {
		coupons.addAll(list);
	}

	public int getCount() {
		return coupons.size();
	}

	public Object getItem(int position) {
		return coupons.get(position);
	}

	/**
	 * The position doubles as the id, so ids shift when rows are added before a given row.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		CouponViewHolder holder;
        // A null convertView means no row can be reused; the holder is built once and stored as
        // the tag so later binds skip the lookups.
        if (convertView == null) {  
            convertView = inflater.inflate(R.layout.my_coupon_item, null);              
            holder = new CouponViewHolder();
 
            holder.priceView = (TextView)convertView.findViewById(R.id.price);
            holder.startTimeView = (TextView)convertView.findViewById(R.id.startTime);
            holder.endTimeView = (TextView)convertView.findViewById(R.id.endTime);
            holder.ruleView = (TextView)convertView.findViewById(R.id.rule);
            

            holder.statusTextView = (TextView)convertView.findViewById(R.id.useStatus);
            
           
            holder.statusImageView = (ImageView)convertView.findViewById(R.id.useStatusImage);
            
              
            convertView.setTag(holder);  
        } else {  
        	// Recycled rows always come from the branch above, so the tag is a CouponViewHolder.
        	holder = (CouponViewHolder)convertView.getTag();  
        }   
        
        CouponItem c = (CouponItem)getItem(position);
        holder.priceView.setText(c.getPrice());
        holder.startTimeView.setText(c.getStartTime());
        
        holder.endTimeView.setText(c.getEndTime());
        
        holder.ruleView.setText(c.getRule());
        
    	// Only the six listed status values change the status views and background; any other
    	// value leaves them as a recycled row last set them.
    	switch(c.getUseStatus())
    	{
    	
		// 使用失效
    	case -3:
    		holder.statusImageView.setVisibility(View.VISIBLE);
    		holder.statusImageView.setImageResource(R.drawable.coupon_nullify);
    		holder.statusTextView.setText("");
    		
    		convertView.setBackgroundColor(0xFFC1C1C1);
    		break;
    	// Text statuses hide the image and show a fixed label, while the image cases clear the
    	// text but leave its visibility as is, so a recycled row can switch between the two
    	// styles.
    	case -2:
    		holder.statusImageView.setVisibility(View.GONE);
    		holder.statusTextView.setVisibility(View.VISIBLE);
    		holder.statusTextView.setText("已使用");
    		
    		convertView.setBackgroundColor(0xFFC1C1C1);
    		break;
    	case -1:
    		holder.statusImageView.setVisibility(View.VISIBLE);
    		holder.statusImageView.setImageResource(R.drawable.coupon_invalid);
    		holder.statusTextView.setText("");
    		
    		convertView.setBackgroundColor(0xFFC1C1C1);
    		break;
    	// Status 0 shows the lock image with its own background, while -3, -2, -1 and 3 all share
    	// one background value.
    	case 0:
    		holder.statusImageView.setVisibility(View.VISIBLE);
    		holder.statusImageView.setImageResource(R.drawable.coupon_lock);
    		holder.statusTextView.setText("");
    		
    		convertView.setBackgroundColor(0xFFD79673);
    		break;
    	case 1:
    		holder.statusImageView.setVisibility(View.GONE);
    		holder.statusTextView.setVisibility(View.VISIBLE);
    		holder.statusTextView.setText("未使用");
    		
    		convertView.setBackgroundColor(0xFF74D98E);
    		break;
    	case 3:
    		holder.statusImageView.setVisibility(View.VISIBLE);
			holder.statusImageView.setImageResource(R.drawable.coupon_present);
			holder.statusTextView.setText("");
	    		
			convertView.setBackgroundColor(0xFFC1C1C1);
			break;
    	}
        
		return convertView;
	} 

}
