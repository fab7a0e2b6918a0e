package com.taobao.wireless.life;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.android.login.LoginManager;
import com.taobao.wireless.android.net.BizRequest;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Validates the post, builds the publishThread request and shows a modal progress dialog until
 * PublishCallback clears it.
 */
final class PublishClickListener2
    implements View.OnClickListener
  {
    final CircleNewPostActivity activity;

    PublishClickListener2(CircleNewPostActivity paramCircleNewPostActivity)
    {
      this.activity = paramCircleNewPostActivity;
    }

    @Override
    public final void onClick(View paramView)
    {
      TBS.Page.ctrlClicked(CT.Button, "publishtiezi_page_sendbutton");
      // A non-null progressDialog means a publish is already in flight, so repeated taps are
      // ignored.
      if (this.activity.progressDialog == null)
      {
        String str1 = this.activity.mInputEditText.getText().toString();
        // Needs at least 4 characters, counted before trimming, and not all blank.
        if ((str1 != null) && (!str1.trim().equals("")) && (str1.length() >= 4))
        {
          BizRequest localBizRequest = new BizRequest();
          localBizRequest.setModule("groupService");
          localBizRequest.setAction("publishThread");
          localBizRequest.putString("userId", LoginManager.getInstance(this.activity).getUserId());
          localBizRequest.putString("content", str1);
          // mInsertType 1 is a photo (type "2"), 2 is a favorite item (type "3"), and anything else
          // is text only (type "1").
          switch (this.activity.mInsertType)
          {
          case 1:
            localBizRequest.putString("type", "2");
            if (this.activity.mIsImageEdited)
            {
              // Downscale the photo so that its larger side is around 600 pixels before uploading.
              BitmapFactory.Options localOptions = new BitmapFactory.Options();
              localOptions.inJustDecodeBounds = true;
              BitmapFactory.decodeFile(this.activity.mFile.getAbsolutePath(), localOptions);
              localOptions.inJustDecodeBounds = false;
              // The first decode reads only the bounds. The sample size is the larger side divided
              // by 600 and clamped to 1..100. For example, 3000x2000 gives 5, for 600x400.
              int i = localOptions.outHeight / 600;
              if (localOptions.outWidth / 600 > i)
                i = localOptions.outWidth / 600;
              if (i <= 0)
                i = 1;
              if (i >= 100)
                i = 100;
              localOptions.inSampleSize = i;
              Bitmap localBitmap = BitmapFactory.decodeFile(this.activity.mFile.getAbsolutePath(), localOptions);
              try
              {
                // The downscaled JPEG overwrites mFile itself. On an I/O failure the code
                // falls through and uploads the file as it is.
                OutputStream localFileOutputStream = new FileOutputStream(this.activity.mFile);
                localBitmap.compress(Bitmap.CompressFormat.JPEG, 100, localFileOutputStream);
                localFileOutputStream.close();
                localBizRequest.putFile("typeContent", this.activity.mFile);
                break;
              }
              catch (FileNotFoundException localFileNotFoundException)
              {
                localFileNotFoundException.printStackTrace();
              }
              catch (IOException localIOException)
              {
                localIOException.printStackTrace();
              }
            }
            localBizRequest.putFile("typeContent", this.activity.mFile);
            break;
          case 2:
            localBizRequest.putString("type", "3");
            localBizRequest.putString("typeContent", this.activity.mCurrentInsertedItem.getItemId());
            break;
          default:
            localBizRequest.putString("type", "1");
            localBizRequest.putString("typeContent", "");
            break;
          }
          PublishCallback localPublishCallback = new PublishCallback(this.activity);
          localPublishCallback.disableCallback();
          localPublishCallback.execute2(localBizRequest);
          // The dialog is made non-cancelable so the user cannot leave while the request is
          // outstanding.
          this.activity.progressDialog = new ProgressDialog(this.activity);
          this.activity.progressDialog.setTitle("发布帖子");
          this.activity.progressDialog.setMessage("发送中...");
          this.activity.progressDialog.setCancelable(false);
          this.activity.progressDialog.show();
        }
        else
        {
          this.activity.showToast("亲，最少输入4个字哦！", 1);
        }
      }
    }
  }
