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
	 * Written by the running task before callbacks fire, so it holds the last parsed response,
	 * which may come from the cache.
	 */
	BizResponse response;

	protected void onStart() {
	}

	boolean callbackEnabled = true;

	private RequestTask currentTask;

	protected abstract void onError(int paramInt, HttpErrorBean paramHttpErrorBean);

	protected abstract void onSuccess(int paramInt, BizResponse paramBizResponse);

	/**
	 * /返回当前任务是否正在运行
	 */
	public final boolean isRunning() {
		// A task counts as active while pending or running. After it finishes or is cancelled this
		// returns false.
		return ((this.currentTask != null) && ((this.currentTask.getStatus() == AsyncTask.Status.RUNNING) || (this.currentTask.getStatus() == AsyncTask.Status.PENDING)));
	}
	

	/**
	 * 不读写缓存执行请求
	 * 
	 * @param paramBizRequest
	 */
	public final void executeSilently(BizRequest paramBizRequest) {
		// Each execute call replaces currentTask, so isRunning only reflects the most recent
		// request.
		this.currentTask = (RequestTask) new SilentRequestTask(this).execute(new BizRequest[] { paramBizRequest });
	}

	public final void disableCallback() {
		// Only stops cache handling in RequestTask.fetch. Callbacks still reach onSuccess/onError.
		this.callbackEnabled = false;
	}

	/**
	 * 
	 * @param paramBizRequest
	 *          原始请求
	 * @return 用作缓存键的请求，去掉 digest、nettype、ecode、image_size、imsi、sid 参数；克隆失败时返回原始请求
	 */
	static BizRequest stripParams(BizRequest paramBizRequest) {
		BizRequest localBizRequest = null;
		try {
			// The clone keeps the caller's request unchanged, so its volatile parameters are still
			// sent.
			localBizRequest = (BizRequest) paramBizRequest.clone();
			localBizRequest.removeParam("digest");
			localBizRequest.removeParam("nettype");
			localBizRequest.removeParam("ecode");
			localBizRequest.removeParam("image_size");
			localBizRequest.removeParam("imsi");
			localBizRequest.removeParam("sid");
		} catch (CloneNotSupportedException localCloneNotSupportedException) {
			localCloneNotSupportedException.printStackTrace();
			// Falls back to the original request, so the cache key then still includes the
			// volatile parameters.
			localBizRequest = paramBizRequest;
		}

		return localBizRequest;
	}

	public final void execute2(BizRequest paramBizRequest) {
		// Request code -1 is passed to onSuccess/onError, the same value SilentRequestTask uses.
		this.currentTask = (RequestTask) new RequestTask(this, -1).execute(new BizRequest[] { paramBizRequest });
	}

	public final void executeWithCode(BizRequest paramBizRequest, int paramInt) {
		this.currentTask = (RequestTask) new RequestTask(this, paramInt).execute(new BizRequest[] { paramBizRequest });
	}
}
