/*
 * Runs the request that deletes one cart row. CartDeleteClickListener first passes in the row's
 * view with setDeleteView and then runs the request. onStart shows the owner's shared progress
 * dialog, and both outcomes dismiss it. On success the row is removed from the owner's data and
 * views. Once the cart is empty, only the CartChangeListener is told.
 */
package com.taobao.wireless.life.view;

import android.app.ProgressDialog;
import android.view.View;

import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.android.net.HttpErrorBean;
import com.taobao.wireless.android.request.BizRequestRunner;

final class CartDeleteCallback extends BizRequestRunner
{
    final CartItemListView owner;
    private View deleteView;
    
    CartDeleteCallback(final CartItemListView owner)
    {
        this.owner = owner;
    }
    
    @Override
    protected final void onStart()
    {
        // The dialog is built once and kept on the owner. Later requests show it again only if it
        // is hidden.
        if (owner.progressDialog == null)
        {
            owner.progressDialog = new ProgressDialog(owner.getContext());
            owner.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            owner.progressDialog.setMessage( "提交请求..." );
            owner.progressDialog.setIndeterminate(false);
            owner.progressDialog.setCancelable(true);
            owner.progressDialog.show();
        }
        else if (!owner.progressDialog.isShowing())
        {
            owner.progressDialog.show();
        }
    }
    
    @Override
    protected final void onSuccess(int statusCode, BizResponse response)
    {
        owner.progressDialog.dismiss();
        // The index is read before removeCartItem runs, and all the row checks below use it.
        final int positon = owner.indexOfItemView(deleteView);
        owner.removeCartItem(deleteView);
        // When the cart is now empty and a listener is set, only the listener is called. The view
        // removal, total update and toast below are skipped.
        if( owner.cartItems.size() == 0 && owner.listener != null ){
			owner.listener.onCartChanged();
        }else{
        int next = positon + 1;
        // If the next row starts a group, or this is the last row, removeItemViewAt is used.
        // Otherwise only this row's view is removed.
        boolean isLast = owner.getChildCount() - 1 == positon;
        boolean isFirstOfGroup = false;
        if (!isLast)
        {
            // The next child must carry a CartItemTag. For example, with 5 children, position 4 is
            // the last row. Position 2, when the next tag has quantity 1, goes through
            // removeItemViewAt(2).
            CartItemTag nextTag = (CartItemTag) owner.getChildAt(next).getTag();
            isFirstOfGroup = nextTag.quantity == 1;
        }
        
        if (isLast)
        {
            owner.removeItemViewAt(positon);
        }
        else if (isFirstOfGroup)
        {
            owner.removeItemViewAt(positon);
        }
        else//删除显示出的这个产品
        {
            owner.removeViewAt(positon);
        }
        owner.updateTotal();
        owner.requestLayout();
        owner.showToast("已删除");
        }
    }
    
    @Override
    protected final void onError(int statusCode, HttpErrorBean error)
    {
        owner.progressDialog.dismiss();
        owner.showToast("再试一次");
    }

	public final void setDeleteView(View deleteView) {
		this.deleteView = deleteView;
	}
}
