/*
 * Shows one item's detail page. onCreate takes a BizRequest from the launching intent, fills in
 * its module, action and image size, shows a loading layout and hands the request to an
 * ErrorCallback with mode 1. The static showItem, given the load response, swaps in the detail
 * layout and fills in prices, badges, buttons, favorite state and recommendations, then records
 * the item in the local browse history. Click listeners and onActivityResult turn user actions
 * into SKU selection, buying in a web view, adding to the cart, favorites or seller chat. Several
 * steps share the item, price and request fields: item and price are set by showItem and read
 * later by buyNow, addToCart, contactSeller and the favorite methods.
 */
package com.taobao.wireless.life.market;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.statistic.TBS;
import com.taobao.wireless.android.imageloader.AppEnvironment;
import com.taobao.wireless.android.imageloader.Base64Encoder;
import com.taobao.wireless.android.login.LoginManager;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.life.ShoppingCartListActivity;
import com.taobao.wireless.life.SkuSelectPage;
import com.taobao.wireless.life.WebViewActivity;
import com.taobao.wireless.life.market.coupon.ImageGalleryAdapter;
import com.taobao.wireless.life.market.model.Delivery;
import com.taobao.wireless.life.market.model.Item;
import com.taobao.wireless.life.provider.TbWirelessDataProvider;
import com.taobao.wireless.life.utils.ActivityStack;
import com.taobao.wireless.life.utils.CommonUtils;
import com.taobao.wireless.life.view.CommodityGallery;
import com.taobao.wireless.life.view.GifView;
import com.taobao.wireless.life.view.ImageAdapter;
import com.taobao.wireless.wht.a282.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展示宝贝图文详情
 */
public class CommodityInforActivity
    extends Activity
{
    /**
     * Cart badge in the detail layout. showItem sets it and fills it with the cart count when that
     * count is positive; animateAddToCart reads its screen position as the animation's end point.
     */
    TextView cartNumber;

    /**
     * Price text without the currency sign, written by showItem: the promotion price or range when
     * a discount exists, otherwise the normal price or range. It is stored in the favorites and
     * browse-history rows, so it stays null until showItem has run.
     */
    String price;

    /**
     * The load request from the launching intent, kept after loading; removeFavorite reads its
     * num_iid parameter.
     */
    BizRequest request;

    /**
     * Callback that runs the page's main load. It must exist before loadItem is called, and
     * onDestroy clears it.
     */
    private ErrorCallback loader;
    /**
     * Code passed to the loader for the main item load. The favorite requests use codes 3 and 4 in
     * place of this one.
     */
    int loadMode = 1;

    /**
     * Item built from the load response; it stays null until showItem runs, and onDestroy clears
     * it again. addFavorite and removeFavorite check it for null.
     */
    Item item;

    Handler handler = new ResultHandler(this);

    /**
     * Picture and recommendation galleries and their adapters. They are kept so onPause can reset
     * the galleries and onResume can attach the same adapters again, with no new request.
     */
    public CommodityGallery pictureGallery;
    public CommodityGallery recommendGallery;
    public ImageAdapter recommendAdapter;
    public ImageGalleryAdapter pictureAdapter;

    /**
     * When true, the next pause skips the gallery reset and the next resume skips re-binding and
     * then clears the flag, so one pause/resume pass keeps the galleries untouched.
     */
    public boolean skipRefresh = false;

    /**
     * One listener shared by the detail, comment, attribute, buy and add-to-cart views; it has to
     * tell them apart by the view it receives.
     */
    View.OnClickListener clickListener = new CommodityInforActionListener(this);

    /**
     * Loading layout, inflated once and reused if loadItem runs again; the GIF is kept so
     * onDestroy can stop its animation.
     */
    View loadingView;
    GifView loadingGif;

    Button addToCartButton;
    TextView favoriteCount;

    /**
     * Full-screen overlay added by showGuideImage; it is a field so its touch listener can reach
     * it through this activity.
     */
    ImageView guideImage;

    final void openCart()
    {
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing cart activity in this task to the front and
        // finishes the activities above it, rather than stacking a second copy.
        Intent intent = new Intent();
        intent.setClass(this, ShoppingCartListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * One Toast is reused, so a new message replaces the text of the one on screen rather than
     * queueing behind it.
     */
    private Toast toast;

    void loadItem(int mode, BizRequest request)
    {
        // The loading layout is inflated on the first call only; later calls show the same view
        // again.
        if (loadingView == null)
        {
            loadingView = this.getLayoutInflater().inflate(R.layout.loading_page_for_info, null);
            loadingGif = (GifView) loadingView.findViewById(R.id.progress_bar);
        }
        // The content view has to be set before the title bar is wired, because setupTitleBar
        // looks its views up inside the view it is given.
        setContentView(loadingView);
        setupTitleBar(loadingView);
        // The request runs with the given mode as its code, so whatever receives the result can
        // tell the main load apart from the favorite requests.
        loader.executeWithCode(request, mode);
    }

    void setupTitleBar(View view)
    {
        ((TextView) view.findViewById(R.id.title_text)).setText("宝贝详情");
        ImageButton back = (ImageButton) view.findViewById(R.id.title_event_left);
        back.setImageResource(R.drawable.icon_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new CommodityInforFinishListener(this));
    }

    private void bindRecommendations(BizResponse response)
    {
        // The gallery and divider are looked up by name at runtime rather than through R
        // constants.
        recommendGallery =
            (CommodityGallery) findViewById(getResources().getIdentifier("recommend_commodities", "id",
                getPackageName()));
        JSONArray recommendationsArray = (JSONArray) response.getValue("itemRecommendList");
        // A missing or empty list hides both the gallery and its divider; a list whose entries all
        // get dropped below hides only the divider.
        if (recommendationsArray != null && recommendationsArray.length() != 0)
        {
            List<Item> recommendations = new ArrayList<Item>();
            for (int i = 0; i < recommendationsArray.length(); i++)
            {
                try
                {
                    // Each array entry is parsed by itself: an entry that fails to parse is logged
                    // and skipped, and the rest of the list is still shown.
                    Item item = new Item((JSONObject) recommendationsArray.get(i));
                    // Entries with no picture URL are dropped, so the gallery gets only items that
                    // have an image to show.
                    if (!TextUtils.isEmpty(item.getPicUrl()))
                    {
                        recommendations.add(item);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            if (recommendations.isEmpty())
            {
                findViewById(getResources().getIdentifier("divider_layout", "id", getPackageName())).setVisibility(
                    View.GONE);
            }
            else
            {
                recommendAdapter = new ImageAdapter(this, recommendations);
                // The small adapter is kept in recommendAdapter so onResume can attach it again
                // after onPause resets the gallery.
                recommendGallery.setSmallAdapter(recommendAdapter);
            }
        }
        else
        {
            recommendGallery.setVisibility(View.GONE);
            findViewById(getResources().getIdentifier("divider_layout", "id", getPackageName()))
                .setVisibility(View.GONE);
        }
    }

    /**
     * Slides the shade label from just under the add-to-cart button to the cart badge. X runs from
     * 0 to the horizontal gap between shade and cart. Y starts at the button's top plus 20dp and
     * ends at the cart's top, all measured from the shade's own screen position.
     * `AnimationEndListener` receives `count` so it can act when the 500 ms animation ends.
     */
    static void animateAddToCart(CommodityInforActivity activity, int count)
    {
        TextView shade = (TextView) activity.findViewById(R.id.cart_number_shade);
        int[] shadeLocation = new int[2];
        int[] cartLocation = new int[2];
        int[] buttonLocation = new int[2];
        // All three positions are screen coordinates, so the differences below are offsets from
        // the shade's own origin, which is what TranslateAnimation expects.
        shade.getLocationOnScreen(shadeLocation);
        activity.cartNumber.getLocationOnScreen(cartLocation);
        activity.addToCartButton.getLocationOnScreen(buttonLocation);
        // Example: shade at (300, 800), cart at (620, 40), button top at 900, and 20dp at 40px. X
        // runs from 0 to 320, and Y runs from 900 - 800 + 40 = 140 to 40 - 800 = -760.
        TranslateAnimation animation = new TranslateAnimation(0.0F, cartLocation[0] - shadeLocation[0],
            buttonLocation[1] - shadeLocation[1] + CommonUtils.dpToPx(activity, 20.0F),
            cartLocation[1] - shadeLocation[1]);
        animation.setDuration(500L);
        animation.setInterpolator(new DecelerateInterpolator());
        shade.startAnimation(animation);
        // The shade is made visible as the animation starts; AnimationEndListener gets the shade
        // and count so it can act once the movement ends.
        shade.setVisibility(View.VISIBLE);
        animation.setAnimationListener(new AnimationEndListener(activity, shade, count));
    }

    /**
     * 显示宝贝详情页
     */
    static void showItem(CommodityInforActivity activity, BizResponse response)
    {
        // The item is stored on the activity first, because later steps and the click listeners
        // read activity.item, not this local variable.
        Item item = new Item(response);
        activity.item = item;
        // The seller's user id is saved in a preference under current_shop_uid whenever a detail
        // page is shown, so it always holds the seller of the latest item shown.
        AppEnvironment.setPreference(activity, "current_shop_uid", String.valueOf(activity.item.getUserId()));
        // Replaces the loading layout, so every findViewById below looks in the detail layout.
        activity.setContentView(R.layout.commodity_item_detail_layout);
        activity.favoriteCount = (TextView) activity.findViewById(R.id.my_favorite);
        activity.favoriteCount.setText(String.valueOf(item.getFavoriteCount()));
        ((TextView) activity.findViewById(R.id.item_comment)).setText(String.valueOf(item.getEvaluateCount()));
        ((TextView) activity.findViewById(R.id.sell_out_count)).setText(String.valueOf(item.getVolume()));
        activity.pictureGallery = (CommodityGallery) activity.findViewById(R.id.commodity_pictures);
        activity.pictureAdapter = new ImageGalleryAdapter(activity, item);
        // The gallery image size is set in pixels from 180dp before the adapter is attached to the
        // gallery.
        ImageGalleryAdapter.setImageSize(CommonUtils.dpToPx(activity, 180.0F));
        activity.pictureGallery.setLargeAdapter(activity.pictureAdapter);
        // The picture adapter gets a CartFlagListener that holds this activity.
        activity.pictureAdapter.setListener(new CartFlagListener(activity));
        ((TextView) activity.findViewById(R.id.on_sale_infomation)).setText(item.getTitle());
        TextView priceView =
            (TextView) activity.findViewById(activity.getResources().getIdentifier("commodity_price", "id",
                activity.getPackageName()));
        // With no discount range and no positive promotion price, one red price is shown.
        // Otherwise the original price is struck through and the promotion price goes on its own
        // line.
        if (TextUtils.isEmpty(item.getDiscountPriceScope()) && item.getPromotionPrice() <= 0.0)
        {
            String priceText;
            // No price range means a single fixed price, shown after the fixed-price label; a
            // range gets the general price label.
            if (TextUtils.isEmpty(item.getPriceScope()))
            {
                priceView.setText("一口价: ");
                // Prices arrive in cents; 1999 becomes 19.99.
                priceText = String.format("%.2f", Double.valueOf(item.getPrice() / 100.0));
            }
            else
            {
                priceView.setText("价格: ");
                // The range is split on "~" and each end becomes yuan with two decimals:
                // "1990~2990" becomes "19.90~29.90". An end that is not a number throws
                // NumberFormatException here.
                String[] prices = item.getPriceScope().split("~");
                priceText = "";
                for (int i = 0; i < prices.length; i++)
                {
                    prices[i] = String.format("%.2f", Double.valueOf(Double.valueOf(prices[i]).doubleValue() / 100.0));
                    if (i != 0)
                    {
                        priceText = priceText + "~" + prices[i];
                    }
                    else
                    {
                        priceText = priceText + prices[i];
                    }
                }
            }
            // The text without the currency sign is kept for the favorites and history rows; the
            // span below only affects what is displayed.
            activity.price = priceText;
            String displayText = "￥" + priceText;
            SpannableString priceSpan = new SpannableString(displayText);
            priceSpan.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.base_text_color_red)),
                0, priceSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, priceSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The currency sign is drawn at 1.3x and the digits at 1.6x, and the whole string is
            // red and bold.
            priceSpan.setSpan(new RelativeSizeSpan(1.3F), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceSpan.setSpan(new RelativeSizeSpan(1.6F), 1, priceSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceView.append(priceSpan);
        }
        else
        {
            // Discount branch: the normal price or range, with the original-price label, is struck
            // through, and the promotion price is shown below it in the discount layout.
            priceView.setText("原价: ");
            String originalPrice;
            if (TextUtils.isEmpty(item.getPriceScope()))
            {
                originalPrice = "￥" + String.format("%.2f", Double.valueOf(item.getPrice() / 100.0));
            }
            else
            {
                String[] prices = item.getPriceScope().split("~");
                String range = "";
                for (int i = 0; i < prices.length; i++)
                {
                    prices[i] = String.format("%.2f", Double.valueOf(Double.valueOf(prices[i]).doubleValue() / 100.0));
                    if (i != 0)
                    {
                        range = range + "~" + prices[i];
                    }
                    else
                    {
                        range = range + prices[i];
                    }
                }
                originalPrice = "￥" + range;
            }
            SpannableString originalSpan = new SpannableString(originalPrice);
            // The strike covers the currency sign as well, since it spans the whole string.
            originalSpan.setSpan(new StrikethroughSpan(), 0, originalPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceView.append(originalSpan);
            TextView discountView = (TextView) activity.findViewById(R.id.discount_price);
            discountView.setText("促销: ");
            String discountPrice;
            // A discount range takes priority over the single promotion price; the single price is
            // used only when the range is empty.
            if (TextUtils.isEmpty(item.getDiscountPriceScope()))
            {
                discountPrice = String.format("%.2f", Double.valueOf(item.getPromotionPrice() / 100.0));
            }
            else
            {
                String[] prices = item.getDiscountPriceScope().split("~");
                discountPrice = "";
                for (int i = 0; i < prices.length; i++)
                {
                    prices[i] = String.format("%.2f", Double.valueOf(Double.valueOf(prices[i]).doubleValue() / 100.0));
                    if (i != 0)
                    {
                        discountPrice = discountPrice + "~" + prices[i];
                    }
                    else
                    {
                        discountPrice = discountPrice + prices[i];
                    }
                }
            }
            // Here the stored price is the promotion price, so favorites and history record what
            // the buyer would pay.
            activity.price = discountPrice;
            String discountText = "￥" + discountPrice;
            SpannableString discountSpan = new SpannableString(discountText);
            discountSpan.setSpan(new RelativeSizeSpan(1.3F), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            discountSpan.setSpan(new RelativeSizeSpan(1.6F), 1, discountText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            discountSpan.setSpan(
                new ForegroundColorSpan(activity.getResources().getColor(R.color.base_text_color_red)), 0,
                discountText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            discountSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, discountText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            discountView.setVisibility(View.VISIBLE);
            activity.findViewById(R.id.discount_layout).setVisibility(View.VISIBLE);
            discountView.append(discountSpan);
            TextView discountType = (TextView) activity.findViewById(R.id.discount_type);
            TextPaint paint = discountView.getPaint();
            float labelWidth = paint.measureText("促销: ");
            // The width is multiplied by 1.6 to match the RelativeSizeSpan on the digits, so the
            // price is measured about as large as it is drawn.
            float priceWidth = paint.measureText(discountText) * 1.6F;
            float typeWidth = discountType.getPaint().measureText(item.getPromotionName());
            // A 40dp allowance is taken off the screen width before the promotion name is fitted
            // next to the price.
            int margin = CommonUtils.dpToPx(activity, 40.0F);
            // 一行放不下时，促销类型换到第二行显示
            if (priceWidth + labelWidth + typeWidth > AppEnvironment.getInstance().screenWidth - margin)
            {
                TextView secondType = (TextView) activity.findViewById(R.id.discount_type_2);
                ((RelativeLayout.LayoutParams) secondType.getLayoutParams()).leftMargin = (int) labelWidth;
                secondType.setVisibility(View.VISIBLE);
                secondType.setText(item.getPromotionName());
            }
            else
            {
                discountType.setVisibility(View.VISIBLE);
                discountType.setText(item.getPromotionName());
            }
            // A promotion name containing the mobile keyword also makes the first-line type label
            // visible.
            if (item.getPromotionName() != null && item.getPromotionName().contains("手机"))
            {
                activity.findViewById(R.id.discount_type).setVisibility(View.VISIBLE);
            }
        }
        ((TextView) activity.findViewById(R.id.commodity_address)).setText("地区: " + item.getCity());
        TextView serviceView =
            (TextView) activity.findViewById(activity.getResources().getIdentifier("service_score", "id",
                activity.getPackageName()));
        // Business sellers get a single badge drawable in the credit line; other sellers get star
        // HTML built from their score, and the credit line is left out when that HTML is empty.
        if (activity.item.isBusiness())
        {
            int tmallId = activity.getResources().getIdentifier("tmall", "drawable", activity.getPackageName());
            serviceView.setText("信用: ");
            // Html.fromHtml passes the img src to CommonUtils.imageGetter, so the src here is a
            // drawable resource id, not a URL.
            serviceView.append(Html.fromHtml("<img src='" + tmallId + "'/>", CommonUtils.imageGetter, null));
            serviceView.append("   ");
        }
        else
        {
            String credit = CommonUtils.getStarsHtml(activity, item.getScore());
            if (!TextUtils.isEmpty(credit))
            {
                serviceView.setText("信用: ");
                serviceView.append(Html.fromHtml(credit, CommonUtils.imageGetter, null));
                serviceView.append("   ");
            }
        }
        String services = item.getPromotedService();
        // hasServiceLabel makes sure the service prefix is written once, before the first badge,
        // whichever badge comes first.
        boolean hasServiceLabel = false;
        if (!TextUtils.isEmpty(services))
        {
            // Each promoted service is detected by a keyword in the service string and shown as
            // its own image badge, in a fixed order.
            if (services.contains("正品保障"))
            {
                serviceView.append("服务: ");
                hasServiceLabel = true;
                serviceView.append(" ");
                serviceView.append(Html.fromHtml("<img src='2130837714'/>", CommonUtils.imageGetter, null));
            }
            if (services.contains("7天"))
            {
                if (!hasServiceLabel)
                {
                    serviceView.append("服务: ");
                    hasServiceLabel = true;
                }
                serviceView.append(" ");
                serviceView.append(Html.fromHtml("<img src='2130837721'/>", CommonUtils.imageGetter, null));
            }
            if (services.contains("假一"))
            {
                if (!hasServiceLabel)
                {
                    serviceView.append("服务: ");
                    hasServiceLabel = true;
                }
                serviceView.append(" ");
                serviceView.append(Html.fromHtml("<img src='2130837713'/>", CommonUtils.imageGetter, null));
            }
            if (services.contains("货到付款"))
            {
                if (!hasServiceLabel)
                {
                    serviceView.append("服务: ");
                    hasServiceLabel = true;
                }
                serviceView.append(" ");
                serviceView.append(Html.fromHtml("<img src='2130837522'/>", CommonUtils.imageGetter, null));
            }
            if (services.contains("信用卡"))
            {
                if (!hasServiceLabel)
                {
                    serviceView.append("服务: ");
                    hasServiceLabel = true;
                }
                serviceView.append(" ");
                serviceView.append(Html.fromHtml("<img src='2130837565'/>", CommonUtils.imageGetter, null));
            }
            // The consumer-protection and fast-delivery badges come from item flags, not from the
            // service string, and they are only checked when that string is non-empty.
            if (item.isConsumerProtection())
            {
                if (!hasServiceLabel)
                {
                    serviceView.append("服务: ");
                    hasServiceLabel = true;
                }
                serviceView.append(Html.fromHtml("<img src='"
                    + activity.getResources().getIdentifier("consumer_protection", "drawable",
                        activity.getPackageName()) + "'/>", CommonUtils.imageGetter, null));
                serviceView.append(" ");
            }
            if (item.isLightningConsignment())
            {
                if (!hasServiceLabel)
                {
                    serviceView.append("服务: ");
                }
                serviceView.append(Html.fromHtml("<img src='"
                    + activity.getResources().getIdentifier("dliver_speed", "drawable", activity.getPackageName())
                    + "'/>", CommonUtils.imageGetter, null));
            }
        }
        // With neither a credit nor a service part written, the line is hidden instead of left as
        // empty space.
        if (TextUtils.isEmpty(serviceView.getText()))
        {
            serviceView.setVisibility(View.GONE);
        }
        // Delivery cost and recommendations are filled in after the detail layout is in place,
        // since both look up views in it.
        activity.showDeliverCost(item);
        activity.bindRecommendations(response);
        activity.findViewById(R.id.item_detail).setOnClickListener(activity.clickListener);
        activity.findViewById(R.id.comment_list).setOnClickListener(activity.clickListener);
        activity.findViewById(R.id.commodity_attribute).setOnClickListener(activity.clickListener);
        Button buyButton = (Button) activity.findViewById(R.id.buy_now);
        activity.addToCartButton = (Button) activity.findViewById(R.id.add_to_cart);
        // An item can be bought only when its status is normal and stock is positive; otherwise
        // the buy button is shown greyed out with a removed-from-sale message and the cart button
        // is hidden.
        if (item.isItemStatusNormal() && item.getNum() > 0)
        {
            // With buy support but no trade URL, the buy button is greyed out with no click
            // listener; the cart button is still decided by the check below.
            if (item.isBuySupport())
            {
                if (TextUtils.isEmpty(item.getTradeUrl()))
                {
                    buyButton.setBackgroundResource(R.color.base_disable_color);
                    buyButton.setTextColor(activity.getResources().getColor(R.color.base_text_color_2));
                    buyButton.setShadowLayer(0.0F, 0.0F, 0.0F, 0);
                    buyButton.setText("不支持手机购买");
                }
                else
                {
                    buyButton.setOnClickListener(activity.clickListener);
                }
            }
            else
            {
                buyButton.setBackgroundResource(R.color.base_disable_color);
                buyButton.setTextColor(activity.getResources().getColor(R.color.base_text_color_2));
                buyButton.setShadowLayer(0.0F, 0.0F, 0.0F, 0);
                buyButton.setText("不支持手机购买");
                activity.addToCartButton.setVisibility(View.INVISIBLE);
            }
            // Adding to the cart needs both cart support and buy support; if either is missing,
            // the cart button is hidden.
            if (item.isCartSupport() && item.isBuySupport())
            {
                activity.addToCartButton.setOnClickListener(activity.clickListener);
            }
            else
            {
                activity.addToCartButton.setVisibility(View.INVISIBLE);
            }
        }
        else
        {
            buyButton.setBackgroundResource(R.color.base_disable_color);
            buyButton.setTextColor(activity.getResources().getColor(R.color.base_text_color_2));
            buyButton.setShadowLayer(0.0F, 0.0F, 0.0F, 0);
            buyButton.setText("宝贝已下架");
            activity.addToCartButton.setVisibility(View.INVISIBLE);
        }
        ImageView wangwang = (ImageView) activity.findViewById(R.id.menu_wangwang);
        // The chat icon shows whether the seller is online, but the click listener is attached
        // either way.
        if (activity.item.isWwOnline())
        {
            wangwang.setImageResource(R.drawable.menu_wangwang);
        }
        else
        {
            wangwang.setImageResource(R.drawable.menu_wangwang_not_online);
        }
        wangwang.setOnClickListener(new CommodityInforWangwangListener(activity));
        ((ImageView) activity.findViewById(R.id.menu_store)).setOnClickListener(new CommodityInforShopListener(activity));
        ((ImageView) activity.findViewById(R.id.menu_pay)).setOnClickListener(new CommodityInforCartListener(activity));
        View titleLayout = activity.findViewById(R.id.title_layout);
        ((TextView) titleLayout.findViewById(activity.getResources().getIdentifier("title_text", "id",
            activity.getPackageName()))).setText("宝贝详情");
        ImageButton back =
            (ImageButton) titleLayout.findViewById(activity.getResources().getIdentifier("title_event_left", "id",
                activity.getPackageName()));
        back.setVisibility(View.VISIBLE);
        back.setImageResource(R.drawable.icon_back);
        back.setOnClickListener(new CloseClickListener(activity));
        ImageButton favoriteButton =
            (ImageButton) titleLayout.findViewById(activity.getResources().getIdentifier("title_event_right", "id",
                activity.getPackageName()));
        favoriteButton.setVisibility(View.VISIBLE);
        // The tag records favorite state for the like listener: 2 means not favorited, and it
        // becomes 1 when the item is found in the local favorites table.
        favoriteButton.setTag(Integer.valueOf(2));
        // The numeric item id is added straight into the selection string, since it is a number.
        String selection = "favorite_id=" + activity.item.getNumIid();
        Cursor cursor =
            activity.getContentResolver().query(TbWirelessDataProvider.favoriteUri, new String[] {"favorite_id"},
                selection, null, null);
        int favoriteIcon;
        int favorited;
        // A null cursor is treated the same as no local favorite.
        if (cursor != null)
        {
            if (cursor.getCount() > 0)
            {
                favoriteIcon = R.drawable.favorite_select;
                favoriteButton.setTag(Integer.valueOf(1));
                favorited = 1;
            }
            else
            {
                favorited = 0;
                favoriteIcon = R.drawable.favorite;
            }
            cursor.close();
        }
        else
        {
            favorited = 0;
            favoriteIcon = R.drawable.favorite;
        }
        // When the server reports zero favorites, the count shown falls back to this device's own
        // state, 1 if the item is favorited locally and 0 if not.
        if (activity.item.getFavoriteCount() == 0)
        {
            activity.item.setFavoriteCount(favorited);
            activity.favoriteCount.setText(String.valueOf(favorited));
        }
        favoriteButton.setImageResource(favoriteIcon);
        favoriteButton.setOnClickListener(new CommodityInforLikeListener(activity));
        activity.cartNumber = (TextView) activity.findViewById(R.id.cart_number);
        // The cart badge stays hidden unless the response reports a positive cart count;
        // onResume's cart query can change it later.
        int cartCount = activity.item.getCardItemCount();
        if (cartCount > 0)
        {
            activity.cartNumber.setVisibility(View.VISIBLE);
            activity.cartNumber.setText(String.valueOf(cartCount));
        }
        ContentValues values = new ContentValues();
        values.put("commodity_id", Long.valueOf(item.getNumIid()));
        values.put("commodity_pic", item.getPicUrl());
        values.put("commodity_price", activity.price);
        values.put("commodity_pro_service", item.getPromotedService());
        values.put("commodity_score", Double.valueOf(item.getScore()));
        values.put("commodity_title", item.getTitle());
        values.put("commodity_volume", Integer.valueOf(item.getVolume()));
        values.put("is_tmall", Integer.valueOf(item.isBusiness() ? 1 : 0));
        // update_time is both the recency key and the sort key used to find the oldest history
        // row.
        values.put("update_time", Long.valueOf(System.currentTimeMillis()));
        String where = "commodity_id=" + item.getNumIid();
        Uri historyUri = TbWirelessDataProvider.scanHistoryUri;
        // The browse history is upserted: an existing row for this item is updated in place, and a
        // row is inserted only when the update touched no rows.
        if (activity.getContentResolver().update(historyUri, values, where, null) <= 0)
        {
            activity.getContentResolver().insert(historyUri, values);
            // 浏览记录超过100条时删除最早的一条
            Cursor historyCursor =
                activity.getContentResolver().query(historyUri, new String[] {"commodity_id"}, null, null,
                    "update_time ASC");
            if (historyCursor != null)
            {
                // Only one row is removed per insert, and inserts happen one at a time, so the
                // table stays at 100 rows: 101 rows drops the oldest and leaves 100.
                if (historyCursor.getCount() > 100)
                {
                    // The query sorts oldest first, so the first row is the entry least recently
                    // viewed.
                    historyCursor.moveToFirst();
                    activity.getContentResolver().delete(historyUri, "commodity_id=" + historyCursor.getLong(0),
                        null);
                }
                historyCursor.close();
            }
        }
    }

    private void showDeliverCost(Item item)
    {
        TextView cost = (TextView) findViewById(R.id.deliver_cost);
        Delivery delivery = item.getDelivery();
        String location = delivery.getDestination();
        // Fee type 1 lists each shipping method with its fee, type 2 means the seller pays, and
        // any other type shows the delivery title as it comes.
        if (delivery.getFeeType() == 1)
        {
            StringBuilder text = new StringBuilder();
            text.append("运费(至 ").append(location).append("): ");
            List<String> fees = delivery.getFees();
            for (int i = 0; i < fees.size(); i++)
            {
                // Empty entries and entries containing the surface-mail keyword are skipped.
                if (!TextUtils.isEmpty(fees.get(i)) && !fees.get(i).contains("平邮"))
                {
                    // Each entry is split on ";" into a type part and a price part, and each part
                    // on ":" with the value at index 1. A price of 1000 shows as 10.00. An entry
                    // without these separators throws ArrayIndexOutOfBoundsException.
                    String[] values = fees.get(i).split(";");
                    String[] type = values[0].split(":");
                    Double priceValue = Double.parseDouble(values[1].split(":")[1]);
                    String displayValue = String.format("%.2f", priceValue / 100);
                    text.append(" ").append(type[1]).append(":").append(displayValue).append("元 ");
                }
            }
            cost.setText(text.toString());
        }
        else if (delivery.getFeeType() == 2)
        {
            cost.setText("运费：卖家承担运费");
        }
        else
        {
            cost.setText("运费：" + delivery.getTitle());
        }
    }

    void buyNow(String skuId)
    {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("title", "确认订单");
        // The server trade URL is a template: the S_ID and ITEM_NUM_ID placeholders are replaced
        // with the session id and the item id.
        String tradeUrl = item.getTradeUrl();
        if (!TextUtils.isEmpty(tradeUrl))
        {
            tradeUrl = tradeUrl.replace("S_ID", LoginManager.sid);
            tradeUrl = tradeUrl.replace("ITEM_NUM_ID", String.valueOf(item.getNumIid()));
            // SKU_ID is replaced only when a SKU was chosen; otherwise the placeholder stays in
            // the URL.
            if (tradeUrl.contains("SKU_ID") && !TextUtils.isEmpty(skuId))
            {
                tradeUrl = tradeUrl.replace("SKU_ID", skuId);
            }
            // ttid is URL-encoded and appended with "&", so the template is expected to have a
            // query string already.
            tradeUrl =
                tradeUrl + "&ttid=" + URLEncoder.encode(AppEnvironment.getInstance().ttid);
        }
        else
        {
            // With no trade URL, a buy URL is built from the session id, item id, SKU id and ttid.
            tradeUrl =
                "http://b.m.taobao.com/" + "buy.htm?sid=" + LoginManager.sid
                    + "&_input_charset=utf-8&item_num_id=" + String.valueOf(item.getNumIid())
                    + "&auction_type=b&sku_id=" + skuId + "&ttid="
                    + URLEncoder.encode(AppEnvironment.getInstance().ttid);
        }
        intent.putExtra("url", tradeUrl);
        startActivity(intent);
    }

    final void contactSeller()
    {
        String keyword = getResources().getString(R.string.ww_url_keyword);
        String itemUrl = getResources().getString(R.string.item_detail_url);
        try
        {
            // The seller nick is encoded to GBK bytes and Base64-encoded, then URL-encoded as
            // UTF-8 for the to_user parameter.
            String user = new String(Base64Encoder.encode(item.getNick().getBytes("GBK")), "GBK");
            user = URLEncoder.encode(user, "UTF-8");
            String url =
                keyword + "?to_user=" + user + "&sid=" + LoginManager.sid + "&returnUrl=" + itemUrl + "&item_num_id="
                    + item.getNumIid() + "&ttid=" + URLEncoder.encode(AppEnvironment.getInstance().ttid);
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("title", "阿里旺旺");
            intent.putExtra("url", url);
            // addMobileParams is set to false because this URL already carries the session id and
            // ttid itself.
            intent.putExtra("addMobileParams", false);
            startActivity(intent);
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
    }

    final void addToCart(String skuId)
    {
        BizRequest request = new BizRequest();
        request.setAction("addMemberCart");
        request.setModule("cartService");
        request.putLong("itemId", item.getNumIid());
        request.putString("token", LoginManager.sid);
        request.putString("userId", LoginManager.userId);
        // Each call adds a quantity of 1; the SKU id is sent only when one was chosen.
        request.putString("quantity", "1");
        if (!TextUtils.isEmpty(skuId))
        {
            request.putString("skuId", skuId);
        }
        AddToCartCallback callback = new AddToCartCallback(this);
        // disableCallback is called on the callback before execute2 sends the request.
        callback.disableCallback();
        callback.execute2(request);
    }

    final void showToast(String message)
    {
        if (toast == null)
        {
            toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        }
        else
        {
            toast.setText(message);
        }
        toast.show();
    }

    static boolean addFavorite(CommodityInforActivity activity)
    {
        boolean added;
        // Nothing is sent when the item has not loaded yet, and false is returned.
        if (activity.item == null)
        {
            added = false;
        }
        else
        {
            String itemId = String.valueOf(activity.item.getNumIid());
            BizRequest request = new BizRequest();
            request.setAction("plusFavorite");
            request.setModule("favoriteService");
            request.putString("itemids", itemId);
            // The server request is sent before the local limit check, so it still goes out when
            // the local cap turns the add down.
            new ErrorCallback(activity).executeWithCode(request, 3);
            ContentValues values = new ContentValues();
            values.put("favorite_image_url", activity.item.getPicUrl());
            values.put("favorite_id", itemId);
            values.put("favorite_item_price", activity.price);
            values.put("create_time", Long.valueOf(System.currentTimeMillis()));
            Uri favoriteUri = TbWirelessDataProvider.favoriteUri;
            Cursor cursor =
                activity.getContentResolver().query(favoriteUri, new String[] {"favorite_id"}, null, null, null);
            // The local table holds at most 1000 favorites: at 1000 rows dialog 1 is shown and
            // false is returned without inserting. If the query returns null, nothing is inserted
            // locally and true is still returned.
            if (cursor != null)
            {
                // 喜欢最多1000个
                if (cursor.getCount() >= 1000)
                {
                    activity.showDialog(1);
                    cursor.close();
                    return false;
                }
                activity.getContentResolver().insert(favoriteUri, values);
                activity.showToast("喜欢了，眼光不错");
                cursor.close();
            }
            added = true;
        }
        return added;
    }

    static void removeFavorite(CommodityInforActivity activity)
    {
        if (activity.item != null)
        {
            String itemId = String.valueOf(activity.item.getNumIid());
            BizRequest request = new BizRequest();
            request.setAction("minusFavorite");
            request.setModule("favoriteService");
            // The server request takes the item id from the original load request's num_iid
            // parameter, while the local delete below uses the loaded item's id.
            request.putString("itemids", activity.request.getParam("num_iid").toString());
            // Code 4 marks this as the remove-favorite request, as code 3 does for the add.
            new ErrorCallback(activity).executeWithCode(request, 4);
            ContentValues values = new ContentValues();
            values.put("favorite_id", itemId);
            values.put("favorite_item_price", activity.price);
            Uri favoriteUri = TbWirelessDataProvider.favoriteUri;
            // The local row is deleted by favorite_id; the values built above are not passed to
            // any call.
            activity.getContentResolver().delete(favoriteUri, "favorite_id=" + itemId, null);
            activity.showToast("已取消喜欢");
        }
    }

    public final void showGuideImage(String key, final int imageId)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The preference defaults to true, so the overlay shows on the first call for a key and
        // never again after false is written.
        boolean show = prefs.getBoolean(key, true);
        if (show)
        {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
            guideImage = new ImageView(this);
            guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
            guideImage.setImageResource(imageId);
            // addContentView puts the image on top of the current layout without replacing it; the
            // touch listener is attached to the overlay.
            addContentView(guideImage, params);
            guideImage.setOnTouchListener(new CommodityInforTouchListener(this));
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, false);
            // commit writes the flag synchronously, so the overlay is not shown again even if the
            // app stops right after.
            editor.commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only RESULT_OK is handled; cancelled or failed results fall straight through to the
        // superclass.
        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                // Code 1 opens the seller chat once the result comes back OK.
                case 1:
                    contactSeller();
                    break;

                case 2:
                    // Codes 2 and 3 are the SKU page's results and carry the chosen SKU in sku_id;
                    // a null intent is treated as no SKU.
                    buyNow(data != null ? data.getStringExtra("sku_id") : null);
                    break;

                case 3:
                    addToCart(data != null ? data.getStringExtra("sku_id") : null);
                    break;

                // Codes 4 and 5 continue a buy or add-to-cart. SKU items first open SkuSelectPage
                // with request code 2 or 3, whose result comes back here as a buy or add to cart
                // with the chosen SKU.
                case 4:
                    if (item.isSku())
                    {
                        Intent intent = new Intent();
                        intent.putExtra("commodity_bean", item);
                        intent.putExtra("title", "购买宝贝");
                        intent.setClass(this, SkuSelectPage.class);
                        startActivityForResult(intent, 2);
                    }
                    else
                    {
                        buyNow(null);
                    }
                    break;
                case 5:
                    if (item.isSku())
                    {
                        Intent intent = new Intent();
                        intent.putExtra("commodity_bean", item);
                        intent.setClass(this, SkuSelectPage.class);
                        intent.putExtra("title", "加入购物车");
                        startActivityForResult(intent, 3);
                    }
                    else
                    {
                        addToCart(null);
                    }
                    break;
                case 6:
                    // Code 6 opens the cart.
                    openCart();
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before any setContentView, and loadItem below calls
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The loader is created before loadItem, which uses it right away.
        loader = new ErrorCallback(this);
        BizRequest request = getIntent().getParcelableExtra("request");
        if (request != null)
        {
            // Module, action and image_size (250dp in pixels) are set on whatever request the
            // intent carried.
            request.setModule("itemService");
            request.setAction("getItem");
            request.putLong("image_size", CommonUtils.dpToPx(this, 250));
            loadItem(loadMode, request);
            // The request is stored after loading starts; removeFavorite later reads its num_iid
            // parameter.
            this.request = request;

            // tbs
            TBS.Page.create(this.getClass().getName(), "detail");

        }
        else
        {
            // Without a request, only the error page is shown and item stays null.
            setContentView(R.layout.error_page);
        }
        ActivityStack stack = ActivityStack.getInstance();
        stack.push(this);
        // The activity is pushed on the shared ActivityStack, and finishAbove is called on it.
        stack.finishAbove();
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        switch (id)
        {
            // Dialog 1 appears when the local favorites reach 1000; dialog 2 appears when the cart
            // is full.
            case 1:
                return new AlertDialog.Builder(this).setMessage("做人不能太花心，你的喜欢满了哦，去删几个吧")
                    .setPositiveButton("好滴", new FavoriteClickListener2(this))
                    .setNegativeButton("以后再说", new CommodityInforDialogDismissListener(this)).setCancelable(true)
                    .create();
            case 2:
                return new AlertDialog.Builder(this).setMessage("不能添加了，购物车已满，去我的购物车整理一下吧")
                    .setPositiveButton("好滴", new CartDialogClickListener(this))
                    .setNegativeButton("以后再说", new DismissClickListener(this)).setCancelable(true)
                    .create();
            default:
                return super.onCreateDialog(id);
        }
    }

    @Override
    protected void onDestroy()
    {
        // The loading GIF's animation is stopped before the references are dropped.
        if (loadingGif != null)
        {
            loadingGif.stopAnimation();
            loadingGif = null;
        }
        loadingView = null;
        item = null;
        loader = null;
        cartNumber = null;
        // The activity is taken off the shared stack that onCreate pushed it onto.
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Galleries are reset on pause unless skipRefresh is set; onResume restores them by
        // attaching the kept adapters again.
        if (!skipRefresh)
        {
            if (pictureGallery != null)
            {
                pictureGallery.reset();
            }
            if (recommendGallery != null)
            {
                recommendGallery.reset();
            }
        }
        // System.gc() is called on every pause.
        System.gc();
    }

    @Override
    protected void onResume()
    {
        // skipRefresh covers one resume only: it is cleared here, so the next pause and resume
        // reset and re-bind the galleries again.
        if (skipRefresh)
        {
            skipRefresh = false;
        }
        else
        {
            // Re-binding needs both the gallery and its adapter, and neither exists before
            // showItem has run.
            if (pictureGallery != null)
            {
                if (pictureAdapter != null)
                {
                    pictureGallery.setLargeAdapter(pictureAdapter);
                }
            }
            if (recommendGallery != null)
            {
                if (recommendAdapter != null)
                {
                    recommendGallery.setSmallAdapter(recommendAdapter);
                }
            }
        }
        super.onResume();

        // tbs
        TBS.Page.enter(this.getClass().getName());

        // The cart quantity is queried on every resume, so the cart badge can pick up changes made
        // on other screens.
        BizRequest request = new BizRequest();
        request.setAction("queryCartQuantity");
        request.setModule("cartService");
        request.putString("token", LoginManager.sid);
        request.putString("userId", LoginManager.userId);
        CartCountCallback callback = new CartCountCallback(this);
        callback.execute2(request);
    }

}
