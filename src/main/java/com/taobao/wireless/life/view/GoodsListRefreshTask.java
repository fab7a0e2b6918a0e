/*
 * Runnable that loads the goods list from the cache unless a refresh is already marked. On success
 * refreshing stays true and the list is shown. On failure it stays false, so a later run tries
 * again, and the network error is shown. Both screen calls happen only when the view's context is
 * a SearchMainActivity.
 */
package com.taobao.wireless.life.view;

import com.taobao.wireless.life.SearchMainActivity;

final class GoodsListRefreshTask implements Runnable
{
    final GoodsListView owner;

    GoodsListRefreshTask(final GoodsListView owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        if (!owner.refreshing)
        {
            owner.refreshing = owner.loadCache();
            if (owner.refreshing)
            {
                if( owner.getContext() instanceof SearchMainActivity ) {
                    ( (SearchMainActivity) owner.getContext() ).showGoodsList();
                }
            }
            else
            {
            	if( owner.getContext() instanceof SearchMainActivity )
                    ( (SearchMainActivity) owner.getContext() ).showNetworkError();
            }
        }
    }
}
