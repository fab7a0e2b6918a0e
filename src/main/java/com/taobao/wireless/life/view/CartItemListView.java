/*
 * Renders a shopping cart as a vertical list of rows. bindCartData parses the server response into
 * a flat item list and a shop-to-cart-id map. It then adds one header row per shop followed by
 * that shop's valid item rows, and finally one header followed by every invalid item. Each row
 * carries a CartItemTag whose quantity field marks its kind: 1 for a header and 2 for an item.
 * Removal and disabling depend on that value. updateTotal and checkout read the same item list, so
 * bindCartData must run before either, and setTotalView must run before updateTotal.
 */
package com.taobao.wireless.life.view;

import android.view.WindowManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.wireless.android.cache.CacheManager;
import com.taobao.wireless.android.imageloader.AppEnvironment;
import com.taobao.wireless.android.imageloader.ImageDownloader;
import com.taobao.wireless.android.login.LoginManager;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.android.net.DefaultHttpFetcher;
import com.taobao.wireless.life.WebViewActivity;
import com.taobao.wireless.life.market.model.CartItem;
import com.taobao.wireless.wht.a282.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CartItemListView extends LinearLayout
{
  private ImageDownloader imageLoader;
  private LayoutInflater inflater;
  CartUpdateCallback cartDataLoader;
  CartDeleteCallback cartUpdater;
  BizRequest request;
  /**
   * Flat list of CartItem: each shop's items in response order, then the invalid ones; null until
   * bindCartData sees a shop list.
   */
  List cartItems;
  boolean updating = false;
  private TextView totalView;
  Toast toast;
  /**
   * Checkout URL template holding S_ID and CART_IDS placeholders, filled in by checkout.
   */
  private String tradeUrl;
  ProgressDialog progressDialog;
  /**
   * Maps each shop title to the list of its cart ids, in insertion order so headers follow the
   * response order; a repeated shop title replaces the earlier list but keeps its position.
   */
  private LinkedHashMap shopItemIds;
  CartChangeListener listener;
  public static final long[] RETRY_DELAYS = { 5, 30 };

  public CartItemListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.inflater = ((LayoutInflater)context.getSystemService("layout_inflater"));
    this.cartDataLoader = new CartUpdateCallback(this);
    this.cartUpdater = new CartDeleteCallback(this);
    // Both callbacks start disabled.
    this.cartUpdater.disableCallback();
    this.cartDataLoader.disableCallback();
    // The request is pre-filled with the quantity-update action and with the session id and user
    // id as LoginManager holds them now; later changes to LoginManager do not reach it.
    this.request = new BizRequest();
    this.request.putString("module", "cartService");
    this.request.putString("action", "updateMemberCartItemQuantity");
    this.request.putString("token", LoginManager.sid);
    this.request.putString("userId", LoginManager.userId);
  }

  // Index of the child row carrying the same tag as the given view, or -1.
  int indexOfItemView(View itemView) {
    // Tags are compared by reference, so only the exact tag object set on a row matches; the view
    // passed in needs only to share that tag, not to be the row itself.
    CartItemTag tag = (CartItemTag)itemView.getTag();
    for (int i = 0; i < getChildCount(); i++) {
      if ((CartItemTag)getChildAt(i).getTag() == tag) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Toggles the five interactive controls of an item row; the editor uses setEnabled while the
   * others only lose clickability.
   */
  private static void setItemControlsEnabled(View itemView, boolean enabled) {
    itemView.findViewById(R.id.item_select).setClickable(enabled);
    itemView.findViewById(R.id.commodity_picture).setClickable(enabled);
    itemView.findViewById(R.id.minus).setClickable(enabled);
    itemView.findViewById(R.id.number_editor).setEnabled(enabled);
    itemView.findViewById(R.id.plus).setClickable(enabled);
  }

  private void addCartItemView(CartItem item)
  {
    View itemView = this.inflater.inflate(R.layout.cart_list_item, null);
    addView(itemView);
    String cartId = item.getCartId();
    CartItemTag tag = new CartItemTag(this);
    // Quantity 2 marks an item row here and headers use 1; setItemsDisabled and removeItemViewAt
    // rely on that value.
    tag.quantity = 2;
    tag.cartId = cartId;
    itemView.setTag(tag);

    ImageView pictureView = (ImageView)itemView.findViewById(R.id.commodity_picture);
    // One ImageDownloader is created lazily and shared by every row, so releaseImages and
    // clearCart clear a single memory cache.
    if (this.imageLoader == null) {
      CacheManager cacheManager = CacheManager.instance;
      DefaultHttpFetcher httpFetcher = DefaultHttpFetcher.instance;
      this.imageLoader = new ImageDownloader();
    }
    this.imageLoader.displayWithDefault(item.getItemPicUrl(), pictureView);

    TextView titleView = (TextView)itemView.findViewById(R.id.commodity_title);
    titleView.setText(Html.fromHtml(item.getItemTitle()));

    TextView priceView = (TextView)itemView.findViewById(R.id.commodity_price);
    // Two decimals, e.g. a promoted price of 12.5 shows as ￥12.50.
    String price = String.format("%.2f", new Object[] { Double.valueOf(item.getPromotedPrice()) });
    priceView.setText("￥" + price);

    CheckBox selectBox = (CheckBox)itemView.findViewById(R.id.item_select);
    // Invalid items get no select listener; INVISIBLE keeps the checkbox's space in the layout,
    // while GONE drops the quantity controls entirely.
    if (item.isItemInvalid()) {
      selectBox.setVisibility(View.INVISIBLE);
      itemView.findViewById(R.id.count_layout).setVisibility(View.GONE);
    }
    else {
      selectBox.setOnCheckedChangeListener(new CheckChangeListener(this, item));
    }

    String skuInfo = item.getSkuInfo();
    TextView skuView = (TextView)itemView.findViewById(R.id.sku_information);
    skuView.setText(Html.fromHtml(skuInfo));

    CommodityClickListener commodityClickListener = new CommodityClickListener(this, item);
    pictureView.setOnClickListener(commodityClickListener);

    Button minusButton = (Button)itemView.findViewById(R.id.minus);
    Button plusButton = (Button)itemView.findViewById(R.id.plus);
    int i = item.getQuantity();

    EditText quantityEditor = (EditText)itemView.findViewById(R.id.number_editor);

    // The text is set before the watcher is attached, so this initial value does not reach
    // QuantityTextWatcher.
    quantityEditor.setText(String.valueOf(item.getQuantity()));

    quantityEditor.addTextChangedListener(new QuantityTextWatcher(this, quantityEditor, item, minusButton, priceView));
    quantityEditor.setOnTouchListener(new QuantityTouchListener(this, quantityEditor, item));
    minusButton.setOnClickListener(new MinusClickListener(this, quantityEditor, item));
    plusButton.setOnClickListener(new PlusClickListener(this, quantityEditor, item));

    // A quantity of 1 or less starts with the minus button greyed and disabled, e.g. quantity 1
    // cannot be decreased from here.
    if (i <= 1) {
      minusButton.setBackgroundResource(R.drawable.minus_quantity_disable);
      minusButton.setEnabled(false);
    }

    // The overlay's layout params are handed to a PreDrawListener on the row's tree observer,
    // which runs before the row is drawn, once it has been laid out.
    View disableView = itemView.findViewById(R.id.disable_layout);
    RelativeLayout.LayoutParams disableParams = (RelativeLayout.LayoutParams)disableView.getLayoutParams();
    ViewTreeObserver observer = itemView.getViewTreeObserver();
    PreDrawListener preDrawListener = new PreDrawListener(this, disableParams, itemView);
    observer.addOnPreDrawListener(preDrawListener);

    View deleteAction = itemView.findViewById(R.id.delete_action);
    CartDeleteClickListener deleteClickListener = new CartDeleteClickListener(this, itemView);
    deleteAction.setOnClickListener(deleteClickListener);
  }

  // Removes the row at the index, together with the header row directly above it.
  void removeItemViewAt(int index) {
    // The row above is removed only when its tag quantity is 1, the header marker. The item is
    // removed first so that index - 1 still points at that header. index must be at least 1, since
    // the row above is read.
    if (((CartItemTag)getChildAt(index - 1).getTag()).quantity == 1) {
      removeViewAt(index);
      removeViewAt(index - 1);
    } else {
      removeViewAt(index);
    }
  }

  void showQuantityDialog(EditText quantityEditor, int position) {
    // Input type 2 is a plain number field, and the 9-character limit keeps values at most
    // 999999999, which fits in an int.
    EditText inputText = new EditText(getContext());
    inputText.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
    inputText.setInputType(2);
    inputText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(9) });
    inputText.setText(quantityEditor.getText());
    inputText.setSelection(quantityEditor.getText().length());
    // Confirm hands the input, the row's editor and the position to QuantityInputListener; cancel
    // goes to CartDismissListener.
    Dialog dialog = new AlertDialog.Builder(getContext()).setTitle("输入购买数量")
      .setPositiveButton("确认", new QuantityInputListener(this, inputText, quantityEditor, position))
      .setNegativeButton("取消", new CartDismissListener(this)).setView(inputText).create();
    // Asks for the soft keyboard to be shown as soon as the dialog opens.
    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    dialog.show();
  }

  void showToast(String message) {
    // A single Toast is reused, so a new message replaces the text of one already showing instead
    // of queuing another.
    if (this.toast == null) {
      this.toast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
    } else {
      this.toast.setText(message);
    }
    this.toast.show();
  }

  void removeCartItem(View itemView) {
    // Drops from the data list only the first CartItem whose cart id matches the row's tag; the
    // row view is not touched.
    CartItemTag tag = (CartItemTag)itemView.getTag();
    for (int i = 0; i < this.cartItems.size(); i++) {
      if (((CartItem)this.cartItems.get(i)).getCartId().equals(tag.cartId)) {
        this.cartItems.remove(i);
        break;
      }
    }
  }

  public final void checkout()
  {
    Intent intent = new Intent(getContext(), WebViewActivity.class);
    intent.putExtra("title", "确认订单");

    // Selected valid items are joined by commas in list order, e.g. ids 11 and 12 give "11,12";
    // cartIds stays null when none qualify.
    String cartIds = null;
    for (int i = 0; i < this.cartItems.size(); i++) {
      CartItem item = (CartItem)this.cartItems.get(i);
      if ((item.isItemInvalid()) || (!item.isSelected()))
        continue;
      String cartId = item.getCartId();
      if (cartIds == null) {
        cartIds = cartId;
      }
      else
        cartIds = cartIds + "," + cartId;
    }
    if (TextUtils.isEmpty(cartIds)) {
      Toast.makeText(getContext(), "请添加有效宝贝", Toast.LENGTH_LONG).show();
    } else {
      // tradeUrl comes from the last bindCartData; an empty or missing value blocks checkout with
      // a toast.
      String url = this.tradeUrl;
      if (TextUtils.isEmpty(url)) {
        Toast.makeText(getContext(), "亲，网络繁忙，暂时不能结算", Toast.LENGTH_LONG).show();
      }
      else {
        // The session id is inserted as is, while the id list is URL-encoded, so "11,12" becomes
        // "11%2C12"; the ttid parameter is appended last.
        url = url.replace("S_ID", LoginManager.sid);
        url = url.replace("CART_IDS", URLEncoder.encode(cartIds));
        url = url + "&ttid=" + URLEncoder.encode(AppEnvironment.getInstance().ttid);

        intent.putExtra("url", url);
        getContext().startActivity(intent);
      }
    }
  }

  /**
   * Linear search by cart id; returns the first match or null.
   */
  private CartItem findCartItem(String cartId) {
    for (int i = 0; i < this.cartItems.size(); i++) {
      CartItem item = (CartItem)this.cartItems.get(i);
      String id = item.getCartId();
      if (id.equals(cartId))
        return item;
    }

    return null;
  }

  public final void setTotalView(TextView textView) {
    this.totalView = textView;
  }

  public final void setListener(CartChangeListener changeListener) {
    this.listener = changeListener;
  }

  /**
   * Only item rows (tag quantity 2) are touched and headers stay as they are. true shows the
   * overlay and makes the controls unclickable; false hides the overlay with INVISIBLE and
   * re-enables the controls.
   */
  public final void setItemsDisabled(boolean disabled) {
    for (int i = getChildCount() - 1; i >= 0; i--) {
      View row = getChildAt(i);
      if (((CartItemTag)row.getTag()).quantity != 2)
        continue;
      View disableView = row.findViewById(R.id.disable_layout);
      if (disabled) {
        disableView.setVisibility(View.VISIBLE);
        setItemControlsEnabled(row, false);
      } else {
        disableView.setVisibility(View.INVISIBLE);
        setItemControlsEnabled(row, true);
      }
    }
  }

  /**
   * Rebuilds the item list, shop map and trade URL only when the response has cartShopList;
   * without it the earlier data stays and rows are built from that data. Returns false, before any
   * row is added, when there is no shop or no item.
   */
  public final boolean bindCartData(BizResponse resp)
  {
    JSONObject data = resp.getData();
    JSONArray shopList = data.optJSONArray("cartShopList");
    if (shopList != null) {
      this.cartItems = new ArrayList();
      // optString yields an empty string when the key is absent, which checkout treats as no trade
      // URL.
      this.tradeUrl = data.optString("tradeUrl");
      this.shopItemIds = new LinkedHashMap();
      for (int i = 0; i < shopList.length(); i++) {
        JSONObject shopJson = shopList.optJSONObject(i);
        JSONArray cartList = shopJson.optJSONArray("cartList");
        String shopTitle = shopJson.optString("shopTitle");

        ArrayList cartIds = new ArrayList();
        for (int j = 0; j < cartList.length(); j++) {
          CartItem item = new CartItem(cartList.optJSONObject(j));
          this.cartItems.add(item);
          cartIds.add(item.getCartId());
        }
        this.shopItemIds.put(shopTitle, cartIds);
      }
      // Invalid items are appended after all shop items and marked, so they never enter
      // shopItemIds, and checkout and updateTotal skip them.
      JSONArray invalidList = data.optJSONArray("invalidCartList");
      if (invalidList != null) {
        for (int k = 0; k < invalidList.length(); k++) {
          JSONObject itemJson = invalidList.optJSONObject(k);
          CartItem invalidItem = new CartItem(itemJson);
          invalidItem.markInvalid();
          this.cartItems.add(invalidItem);
        }
      }
    }
    if ((this.shopItemIds == null) || (this.shopItemIds.size() == 0) || (this.cartItems == null) || (this.cartItems.size() == 0)) {
      return false;
    }

    // Shops are walked in insertion order. A shop's header is added just before its first valid
    // item, so a shop whose ids are all invalid or unknown gets no header.
    Object entry = null;
    Iterator shopIterator = this.shopItemIds.entrySet().iterator();
    while (shopIterator.hasNext()) {
      entry = (Map.Entry)shopIterator.next();

      List cartIds = (List)((Map.Entry)entry).getValue();
      boolean headerAdded = false;
      for (int m = 0; m < cartIds.size(); m++) {
        String cartId = (String)cartIds.get(m);
        CartItem item = findCartItem(cartId);
        if ((item == null) || (item.isItemInvalid()))
          continue;
        if (!headerAdded) {
          String shopTitle = (String)((Map.Entry)entry).getKey();
          TextView headerView = (TextView)this.inflater.inflate(R.layout.cart_item_title_view, null);
          // Html.fromHtml strips markup and decodes entities in the shop title before it follows
          // the seller label.
          headerView.setText("卖家: " + Html.fromHtml(shopTitle).toString());
          CartItemTag tag = new CartItemTag(this);
          tag.quantity = 1;
          // The header tag stores the shop title in cartId and 1 in quantity, the header marker.
          tag.cartId = shopTitle;
          headerView.setTag(tag);

          addView(headerView);
          headerAdded = true;
        }
        addCartItemView(item);
      }
    }

    Object cartItem = null;
    boolean invalidHeaderAdded = false;
    int k = 0;
    // This header is inflated up front but added only when an invalid item is found; its text is
    // set after the loop, once the count is known.
    TextView invalidHeader = (TextView)this.inflater.inflate(R.layout.cart_item_title_view, null);
    Iterator itemIterator = this.cartItems.iterator();
    while (itemIterator.hasNext()) {
      cartItem = (CartItem)itemIterator.next();
      if (!((CartItem)cartItem).isItemInvalid())
        continue;
      if (!invalidHeaderAdded) {
        CartItemTag tag = new CartItemTag(this);
        tag.quantity = 1;
        tag.cartId = "失效宝贝";
        invalidHeader.setTag(tag);

        addView(invalidHeader);
        invalidHeaderAdded = true;
      }
      addCartItemView((CartItem)cartItem);
      k++;
    }

    // k counts the invalid rows, e.g. three invalid items put 3 into the header text.
    invalidHeader.setText("你有" + k + "个宝贝已失效");
    return true;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  /**
   * Sums quantities and promoted prices over selected valid items. For example, quantities 2 and 1
   * with promoted prices 10.0 and 5.5 show ￥15.50 and a count of 3. totalView and cartItems are
   * used without null checks.
   */
  public final void updateTotal() {
    int i = 0;
    double totalPrice = 0.0D;
    for (int j = 0; j < this.cartItems.size(); j++) {
      CartItem item = (CartItem)this.cartItems.get(j);
      if ((item.isItemInvalid()) || (!item.isSelected()))
        continue;
      i += item.getQuantity();
      totalPrice += item.getPromotedPrice();
    }

    String price = "￥" + String.format("%.2f", new Object[] { Double.valueOf(totalPrice) });
    SpannableString priceText = new SpannableString(price);
    ForegroundColorSpan priceColor = new ForegroundColorSpan(getResources().getColor(R.color.base_text_color_red));
    // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE and StyleSpan(1) is bold; both spans cover the whole
    // price string.
    priceText.setSpan(priceColor, 0, priceText.length(), 33);

    StyleSpan priceBold = new StyleSpan(1);
    priceText.setSpan(priceBold, 0, priceText.length(), 33);

    // setText replaces any earlier content and the appends then add the rest, so each call
    // rewrites the whole summary.
    this.totalView.setText(priceText);
    this.totalView.append("  (不含运费)\n");

    this.totalView.append("共");

    SpannableString countText = new SpannableString(String.valueOf(i));
    ForegroundColorSpan countColor = new ForegroundColorSpan(getResources().getColor(R.color.base_text_color_red));
    countText.setSpan(countColor, 0, countText.length(), 33);

    StyleSpan countBold = new StyleSpan(1);
    countText.setSpan(countBold, 0, countText.length(), 33);
    this.totalView.append(countText);
    this.totalView.append("件商品");
  }

  public final void releaseImages()
  {
    // Header rows have no commodity_picture, so findViewById returns null and those rows are
    // skipped.
    for (int i = 0; i < getChildCount(); i++) {
      View row = getChildAt(i);
      ImageView pictureView = (ImageView)row.findViewById(R.id.commodity_picture);
      if (pictureView != null) {
        pictureView.setImageBitmap(null);
      }
    }
    if (this.imageLoader != null)
      this.imageLoader.clearMemoryCache();
  }

  public final void clearCart()
  {
    if (this.imageLoader != null) {
      this.imageLoader.clearMemoryCache();
    }
    // shopItemIds is assigned together with cartItems in bindCartData, so it is non-null whenever
    // cartItems is; no rows are removed here.
    if (this.cartItems != null) {
      this.cartItems.clear();
      this.shopItemIds.clear();
    }
  }
}
