/*
 * Loads a topic list into the list screen. On success the loading view and both error views are
 * hidden, and the response is wrapped in an ItemGroup. Its items are appended to the existing
 * adapter or used to build the first one, and a first response with no items shows the no-result
 * view. On failure the no-result view is hidden, and the network error view is shown after being
 * found once by name and given a SpecialListErrorListener.
 */
package com.taobao.wireless.life.market;

import android.view.View;
import android.widget.ListView;

import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.android.net.HttpErrorBean;
import com.taobao.wireless.android.request.BizRequestRunner;
import com.taobao.wireless.life.market.coupon.SpecialItemAdapter;
import com.taobao.wireless.life.market.model.ItemGroup;
import com.taobao.wireless.life.view.ErrorView;
import com.taobao.wireless.wht.a282.R;

final class SpecialListCallback extends BizRequestRunner {

    final ListSpecialActivity owner;

    SpecialListCallback(ListSpecialActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onSuccess(int id, BizResponse response) {
        if (owner.loadingView != null) {
            owner.loadingView.setVisibility(View.GONE);
        }
        if (owner.emptyErrorView != null) {
            owner.emptyErrorView.setVisibility(View.GONE);
        }
        if (owner.errorView != null) {
            owner.errorView.setVisibility(View.GONE);
        }
        final ItemGroup itemGroup = new ItemGroup(response);
        // The list and its item-click listener are set up only once. The listener therefore keeps
        // the ItemGroup of the first successful response, and its group id labels every later
        // click.
        if (owner.listView == null) {
            owner.listView = (ListView) owner.findViewById(R.id.list_view);
            owner.listView.setOnItemClickListener(new SpecialListItemClickListener(this, itemGroup));
        }
        // Later responses are appended, so the list grows response by response.
        if (owner.adapter != null) {
            owner.adapter.addItems(itemGroup.getItems());
            owner.adapter.notifyDataSetChanged();
        } else {
            owner.adapter = new SpecialItemAdapter(owner, itemGroup.getItems());
            // If the first response has 0 items, the adapter is stored without being attached, and
            // the no-result view is shown instead.
            if (owner.adapter.getCount() > 0) {
                owner.listView.setAdapter(owner.adapter);
                owner.adapter.notifyDataSetChanged();
            } else {
                owner.loadingView.setVisibility(View.GONE);
                if (owner.emptyErrorView != null) {
                    owner.emptyErrorView.setVisibility(View.GONE);
                }
                // errorView holds the no_result_error_view here; it is found once and reused.
                if (owner.errorView == null) {
                    owner.errorView = (ErrorView) owner.findViewById(R.id.no_result_error_view);
                }
                owner.errorView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onError(int id, HttpErrorBean errorBean) {
        if (owner.errorView != null) {
            owner.errorView.setVisibility(View.GONE);
        }
        // emptyErrorView holds the view found as error_view; the lookup and listener setup run
        // only on the first failure.
        if (owner.emptyErrorView == null) {
            final int errorId = owner.getResources().getIdentifier("error_view", "id",
                    owner.getPackageName());
            owner.emptyErrorView = (ErrorView) owner.findViewById(errorId);
            owner.emptyErrorView.setListener(new SpecialListErrorListener(this));
        }
        owner.emptyErrorView.setVisibility(View.VISIBLE);
    }

}
