/*
 * Full-size image viewer for either a local file or a remote URL, both taken from intent extras.
 * onCreate displays the image, copies the displayed drawable into the bitmap field and builds the
 * title bar, delete button and rotate buttons. Rotation through the buttons or through strong
 * sideways accelerometer readings goes through rotateImage, which replaces the bitmap. saveImage
 * writes that bitmap back as a JPEG for local files only. The sensor listener is registered in
 * onCreate and removed in onDestroy.
 */
package com.taobao.wireless.life;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.android.imageloader.BitmapUtils;
import com.taobao.wireless.android.imageloader.ImageDownloader;
import com.taobao.wireless.life.utils.CommonUtils;
import com.taobao.wireless.wht.a282.R;

import java.io.FileOutputStream;
import java.io.OutputStream;

public class CircleFullSizeImageViewer extends BaseActivity implements SensorEventListener, View.OnClickListener {
	/**
	 * Time of the last sensor-triggered rotation; it starts at 0, so the first qualifying reading
	 * always rotates.
	 */
	long lastShakeTime;
	SensorManager sensorManager;
	ImageView imageView;
	Bitmap bitmap;
	String title, from;
	/**
	 * Chooses whether the delete button is shown, which title is used and which statistics names
	 * the rotate clicks report.
	 */
	boolean deleteEnabled;
	String picUrl = null;
	boolean localFile = false;
	Button leftRotateButton;
	Button rightRotateButton;

	/**
	 * When BitmapUtils.rotate returns null, the previous bitmap and the view are left unchanged.
	 */
	private void rotateImage(int angle) {
		Bitmap newBitmap = BitmapUtils.rotate(bitmap, angle);
		if (newBitmap != null) {
			bitmap = newBitmap;
			imageView.setImageBitmap(bitmap);
		}
	}

	// Writes the rotated image back over the local file.
	void saveImage() {
		// Remote images are never written; for local files the bitmap is saved at JPEG quality 100
		// and any exception is only printed.
		if (localFile) {
			try {
				OutputStream stream = new FileOutputStream(picUrl);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				stream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected final String refreshBadge() {
		return "browsepic";
	}

	@Override
	protected final void configureTitleBar(ActivityClickBinder binder) {
		binder.setLabel(title);
		binder.bindSecondaryClickListener(R.drawable.icon_back, new ViewerBackListener(this));
		// The confirm button appears for every source except "item".
		if (!from.equals("item")) {
			binder.bindClickListener(R.drawable.queren_selector, new ConfirmClickListener(this));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_pic_full_size_view);
		Intent intent = getIntent();
		from = intent.getStringExtra("from");
		picUrl = intent.getStringExtra("pic_url");
		localFile = intent.getBooleanExtra("islocalfile", false);

		imageView = (ImageView) findViewById(R.id.circle_full_image);

		// Local files are decoded sampled to the screen height; remote images are fetched from a
		// URL resized for the screen height.
		if (localFile) {
			int screenHeight = CommonUtils.getScreenHeight(this);
			BitmapUtils.displaySampled(imageView, screenHeight, picUrl);
		} else {
			ImageDownloader imageLoader = ImageDownloader.getInstance();
			imageLoader.display(CommonUtils.resizeImageUrl(picUrl, CommonUtils.getScreenHeight(this)), imageView);
		}

		// The drawable is read right after the display call, so bitmap reflects whatever the view
		// holds at that moment.
		Drawable image = imageView.getDrawable();
		if (image instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable) image).getBitmap();
		} else if (image instanceof NinePatchDrawable) {
			// A nine-patch is drawn into a new bitmap of its intrinsic size, using ARGB_8888
			// unless it is opaque, in which case RGB_565 is used.
			bitmap = Bitmap.createBitmap(image.getIntrinsicWidth(), image.getIntrinsicHeight(), image.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
					: Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
			image.draw(canvas);
		} else {
			bitmap = null;
		}

		deleteEnabled = intent.getBooleanExtra("have_delete_btn", false);
		Button deleteButton = (Button) findViewById(R.id.btn_delte_pic);
		if (deleteEnabled) {
			deleteButton.setVisibility(View.VISIBLE);
			deleteButton.setOnClickListener(new DeleteClickListener3(this));
			// title must be set before setupTitleBar below, because configureTitleBar reads it.
			title = "浏览图片";
		} else {
			deleteButton.setVisibility(View.GONE);
			title = "编辑图片";
		}
		leftRotateButton = (Button) findViewById(R.id.btn_left_rotate_pic);
		leftRotateButton.setOnClickListener(this);
		rightRotateButton = (Button) findViewById(R.id.btn_right_rotate_pic);
		rightRotateButton.setOnClickListener(this);
		// INVISIBLE hides the rotate buttons but keeps their layout space.
		if (from.equals("item")) {
			leftRotateButton.setVisibility(View.INVISIBLE);
			rightRotateButton.setVisibility(View.INVISIBLE);
		}

		setupTitleBar();
		// Registered here and removed only in onDestroy, so readings arrive even while the
		// activity is paused.
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	protected void onDestroy() {
		sensorManager.unregisterListener(this);
		super.onDestroy();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		// Only x-axis readings above 10 m/s² in magnitude count, at most one per second: with the
		// last rotation at 4500 ms, a reading at 5000 ms is ignored and one at 5600 ms rotates 90
		// for positive x, -90 for negative x.
		if (Math.abs(x) > 10) {
			long now = System.currentTimeMillis();
			if (now - lastShakeTime > 1000) {
				lastShakeTime = now;
				if (event.values[0] > 0) {
					rotateImage(90);
				} else {
					rotateImage(-90);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Left rotates by -90 and right by +90; the statistics name starts with browsepic when
		// delete is enabled, otherwise with editpic.
		if (v.equals(leftRotateButton)) {
			if (deleteEnabled) {
				TBS.Page.ctrlClicked(CT.Button, "browsepic_page_turnleft");
			} else {
				TBS.Page.ctrlClicked(CT.Button, "editpic_page_turnleft");
			}
			rotateImage(-90);
		} else if (v.equals(rightRotateButton)) {
			if (deleteEnabled) {
				TBS.Page.ctrlClicked(CT.Button, "browsepic_page_turnright");
			} else {
				TBS.Page.ctrlClicked(CT.Button, "editpic_page_turnright");
			}
			rotateImage(90);
		}
	}

}
