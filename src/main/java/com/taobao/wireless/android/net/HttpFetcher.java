/*
 * The contract for the HTTP transport: get and post return the answer stream, and postForm returns
 * the whole answer as text.
 */
package com.taobao.wireless.android.net;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public interface HttpFetcher {
	InputStream get(String url) throws IOException;

	InputStream post(String url, String formBody) throws IOException;

	String postForm(String url, Map params, Map headers) throws IOException;
}
