/*
 * Feeds a Gallery with the product's pictures. Each image URL gets one square ImageView, loaded
 * with image_bg as placeholder, and one text cell follows at the end. The constructor appends an
 * "_extra_" marker to the list returned by getItemImgs, and getView treats the last position as
 * that text cell. Each thumbnail gets a GalleryImageClickListener bound to its position, which
 * reaches product, context and listener through this adapter's fields.
 */
package com.taobao.wireless.life.market.coupon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.wireless.android.cache.CacheManager;
import com.taobao.wireless.android.imageloader.ImageDownloader;
import com.taobao.wireless.android.net.DefaultHttpFetcher;
import com.taobao.wireless.life.market.model.Item;
import com.taobao.wireless.wht.a282.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情中的商品图片相册
 */
public final class ImageGalleryAdapter extends BaseAdapter {
    private List picUrls;
    /**
     * Every ImageView this adapter created, kept so recycleImages can release their images.
     */
    List images = new ArrayList();
    Context context;
    private ImageDownloader imageLoader;
    /**
     * Shared edge length in pixels for the cells of every instance; setImageSize affects only
     * views built afterwards.
     */
    private static int imageSize = 100;
    Item product;
    public GalleryPictureListener listener;

    public ImageGalleryAdapter(final Context context, final Item product) {
        this.product = product;
        picUrls = product.getItemImgs();
        this.context = context;

        CacheManager cacheManager = CacheManager.instance;
        DefaultHttpFetcher httpFetcher = DefaultHttpFetcher.instance;
        imageLoader = new ImageDownloader(true);
        // The marker adds one entry that getView renders as the text cell, so getCount is the
        // image count plus one.
        picUrls.add("_extra_");
    }

    public static void setImageSize(int size) {
        imageSize = size;
    }

    public void recycleImages() {
        for(ImageView imageView : (List<ImageView>) images) {
            imageLoader.recycleImage(imageView);
        }
    }

    public void setListener(GalleryPictureListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return picUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return picUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any position except the last is a picture.
        if (position != picUrls.size() - 1) {
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {

                imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(new Gallery.LayoutParams(imageSize, imageSize));
                images.add(imageView);
            }
            imageLoader.displayWithPlaceholder((String) picUrls.get(position),
                    imageView, R.drawable.image_bg, R.drawable.image_bg);
            // A new listener is set on each bind because the position changes when a view is
            // recycled.
            imageView.setOnClickListener(new GalleryImageClickListener(this, position));
            return imageView;
        } else { // the extra text view
            // The text cell is inflated fresh each time instead of being reused from convertView.
            TextView textView = (TextView) ((LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.extra_gallery_text_view, null);
            textView.setLayoutParams(new Gallery.LayoutParams(imageSize, imageSize));
            // Shows the picture count twice, e.g. "4/4" for four pictures plus the marker.
            int size = picUrls.size() - 1;
            textView.setText(size + "/" + size);
            return textView;
        }
    }
}
