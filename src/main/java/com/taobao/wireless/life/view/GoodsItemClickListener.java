/*
 * Opens the detail screen for the goods item at a fixed adapter position. It puts the item's
 * num_iid into a BizRequest and passes that as the "request" extra. The activity class is chosen
 * from a string resource. The activity is started, and then the click is logged.
 */
package com.taobao.wireless.life.view;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.life.market.CommodityInforActivity;
import com.taobao.wireless.life.market.CommodityInforActivityTaoke;
import com.taobao.wireless.life.market.model.Item;
import com.taobao.wireless.wht.a282.R;

final class GoodsItemClickListener implements View.OnClickListener
{
    final ImageAdapter owner;
    final int position;
    
    GoodsItemClickListener(final ImageAdapter owner, final int position)
    {
        this.owner = owner;
        this.position = position;
    }
    
    @Override
    public final void onClick(View v)
    {
        Intent intent = new Intent();
        BizRequest request = new BizRequest();
        // items must hold an Item at this position, or the cast fails.
        request.putLong("num_iid", ((Item) (owner.items.get(position))).getNumIid());
        intent.putExtra("request", request);
        // Only the exact value "taoke" selects CommodityInforActivityTaoke; any other value uses
        // CommodityInforActivity.
        if ("taoke".equals(owner.context.getResources().getString(
        		R.string.wht_type))) {
        	 intent.setClass(owner.context, CommodityInforActivityTaoke.class);
        	
		} else {
			intent.setClass(owner.context, CommodityInforActivity.class);
			
		}
        owner.context.startActivity(intent);
        TBS.Page.ctrlClicked(CT.Image, "detail_page_browsegoods");
    }
}
