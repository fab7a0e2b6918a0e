/*
 * Screen for composing a new circle post: a text box plus one attachment, which is an image from
 * the gallery or camera, or an item returned under request code 1003. A picked or shot image goes
 * through onActivityResult, which re-encodes it into the shared scratch file mFile and opens
 * CircleFullSizeImageViewer. That viewer's result codes then decide whether the thumbnail is
 * shown, the attachment is dropped, or a new pick or shot is started. mInsertType records what is
 * attached and is read by openImageViewer and onBackPressed. Clicks, publishing, back and dialog
 * buttons are handled by listener classes that are each given this activity.
 */
package com.taobao.wireless.life;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.wireless.android.imageloader.BitmapUtils;
import com.taobao.wireless.android.imageloader.ImageDownloader;
import com.taobao.wireless.life.market.model.ItemRef;
import com.taobao.wireless.wht.a282.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class CircleNewPostActivity extends BaseActivity {
    View mInsertFromAlbumBtn = null;
    View mInsertFromCameraBtn = null;
    View mInsertFromItemBtn = null;
    ImageView mInsertedImg = null;

    ProgressDialog progressDialog;
    /**
     * Scratch JPEG shared by camera capture and gallery import; each new image overwrites it, so
     * only one local image is held at a time.
     */
    File mFile;
    EditText mInputEditText = null;
    /**
     * What is attached: 0 nothing, 1 an image stored in mFile, 2 the item in mCurrentInsertedItem.
     */
    int mInsertType = 0;
    ItemRef mCurrentInsertedItem = null;
    Handler mHandler = new Handler();
    /**
     * Set true once the viewer accepts the image (result 1004), and reset to false after a new
     * camera shot.
     */
    boolean mIsImageEdited = false;

    @Override
    protected final String refreshBadge() {
        return "publishtiezi";
    }

    @Override
    protected final void configureTitleBar(ActivityClickBinder binder) {
        binder.setLabel("发表内容");
        binder.bindSecondaryClickListener(R.drawable.icon_back, new BackClickListener2(this));
        binder.bindClickListener(R.drawable.circle_new_post_send_out_selector,
                new PublishClickListener2(this));
    }

    private View.OnClickListener mClickListener = new NewPostClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_post_new_page);

        mInsertFromAlbumBtn = findViewById(R.id.insert_from_album);
        mInsertFromAlbumBtn.setOnClickListener(mClickListener);
        mInsertFromCameraBtn = findViewById(R.id.insert_from_camera);
        mInsertFromCameraBtn.setOnClickListener(mClickListener);
        mInsertFromItemBtn = findViewById(R.id.insert_from_favorate);
        mInsertFromItemBtn.setOnClickListener(mClickListener);
        mInsertedImg = (ImageView) findViewById(R.id.inserted_image);
        mInsertedImg.setOnClickListener(mClickListener);

        // Without mounted external storage the scratch file goes under the app's own data
        // directory, giving /data/data/<package>/temp.jpg; otherwise it sits at the root of
        // external storage.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //保存到内存
            mFile = new File(Environment.getDataDirectory(), "data/"
                    + getPackageName() + "/temp.jpg");
        } else {
            mFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        }

        TextView limitHintView = (TextView) findViewById(R.id.text_limit_hint);
        mInputEditText = (EditText) findViewById(R.id.input_edit_text);
        // The watcher is handed limitHintView together with this activity.
        mInputEditText.addTextChangedListener(new ContentLengthWatcher(this, limitHintView));
        this.setupTitleBar();
    }

    /**
     * 从相册获取图片
     */
    final void pickFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // Request code 1001 is also used by openImageViewer; onActivityResult tells the two apart
        // by result code, where RESULT_OK with data means a gallery pick and 1000, 1001, 1003 or
        // 1004 come from the viewer.
        this.startActivityForResult(intent, 1001);
        //取到的图片会保存在data域 	
    }

    final void takePhoto() {
        // Capture is offered only with mounted external storage; otherwise a toast says a storage
        // card is needed.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = null;
            try {
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
                // The full-size photo is written into mFile rather than returned in the result
                // intent, which is why the 1002 branch reads mFile and ignores the intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFile));
                this.startActivityForResult(intent, 1002);
            } catch (ActivityNotFoundException e) {
                showToast("找不到系统相册！", Toast.LENGTH_LONG);
            }

        }
        else {
            showToast("亲，没有存储卡不可以拍照哦！", Toast.LENGTH_LONG);
        }

    }

    /**
     * For a local image (type 1) this passes mFile's path with islocalfile true; for an item (type
     * 2) it passes the item's picture URL and overrides from with "item"; with type 0, pic_url is
     * null. The delete button is hidden right after a camera or gallery pick and shown for any
     * other from value, so "sdcard" gives have_delete_btn false.
     */
    void openImageViewer(String from) {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), CircleFullSizeImageViewer.class);
        String imageUrl = null;
        intent.putExtra("from", from);

        if (mInsertType == 1) {
            imageUrl = mFile.getAbsolutePath();
        } else if (mInsertType == 2) {
            intent.putExtra("from", "item");
            imageUrl = mCurrentInsertedItem.getPicUrl();
        }
        intent.putExtra("pic_url", imageUrl);
        intent.putExtra("islocalfile", mInsertType == 1);
        if (from.equals("camera") || from.equals("sdcard")) {
            intent.putExtra("have_delete_btn", false);
        }
        else {
            intent.putExtra("have_delete_btn", true);
        }
        // Result comes back under 1001, so the viewer's custom result codes land in the 1001
        // branches of onActivityResult.
        startActivityForResult(intent, 1001);
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        /*
         * requestCode 1001：图片选择及查看；1002：拍照；1003：商品选择
         * resultCode 1000：重新选择图片；1001：重新拍照；1003：删除图片；1004：显示图片
         */
        Uri uri = null;
        // Gallery pick: the Uri is resolved to a file path through the media store DATA column,
        // falling back to the Uri's own path when the query returns no cursor.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && intent != null) {
            uri = intent.getData();
            String picturePath = null;
            String[] filePathColumn = {
                    MediaStore.Images.Media.DATA
            };
            Cursor cursor = managedQuery(uri, filePathColumn, null, null, null);
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                picturePath = cursor.getString(columnIndex);
            }
            else {
                picturePath = uri.getPath();
            }
            if (picturePath != null) {
                mInsertType = 1;
                // The picked image is downsampled with BitmapUtils.decodeSampled using 600, then
                // re-encoded at JPEG quality 100 into mFile, so the viewer and thumbnail only ever
                // read mFile.
                Bitmap bitmap = BitmapUtils.decodeSampled(600, picturePath);
                try {
                    OutputStream os = new FileOutputStream(mFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                openImageViewer("sdcard");
            }
        } else if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            // Camera shot: the image is already in mFile, so it is decoded from there and written
            // back over the same file in the same reduced form.
            mInsertType = 1;
            Bitmap bitmap = BitmapUtils.decodeSampled(600, mFile.getAbsolutePath());
            try {
                OutputStream os = new FileOutputStream(mFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                os.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mIsImageEdited = false;
            mInsertType = 1;
            openImageViewer("camera");
        } else if (requestCode == 1003 && resultCode == Activity.RESULT_OK) {
            // Item attachment: the ItemRef comes from the "bean" extra and its picture is loaded
            // straight into the thumbnail, without passing through the viewer.
            mCurrentInsertedItem = (ItemRef) intent.getSerializableExtra("bean");

            mInsertType = 2;
            ImageDownloader.getInstance().display(mCurrentInsertedItem.getPicUrl(), mInsertedImg);
            mInsertedImg.setVisibility(View.VISIBLE);
        } else if (requestCode == 1001 && resultCode == 1003) {
            mInsertType = 0;
            mInsertedImg.setVisibility(View.GONE);
            mCurrentInsertedItem = null;
        } else if (requestCode == 1001 && resultCode == 1000) {
            pickFromAlbum();
        } else if (requestCode == 1001 && resultCode == 1001) {
            takePhoto();
        } else if (requestCode == 1001 && resultCode == 1004) {
            BitmapUtils.displaySampled(mInsertedImg, 100, mFile.getAbsolutePath());
            mInsertedImg.setVisibility(View.VISIBLE);
            mIsImageEdited = true;
        } else {
            // Any other request and result pair goes to the base class.
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves at once only when nothing is attached and the text is empty; otherwise
        // dialog 1001 asks whether to discard the input.
        if (mInsertType == 0 && mInputEditText.getText().length() <= 0) {
            super.onBackPressed();
        } else {
            this.showDialog(1001);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 1001:
                // Not cancelable, so the user must pick a button; any other id yields a null
                // dialog.
                dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("亲，是否放弃所输内容？")
                        .setPositiveButton("确定", new CancelSendListener(this))
                        .setNegativeButton("取消", new DialogDismissListener(this))
                        .setCancelable(false).create();
                break;
            default: break;
        }
        return dialog;
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Each resume posts FocusInputRunnable to run on mHandler 100 ms later.
        mHandler.postDelayed(new FocusInputRunnable(this), 100);
    }

}
