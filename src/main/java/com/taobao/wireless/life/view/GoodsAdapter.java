/*
 * Item adapter for a channel's goods list. Each PageItem is shown as an image cell placed
 * absolutely from item.rect through layout margins, with a price caption taken from the item's
 * comma-separated uri. Index changes fetch more rows through GoodsLoadCallback, whose results
 * count only while autoLoad is true; refresh turns it off and onDataChanged turns it back on. A
 * single tap opens a goods detail screen, a search or a plain view intent, chosen by item.type. A
 * long press records the item through GoodsLongClickListener.
 */
package com.taobao.wireless.life.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.life.market.CommodityInforActivity;
import com.taobao.wireless.life.market.CommodityInforActivityTaoke;
import com.taobao.wireless.life.market.model.PageItem;
import com.taobao.wireless.life.utils.LayoutSource;
import com.taobao.wireless.wht.a282.R;

/**
 * Band样式的Adapter，主要用于频道列表
 */
public final class GoodsAdapter extends ItemViewBase {
    /**
     * createItemView reads this flag, and when it is false the caption is hidden.
     * GoodsLoadCallback sets it from each page's isShowPrice.
     */
    boolean showTitle = true;
    /**
     * GoodsLoadCallback ignores successful responses while this is false.
     */
    boolean autoLoad = true;
    /**
     * Must be set through setMainViewGroup before single taps arrive, since onSingleTapView reads
     * it without a check.
     */
    private MainViewGroup group;

    
    public GoodsAdapter(Context context, LayoutSource source) {
        super(context, source);
    }

    @Override
    public final void onDataChanged() {
        this.autoLoad = true;
    }

    @Override
    public final void onIndexChanged(int index) {
        // Each index change puts the index into the inherited request and sends it with a new
        // GoodsLoadCallback tied to this adapter.
        request.putLong("index", index);
        GoodsLoadCallback runner = new GoodsLoadCallback(this);
        runner.execute2(request);
    }

    @Override
    public final void onItemTouched(View view) {
        int imgId = context.getResources().getIdentifier("img", "id", context.getPackageName());
        ImageView imageView = (ImageView) view.findViewById(imgId);
        imageLoader.recycleImage(imageView);
    }
    
    @Override
    public final void onItemRedraw(View v) {

    }

    @Override
    public final boolean onDoubleTapView(View v) {
        Intent intent = new Intent();
        PageItem item = (PageItem) v.getTag();

        // 商品
        if (item.type == 1) {
            String shopType = context.getResources().getString(R.string.wht_type);
            if ("taoke".equals(shopType)) {
                intent.setClass(context, CommodityInforActivityTaoke.class);
            } else {
                intent.setClass(context, CommodityInforActivity.class);
            }

            // uri is split on commas, and the third field is passed on as the goods id when it is
            // present.
            String[] uriData = item.uri.split(",");
            if (uriData.length >= 3) {
                intent.putExtra("id", uriData[2]);// id用于发送请求
            }
            if (imageBinder != null) {
                imageBinder.bindItemImage(currentView, item);// imgView用于传送图片
            }
        }
        return false;
    }
    
    @Override
    public final boolean onSingleTapView(View v) {
        // 如果滑动正在进行中，则不响应点击事件
        if (group.isScrolling()) {
            return true;
        }

        PageItem item = (PageItem) v.getTag();
        // Cells with no PageItem tag return true without opening anything.
        if (item == null) {
            return true;
        }

        Intent intent = new Intent();

        // 商品
        if (item.type == 1) {
            String shopType = context.getResources().getString(R.string.wht_type);
            if ("taoke".equals(shopType)) {
                intent.setClass(context, CommodityInforActivityTaoke.class);
            } else {
                intent.setClass(context, CommodityInforActivity.class);
            }

            // Goods uri fields are 0 score, 1 volume and 2 num_iid, so 4.8,120,12345 sends num_iid
            // 12345, volume 120 and score 4.8. A uri with fewer than three fields opens nothing.
            String[] uriData = item.uri.split(",");
            if (uriData.length < 3) {
                return true;
            }
            BizRequest request = new BizRequest();
            request.putString("num_iid", uriData[2]);
            intent.putExtra("request", request);
            intent.putExtra("volume", uriData[1]);
            intent.putExtra("score", uriData[0]);
        }
        // 搜索框
        else if (item.type == 2) {
            // The limit of 2 keeps any further commas in the category part: dress,16 gives q dress
            // and cid 16, and a,b,c gives q a and cid b,c. A uri with no comma opens nothing.
            String[] data = item.uri.split(",", 2);
            if (data.length != 2) {
                return true;
            }
            String shopType = context.getResources().getString(R.string.wht_type);
            if ("taoke".equals(shopType)) {
                intent.setClass(context, CommodityInforActivityTaoke.class);
            } else {
                intent.setClass(context, CommodityInforActivity.class);
            }
            // 在intent中传递搜索参数
            BizRequest requestTmp = new BizRequest();
            requestTmp.putString("q", data[0]);
            requestTmp.putString("cid", data[1]);
            intent.putExtra("request", requestTmp);
        } else {
            // Any other type treats uri as a full URI and lets the system choose the viewer.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.uri));
        }

        // The click is logged only when an activity is about to start; every early return above
        // skips it.
        TBS.Page.ctrlClicked(CT.Image, "channel_page_goods");
        context.startActivity(intent);
        return false;
    }

    @Override
    public final View createItemView(PageItem item, View convertView) {

        // A new cell is inflated and wired only when there is no view to reuse, so reused views
        // keep their listeners.
        if (convertView == null) {
            int layoutId = context.getResources().getIdentifier("image_item", "layout",
                    context.getPackageName());
            convertView = inflater
                    .inflate(layoutId, null);
            int imgId = context.getResources().getIdentifier("img", "id", context.getPackageName());
            ImageView imageView = (ImageView) convertView.findViewById(imgId);
            imageViews.add(imageView);

            // 视图长按监听
            convertView.setOnLongClickListener(new GoodsLongClickListener(this));
            super.bindTouchListener(convertView);
        }
        if (item.imageUrl != null) {
            int imgId = context.getResources().getIdentifier("img", "id", context.getPackageName());
            ImageView imageView = (ImageView) convertView.findViewById(imgId);
            imageLoader.displayWithPlaceholder(item.imageUrl, imageView, -1, -1);
            imageViews.add(imageView);
        }

        int txtId = context.getResources().getIdentifier("text", "id", context.getPackageName());

        TextView priceView = (TextView) convertView.findViewById(txtId);
        // The caption shows uri field 4, e.g. 4.8,120,12345,x,39.00 shows 39.00. This happens only
        // when item.text is set and the uri has at least five fields.
        if (showTitle) {
            if (item.text != null) {
                String[] data = item.uri.split(",");
                if (data.length >= 5) {
                    priceView.setText(data[4]);
                }
            }
        } else {
            priceView.setVisibility(View.GONE);
        }

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) convertView
                .getLayoutParams();
        if (lp == null) {
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        Rect rect = item.rect;

        // Margins and size come straight from item.rect, so a rect from (10,20) to (250,320) puts
        // the cell at left 10, top 20, 240 wide and 300 tall.
        lp.leftMargin = rect.left;
        lp.topMargin = rect.top;
        lp.width = rect.width();
        lp.height = rect.height();
        convertView.setLayoutParams(lp);
        convertView.setTag(item);
        return convertView;
    }

    public final void setMainViewGroup(MainViewGroup group) {
        this.group = group;
    }

    @Override
    public final void refresh() {
        // With autoLoad off, page responses are dropped until onDataChanged, and queued image
        // loads are cleared.
        autoLoad = false;
        imageLoader.clearPending();
    }
    
    @Override
    public final Drawable getItemDrawable(View view) {
        int imgId = context.getResources().getIdentifier("img", "id", context.getPackageName());
        ImageView imgView = (ImageView) view.findViewById(imgId);
        return imgView.getDrawable();
    }
}
