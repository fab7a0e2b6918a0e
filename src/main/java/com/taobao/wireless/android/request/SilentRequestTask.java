/*
 * RequestTask variant started by executeSilently. It does the same form post and JSON parse but
 * neither reads nor writes the cache. Callbacks carry requestCode2, which stays -1.
 */
package com.taobao.wireless.android.request;

import com.taobao.wireless.android.imageloader.AppEnvironment;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.android.net.HttpErrorBean;

import java.util.HashMap;

import org.json.JSONObject;

final class SilentRequestTask extends RequestTask {
  /**
   * Refers to the same runner as the inherited caller field.
   */
  final BizRequestRunner caller2;
  
  protected int requestCode2 = -1;

  public SilentRequestTask(BizRequestRunner caller) {
    super(caller, -1);
    caller2 = caller;
  }

  /**
   * Unlike the base class, there is no isCancelled check here; AsyncTask itself does not call
   * onPostExecute for a cancelled task.
   */
  protected final void deliverResult(BizResponse response) {
    if(response == null) {
      caller2.onError(this.requestCode2, new HttpErrorBean(null));
    } else {
      if (response.getResultCode() == 1)
        this.caller2.onSuccess(this.requestCode2, response);
      else {
        this.caller2.onError(this.requestCode2, new HttpErrorBean(response.getError()));
      }
    }
  }

  /**
   * Returns null when the body is missing or any exception occurs, so deliverResult reports
   * onError with a null detail.
   */
  protected final BizResponse fetch(BizRequest[] requests) {
    BizRequest request = requests[0];
    try {
      HashMap headers = new HashMap();
      headers.put("Accept-Encoding", "gzip");
      
      String body = BizResponse.extractBody(com.taobao.wireless.android.net.DefaultHttpFetcher.instance.postForm(
        AppEnvironment.getInstance().baseUrl, request.getParams(), headers));
        
      if (body != null) {
        JSONObject json = new JSONObject(body);
        this.caller2.response = new BizResponse(json);
        return caller2.response;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Does nothing on cancellation, replacing the base class override.
   */
  protected final void onCancelled() {
  }

  protected final void onPostExecute(BizResponse response) {
    deliverResult(response);
  }

  protected final void onPreExecute() {
    this.caller2.onStart();
  }
}
