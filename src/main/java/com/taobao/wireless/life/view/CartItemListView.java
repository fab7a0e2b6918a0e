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
  List cartItems;
  boolean updating = false;
  private TextView totalView;
  Toast toast;
  private String tradeUrl;
  ProgressDialog progressDialog;
  private LinkedHashMap shopItemIds;
  CartChangeListener listener;
  public static final long[] RETRY_DELAYS = { 5, 30 };

  public CartItemListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.inflater = ((LayoutInflater)context.getSystemService("layout_inflater"));
    this.cartDataLoader = new CartUpdateCallback(this);
    this.cartUpdater = new CartDeleteCallback(this);
    this.cartUpdater.disableCallback();
    this.cartDataLoader.disableCallback();
    this.request = new BizRequest();
    this.request.putString("module", "cartService");
    this.request.putString("action", "updateMemberCartItemQuantity");
    this.request.putString("token", LoginManager.sid);
    this.request.putString("userId", LoginManager.userId);
  }

  // Index of the child row carrying the same tag as the given view, or -1.
  int indexOfItemView(View itemView) {
    CartItemTag tag = (CartItemTag)itemView.getTag();
    for (int i = 0; i < getChildCount(); i++) {
      // Tags are compared by identity, not equals, so only the row holding this exact tag object
      // matches.
      if ((CartItemTag)getChildAt(i).getTag() == tag) {
        return i;
      }
    }
    return -1;
  }

  private static void setItemControlsEnabled(View paramView, boolean paramBoolean) {
    paramView.findViewById(R.id.item_select).setClickable(paramBoolean);
    paramView.findViewById(R.id.commodity_picture).setClickable(paramBoolean);
    paramView.findViewById(R.id.minus).setClickable(paramBoolean);
    paramView.findViewById(R.id.number_editor).setEnabled(paramBoolean);
    paramView.findViewById(R.id.plus).setClickable(paramBoolean);
  }

  private void addCartItemView(CartItem item)
  {
    View localView1 = this.inflater.inflate(R.layout.cart_list_item, null);
    addView(localView1);
    String str = item.getCartId();
    CartItemTag localCartItemTag = new CartItemTag(this);
    // The tag's quantity field marks the row kind here, not a purchase count: 2 means an item row,
    // 1 means a header row. Header and row removal and setItemsDisabled depend on this.
    localCartItemTag.quantity = 2;
    localCartItemTag.cartId = str;
    localView1.setTag(localCartItemTag);

    ImageView localImageView = (ImageView)localView1.findViewById(R.id.commodity_picture);
    if (this.imageLoader == null) {
      CacheManager localCacheManager = CacheManager.instance;
      DefaultHttpFetcher localDefaultHttpFetcher = DefaultHttpFetcher.instance;
      this.imageLoader = new ImageDownloader();
    }
    this.imageLoader.displayWithDefault(item.getItemPicUrl(), localImageView);

    TextView localTextView1 = (TextView)localView1.findViewById(R.id.commodity_title);
    localTextView1.setText(Html.fromHtml(item.getItemTitle()));

    TextView localTextView2 = (TextView)localView1.findViewById(R.id.commodity_price);
    String str1 = String.format("%.2f", new Object[] { Double.valueOf(item.getPromotedPrice()) });
    localTextView2.setText("￥" + str1);

    CheckBox localCheckBox = (CheckBox)localView1.findViewById(R.id.item_select);
    if (item.isItemInvalid()) {
      localCheckBox.setVisibility(View.INVISIBLE);
      localView1.findViewById(R.id.count_layout).setVisibility(View.GONE);
    }
    else {
      localCheckBox.setOnCheckedChangeListener(new CheckChangeListener(this, item));
    }

    String str2 = item.getSkuInfo();
    TextView localTextView3 = (TextView)localView1.findViewById(R.id.sku_information);
    localTextView3.setText(Html.fromHtml(str2));

    CommodityClickListener localCommodityClickListener = new CommodityClickListener(this, item);
    localImageView.setOnClickListener(localCommodityClickListener);

    Button localButton1 = (Button)localView1.findViewById(R.id.minus);
    Button localButton2 = (Button)localView1.findViewById(R.id.plus);
    int i = item.getQuantity();

    EditText localEditText = (EditText)localView1.findViewById(R.id.number_editor);

    localEditText.setText(String.valueOf(item.getQuantity()));

    localEditText.addTextChangedListener(new QuantityTextWatcher(this, localEditText, item, localButton1, localTextView2));
    localEditText.setOnTouchListener(new QuantityTouchListener(this, localEditText, item));
    localButton1.setOnClickListener(new MinusClickListener(this, localEditText, item));
    localButton2.setOnClickListener(new PlusClickListener(this, localEditText, item));

    if (i <= 1) {
      localButton1.setBackgroundResource(R.drawable.minus_quantity_disable);
      localButton1.setEnabled(false);
    }

    View localView2 = localView1.findViewById(R.id.disable_layout);
    RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams)localView2.getLayoutParams();
    ViewTreeObserver localViewTreeObserver = localView1.getViewTreeObserver();
    PreDrawListener localPreDrawListener = new PreDrawListener(this, localLayoutParams, localView1);
    localViewTreeObserver.addOnPreDrawListener(localPreDrawListener);

    View localView3 = localView1.findViewById(R.id.delete_action);
    CartDeleteClickListener localCartDeleteClickListener = new CartDeleteClickListener(this, localView1);
    localView3.setOnClickListener(localCartDeleteClickListener);
  }

  // Removes the row at the index, together with the header row directly above it.
  void removeItemViewAt(int index) {
    // Header rows carry quantity 1 and item rows quantity 2, so the row directly above is checked
    // for being a shop header. The header goes only with its last item, when the next row is not
    // another item. This relies on every item row having a row above it: index 0 would throw.
    if (((CartItemTag)getChildAt(index - 1).getTag()).quantity == 1) {
      // The item is removed first so that index - 1 still points at the header when it is removed
      // next.
      removeViewAt(index);
      removeViewAt(index - 1);
    } else {
      removeViewAt(index);
    }
  }

  void showQuantityDialog(EditText quantityEditor, int position) {
    EditText inputText = new EditText(getContext());
    inputText.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
    inputText.setInputType(2);
    // Input is limited to 9 digits, so any value fits in an int: at most 999,999,999.
    inputText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(9) });
    inputText.setText(quantityEditor.getText());
    inputText.setSelection(quantityEditor.getText().length());
    Dialog dialog = new AlertDialog.Builder(getContext()).setTitle("输入购买数量")
      .setPositiveButton("确认", new QuantityInputListener(this, inputText, quantityEditor, position))
      .setNegativeButton("取消", new CartDismissListener(this)).setView(inputText).create();
    // Mode 5 is SOFT_INPUT_STATE_VISIBLE | ADJUST_RESIZE, which opens the keyboard with the
    // dialog.
    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    dialog.show();
  }

  /**
   * One Toast is reused, so a new message replaces the one showing instead of queuing behind it.
   */
  void showToast(String message) {
    if (this.toast == null) {
      this.toast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
    } else {
      this.toast.setText(message);
    }
    this.toast.show();
  }

  void removeCartItem(View itemView) {
    CartItemTag tag = (CartItemTag)itemView.getTag();
    // Only the first entry with a matching cartId is removed.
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

    // Cart ids of valid, selected items are joined with commas, for example "11,12". Null means
    // nothing qualified.
    String str1 = null;
    for (int i = 0; i < this.cartItems.size(); i++) {
      CartItem item = (CartItem)this.cartItems.get(i);
      if ((item.isItemInvalid()) || (!item.isSelected()))
        continue;
      String cartId = item.getCartId();
      if (str1 == null) {
        str1 = cartId;
      }
      else
        str1 = str1 + "," + cartId;
    }
    if (TextUtils.isEmpty(str1)) {
      Toast.makeText(getContext(), "请添加有效宝贝", Toast.LENGTH_LONG).show();
    } else {
      String str2 = this.tradeUrl;
      if (TextUtils.isEmpty(str2)) {
        Toast.makeText(getContext(), "亲，网络繁忙，暂时不能结算", Toast.LENGTH_LONG).show();
      }
      else {
        // The S_ID and CART_IDS placeholders in the server-supplied tradeUrl are replaced. Only
        // the id list and ttid are URL-encoded.
        str2 = str2.replace("S_ID", LoginManager.sid);
        str2 = str2.replace("CART_IDS", URLEncoder.encode(str1));
        str2 = str2 + "&ttid=" + URLEncoder.encode(AppEnvironment.getInstance().ttid);

        intent.putExtra("url", str2);
        getContext().startActivity(intent);
      }
    }
  }

  private CartItem findCartItem(String paramString) {
    for (int i = 0; i < this.cartItems.size(); i++) {
      CartItem localCartItem = (CartItem)this.cartItems.get(i);
      String str = localCartItem.getCartId();
      if (str.equals(paramString))
        return localCartItem;
    }

    return null;
  }

  public final void setTotalView(TextView paramTextView) {
    this.totalView = paramTextView;
  }

  public final void setListener(CartChangeListener paramCartChangeListener) {
    this.listener = paramCartChangeListener;
  }

  public final void setItemsDisabled(boolean paramBoolean) {
    for (int i = getChildCount() - 1; i >= 0; i--) {
      View localView = getChildAt(i);
      // Only item rows (quantity 2) get the overlay. Header rows have no disable_layout.
      if (((CartItemTag)localView.getTag()).quantity != 2)
        continue;
      View disableView = localView.findViewById(R.id.disable_layout);
      if (paramBoolean) {
        disableView.setVisibility(View.VISIBLE);
        setItemControlsEnabled(localView, false);
      } else {
        disableView.setVisibility(View.INVISIBLE);
        setItemControlsEnabled(localView, true);
      }
    }
  }

  public final boolean bindCartData(BizResponse resp)
  {
    JSONObject localJSONObject = resp.getData();
    JSONArray localJSONArray = localJSONObject.optJSONArray("cartShopList");
    if (localJSONArray != null) {
      this.cartItems = new ArrayList();
      this.tradeUrl = localJSONObject.optString("tradeUrl");
      this.shopItemIds = new LinkedHashMap();
      for (int i = 0; i < localJSONArray.length(); i++) {
        JSONObject localJSONObject1 = localJSONArray.optJSONObject(i);
        JSONArray localJSONArray1 = localJSONObject1.optJSONArray("cartList");
        String str1 = localJSONObject1.optString("shopTitle");

        ArrayList localArrayList = new ArrayList();
        // Each shop's cartList is read without a null check, so a shop entry missing that key
        // throws here.
        for (int j = 0; j < localJSONArray1.length(); j++) {
          CartItem localCartItem1 = new CartItem(localJSONArray1.optJSONObject(j));
          this.cartItems.add(localCartItem1);
          localArrayList.add(localCartItem1.getCartId());
        }
        // Shops are keyed by title. Two shops with the same title keep only the later id list,
        // although both shops' items stay in cartItems. LinkedHashMap keeps shops in server order.
        this.shopItemIds.put(str1, localArrayList);
      }
      JSONArray localJSONArray2 = localJSONObject.optJSONArray("invalidCartList");
      if (localJSONArray2 != null) {
        for (int k = 0; k < localJSONArray2.length(); k++) {
          JSONObject localJSONObject2 = localJSONArray2.optJSONObject(k);
          CartItem localCartItem2 = new CartItem(localJSONObject2);
          localCartItem2.markInvalid();
          this.cartItems.add(localCartItem2);
        }
      }
    }
    // A response with no cartShopList leaves the previous lists in place, or null on the first
    // call, and returns false. So does a response with shops but no items. In either case no rows
    // are added.
    if ((this.shopItemIds == null) || (this.shopItemIds.size() == 0) || (this.cartItems == null) || (this.cartItems.size() == 0)) {
      return false;
    }

    Object localObject1 = null;
    Iterator localIterator1 = this.shopItemIds.entrySet().iterator();
    while (localIterator1.hasNext()) {
      localObject1 = (Map.Entry)localIterator1.next();

      List localList = (List)((Map.Entry)localObject1).getValue();
      boolean bool1 = false;
      for (int m = 0; m < localList.size(); m++) {
        String str2 = (String)localList.get(m);
        CartItem localCartItem3 = findCartItem(str2);
        if ((localCartItem3 == null) || (localCartItem3.isItemInvalid()))
          continue;
        // The shop header is added lazily, before the first valid item. A shop whose items are all
        // invalid or unknown gets no header.
        if (!bool1) {
          String str3 = (String)((Map.Entry)localObject1).getKey();
          TextView localTextView1 = (TextView)this.inflater.inflate(R.layout.cart_item_title_view, null);
          localTextView1.setText("卖家: " + Html.fromHtml(str3).toString());
          CartItemTag localCartItemTag1 = new CartItemTag(this);
          localCartItemTag1.quantity = 1;
          localCartItemTag1.cartId = str3;
          localTextView1.setTag(localCartItemTag1);

          addView(localTextView1);
          bool1 = true;
        }
        addCartItemView(localCartItem3);
      }
    }

    Object localObject2 = null;
    boolean bool2 = false;
    int k = 0;
    // The invalid-items header is inflated even when there are none, but it is added only if one
    // exists. Its text is set after the loop because it shows the final count, such as
    // "你有3个宝贝已失效".
    TextView localTextView2 = (TextView)this.inflater.inflate(R.layout.cart_item_title_view, null);
    Iterator localIterator2 = this.cartItems.iterator();
    while (localIterator2.hasNext()) {
      localObject2 = (CartItem)localIterator2.next();
      if (!((CartItem)localObject2).isItemInvalid())
        continue;
      if (!bool2) {
        CartItemTag localCartItemTag2 = new CartItemTag(this);
        localCartItemTag2.quantity = 1;
        localCartItemTag2.cartId = "失效宝贝";
        localTextView2.setTag(localCartItemTag2);

        addView(localTextView2);
        bool2 = true;
      }
      addCartItemView((CartItem)localObject2);
      k++;
    }

    localTextView2.setText("你有" + k + "个宝贝已失效");
    return true;
  }

  @Override
  protected void onMeasure(int paramInt1, int paramInt2)
  {
    super.onMeasure(paramInt1, paramInt2);
  }

  /**
   * Requires setTotalView to have been called first, since totalView is used without a null check.
   */
  public final void updateTotal() {
    int i = 0;
    double d = 0.0D;
    for (int j = 0; j < this.cartItems.size(); j++) {
      CartItem localCartItem = (CartItem)this.cartItems.get(j);
      if ((localCartItem.isItemInvalid()) || (!localCartItem.isSelected()))
        continue;
      i += localCartItem.getQuantity();
      // This adds the promoted price once per selected item without multiplying by quantity. For 2
      // × ￥10.00 the count reads 2 and the total ￥10.00, unless getPromotedPrice already includes
      // the quantity.
      d += localCartItem.getPromotedPrice();
    }

    String str = "￥" + String.format("%.2f", new Object[] { Double.valueOf(d) });
    SpannableString localSpannableString1 = new SpannableString(str);
    ForegroundColorSpan localForegroundColorSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.base_text_color_red));
    // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text appended later does not take on the red or bold
    // style.
    localSpannableString1.setSpan(localForegroundColorSpan1, 0, localSpannableString1.length(), 33);

    StyleSpan localStyleSpan2 = new StyleSpan(1);
    localSpannableString1.setSpan(localStyleSpan2, 0, localSpannableString1.length(), 33);

    this.totalView.setText(localSpannableString1);
    this.totalView.append("  (不含运费)\n");

    this.totalView.append("共");

    SpannableString localSpannableString2 = new SpannableString(String.valueOf(i));
    ForegroundColorSpan localForegroundColorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.base_text_color_red));
    localSpannableString2.setSpan(localForegroundColorSpan2, 0, localSpannableString2.length(), 33);

    StyleSpan localStyleSpan1 = new StyleSpan(1);
    localSpannableString2.setSpan(localStyleSpan1, 0, localSpannableString2.length(), 33);
    this.totalView.append(localSpannableString2);
    this.totalView.append("件商品");
  }

  public final void releaseImages()
  {
    for (int i = 0; i < getChildCount(); i++) {
      View localView = getChildAt(i);
      // Header rows have no commodity_picture, so the lookup returns null and those rows are
      // skipped.
      ImageView localImageView = (ImageView)localView.findViewById(R.id.commodity_picture);
      if (localImageView != null) {
        localImageView.setImageBitmap(null);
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
    if (this.cartItems != null) {
      this.cartItems.clear();
      // shopItemIds is not null-checked separately; it is set together with cartItems in
      // bindCartData.
      this.shopItemIds.clear();
    }
  }
}
