/*
 * Dispatches clicks on the new-post screen's attachment controls: album, camera, share-item and
 * the inserted image. It logs a statistic for each before acting.
 */
package com.taobao.wireless.life;

import android.content.Intent;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.life.market.ChooseMyFavoriteActivity;

final class NewPostClickListener
    implements View.OnClickListener
  {
    final CircleNewPostActivity activity;

    NewPostClickListener(CircleNewPostActivity newPostActivity)
    {
      this.activity = newPostActivity;
    }

    @Override
    public final void onClick(View view)
    {
      // Views are matched by identity against the activity's fields, so a click on any other view
      // is ignored.
      if (view == this.activity.mInsertFromAlbumBtn)
      {
        TBS.Page.ctrlClicked(CT.Button, "publishtiezi_page_insertpic");
        this.activity.pickFromAlbum();
      }
      else if (view == this.activity.mInsertFromCameraBtn)
      {
        TBS.Page.ctrlClicked(CT.Button, "publishtiezi_page_photo");
        this.activity.takePhoto();
      }
      else if (view == this.activity.mInsertFromItemBtn)
      {
        TBS.Page.ctrlClicked(CT.Button, "publishtiezi_page_sharegoods");
        Intent intent = new Intent();
        intent.setClass(this.activity.getApplicationContext(), ChooseMyFavoriteActivity.class);
        // The chosen favorite item returns to the activity's onActivityResult under request code
        // 1003.
        this.activity.startActivityForResult(intent, 1003);
      }
      else if (view == this.activity.mInsertedImg)
      {
        TBS.Page.ctrlClicked(CT.Button, "publishtiezi_page_clickpic");
        // Opens the image viewer in its "edit" mode for the inserted picture.
        this.activity.openImageViewer("edit");
      }
    }
  }
