/*
 * Dialog button handler that opens MyFavoriteActivity from the owner's context for any button. It
 * doesn't check which button was pressed and doesn't dismiss the dialog itself.
 */
package com.taobao.wireless.life.view;

import android.content.DialogInterface;
import android.content.Intent;

import com.taobao.wireless.life.market.MyFavoriteActivity;

/**
 * 喜欢中的点击动作
 * @see RefreshableView
 */
final class FavoriteDialogListener implements DialogInterface.OnClickListener {

    final RefreshableView owner;

    
    FavoriteDialogListener(RefreshableView owner) {
        this.owner = owner;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(owner.context, MyFavoriteActivity.class);
        owner.context.startActivity(intent);
    }
    
}
