/*
 * Base for components that run a BizRequest on a background AsyncTask and receive onSuccess or
 * onError on the main thread, tagged with a request code. Each execute call starts a new task and
 * stores it as the current one. The task writes its parsed BizResponse into response. Ordinary
 * tasks cache successful bodies and fall back to cached ones on failure, while executeSilently
 * skips the cache. Subclasses implement both callbacks and may override onStart.
 */
package com.taobao.wireless.android.request;

import android.os.AsyncTask;

import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.android.net.HttpErrorBean;

/**
 * @file com.taobao.wireless.android.request.BizRequestRunner.java <br>
 *       请求器
 * 
 */
public abstract class BizRequestRunner {
	/**
	 * Written by the task on its background thread each time a response is parsed or loaded from
	 * cache.
	 */
	BizResponse response;

	protected void onStart() {
	}

	/**
	 * Read by RequestTask.fetch: once false, fetch returns the fresh response with no cache read
	 * or write. Callbacks are still delivered.
	 */
	boolean callbackEnabled = true;

	private RequestTask currentTask;

	protected abstract void onError(int requestCode, HttpErrorBean error);

	protected abstract void onSuccess(int requestCode, BizResponse result);

	/**
	 * /返回当前任务是否正在运行
	 */
	public final boolean isRunning() {
		// PENDING counts as running, so a task queued but not yet started reports true.
		return ((this.currentTask != null) && ((this.currentTask.getStatus() == AsyncTask.Status.RUNNING) || (this.currentTask.getStatus() == AsyncTask.Status.PENDING)));
	}
	

	/**
	 * 不读写缓存执行请求
	 * 
	 * @param request
	 */
	public final void executeSilently(BizRequest request) {
		this.currentTask = (RequestTask) new SilentRequestTask(this).execute(new BizRequest[] { request });
	}

	public final void disableCallback() {
		this.callbackEnabled = false;
	}

	/**
	 * 
	 * @param request
	 *          原始请求
	 * @return 用作缓存键的请求，去掉 digest、nettype、ecode、image_size、imsi、sid 参数；克隆失败时返回原始请求
	 */
	static BizRequest stripParams(BizRequest request) {
		BizRequest stripped = null;
		try {
			// Works on a clone, so the caller's request keeps every parameter.
			stripped = (BizRequest) request.clone();
			stripped.removeParam("digest");
			stripped.removeParam("nettype");
			stripped.removeParam("ecode");
			stripped.removeParam("image_size");
			stripped.removeParam("imsi");
			stripped.removeParam("sid");
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			stripped = request;
		}

		return stripped;
	}

	public final void execute2(BizRequest request) {
		// Uses -1 as the request code. Starting a new task replaces currentTask without cancelling
		// the earlier one.
		this.currentTask = (RequestTask) new RequestTask(this, -1).execute(new BizRequest[] { request });
	}

	public final void executeWithCode(BizRequest request, int requestCode) {
		this.currentTask = (RequestTask) new RequestTask(this, requestCode).execute(new BizRequest[] { request });
	}
}
