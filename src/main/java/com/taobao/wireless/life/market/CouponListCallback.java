/*
 * Fills the coupon list from the myCouponList array of a response, or shows an error view. On
 * success the loading and error views are hidden and their owner fields cleared. The array is then
 * parsed entry by entry into CouponItem objects, which are appended to the existing adapter or
 * used to build the first one. A missing or empty array shows the no-result view instead. On
 * failure the error view is found once, given a CouponErrorListener for reload and settings, and
 * shown.
 */
package com.taobao.wireless.life.market;

import android.view.View;
import android.widget.ListView;

import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.android.net.HttpErrorBean;
import com.taobao.wireless.android.request.BizRequestRunner;
import com.taobao.wireless.life.market.coupon.MyCouponAdapter;
import com.taobao.wireless.life.market.model.CouponItem;
import com.taobao.wireless.life.view.ErrorView;
import com.taobao.wireless.wht.a282.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CouponListCallback extends BizRequestRunner {

    final MyCouponListActivity owner;

    CouponListCallback(MyCouponListActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(int id, BizResponse response) {
        // The loading view is hidden and dropped, only when it exists; loadCoupons finds it again.
        if (owner.loadingView != null) {
            owner.loadingView.setVisibility(View.GONE);
            owner.loadingView = null;
        }
        if (owner.errorPage != null) {
            owner.errorPage.setVisibility(View.GONE);
            owner.errorPage = null;
        }
        // The value is cast to JSONArray, so a myCouponList of any other JSON type throws here.
        final JSONArray dataInfo = (JSONArray) response.getValue("myCouponList");
        // Null and length 0 both count as no coupons; for example, [] goes to the no-result
        // branch.
        if (dataInfo != null && dataInfo.length() != 0) {
            if (owner.couponList == null) {
                owner.couponList = (ListView) owner.findViewById(R.id.list_view);
            }

            List<CouponItem> coupons = new ArrayList<CouponItem>();
            for (int i = 0; i < dataInfo.length(); i++) {
                // A malformed entry is logged and skipped, so three entries with one bad entry
                // give a list of two.
                try {
                    final JSONObject c = dataInfo.getJSONObject(i);
                    coupons.add(new CouponItem(c));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Later responses are appended to the same adapter, so repeated calls grow the list
            // rather than replace it.
            if (owner.adapter != null) {
                owner.adapter.addCoupons(coupons);
                owner.adapter.notifyDataSetChanged();
            } else {
                owner.adapter = new MyCouponAdapter(owner, coupons);
                // The adapter is attached only if it has rows; with 0 rows it stays stored on the
                // owner unattached, and later responses append to it.
                if (owner.adapter.getCount() > 0) {
                    owner.couponList.setAdapter(owner.adapter);
                    owner.adapter.notifyDataSetChanged();
                }
            }
        } else {
            if (owner.errorPage != null) {
                owner.errorPage.setVisibility(View.GONE);
            }

            if (owner.errorView == null) {
                // The no-result view is found once and then cached on the owner.
                owner.errorView = (ErrorView) owner.findViewById(R.id.no_result_error_view);
            }
            owner.errorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onError(int id, HttpErrorBean httpError) {
        // The lookup by name and the listener setup run only on the first failure; later failures
        // reuse the cached view.
        if (owner.errorPage == null) {
            final int errorId = owner.getResources().getIdentifier("error_view", "id",
                    owner.getPackageName());
            owner.errorPage = (ErrorView) owner.findViewById(errorId);
            owner.errorPage.setListener(new CouponErrorListener(this));
        }
        owner.errorPage.setVisibility(View.VISIBLE);
    }

}
