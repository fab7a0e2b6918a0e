/*
 * Reads the asset named "secret", Base64-decodes its text, passes the bytes to the native
 * getDecryptedValue and parses the returned string as a JSON object. Each top-level entry is kept
 * in a map as a string for lookup by key. All of this runs once, in the constructor reached
 * through getInstance, which builds one shared instance and keeps the first Context it gets. Any
 * failure while loading logs and ends the process.
 */
package com.taobao.wireless.aestool;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import org.json.JSONObject;

public class AESDecrypter {
	Context mContext;
	Properties mSecretProperties = new Properties();
	String mAppkeyEncrypted;
	String mAppSecretEncrypted;
	/**
	 * Filled only by initContent; values are strings, so the getters' casts hold.
	 */
	HashMap mValues = new HashMap();
	String mContent;
	
	private static AESDecrypter sInstance = null;
	
	private AESDecrypter(Context context) {
		mContext = context;
		initContent();
	}
	
	/**
	 * Lines are joined with no separator between them. The loop stops when ready() returns false,
	 * not strictly at end of stream. On IOException it returns whatever was read so far.
	 */
	private String InputStream2String(InputStream in) {
		StringBuilder out = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(in));
			while (reader.ready()) {
				out.append(reader.readLine());
			}
			reader.close();

		} catch (IOException e) {
			System.out.println("converts failed.");
		}
		return out.toString();
	}
	
	public static AESDecrypter getInstance(Context context) {
		// Later calls return the existing instance and ignore their context argument.
		if (sInstance == null) {
			sInstance = new AESDecrypter(context);
		}
		
		return sInstance;
	}
	
	private void initContent() {
		try {
			InputStream rawCert =  mContext.getAssets().open("secret");
			byte[] decoded = Base64.decode(InputStream2String(rawCert), Base64.DEFAULT);
			
			mContent = getDecryptedValue(decoded);
			JSONObject obj = new JSONObject(mContent);
	        Iterator it = obj.keys();
	        while (it.hasNext()) {
	        	String key = it.next().toString();
	            // optString turns non-string values such as numbers or nested objects into their
	            // text form.
	            mValues.put(key, obj.optString(key));
	        }

		} catch (Exception e) {
			e.printStackTrace();
			Log.d("aes", e.getMessage());
			System.exit(0);
		}
	}
	
	public String getAppKey() {
		// Returns null when the decrypted JSON had no such key; the same holds for the other
		// getters.
		return (String)mValues.get("appKey");
	}
	
	public String getAppSecret() {
		return (String)mValues.get("appSecret");
	}
	
	public String getValue(String key) {
		return (String)mValues.get(key);
	}
	
	public String getModulus(PublicKey key) {
		// Returns the modulus in decimal. The key must be an RSAPublicKey or the cast throws.
		return ((RSAPublicKey) key).getModulus().toString();
	}
    
	/**
	 * Copies the whole stream in 4096-byte chunks until read returns -1. The input is left open.
	 */
	public byte[] toByteArray(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
        }
        return output.toByteArray();
    }
	
    public native String getDecryptedValue(byte[] encoded);
    
    static
    {
        // Runs at class initialisation, so the native library is bound before any instance can
        // call getDecryptedValue.
        System.loadLibrary("aestool");
    }
}
