/*
 * Pages through the buyer reviews of one item into a ListView with a loading footer, 40 reviews
 * per request. onCreate builds a getTraderateList request from the Item passed as "commodity_bean"
 * and starts page 1 through CommentListResponseHandler. handleResponse then learns the total
 * count, appends parsed Review objects to a CommentAdapter that it creates on first use, skips
 * empty pages and updates the footer hint. The single request object and its page_no parameter are
 * shared state: handleResponse moves page_no forward or back, and every later fetch reuses that
 * same object. When there are no reviews, the whole list is replaced by a no-result screen.
 */
package com.taobao.wireless.life.market;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.life.BaseActivity;
import com.taobao.wireless.life.ActivityClickBinder;
import com.taobao.wireless.life.market.coupon.CommentAdapter;
import com.taobao.wireless.life.market.model.Item;
import com.taobao.wireless.life.market.model.Review;
import com.taobao.wireless.life.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListActivity extends BaseActivity {

    ListView listView;

    View footerView;

    BizRequest request;

    CommentAdapter adapter;

    /**
     * -1 means the total is not known yet. handleResponse reads traderateTotal while this is -1 or
     * 0, and leaves the value unchanged if the key is absent.
     */
    int totalCount = -1;

    CommentListResponseHandler requestLoader = new CommentListResponseHandler(this);

    /**
     * Builds one Review per JSON object, in order. An entry that fails to parse is logged and
     * skipped, so the list can be shorter than the array. A null array yields null rather than an
     * empty list.
     */
    private static List parseComments(JSONArray reviewList) {
        // Convert it to the reviews
        List reviewArr = new ArrayList();
        if (reviewList == null) {
            reviewArr = null;
        } else {
            for (int i = 0; i < reviewList.length(); i++) {
                try {
                    JSONObject obj = reviewList.getJSONObject(i);
                    Review object = new Review(obj);
                    reviewArr.add(object);
                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }
        }

        return reviewArr;
    }

    /**
     * Handles a getTraderateList response: fills the list, skips empty pages
     * and updates the footer hint.
     */
    static void handleResponse(CommentListActivity activity, BizResponse response) {
        if (activity.totalCount == -1 || activity.totalCount == 0) {
            activity.totalCount = response.getData().optInt("traderateTotal", activity.totalCount);
        }
        // A known total of zero with nothing shown yet means the item has no reviews at all.
        if (activity.totalCount == 0 && activity.adapter == null) {
            activity.showEmptyView();
        } else {
            JSONArray reviewList = response.getData().optJSONArray("traderateList");
            if (reviewList == null) {
                if (activity.adapter == null) {
                    activity.showEmptyView();
                } else {
                    // Step back one page so the next pull retries it
                    int pageNo = Integer.valueOf(activity.request.getParam("page_no").toString());
                    // Example: if the response for page_no 3 lacks traderateList, page_no becomes
                    // 2, so the next advance asks for page 3 again.
                    activity.request.putLong("page_no", pageNo - 1);
                    activity.setFooterState(false, "网络错误，上拉重新加载");
                }
            } else {
                int pageNo = Integer.valueOf(activity.request.getParam("page_no").toString());
                // A page can come back empty while the total says more reviews exist. In that case
                // the next page is requested at once with a fresh handler. Example: with a total
                // of 95 and an empty page 1, 1*40=40 is less than 95, so page 2 is fetched.
                if (reviewList.length() == 0 && pageNo * 40 < activity.totalCount) {
                    BizRequest nextRequest = activity.request;
                    pageNo++;
                    nextRequest.putLong("page_no", pageNo);
                    new CommentListResponseHandler(activity).execute2(activity.request);
                } else {
                    List reviews = parseComments(reviewList);
                    if (activity.adapter != null) {
                        activity.adapter.addComments(reviews);
                        activity.adapter.notifyDataSetChanged();
                    } else {
                        activity.adapter = new CommentAdapter(activity, reviews);
                        // The first page creates the adapter. If it parses to no reviews, the
                        // empty screen is shown instead of an empty list.
                        if (activity.adapter.getCount() > 0) {
                            activity.listView.setAdapter(activity.adapter);
                        } else {
                            activity.showEmptyView();
                        }
                    }
                    // Each page holds up to 40 reviews, so the end is reached once pageNo*40
                    // covers the total. With 95 reviews, page 2 gives 80 and more follow; page 3
                    // gives 120, which hides the spinner and shows the end-of-list hint.
                    if (pageNo * 40 >= activity.totalCount) {
                        activity.setFooterState(false, "亲，评价已经没有了噢");
                    }
                }
            }
        }
    }

    /**
     * Lets code outside the class change the footer, since setFooterState is private.
     */
    static void updateFooterState(CommentListActivity activity, boolean visible, String hint) {
        activity.setFooterState(visible, hint);
    }

    private void setFooterState(boolean visible, String hint) {
        final int progressBarId = getResources().getIdentifier("progress_bar", "id",
                getPackageName());
        final int progressTextId = getResources().getIdentifier("progress_hint_text", "id",
                getPackageName());
        // INVISIBLE rather than GONE keeps the spinner's space in the footer layout when loading
        // stops.
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;

        footerView.findViewById(progressBarId).setVisibility(visibility);
        ((TextView)footerView.findViewById(progressTextId)).setText(hint);

    }

    /**
     * Replaces the whole content view, list included, with the no-result layout, then fills in the
     * review-specific message and image.
     */
    final void showEmptyView() {
        setContentView(CommonUtils.getLayoutId(this, "no_result"));

        TextView nomessage_tip = (TextView)findViewById(CommonUtils.getViewId(this, "error_desc"));
        nomessage_tip.setText("还没有人评价过这个宝贝呢");

        ImageView nomessage_image = (ImageView)findViewById(CommonUtils.getViewId(this,
                "error_image"));
        int id = CommonUtils.getDrawableId(this, "no_comment");
        nomessage_image.setImageResource(id);

    }

    private AbsListView.OnScrollListener scrollListener = new CommentListScrollListener(this);


    @Override
    protected final String refreshBadge() {
        return "";
    }

    @Override
    protected final void configureTitleBar(ActivityClickBinder binder) {
        binder.setLabel("评价详情");
        binder.bindSecondaryClickListener(CommonUtils.getDrawableId(this, "icon_back"),
                new CommentListFinishListener(this));
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        final int listViewId = getResources().getIdentifier("list_view", "layout",
                getPackageName());
        listView = (ListView)getLayoutInflater().inflate(listViewId, null);
        final int progressViewId = getResources().getIdentifier("footer_loading_view", "layout",
                getPackageName());
        footerView = getLayoutInflater().inflate(progressViewId, null);
        // addFooterView comes before any setAdapter call, which older ListView versions require
        // for footers to appear.
        listView.addFooterView(footerView);
        listView.setFooterDividersEnabled(false);
        listView.setOnScrollListener(scrollListener);
        listView.setAdapter(null);

        setContentView(listView);

        // Setup the request
        if (request == null) {
            // "commodity_bean" must carry an Item; its num_iid and nick select whose reviews are
            // fetched.
            Item item = (Item)getIntent().getSerializableExtra("commodity_bean");
            request = new BizRequest();
            request.setAction("getTraderateList");
            request.setModule("itemService");
            request.putLong("num_iid", item.getNumIid());
            request.putString("nick", item.getNick());
            // page_size 40 must match the 40 used in handleResponse's page arithmetic, so the two
            // must change together.
            request.putLong("page_size", 40);
            request.putLong("page_no", 1);
            requestLoader.execute2(request);
        } else {

            // Check busy
            if (requestLoader.isRunning()) {
                // Do nothing
            } else {

                int pageNo = Integer.valueOf(request.getParam("page_no").toString());
                request.putLong("page_no", pageNo + 1);
                requestLoader.execute2(request);
            }

        }

        setupTitleBar();
    }

}
