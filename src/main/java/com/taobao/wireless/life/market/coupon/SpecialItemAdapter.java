/*
 * Lists activity entries as cells with an image above an ellipsized text of up to three lines.
 * getView inflates list_special_item once per recycled view and caches its children in a
 * SpecialItemViewHolder stored as the view tag. It sizes the image to the full screen width with a
 * 4:7 height ratio. addItems appends to the list passed to the constructor, which the adapter
 * keeps and mutates directly.
 */
package com.taobao.wireless.life.market.coupon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.wireless.android.cache.ImageCacheManager;
import com.taobao.wireless.android.imageloader.ImageDownloader;
import com.taobao.wireless.android.net.DefaultHttpFetcher;
import com.taobao.wireless.life.market.model.MarketItem;
import com.taobao.wireless.life.utils.CommonUtils;
import com.taobao.wireless.life.view.EllipsizingTextView;
import com.taobao.wireless.wht.a282.R;

import java.util.List;

/**
 * 活动条目适配器
 */
public final class SpecialItemAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List items;
    private Context context;
    private ImageDownloader imageLoader;

    public SpecialItemAdapter(final Context context, final List specialItems) {

        ImageCacheManager.getInstance();
        DefaultHttpFetcher httpFetcher = DefaultHttpFetcher.instance;
        imageLoader = new ImageDownloader();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = specialItems;
        this.context = context;
    }

    /**
     * Observers are not notified here, so the list view shows the new rows only after the caller
     * notifies it.
     */
    public void addItems(List specialItems) {
        items.addAll(specialItems);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        SpecialItemViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.list_special_item, null);
            holder = new SpecialItemViewHolder();
            holder.image = (ImageView) view.findViewById(R.id.image);
            // Height is width times 4 divided by 7 with integer division; a 720-pixel screen gives
            // 411 pixels.
            int[] whRatio = {4, 7};
            int w = CommonUtils.getScreenWidth(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, w * whRatio[0] / whRatio[1]);
            holder.image.setLayoutParams(lp);
            holder.text = (EllipsizingTextView) view.findViewById(R.id.text);
            holder.text.setMaxLines(3);
            view.setTag(holder);
        } else {
            // Recycled views reuse the holder from their tag, which skips the findViewById
            // lookups.
            holder = (SpecialItemViewHolder) view.getTag();
        }

        MarketItem item = (MarketItem) getItem(position);
        imageLoader.displayWithPlaceholder(item.getImage(), holder.image, -1, -1);
        holder.text.setText(item.getText());
        return view;
    }
}
