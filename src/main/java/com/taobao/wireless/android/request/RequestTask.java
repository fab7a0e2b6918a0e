/*
 * AsyncTask that posts a BizRequest's parameters as a form to AppEnvironment's base URL, parses
 * the JSON body into a BizResponse and reports to its BizRequestRunner. onPreExecute calls
 * onStart, doInBackground runs fetch, and onPostExecute hands the result to deliverResult. The
 * cache key is the request's text with volatile parameters stripped. Bodies with result code 1 are
 * stored; on another code or an exception, a cached body, if present, replaces the response.
 */
package com.taobao.wireless.android.request;

import android.os.AsyncTask;

import com.taobao.wireless.android.cache.CacheManager;
import com.taobao.wireless.android.imageloader.AppEnvironment;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.android.net.HttpErrorBean;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class RequestTask extends AsyncTask<BizRequest, Void, BizResponse> {
	
  /**
   * Returned unchanged to onSuccess or onError so the caller can tell its requests apart.
   */
  protected int requestCode = -1;
  final BizRequestRunner caller;

  public RequestTask(BizRequestRunner caller , int requestCode) {
    this.caller = caller;
    this.requestCode = requestCode;
  }

  protected BizResponse fetch(BizRequest[] requests) {
    BizResponse result = null;
    
    // Only the first request in the array is used.
    BizRequest request = requests[0];
    
    try {
      HashMap headers = new HashMap();
      headers.put("Accept-Encoding", "gzip");
      
      String body;
      body = BizResponse.extractBody(com.taobao.wireless.android.net.DefaultHttpFetcher.instance.postForm(
        AppEnvironment.getInstance().baseUrl, request.getParams(), headers));
        
      // No body, or a cancelled task, yields null, which deliverResult reports as an error.
      if (body == null || isCancelled())
        return null;
      {
        JSONObject jsonObj = new JSONObject(body);
        this.caller.response = new BizResponse(jsonObj);
        result = caller.response;
        if (!this.caller.callbackEnabled)
          return result;

        BizRequest strippedRequest = BizRequestRunner.stripParams(request);
        
        // Example: a first call gets code 1 and its body is stored. A later call whose server
        // answer has another code is replaced by that stored body, whose code is 1, so
        // deliverResult reports success.
        if (this.caller.response.getResultCode() == 1) {
          // 请求成功时写入缓存，否则尝试读取缓存
          String cacheKey = strippedRequest.toString();
          CacheManager.instance.putString(cacheKey, body);
        } else {
          String cacheKey = strippedRequest.toString();
          String data = CacheManager.instance.getCachedString(cacheKey);
          if (data == null) {
            result = caller.response;
            return result;
          } 
          
          try  {
            JSONObject cachedJson = new JSONObject(data);
            this.caller.response = new BizResponse(cachedJson);
            result = this.caller.response;
          }
          catch (JSONException parseException) {
            // If the cached text does not parse, result keeps the fresh server response set above.
            parseException.printStackTrace();
          }
        }
      }
    } catch (Exception fetchException) {
      
      // Network or parse failures land here; result stays null unless a cached body is found and
      // parses.
      String cacheKey = BizRequestRunner.stripParams(request).toString();
      String data = CacheManager.instance.getCachedString(cacheKey);
      if( data != null ) {
        try {
          JSONObject cachedJson = new JSONObject(data);
          this.caller.response = new BizResponse(cachedJson);
          result = caller.response;
        } catch (JSONException parseException) {
          parseException.printStackTrace();
          fetchException.printStackTrace();
        }
      }
    } 
    
    return result;
  }

  protected void deliverResult(BizResponse response) {
    // A cancelled task reports nothing at all.
    if (!isCancelled()) {
      if(response == null) {
        // A null response, from no body or a failed fetch with no cache, becomes an error with a
        // null detail.
        caller.onError(this.requestCode, new HttpErrorBean(null));
      } else {
        if (response.getResultCode() == 1)
          this.caller.onSuccess(this.requestCode, response);
        else 
          this.caller.onError(this.requestCode, new HttpErrorBean(response.getError()));
      }
    } 
  }

  protected BizResponse doInBackground(BizRequest[] requests)
  {
    return fetch(requests);
  }

  protected void onCancelled()
  {
    super.onCancelled();
  }

  protected void onPostExecute(BizResponse response)
  {
    deliverResult(response);
  }

  protected void onPreExecute()
  {
    this.caller.onStart();
  }
}
