/*
 * Lets the user pick one SKU of the item passed in under "commodity_bean" and returns its id under
 * "sku_id" with RESULT_OK. onCreate shows the item's own price range, title and first image, then
 * binds the item to the ExpandView of properties. The static helpers take the page as an argument
 * and work on its shared fields commodity, propsView, skuImage and imageLoader. They recompute the
 * price from the SKUs matching the current selections, swap the picture to the chosen property
 * value's image, and confirm the choice. Prices are held in hundredths and shown with two
 * decimals.
 */
package com.taobao.wireless.life;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.wireless.android.cache.CacheManager;
import com.taobao.wireless.android.net.DefaultHttpFetcher;
import com.taobao.wireless.android.imageloader.ImageDownloader;
import com.taobao.wireless.life.market.model.Item;
import com.taobao.wireless.life.market.model.Sku;
import com.taobao.wireless.life.market.model.PropValue;
import com.taobao.wireless.life.view.ExpandView;
import com.taobao.wireless.wht.a282.R;

import java.util.Iterator;
import java.util.List;

public class SkuSelectPage extends BaseActivity {

    /**
     * Deserialized from the intent in onCreate, read by every helper below and set to null in
     * onDestroy.
     */
    Item commodity;

    /**
     * Created in onCreate before the first loadSkuImage call, which displays through it; onDestroy
     * clears its memory cache and drops it.
     */
    ImageDownloader imageLoader;

    ExpandView propsView;

    /**
     * Bound inside loadSkuImage rather than onCreate, so updateSkuImage can use it only after
     * onCreate has run loadSkuImage once.
     */
    ImageView skuImage;

    // Shows the price range of the SKUs matching the current selection
    static void updatePrice(SkuSelectPage page) {
        List skus = page.commodity.filterSkus(page.propsView.getSelections());
        // Sentinels sit at the int limits; filterSkus returns null when no SKU matches, and then the
        // item's own min and max are used instead.
        double minPrice = 2.147483647E09;
        double maxPrice = -2.147483648E09;
        // The null check in the loop condition lets the same loop skip the whole scan when no SKU
        // matches.
        for (int i = 0; skus != null && i < skus.size(); i++) {
            Sku sku = (Sku) skus.get(i);
            double price = sku.getPromotionPrice();
            // A promotion price of zero or less, or NaN, counts as absent, so the list price is
            // used; e.g. promotion 0 and price 3990 gives 3990.
            if (!(price > 0.0)) {
                price = sku.getPrice();
            }
            if (minPrice > price) {
                minPrice = price;
            }
            if (maxPrice < price) {
                maxPrice = price;
            }
        }
        if (skus == null) {
            minPrice = page.commodity.getMinPrice();
            maxPrice = page.commodity.getMaxPrice();
        }

        // Equal bounds print a single price; e.g. min 1990 and max 2990 show "￥19.90 - ￥29.90",
        // while both at 1990 show "￥19.90".
        if (minPrice < maxPrice) {
            String priceStr = "￥" + String.format("%.2f", (minPrice / 100)) + " - ￥" + String.format("%.2f", maxPrice / 100);
            page.showPrice(priceStr);
        } else {
            String priceStr = "￥" + String.format("%.2f", (minPrice / 100));
            page.showPrice(priceStr);
        }
    }

    // Shows the image of the chosen property value, or falls back to the item image
    static void updateSkuImage(SkuSelectPage page, int propIndex, int valueIndex, boolean selected) {
        // propIndex must be a valid position in the item's SKU property list and valueIndex a
        // valid position in that property's value list.
        List values = page.commodity.getSkuGroup().getProps().get(propIndex).getValues();
        String imageUrl = ((PropValue) values.get(valueIndex)).getImgUrl();
        // When the chosen value has no picture, the image changes only if some other value of the
        // same property has one: selecting shows the default SKU image, deselecting restores the
        // item image. A property with no pictures at all leaves the image as it is.
        if (TextUtils.isEmpty(imageUrl)) {
            boolean hasImage = false;
            Iterator iterator = values.iterator();
            while (iterator.hasNext()) {
                if (!TextUtils.isEmpty(((PropValue) iterator.next()).getImgUrl())) {
                    hasImage = true;
                    break;
                }
            }
            if (hasImage) {
                if (selected) {
                    page.skuImage.setImageResource(R.drawable.default_sku_image);
                    return;
                }
                page.loadSkuImage();
            }
            return;
        }
        // With a picture, selecting loads it over the default placeholder, and deselecting goes
        // back to the item's first image.
        if (selected) {
            page.imageLoader.displayWithPlaceholder(imageUrl, page.skuImage,
                    R.drawable.default_sku_image, R.drawable.default_sku_image);
        } else {
            page.loadSkuImage();
        }
    }

    // Returns the chosen SKU id, or asks the user to finish the selection first
    static void confirmSelection(SkuSelectPage page) {
        // Every SKU property needs a selection that matches a SKU; otherwise dialog 1 asks the user
        // to finish choosing.
        List skus = page.commodity.filterSkus(page.propsView.getSelections());
        if (page.propsView.getSelections().size() < page.commodity.getSkuGroup().getProps().size()
                || skus == null) {
            page.showDialog(1);
        } else {
            Intent intent = new Intent();
            // Takes the first matching SKU; with all props selected this is assumed to be the one
            // SKU.
            intent.putExtra("sku_id", ((Sku) skus.get(0)).getSkuId());
            // setResult only records the result; finish closes the page straight after, so the
            // caller receives "sku_id" at once.
            page.setResult(RESULT_OK, intent);
            page.finish();
        }
    }

    /**
     * The title comes from the "title" intent extra; the back icon gets a close listener.
     */
    @Override
    protected final void configureTitleBar(
            ActivityClickBinder clickBinder) {
        clickBinder.setLabel(getIntent().getStringExtra("title"));
        clickBinder.bindSecondaryClickListener(R.drawable.icon_back, new SkuCloseClickListener(this));
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        AlertDialog.Builder builder;
        // Only id 1 builds a dialog, the unfinished-selection prompt raised by confirmSelection;
        // any other id returns null.
        switch (id) {
            case 1:
                builder = new AlertDialog.Builder(this);
                builder.setMessage("亲，还没选好宝贝信息呢").setPositiveButton(
                        "确定", new SkuDialogDismissListener(this)).setCancelable(true);
                dialog = builder.create();
                break;
        }
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sku_select_page);

        setupTitleBar();

        // Must be present: every later step dereferences commodity without a null check.
        commodity = (Item) getIntent().getSerializableExtra("commodity_bean");

        // Same formatting as updatePrice with nothing matched, using the item's own range before
        // any SKU is chosen.
        double minPrice = commodity.getMinPrice();
        double maxPrice = commodity.getMaxPrice();

        if (minPrice < maxPrice) {
            String priceStr = "￥" + String.format("%.2f", (minPrice / 100)) + " - ￥" + String.format("%.2f", maxPrice / 100);
            showPrice(priceStr);
        } else {
            String priceStr = "￥" + String.format("%.2f", (minPrice / 100));
            showPrice(priceStr);
        }

        propsView = (ExpandView) findViewById(R.id.props_view);

        propsView.bindData(commodity);
        // The listener is set only after bindData, so selection changes always see a bound item.
        propsView.setListener(new SkuCheckChangeListener(this));

        View okView = findViewById(R.id.selectg_ok);
        ((TextView) findViewById(R.id.sku_description)).setText(commodity.getTitle());
        okView.setOnClickListener(new SkuSelectClickListener(this));
        CacheManager manager = CacheManager.instance;

        final DefaultHttpFetcher httpFetcher = DefaultHttpFetcher.instance;
        // Must exist before loadSkuImage, which displays through it.
        imageLoader = new ImageDownloader(true);
        loadSkuImage();
    }

    /**
     * setText first replaces any earlier text, so repeated calls show one label followed by the
     * price in bold red rather than piling up prices.
     */
    private void showPrice(String priceStr) {
        TextView priceTextView = (TextView) findViewById(R.id.item_price);
        SpannableString ss = new SpannableString(priceStr);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.base_text_color_red)), 0, priceStr.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, priceStr.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceTextView.setText("价格: ");
        priceTextView.append(ss);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        commodity = null;
        skuImage = null;
        // Clears the loader's in-memory cache before the reference is dropped.
        imageLoader.clearMemoryCache();
        imageLoader = null;
        propsView = null;
    }

    @Override
    protected final String refreshBadge() {
        return "";
    }

    /**
     * Shows the item's first image, or the default SKU image when the item has none; it also binds
     * skuImage, which the other image paths rely on.
     */
    final void loadSkuImage() {

        skuImage = (ImageView) findViewById(R.id.sku_image);

        if (commodity.getItemImgs() == null || commodity.getItemImgs().isEmpty()) {
            skuImage.setImageResource(R.drawable.default_sku_image);
        } else {
            imageLoader.displayWithPlaceholder((String) commodity.getItemImgs().get(0), skuImage,
                    R.drawable.default_sku_image, R.drawable.default_sku_image);
        }
    }

}
