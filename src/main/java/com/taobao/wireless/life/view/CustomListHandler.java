/*
 * Builds the custom section from a loaded response. The message carries a BizResponse whose
 * customList array holds modules. A module of type image refreshes the owner's banner flipper, and
 * any other module becomes a new CustomOperateGrid added to scrollLayout and gridViews. Any error
 * view is hidden first.
 */
package com.taobao.wireless.life.view;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.life.market.model.ItemModule;
import com.taobao.wireless.life.market.model.PageLink;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 定制栏目数据加载回调
 * @see MainCustomView
 */
final class CustomListHandler extends Handler {
    final MainCustomView owner;

   
    CustomListHandler(MainCustomView owner) {
        this.owner = owner;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        // errorView may be null, so it is hidden only when present.
        if (owner.errorView != null) {
            owner.errorView.setVisibility(View.GONE);
        }

        BizResponse response = (BizResponse) msg.obj;
        JSONArray jsonArray = (JSONArray) response.get("customList");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            ItemModule module = new ItemModule(jsonObject);

            String mtype = module.getMtype();
            if (mtype.equals("image")) {
                // 图片轮播模块
                owner.bannerItems = module.getItems();
                // An empty banner list leaves the flipper's visibility, images and listener as
                // they were.
                if (owner.bannerItems.size() > 0) {
                    owner.caseFlipper.setVisibility(View.VISIBLE);
                    // clearImages() runs before new URLs are set so earlier banners are cleared.
                    owner.caseFlipper.clearImages();
                    List<String> imageUrls = new ArrayList<String>();
                    for (PageLink link : owner.bannerItems) {
                        imageUrls.add(link.getImage());
                    }
                    owner.caseFlipper.addImages(imageUrls);
                    owner.caseFlipper.setClickListener(owner);
                }
            } else {
                // The layout ID is resolved by name at run time through getIdentifier, in the
                // owner's package.
                int layoutId = owner.context.getResources().getIdentifier("custom_operate_grid",
                        "layout", owner.context.getPackageName());
                LayoutInflater inflater = (LayoutInflater) owner.context
                        .getSystemService("layout_inflater");
                CustomOperateGrid gridView = (CustomOperateGrid) inflater.inflate(layoutId,
                        null);
                // Grids are appended in array order after those already present; nothing here
                // removes earlier grids, so each response adds to scrollLayout and gridViews.
                owner.scrollLayout.addView(gridView, new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                gridView.bindOperateData(module);
                owner.gridViews.add(gridView);
            }
        }
    }
    
    
}
