package com.taobao.wireless.life.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.wireless.android.cache.ImageCacheManager;
import com.taobao.wireless.android.imageloader.ImageDownloader;
import com.taobao.wireless.android.net.DefaultHttpFetcher;
import com.taobao.wireless.life.market.model.ItemModule;
import com.taobao.wireless.life.market.model.PageLink;
import com.taobao.wireless.life.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds rows of operation cards from an ItemModule, each row holding getColumns() items, and
 * keeps each image view by url so its loading can be paused, cancelled or restarted.
 */
public class CustomOperateGrid extends LinearLayout implements
        View.OnClickListener {
    private final int maxColumns = 4;
    Context context;
    private Map<String, ImageView> imageViews;
    /**
     * A single static downloader, created in the static block, is shared by every grid.
     */
    private static ImageDownloader imageLoader;
    
    public CustomOperateGrid(Context paramContext) {
        this(paramContext, null);
    }

    public CustomOperateGrid(Context paramContext,
            AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        this.imageViews = new HashMap<String, ImageView>();
        this.context = paramContext;
        // The next two colors are read from the ids right after this one, which only works if
        // those three color resources have consecutive ids.
        int resId = getResources().getIdentifier("base_custom_grid_color_1",
                "color", this.context.getPackageName());
        colorPrimary = getResources().getColor(resId);
        resId++;
        colorSecondary = getResources().getColor(resId);
        resId++;
        colorTertiary = getResources().getColor(resId);
    }

    private int dpToPx(float f) {
        float scale = this.context.getResources().getDisplayMetrics().density;
        return (int) (f * scale + 0.5F);
    }

    static {
        ImageCacheManager.getInstance();
        DefaultHttpFetcher httpFetcher = DefaultHttpFetcher.instance;
        imageLoader = new ImageDownloader();
    }

    /**
     * Entries are keyed by url, so when the same url appears twice only the last view is tracked.
     */
    public final void recycleImages() {
        for (Map.Entry<String, ImageView> e : imageViews.entrySet()) {
            String url = e.getKey();
            ImageView view = e.getValue();
            ImageDownloader.markLoading(view);
        }
    }

    int colorPrimary;
    int colorSecondary;
    int colorTertiary;
    View titleView;
    TextView textView;

    public final void bindOperateData(ItemModule itemModule) {
        ArrayList list = itemModule.getItems();
        String str1 = itemModule.getMtype();
        String str2 = itemModule.getTitle();
        // The title is only ever made visible here, never hidden. titleView and textView come from
        // onFinishInflate, so this grid must be inflated from XML before data is bound.
        if ((itemModule.getShowTitle()) && (str2 != null) && (str2.length() > 0)) {
            this.titleView.setVisibility(View.VISIBLE);
            this.textView.setText(str2);
        }
        // A value of 0 or less leaves the grid empty.
        int lines = itemModule.getColumns();
        if (lines > 0) {
            int hadCount = 0;
            int i = 0;
            LinearLayout layout = null;
            while (i < list.size()) {
                // Starts a new row whenever the index reaches the next multiple of lines. With 3
                // columns, items 0-2 go in row 1 and items 3-5 in row 2.
                if (i / lines == hadCount) {
                    hadCount++;
                    layout = new LinearLayout(this.context);
                    layout.setLayoutParams(new LinearLayout.LayoutParams(-1,
                            -2));
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                    addView(layout);
                }

                PageLink localPageLink = (PageLink) list.get(i);
                // Splits the screen width, less 4 dp, evenly between the columns.
                int width = (CommonUtils.getScreenWidth(this.context) - dpToPx(4.0F))
                        / lines;
                int l1;
                String imageUrl;
                TextView tv;
                View localObject2;
                if (localPageLink.getType().equals("item")) {
                    l1 = width;
                    int m = this.context.getResources().getIdentifier(
                            "custom_operate_image_item", "layout",
                            this.context.getPackageName());
                    View localView1 = ((LayoutInflater) this.context
                            .getSystemService("layout_inflater")).inflate(m,
                            null);
                    localObject2 = localView1;
                    // In a topItems module, the first three items are 30 dp taller and show their
                    // rank with a colored marker.
                    if ((str1.equals("topItems")) && (i < 3)) {
                        l1 += dpToPx(30.0F);
                        View localView2 = localView1.findViewById(this.context
                                .getResources().getIdentifier("colorRect", "id",
                                        this.context.getPackageName()));
                        localView2.setVisibility(View.VISIBLE);
                        switch (i) {
                        case 0:
                            localView2.setBackgroundColor(this.colorPrimary);
                            break;
                        case 1:
                            localView2.setBackgroundColor(this.colorTertiary);
                            break;
                        case 2:
                            localView2.setBackgroundColor(this.colorSecondary);
                            break;
                        }
                        ((TextView) localView1.findViewById(this.context
                                .getResources().getIdentifier("number", "id",
                                        this.context.getPackageName())))
                                .setText(String.valueOf(i + 1));
                    }
                    if (localPageLink.getImage() != null) {

                        ImageView localImageView = (ImageView) localView1
                                .findViewById(this.context.getResources()
                                        .getIdentifier("img", "id",
                                                this.context.getPackageName()));
                        localImageView.setBackgroundResource(getResources()
                                .getIdentifier("browse_loading_bg",
                                        "drawable", this.getContext()
                                                .getPackageName()));
                        localImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageUrl = localPageLink.getImage();
                        imageLoader.displayWithPlaceholder(((String) imageUrl),
                                localImageView, -1, -1);
                        this.imageViews.put(imageUrl, localImageView);
                    }
                    if (localPageLink.getPrice() != null) {
                        tv = (TextView) localView1.findViewById(this.context
                                .getResources().getIdentifier("text", "id",
                                        this.context.getPackageName()));
                        tv.setVisibility(View.VISIBLE);
                        tv.setText(localPageLink.getPrice());
                    }
                } else if (localPageLink.getType().equals("info")) {
                    l1 = width;
                    int m = this.context.getResources().getIdentifier(
                            "custom_operate_color_item", "layout",
                            this.context.getPackageName());
                    localObject2 = ((LayoutInflater) this.context
                            .getSystemService("layout_inflater")).inflate(m,
                            null);
                    View localObject3 = ((View) localObject2)
                            .findViewById(this.context.getResources()
                                    .getIdentifier("main_view", "id",
                                            this.context.getPackageName()));
                    // Info cards are colored by their row number, and only the first three rows
                    // get a color.
                    switch (hadCount - 1) {
                    case 0:
                        ((View) localObject3).setBackgroundColor(this.colorPrimary);
                        break;
                    case 1:
                        ((View) localObject3).setBackgroundColor(this.colorSecondary);
                        break;
                    case 2:
                        ((View) localObject3).setBackgroundColor(this.colorTertiary);
                        break;
                    }
                    ((TextView) ((View) localObject2).findViewById(this.context
                            .getResources().getIdentifier("text", "id",
                                    this.context.getPackageName())))
                            .setText(localPageLink.getText());
                } else {
                    i++;
                    continue;
                }
                ((View) localObject2).setLayoutParams(new LinearLayout.LayoutParams(
                        width, l1));
                ((View) localObject2).setTag(localPageLink);
                ((View) localObject2).setOnClickListener(new OperateGridClickListener(
                        this, localPageLink, str1, i));
                layout.addView((View) localObject2);
                i++;
            }
        }
    }

    private MainViewGroup parentGroup;

    public final void setMainViewGroup(MainViewGroup paramMainViewGroup) {
        this.parentGroup = paramMainViewGroup;
    }

    public final void pauseImages() {
        for (Map.Entry<String, ImageView> e : imageViews.entrySet()) {
            String url = e.getKey();
            ImageView view = e.getValue();
            ImageDownloader.cancelLoading(view);
        }
    }

    public final void cancelImages() {
        for (Map.Entry<String, ImageView> e : imageViews.entrySet()) {
            String url = e.getKey();
            ImageView view = e.getValue();
            imageLoader.recycleImage(view);
        }
    }

    public final void reloadImages() {
        for (Map.Entry e : imageViews.entrySet()) {
            String url = (String) e.getKey();
            ImageView view = (ImageView) e.getValue();
            imageLoader.displayWithPlaceholder(url, view, -1, -1);
        }
    }

    @Override
    protected void onFinishInflate() {
        this.titleView = findViewById(getResources().getIdentifier("title",
                "id", getContext().getPackageName()));
        this.textView = ((TextView) findViewById(getResources().getIdentifier(
                "text", "id", getContext().getPackageName())));
    }

    @Override
    public void onClick(View v) {
    }
}
