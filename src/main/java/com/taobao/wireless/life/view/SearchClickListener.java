/*
 * Opens SearchActivity from GoodsListView's context when the search button is clicked. No search
 * terms are passed along, and the clicked view is not read.
 */
package com.taobao.wireless.life.view;

import android.content.Intent;
import android.view.View;

import com.taobao.wireless.life.SearchActivity;

/**
 * 搜索按钮点击事件
 * @see GoodsListView
 */
final class SearchClickListener implements View.OnClickListener {

    final GoodsListView owner;

    
    SearchClickListener(GoodsListView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(owner.getContext(), SearchActivity.class);
        owner.getContext().startActivity(intent);
    }

}
