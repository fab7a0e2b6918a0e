/*
 * Binds CouponItem objects to rows of the shop_coupon_item layout, giving each row a repeating
 * background colour by position and a click listener on its image. It keeps the caller's list and
 * appends to it in addCoupons, and reuses rows through an ItemHolder kept in each row's tag.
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

public final class ShopCouponAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private List coupons;
	int[] itemColors = new int[] {
			0xFF74D98E,
			0xFF73B9D6,
			0xFFD77581,
			0xFFD8BC75,
			0xFFB48DD9,
			0xFF72D9D1,
			0xFFC4DA73
	};
	/**
	 * Must equal itemColors.length, since position % colorCount indexes the array; for position 9
	 * the index is 9 % 7 = 2, the third colour.
	 */
	int colorCount = 7;
	Toast toast;
	Context context;
	
	public ShopCouponAdapter(Context context, final List coupons) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        
        this.coupons = coupons;
        this.context = context;
        
        toast = Toast.makeText(this.context, "亲，已经没有了哦!", Toast.LENGTH_SHORT); 
	}	
	
	public void addCoupons(List list) {
		coupons.addAll(list);
	}

	public int getCount() {
		return coupons.size();
	}

	public Object getItem(int position) {
		return coupons.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder itemHolder;
        if (convertView == null) {  
            convertView = inflater.inflate(R.layout.shop_coupon_item, null);              
            itemHolder = new ItemHolder();  
            // The holder fields take the ids price, startTime, endTime and rule, and are filled
            // below from getPrice, getStartTime, getEndTime and getRule in that order.
            itemHolder.titleView = (TextView)convertView.findViewById(R.id.price);
            itemHolder.priceView = (TextView)convertView.findViewById(R.id.startTime);
            itemHolder.sourceView = (TextView)convertView.findViewById(R.id.endTime);
            itemHolder.tagView = (TextView)convertView.findViewById(R.id.rule);
            itemHolder.imageView = (ImageView)convertView.findViewById(R.id.get);

              
            convertView.setTag(itemHolder);  
        } else {  
        	itemHolder = (ItemHolder)convertView.getTag();  
        }   
        // Set on every bind, not only on inflation, because a recycled row still carries the
        // colour of its previous position.
        convertView.setBackgroundColor(itemColors[position % colorCount]);
        CouponItem c = (CouponItem)getItem(position);
        itemHolder.titleView.setText(c.getPrice());
        itemHolder.priceView.setText(c.getStartTime());
        itemHolder.sourceView.setText(c.getEndTime());
        itemHolder.tagView.setText(c.getRule());
        // A new listener is made on each bind so it carries the current position rather than the
        // one the recycled row had.
        itemHolder.imageView.setOnClickListener(new CouponApplyClickListener(this, position));
		return convertView;
	} 

}
