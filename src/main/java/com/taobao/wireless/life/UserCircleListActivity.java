/*
 * Shows a list of threads written by one author, whose id comes from the intent, and shows a
 * blurred copy of the background image. onCreate builds a groupService/queryThread request for
 * page 1 with 50 entries and passes it to a ThreadLoader constructed with this activity. The
 * presenter, the scroll and touch listeners and the loader all receive the activity itself.
 * showToast, updateFooter and markLoaded are static helpers that take the activity as an explicit
 * parameter. When the image downloader reports the URL held in pendingUrl, the background drawable
 * is redrawn into a bitmap, blurred with a 3x3 kernel and shown in blurredImage.
 */
package com.taobao.wireless.life;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.wireless.android.cache.CacheManager;
import com.taobao.wireless.android.imageloader.ImageDownloader;
import com.taobao.wireless.android.imageloader.ImageLoadListener;
import com.taobao.wireless.android.login.LoginManager;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.android.net.DefaultHttpFetcher;
import com.taobao.wireless.life.market.model.Comment;
import com.taobao.wireless.life.view.ItemActionListener;
import com.taobao.wireless.wht.a282.R;

import java.util.ArrayList;

public class UserCircleListActivity extends Activity implements ImageLoadListener {
    
    protected static void noop() {
        
    }
    
    String authorId = null;
    String authorNick = null;
    /**
     * Nothing here advances it. updateFooter hides the footer while it is 0 or less, so the
     * initial -1 shows no footer.
     */
    int pageIndex = -1;
    /**
     * Starts at -1. onCreate overwrites it with the logged-in user's id, parsed as a long.
     */
    protected long lastId = -1;
    
    protected ImageDownloader dataSource = null;
    
    protected ArrayList items = new ArrayList();
    protected ThreadLoader loader;
    
    ListView listView = null;
    RelativeLayout listLayout = null;
    View emptyView;
    View footerView;
    View loadingView;
    
    boolean loaded = false;
    CircleListPresenter presenter = null;
    
    /**
     * 提示消息
     */
    Toast toast;
    
    long lastRefreshTime = 0;
    
    boolean loading = false;
    
    private boolean destroyed = false;
    
    Handler handler = new Handler();
    
    ItemActionListener itemActionListener = new ScrollLoadListenerImpl(this);
    AbsListView.OnScrollListener scrollListener = new ScrollListenerImpl(this);
    View.OnTouchListener touchListener = new TouchListenerImpl(this);
    
    TextView titleText;
    ImageView backgroundImage;
    ImageView blurredImage;

    /**
     * Renders the background drawable at its intrinsic size into a new bitmap and shows a blurred
     * copy in blurredImage. Drawables without an intrinsic size report -1, and Bitmap.createBitmap
     * throws IllegalArgumentException when the width or height is not positive.
     */
    final void applyBlurBackground() {
        int w, h;
        
        Drawable drawable = this.backgroundImage.getDrawable();
        w = drawable.getIntrinsicWidth();
        h = drawable.getIntrinsicHeight();
        
        // Non-opaque drawables get ARGB_8888 so their alpha is kept. Opaque ones use the smaller
        // RGB_565 format.
        Bitmap image1 = Bitmap.createBitmap(w, h, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(image1);
    
        // Bounds must be set before draw, otherwise the drawable paints into whatever bounds it
        // had before.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        
        Bitmap image2 = image1;
        
        if (image2 != null) {
            image2 = blur(image1);
            
            this.blurredImage.setImageBitmap(image2);
        }
    }
    
    /**
     * Returns a new RGB_565 bitmap and leaves the input untouched, because its pixels are copied
     * into outPixels first. Alpha is lost: every written pixel uses 255, and the output format has
     * no alpha channel. Images narrower or shorter than 3 pixels skip the loops and come back as a
     * plain copy.
     */
    private static Bitmap blur(Bitmap input) {
        // 3x3 weights, their sum is 16
        int matrix[] = { 1, 2, 1, 2, 4, 2, 1, 2, 1 };

        int w = input.getWidth();
        int h = input.getHeight();

        Bitmap bitmapOutput = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        
        int[] outPixels = new int[w * h];
        
        String hint = "width = " + w + " height = " + h;
        input.getPixels(outPixels, 0, w, 0, 0, w, h);
        
        int pixel, r, g, b, index;
        
        r = 0;
        g = 0;
        b = 0;
        
        // blur the inner pixels in place, border pixels are kept
        for (int j = 1; j < h - 1; j++) {
            for (int i = 1; i < w - 1; i++) {
                // index restarts at 0 so each pixel walks the weights from the first one.
                index = 0;
                for (int mj = -1; mj <= 1; mj++) {
                    for (int mi = -1; mi <= 1; mi++) {
                        // This is the row-major index of the neighbour. Updates go into the same
                        // array, so neighbours above and to the left already hold blurred values.
                        pixel = outPixels[(j + mj) * w + i + mi];
                        
                        r += Color.red(pixel) * matrix[index];
                        g += matrix[index] * Color.green(pixel);
                        b += Color.blue(pixel) * matrix[index];
                        index++;
                    }
                }

                // Dividing by the weight sum turns the total into a weighted average. For a flat
                // area with red 200, the total is 200 * 16 = 3200, and 3200 / 16 = 200, so a flat
                // colour is unchanged. The weights are non-negative and sum to 16, so the result
                // stays within 0 to 255 and the clamps below never change it.
                r /= 16;
                g /= 16;
                b /= 16;

                outPixels[j * w + i] = Color.argb(255,
                        Math.min(255, Math.max(0, r)),
                        Math.min(255, Math.max(0, g)),
                        Math.min(255, Math.max(0, b)));
                
                // mark next point
                r = 0;
                g = 0;
                b = 0;
            }
        }

        bitmapOutput.setPixels(outPixels, 0, w, 0, 0, w, h);

        return bitmapOutput;
    }
    
    /**
     * Keeps a single Toast per activity. A new message replaces the text of the one on screen
     * instead of queueing behind it.
     */
    static void showToast(UserCircleListActivity activity, String message) {
        if (activity.toast == null) {
            activity.toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
        } else {
            activity.toast.setText(message);
        }
        activity.toast.show();
    }
    
    /**
     * Shows, updates or removes the list footer. It is removed when there is no progress and the
     * hint is null or blank, and always while pageIndex is 0 or less. Otherwise the footer is
     * inflated and added once, and its progress bar and hint views, looked up by resource name,
     * are set from the arguments. A progress-only call clears the hint by setting null.
     */
    static void updateFooter(UserCircleListActivity activity, boolean showProgress, String hint) {
        if (activity.pageIndex <= 0) {
            hint = null;
            showProgress = false;
        }
        if (!showProgress && (hint == null || hint.trim().equals(""))) {
            if (activity.footerView != null) {
                activity.listView.removeFooterView(activity.footerView);
                activity.footerView = null;
            }
        } else {
            if (activity.footerView == null) {
                activity.footerView = activity.getLayoutInflater().inflate(R.layout.footer_loading_view_1, null);
                activity.listView.addFooterView(activity.footerView);
            }
            int progressBarId = activity.getResources().getIdentifier("progress_bar", "id", activity.getPackageName());
            activity.footerView.findViewById(progressBarId).setVisibility(showProgress ? View.VISIBLE : View.GONE);
            int hintTextId = activity.getResources().getIdentifier("progress_hint_text", "id", activity.getPackageName());
            ((TextView) activity.footerView.findViewById(hintTextId)).setText(hint);
        }
    }
    
    /**
     * Sets loaded and always returns true, so the call can sit inside a boolean expression.
     */
    static boolean markLoaded(UserCircleListActivity activity) {
        activity.loaded = true;
        return true;
    }
    
    protected final CircleListPresenter createPresenter() {
        return new CircleListPresenterImpl(this);
    }
    
    @Override
    public final void onImageLoaded(String url) {
        // Only the URL recorded in pendingUrl triggers the blur. While pendingUrl is null, equals
        // is false for every URL, so nothing is redrawn.
        if (url.equals(pendingUrl)) {
            applyBlurBackground();
        }
    }
    
    Comment shopInfo;
    
    String pendingUrl;

    protected BizRequest currentRequest;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, or Android throws an
        // AndroidRuntimeException. Here it also runs ahead of super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        final String authorIdValue = getIntent().getStringExtra("list_author_id");
        // A missing or blank author id leaves both authorId and authorNick null. The title is then
        // set to null, and the request carries a null authorId.
        if (authorIdValue == null || authorIdValue.trim().equals("")) {
            this.authorId = null;
        }
        else {
            this.authorId = authorIdValue;
            this.authorNick = getIntent().getStringExtra("list_author_nick");
        }
        // Long.parseLong throws NumberFormatException if the stored user id is not a plain decimal
        // number.
        if (LoginManager.isLoggedIn())
            this.lastId = Long.parseLong(LoginManager.userId);
        
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.user_circle_list);

        // read the shared cache and fetcher instances
        CacheManager cacheManager = CacheManager.instance;
        DefaultHttpFetcher fetcher = DefaultHttpFetcher.instance;
        
        // setup image data source
        this.dataSource = new ImageDownloader();
        
        loadingView = View.inflate(this, R.layout.loading_page, null);
        
        this.listLayout = (RelativeLayout) this.findViewById(R.id.list_layout);
        this.listLayout.addView(loadingView, android.view.ViewGroup.LayoutParams.FILL_PARENT,
                android.view.ViewGroup.LayoutParams.FILL_PARENT);
        this.listLayout.setBackgroundResource(R.color.light_gray_bg);
        
        BizRequest request =  new BizRequest();
        
        request = new BizRequest();
        request.setModule("groupService");
        request.setAction("queryThread");
        
        // Each page asks for 50 threads. pageIndex is put into the request only after stripParams
        // has run on it.
        request.putLong("pageSize", 50);
        request.putString("authorId", this.authorId);
        
        this.loader = new ThreadLoader(this);
        
        this.loader.stripParams(request);
        
        currentRequest = request;
        currentRequest.putLong("pageIndex", 1);
        // Loading starts before the title bar is wired up, while loadingView still fills the list
        // layout.
        this.loader.execute2(currentRequest);

        final TextView titleText = (TextView) this.findViewById(R.id.title_text);
        titleText.setText(this.authorNick);
        
        ImageButton b = (ImageButton) this.findViewById(R.id.title_event_left);
        b.setImageResource(R.drawable.icon_back);
        b.setOnClickListener(new BackClickListener3(this));
        b.setVisibility(View.VISIBLE);
        
        ImageButton homeButton = (ImageButton) this.findViewById(R.id.title_event_right);
        homeButton.setImageResource(R.drawable.home_selector);
        homeButton.setOnClickListener(new HomeClickListener(this));
        homeButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Detaches this activity from dataSource before the activity is torn down.
        this.dataSource.removeListener(this);
        
        super.onDestroy();
    }

}
