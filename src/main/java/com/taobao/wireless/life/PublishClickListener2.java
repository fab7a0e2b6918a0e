/*
 * Sends a new thread when the send button is tapped. It checks the text and builds a publishThread
 * request whose type and typeContent depend on the attachment. An edited photo is downsized in
 * place first. It then runs PublishCallback and shows a non-cancelable progress dialog. A non-null
 * progressDialog marks a send in flight, so taps during a send are logged but do nothing until the
 * callback clears it.
 */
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

final class PublishClickListener2
    implements View.OnClickListener
  {
    final CircleNewPostActivity activity;

    PublishClickListener2(CircleNewPostActivity postActivity)
    {
      this.activity = postActivity;
    }

    @Override
    public final void onClick(View view)
    {
      TBS.Page.ctrlClicked(CT.Button, "publishtiezi_page_sendbutton");
      if (this.activity.progressDialog == null)
      {
        String content = this.activity.mInputEditText.getText().toString();
        // Non-blank content needs at least four characters, counting spaces; e.g. "ab c" passes,
        // while "abc" and four spaces both get the toast.
        if ((content != null) && (!content.trim().equals("")) && (content.length() >= 4))
        {
          BizRequest request = new BizRequest();
          request.setModule("groupService");
          request.setAction("publishThread");
          request.putString("userId", LoginManager.getInstance(this.activity).getUserId());
          request.putString("content", content);
          // mInsertType 1 is a photo (type "2"), 2 is a favorite item (type "3"), and anything else
          // is text only (type "1").
          switch (this.activity.mInsertType)
          {
          case 1:
            request.putString("type", "2");
            if (this.activity.mIsImageEdited)
            {
              // Downscale the photo so that its larger side is around 600 pixels before uploading.
              BitmapFactory.Options options = new BitmapFactory.Options();
              // The first decode reads only the dimensions and allocates no pixels, so the sample
              // size can be chosen before the real decode.
              options.inJustDecodeBounds = true;
              BitmapFactory.decodeFile(this.activity.mFile.getAbsolutePath(), options);
              options.inJustDecodeBounds = false;
              // The sample size is the larger of height/600 and width/600, clamped to 1..100; e.g.
              // a 3000x2000 image gives max(3, 5) = 5, and a 500x400 image gives 0, which is
              // raised to 1. The decoder may round the value down to a power of two.
              int i = options.outHeight / 600;
              if (options.outWidth / 600 > i)
                i = options.outWidth / 600;
              if (i <= 0)
                i = 1;
              if (i >= 100)
                i = 100;
              options.inSampleSize = i;
              Bitmap bitmap = BitmapFactory.decodeFile(this.activity.mFile.getAbsolutePath(), options);
              try
              {
                // The downscaled JPEG overwrites mFile itself. On an I/O failure the code
                // falls through and uploads the file as it is.
                OutputStream outputStream = new FileOutputStream(this.activity.mFile);
                // Quality 100 keeps JPEG loss low; the size saving comes from the sampling above.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.close();
                request.putFile("typeContent", this.activity.mFile);
                break;
              }
              catch (FileNotFoundException e)
              {
                e.printStackTrace();
              }
              catch (IOException e)
              {
                e.printStackTrace();
              }
            }
            request.putFile("typeContent", this.activity.mFile);
            break;
          case 2:
            request.putString("type", "3");
            // Type "3" sends the favorite item's id as text instead of a file.
            request.putString("typeContent", this.activity.mCurrentInsertedItem.getItemId());
            break;
          default:
            request.putString("type", "1");
            request.putString("typeContent", "");
            break;
          }
          PublishCallback callback = new PublishCallback(this.activity);
          callback.disableCallback();
          callback.execute2(request);
          // The dialog is created after execute2, and its non-null value is what blocks further
          // sends until PublishCallback clears it.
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
