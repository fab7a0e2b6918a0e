/*
 * Shows the user's saved items from HistoryAdapter in a scrolling list and hands the chosen item
 * back to the calling activity as its result. onCreate inflates the layout and connects the
 * adapter to the scroll view, with this activity as the adapter's selection listener. It then
 * starts loading, or, when the adapter holds nothing, hides the list and shows an error view that
 * leads home. A choice arrives through onSelected, which returns the item under the "bean" extra
 * with RESULT_OK and closes the screen.
 */
package com.taobao.wireless.life.market;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.taobao.wireless.life.BaseActivity;
import com.taobao.wireless.life.ActivityClickBinder;
import com.taobao.wireless.life.market.coupon.HistoryAdapter;
import com.taobao.wireless.life.market.coupon.SelectionListener;
import com.taobao.wireless.life.market.model.ItemRef;
import com.taobao.wireless.life.utils.RowLayout;
import com.taobao.wireless.life.utils.TemplateRepository;
import com.taobao.wireless.life.view.BrowseScrollView;
import com.taobao.wireless.life.view.ErrorView;

public class ChooseMyFavoriteActivity extends BaseActivity implements SelectionListener {

    private HistoryAdapter adapter;

    private BrowseScrollView browseScrollView;

    private ErrorView errorView;
    @Override
    protected final String refreshBadge() {
        return "";
    }

    @Override
    protected final void configureTitleBar(ActivityClickBinder binder) {
        binder.setLabel("我的喜欢");
        binder.bindSecondaryClickListener(getResources().getIdentifier("icon_back",
                "drawable", getPackageName()), new ChooseFavoriteFinishListener(this));

    }

    @Override
    public final void onSelected(final ItemRef item) {
        Intent intent = new Intent();
        // The chosen ItemRef travels back under the "bean" key, so the caller must read that same
        // key when it handles the result.
        intent.putExtra("bean", item);
        setResult(Activity.RESULT_OK, intent);
        this.finish();
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        View view = View.inflate(this, getResources().getIdentifier(
                "choose_my_favorite_view", "layout", getPackageName()), null);

        // This lookup uses the inflated view rather than the activity because the view is not yet
        // the content view at this point.
        browseScrollView = (BrowseScrollView) view.findViewById(getResources().getIdentifier(
                "scroll_view", "id", getPackageName()));
        adapter = new HistoryAdapter(this, new RowLayout(TemplateRepository.templateTypeB));
        adapter.setSelectionListener(this);

        browseScrollView.setItemManager(adapter);

        setContentView(view);

        // An empty adapter hides the list and shows the error view in its place, so loading starts
        // only when there is at least one item.
        if (adapter.size() == 0) {
            browseScrollView.setVisibility(View.GONE);

            // errorView is looked up through the activity, which only works after setContentView
            // above. The null check limits the lookup and listener setup to the first time.
            if (errorView == null) {
                errorView = (ErrorView) findViewById(getResources().getIdentifier("error_view",
                        "id", getPackageName()));
                errorView.setListener(new HomeNavigationListener(this));
            }

            errorView.setVisibility(View.VISIBLE);

        } else {
            browseScrollView.startLoading();
        }

        setupTitleBar();
    }

}
