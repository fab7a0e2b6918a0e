/*
 * Lays out an ItemModule's links as rows of equal-width cards, getColumns cards per row, under an
 * optional title. Links of type item become image cards with an optional price, and in a topItems
 * module the first three also get a numbered, colored badge. Links of type info become colored
 * text tiles, and other types are skipped. Every card image goes through one static
 * ImageDownloader and is remembered by URL, so the grid's later pause, cancel, reload and recycle
 * calls reach them all; onFinishInflate must run before bindOperateData, which uses the title
 * views it finds.
 */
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

public class CustomOperateGrid extends LinearLayout implements
        View.OnClickListener {
    private final int maxColumns = 4;
    Context context;
    /**
     * Card image views keyed by URL; a URL used twice keeps only its last view, so the bulk image
     * methods reach only that one.
     */
    private Map<String, ImageView> imageViews;
    /**
     * Static, so one downloader serves every grid; the static block creates it.
     */
    private static ImageDownloader imageLoader;
    
    public CustomOperateGrid(Context ctx) {
        this(ctx, null);
    }

    public CustomOperateGrid(Context ctx,
            AttributeSet attrs) {
        super(ctx, attrs);
        this.imageViews = new HashMap<String, ImageView>();
        this.context = ctx;
        // Takes the next two color resource ids after base_custom_grid_color_1 as the second and
        // third colors, so the three colors must have consecutive ids.
        int resId = getResources().getIdentifier("base_custom_grid_color_1",
                "color", this.context.getPackageName());
        colorPrimary = getResources().getColor(resId);
        resId++;
        colorSecondary = getResources().getColor(resId);
        resId++;
        colorTertiary = getResources().getColor(resId);
    }

    /**
     * Rounds to the nearest pixel: 4dp at density 1.5 gives 6.
     */
    private int dpToPx(float dp) {
        float scale = this.context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5F);
    }

    static {
        // Touched here so the shared cache and fetcher exist before the downloader is built.
        ImageCacheManager.getInstance();
        DefaultHttpFetcher httpFetcher = DefaultHttpFetcher.instance;
        imageLoader = new ImageDownloader();
    }

    /**
     * Passes each remembered view to ImageDownloader.markLoading; the map is kept, so reloadImages
     * can still use it.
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

    /**
     * Appends rows after whatever this layout already holds, so a second call adds a second set of
     * cards. The title is only ever made visible here, never hidden.
     */
    public final void bindOperateData(ItemModule itemModule) {
        ArrayList list = itemModule.getItems();
        String moduleType = itemModule.getMtype();
        String title = itemModule.getTitle();
        if ((itemModule.getShowTitle()) && (title != null) && (title.length() > 0)) {
            this.titleView.setVisibility(View.VISIBLE);
            this.textView.setText(title);
        }
        int lines = itemModule.getColumns();
        // Zero or negative columns add nothing.
        if (lines > 0) {
            int hadCount = 0;
            int i = 0;
            LinearLayout layout = null;
            while (i < list.size()) {
                // hadCount counts the rows made so far, and a new row starts at each multiple of
                // lines, e.g. at i = 0, 3, 6 with 3 columns. A skipped link still takes its slot,
                // so its row gets one card fewer.
                if (i / lines == hadCount) {
                    hadCount++;
                    layout = new LinearLayout(this.context);
                    layout.setLayoutParams(new LinearLayout.LayoutParams(-1,
                            -2));
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                    addView(layout);
                }

                PageLink link = (PageLink) list.get(i);
                // Each card gets an equal share of the screen width after a 4dp allowance: a 720px
                // screen at density 2 with 4 columns gives (720 - 8) / 4 = 178.
                int width = (CommonUtils.getScreenWidth(this.context) - dpToPx(4.0F))
                        / lines;
                int height;
                String imageUrl;
                TextView tv;
                View card;
                if (link.getType().equals("item")) {
                    height = width;
                    int layoutId = this.context.getResources().getIdentifier(
                            "custom_operate_image_item", "layout",
                            this.context.getPackageName());
                    View itemCard = ((LayoutInflater) this.context
                            .getSystemService("layout_inflater")).inflate(layoutId,
                            null);
                    card = itemCard;
                    // The first three cards of a topItems module are 30dp taller for the badge and
                    // numbered 1 to 3; rank 2 takes the third color and rank 3 the second.
                    if ((moduleType.equals("topItems")) && (i < 3)) {
                        height += dpToPx(30.0F);
                        View colorRect = itemCard.findViewById(this.context
                                .getResources().getIdentifier("colorRect", "id",
                                        this.context.getPackageName()));
                        colorRect.setVisibility(View.VISIBLE);
                        switch (i) {
                        case 0:
                            colorRect.setBackgroundColor(this.colorPrimary);
                            break;
                        case 1:
                            colorRect.setBackgroundColor(this.colorTertiary);
                            break;
                        case 2:
                            colorRect.setBackgroundColor(this.colorSecondary);
                            break;
                        }
                        ((TextView) itemCard.findViewById(this.context
                                .getResources().getIdentifier("number", "id",
                                        this.context.getPackageName())))
                                .setText(String.valueOf(i + 1));
                    }
                    if (link.getImage() != null) {

                        ImageView imageView = (ImageView) itemCard
                                .findViewById(this.context.getResources()
                                        .getIdentifier("img", "id",
                                                this.context.getPackageName()));
                        imageView.setBackgroundResource(getResources()
                                .getIdentifier("browse_loading_bg",
                                        "drawable", this.getContext()
                                                .getPackageName()));
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageUrl = link.getImage();
                        // Same arguments that reloadImages later uses for this URL.
                        imageLoader.displayWithPlaceholder(imageUrl,
                                imageView, -1, -1);
                        this.imageViews.put(imageUrl, imageView);
                    }
                    if (link.getPrice() != null) {
                        tv = (TextView) itemCard.findViewById(this.context
                                .getResources().getIdentifier("text", "id",
                                        this.context.getPackageName()));
                        tv.setVisibility(View.VISIBLE);
                        tv.setText(link.getPrice());
                    }
                } else if (link.getType().equals("info")) {
                    height = width;
                    int layoutId = this.context.getResources().getIdentifier(
                            "custom_operate_color_item", "layout",
                            this.context.getPackageName());
                    card = ((LayoutInflater) this.context
                            .getSystemService("layout_inflater")).inflate(layoutId,
                            null);
                    View mainView = card
                            .findViewById(this.context.getResources()
                                    .getIdentifier("main_view", "id",
                                            this.context.getPackageName()));
                    // Info tiles are colored by row: rows 0, 1 and 2 take the first, second and
                    // third color, and later rows keep the layout's own background.
                    switch (hadCount - 1) {
                    case 0:
                        mainView.setBackgroundColor(this.colorPrimary);
                        break;
                    case 1:
                        mainView.setBackgroundColor(this.colorSecondary);
                        break;
                    case 2:
                        mainView.setBackgroundColor(this.colorTertiary);
                        break;
                    }
                    ((TextView) card.findViewById(this.context
                            .getResources().getIdentifier("text", "id",
                                    this.context.getPackageName())))
                            .setText(link.getText());
                } else {
                    // An unknown link type adds no card but still advances i.
                    i++;
                    continue;
                }
                card.setLayoutParams(new LinearLayout.LayoutParams(
                        width, height));
                card.setTag(link);
                // The listener gets the link's index i in the module's list.
                card.setOnClickListener(new OperateGridClickListener(
                        this, link, moduleType, i));
                layout.addView(card);
                i++;
            }
        }
    }

    private MainViewGroup parentGroup;

    public final void setMainViewGroup(MainViewGroup mainViewGroup) {
        this.parentGroup = mainViewGroup;
    }

    public final void pauseImages() {
        for (Map.Entry<String, ImageView> e : imageViews.entrySet()) {
            String url = e.getKey();
            ImageView view = e.getValue();
            ImageDownloader.cancelLoading(view);
        }
    }

    /**
     * Hands each view to the downloader's recycleImage; reloadImages can show them again later
     * from the stored URLs.
     */
    public final void cancelImages() {
        for (Map.Entry<String, ImageView> e : imageViews.entrySet()) {
            String url = e.getKey();
            ImageView view = e.getValue();
            imageLoader.recycleImage(view);
        }
    }

    /**
     * Starts a fresh display for every remembered URL.
     */
    public final void reloadImages() {
        for (Map.Entry e : imageViews.entrySet()) {
            String url = (String) e.getKey();
            ImageView view = (ImageView) e.getValue();
            imageLoader.displayWithPlaceholder(url, view, -1, -1);
        }
    }

    @Override
    protected void onFinishInflate() {
        // Looks the title container and its text up by resource name; bindOperateData needs both
        // before a title can be shown.
        this.titleView = findViewById(getResources().getIdentifier("title",
                "id", getContext().getPackageName()));
        this.textView = ((TextView) findViewById(getResources().getIdentifier(
                "text", "id", getContext().getPackageName())));
    }

    @Override
    public void onClick(View v) {
    }
}
