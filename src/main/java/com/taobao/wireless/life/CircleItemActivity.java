/*
 * Shows one circle post and its replies in a ListView. onCreate reads the Comment passed as the
 * "viewbean" extra. If the post is not visible, it swaps in a no-result layout. Otherwise it wires
 * the reply input and calls loadRequest, using either the intent's BizRequest or a
 * queryThreadReply request it builds itself. The adapter must exist before loadRequest, because
 * loadRequest resets it and gives it the post before a ReplyListCallback loads page one. onStart
 * and onStop load and release images for pendingView and for the weakly held rows in visibleViews.
 */
package com.taobao.wireless.life;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.wireless.android.cache.CacheManager;
import com.taobao.wireless.android.imageloader.ImageDownloader;
import com.taobao.wireless.android.login.LoginManager;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.android.net.DefaultHttpFetcher;
import com.taobao.wireless.life.market.model.Comment;
import com.taobao.wireless.life.market.model.Notice;
import com.taobao.wireless.life.utils.CommonUtils;
import com.taobao.wireless.life.view.CirclePostView;
import com.taobao.wireless.wht.a282.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CircleItemActivity extends BaseActivity {
    static int defaultIndex = -1;
    ProgressDialog loadingDialog;
    ListView listView;
    View footerView;
    BizRequest request;
    ReplyListCallback replyTask = null;
    CircleItemAdapter postAdapter = null;
    Comment postBean = null;
    EditText inputEditText = null;
    TextView inputLimitHint = null;
    private Button submitButton = null;
    ImageDownloader imageLoader;
    /**
     * Set only in onDestroy, before the superclass call, so it already reads true for the rest of
     * teardown.
     */
    boolean destroyed;
    /**
     * Null after construction; when it holds a live referent, onStart and onStop cast that
     * referent to CirclePostView, so it must only ever reference one.
     */
    WeakReference pendingView;
    /**
     * Holds WeakReference entries to row views, so rows can be collected; onStart and onStop prune
     * the cleared entries.
     */
    ArrayList visibleViews;
    private View.OnTouchListener touchListener;
    AbsListView.OnScrollListener scrollListener;
    
    public CircleItemActivity(){
        this.pendingView = null;
        this.visibleViews = new ArrayList();
        this.touchListener = new ListTouchListener3(this);
        this.scrollListener = new LoadMoreScrollListener2(this);
        CacheManager cacheManager = CacheManager.instance;
        DefaultHttpFetcher httpFetcher = DefaultHttpFetcher.instance;
        this.imageLoader = new ImageDownloader(false);
        this.destroyed = false;
    }
    
    /**
     * The adapter is reset and given the post again before a fresh ReplyListCallback strips the
     * request and reloads page one. The request field is updated only after reloadFirstPage
     * returns.
     */
    void loadRequest(BizRequest request) {
        this.postAdapter.reset();
        this.postAdapter.setPost(this.postBean);
        this.replyTask = new ReplyListCallback(this);
        replyTask.stripParams(request);
        replyTask.reloadFirstPage();
        this.request = request;
    }

    // Shows the progress bar while loading; an empty hint hides the footer
    void showFooterHint(boolean loading, String hint) {
        this.getResources().getIdentifier("progress_bar", "id", this.getPackageName());
        // INVISIBLE rather than GONE keeps the progress bar's space, so the hint text does not
        // shift when loading stops.
        int visibility = loading ? View.VISIBLE : View.INVISIBLE;
        this.footerView.findViewById(R.id.progress_bar).setVisibility(visibility);
        int hintId = this.getResources().getIdentifier("progress_hint_text", "id", this.getPackageName());
        TextView hintView = (TextView) this.footerView.findViewById(hintId);
        // A null or empty hint hides the whole footer; any other hint only replaces the text and
        // leaves the footer's visibility as it was.
        if (TextUtils.isEmpty(hint)) {
            this.footerView.setVisibility(View.GONE);
        } else {
            hintView.setText(hint);
        }
    }
    
    @Override
    protected final String refreshBadge() {
        return "tiezidetail";
    }

    @Override
    protected final void configureTitleBar(ActivityClickBinder activityClickBinder) {
        activityClickBinder.setLabel("帖子详情");
        activityClickBinder.bindSecondaryClickListener(R.drawable.icon_back, new BackClickListener4(this));
        // authorId is compared as a string with the logged-in user id, so the extra title button
        // appears only on the user's own posts; a null userId never matches.
        if (String.valueOf(this.postBean.authorId).equals(LoginManager.userId)) {
            activityClickBinder.bindClickListener(R.drawable.bianji_selector,new DeleteClickListener(this));
        }
    }

    @Override
    public void onBackPressed() {
        // The text is trimmed, so whitespace-only input leaves without asking. Any real text opens
        // dialog 1002 first.
        if ((this.inputEditText != null) && (this.inputEditText.getText().toString().trim().length() != 0))
            showDialog(1002);
        else
            super.onBackPressed();
    }

    @SuppressWarnings({"deprecation", "ResourcePackage"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int res = R.layout.circle_post_detail_page;
        this.setContentView(res);
        this.footerView = this.getLayoutInflater().inflate(R.layout.footer_loading_view, null);
        this.listView = ((ListView) this.findViewById(R.id.listview_main));
        int color = this.getResources().getColor(R.color.base_divider_color);
        ColorDrawable divider = new ColorDrawable(color);
        this.listView.setDivider(divider);
        this.listView.setDividerHeight(CommonUtils.dpToPx(this, 1.0F));
        this.postAdapter = new CircleItemAdapter(this);
        // The footer is added before setAdapter, because older ListView versions only accept
        // footers added before the adapter is set.
        this.listView.addFooterView(this.footerView);
        this.listView.setOnScrollListener(this.scrollListener);
        this.listView.setOnTouchListener(this.touchListener);
        this.listView.setAdapter(this.postAdapter);
        this.listView.setFastScrollEnabled(true);
        // A missing extra leaves postBean null, and the visibility check below then throws a
        // NullPointerException.
        this.postBean = (Comment)this.getIntent().getSerializableExtra("viewbean");
        
        // In the deleted branch the input fields stay null, so onBackPressed goes straight to the
        // default behaviour and no replies are loaded.
        if (!this.postBean.visible) {
            this.setContentView(R.layout.no_result);
            ((ImageView)this.findViewById(R.id.error_image)).setImageResource(R.drawable.no_comment);
            ((TextView)this.findViewById(R.id.error_desc)).setText("亲，此帖子已被删除！ ");
            this.setupTitleBar();
            this.hideRightButton();
        } else {
            this.inputEditText = ((EditText)this.findViewById(R.id.input_edit_text));
            this.inputLimitHint = ((TextView)this.findViewById(R.id.input_limit_hint));
            this.submitButton = ((Button)this.findViewById(R.id.input_submit_button));
            this.inputEditText.addTextChangedListener(new ReplyTextWatcher(this));
            this.submitButton.setOnClickListener(new SendReplyClickListener2(this));
            this.setupTitleBar();
            // A request passed in the intent is used unchanged; otherwise one is built for this
            // post's groupId and threadId with 50 replies per page.
            BizRequest request = this.getIntent().getParcelableExtra("request");
            if (request == null) {
                request = new BizRequest();
                request.setModule("groupService");
                request.setAction("queryThreadReply");
                request.putString("groupId", this.postBean.groupId);
                request.putString("threadId", this.postBean.threadId);
                request.putLong("pageSize", 50L);
            }

            this.loadRequest(request);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog dialog = null;
        // With the showDialog API, each id is built once and then reused. Ids other than 1001 and
        // 1002 return null, so no dialog is shown.
        switch (id) {
        case 1001:
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("确定删除你发表的这条内容？删除了所有内容和回复都会消失哦！");
            builder.setPositiveButton("我确定", new DeleteThreadDialogListener(this));
            builder.setNegativeButton("不删了", new CancelDialogListener(this));
            builder.setCancelable(false);
            dialog = builder.create();
            break;
        case 1002:
            dialog = new AlertDialog.Builder(this)
            .setTitle("提示")
            .setMessage("亲，是否放弃所输内容？")
            .setPositiveButton("确定", new DismissAndFinishListener(this))
            .setNegativeButton("取消", new DismissDialogListener(this))
            .setCancelable(false)
            .create();
        default:
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        this.destroyed = true;
        super.onDestroy();
        // A dialog still showing when the activity dies would leak its window, so it is dismissed
        // here and the reference dropped.
        if ((this.loadingDialog != null) && (this.loadingDialog.isShowing())) {
            this.loadingDialog.dismiss();
        }
        this.loadingDialog = null;
    }
    
    @Override
    protected void onStart() {
        // Images are restored before super.onStart. The loop runs backwards so that remove(i)
        // never shifts an entry that has not been visited yet.
        if ((this.pendingView != null) && (this.pendingView.get() != null)) {
            ((CirclePostView) this.pendingView.get()).loadImages();
        }

        for (int i = this.visibleViews.size() - 1; i >= 0; --i) {
            View view = (View) ((WeakReference) this.visibleViews.get(i)).get();
            if (view == null) {
                this.visibleViews.remove(i);
            } else {
                // The row tag is expected to be a Notice. Another tag type would throw
                // ClassCastException; a null tag or nick just skips the icon, and otherwise nick
                // is the source passed to display.
                Notice viewBean = (Notice) view.getTag();
                ImageView authorIcon = (ImageView) view.findViewById(R.id.author_icon);
                if ((viewBean != null) && (authorIcon != null) && (viewBean.nick != null))
                    this.imageLoader.display(viewBean.nick, authorIcon);
            }
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        // This mirrors onStart, running after super.onStop: the pending view's images are released
        // and every surviving author icon is recycled, which frees image memory while the activity
        // is hidden.
        super.onStop();

        if ((this.pendingView != null) && (this.pendingView.get() != null)) {
            ((CirclePostView) this.pendingView.get()).releaseImages();
        }

        for (int i = this.visibleViews.size() - 1; i >= 0; --i) {
            View view = (View) ((WeakReference) this.visibleViews.get(i)).get();
            if (view == null) {
                this.visibleViews.remove(i);
            } else {
                ImageView authorIcon = (ImageView) view.findViewById(R.id.author_icon);
                if (authorIcon != null)
                    this.imageLoader.recycleImage(authorIcon);
            }
        }
    }
}
