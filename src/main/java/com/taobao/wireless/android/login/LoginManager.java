/*
 * Handles account login for the app. A singleton keeps the application context, the HTTP fetcher
 * and the app key and secret, while static fields hold the current session so any class can read
 * it. A password login first calls fetchAppToken to get a one-time token and an RSA public key.
 * doLogin then encrypts the password, builds a JSON body and signs it through appendSignedParams
 * before posting it. On success, saveSession fills the static session, preferences keep the name,
 * id and session token, and onLoginSuccess starts a two-hour timer that reruns autoLogin with that
 * token. Failures return a BizResponse that carries a small integer error code.
 */
package com.taobao.wireless.android.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.statistic.TBS;
import com.taobao.wireless.aestool.AESDecrypter;
import com.taobao.wireless.android.imageloader.AppEnvironment;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.android.net.DefaultHttpFetcher;
import com.taobao.wireless.android.net.HttpFetcher;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LoginManager
{
	/**
	 * Created lazily by getInstance; the first caller's context fixes the application context for
	 * the whole process.
	 */
	private static LoginManager instance;

	/**
	 * Lookup table that toHexChars indexes with a 4-bit value, so each input byte becomes two of
	 * these chars.
	 */
	private static final char lowerHexDigits[] = 
	{
		48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 
		97, 98, 99, 100, 101, 102
	};

	private static final char upperHexDigits[] = 
		{
		48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 
		65, 66, 67, 68, 69, 70
	};

	/**
	 * Session fields are static and shared by every caller; isLoggedIn tests sid, userId and
	 * userName, and clearSession resets sid, topSession and userId only.
	 */
	public static String sid;
	public static String topSession;
	public static String userName;
	public static String userId;
	public static String ecode;
	
	private Context context;

	private HttpFetcher netClient;
	
	/**
	 * Both are read once from AESDecrypter in the constructor; because they are static,
	 * computeTopToken and appendSignedParams depend on getInstance having run first.
	 */
	private static String appKey, appSecret;

	/**
	 * Created once per instance, and a TimerTask can be scheduled only once, so onLoginSuccess
	 * schedules it only while no timer exists; LogoutClickListener cancels it.
	 */
	TimerTask sessionCheckTask;
	
	/**
	 * doLogin sets this from the text after "::" in a FAIL message; nothing resets it between
	 * attempts, so it can still hold text from an earlier failure.
	 */
	public static String errorMessage;

	/**
	 * Keeps the application context rather than the passed one, so the singleton holds no
	 * activity; userName and userId start from the last saved account in preferences.
	 */
	private LoginManager( final Context context )
	{
		this.sessionCheckTask = new SessionCheckTask( this );
		this.netClient = DefaultHttpFetcher.instance;
		this.context = context.getApplicationContext();
		userName = getUserName();
		userId = getUserId();
		appKey = AESDecrypter.getInstance( context ).getValue("appKey");
		appSecret = AESDecrypter.getInstance( context ).getValue("appSecret");
	}

	/**
	 * Second login step, which needs the token and public key from a successful fetchAppToken. It
	 * returns 10 on local failures (encryption, empty top token, encoding) and 9 when no JSON came
	 * back. Otherwise it maps the first "ret" entry: SUCCESS returns the data, FAIL messages map
	 * to 2, 3, 8 or 4, SYSTEM_ERROR maps to 6, and anything else maps to 11.
	 */
	private BizResponse doLogin( String user, String password, PreLoginState preLoginState, String checkCode, String checkCodeId )
	{
		StringBuilder sb = new StringBuilder();
		StringBuilder body = new StringBuilder();
		// Stays 10 if reading the response throws, because the catch falls through to the final
		// return.
		int errorCode = 10;
		JSONObject rspObj = null;
		String tokenStr = null;
		try
		{
			// Only the RSA ciphertext of the password is sent, under the server-issued key; a null
			// key or a cipher failure ends with code 10.
			tokenStr = rsaEncrypt( password, preLoginState.publicKey );
		}
		catch ( Exception e )
		{
			return new BizResponse( 10 );
		}
		// One timestamp feeds both the top token and the signed parameters, so the two are
		// computed from the same value.
		String timestamp = currentTimestamp();
		String topToken = computeTopToken( user, timestamp );
		if ( TextUtils.isEmpty( topToken ) )
		{
			return new BizResponse( 10 );
		}
		body.append( "{\"username\":\"" ).append( user ).append( "\",\"password\":\"" );
		body.append( tokenStr ).append( "\",\"token\":\"" ).append( preLoginState.token ).append( "\"" );
		body.append( ",\"appKey\":\"" ).append( appKey ).append( "\"" );
		body.append( ",\"topToken\":\"" ).append( topToken ).append( "\"" );
		// Check-code fields go in only when both values are present, as on a retry after a code-3
		// reply; each is URL-encoded here, and the whole body is URL-encoded again in
		// appendSignedParams.
		if ( checkCode != null && checkCodeId != null )
		{
			body.append( ",\"checkCode\":\"" ).append( urlEncode( checkCode ) ).append( "\"" );
			body.append( ",\"checkCodeId\":\"" ).append( urlEncode( checkCodeId ) ).append( "\"" );
		}
		
		body.append( "}" );
		if ( !appendSignedParams( sb, "com.taobao.client.sys.login", body.toString(), timestamp, "v2" ) )
		{
			return new BizResponse( 10 );
		}
		try
		{
			String reqstr = "Login1 request = " + sb.toString();
			// An IOException leaves rspObj null, which becomes code 9 below.
			rspObj = BizResponse.parseJson( this.netClient
					.post( "http://api.shopclient.example/rest/api3.do",
							sb.toString() ) );
			String rsstr = "Login response = " + rspObj;
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}
		if ( rspObj == null )
		{
			return new BizResponse( 9 );
		}
		try
		{
			JSONArray jsonArray = rspObj.getJSONArray( "ret" );
			String firstRet = jsonArray.getString( 0 );
			// The test uses contains rather than equals, so an entry such as "SUCCESS::..." still
			// matches; SUCCESS is tested before FAIL.
			if ( firstRet.contains( "SUCCESS" ) )
			{
				BizResponse rsp = new BizResponse( rspObj.getJSONObject( "data" ) );
				// saveSession must run first, because the user_name and user_id written next come
				// from the response's nick and userId, not from the typed user string.
				saveSession( rsp );
				SharedPreferences sp = this.context.getSharedPreferences( "accounts_pref", 0 );
				SharedPreferences.Editor editor = sp.edit();
				editor.putString( "user_name", userName );
				editor.putString( "user_id", userId );
				// autoLogin later reads this stored token back to log in without a password.
				editor.putString( "session_token", rsp.getValue( "token" ).toString() );
				editor.commit();
				onLoginSuccess();
				return rsp;
			}
			else if ( firstRet.contains( "FAIL" ) )
			{
				String retMsg = "error string = " + firstRet;
				String errMsg = firstRet;
				// When a second ret entry exists it carries the detailed message; otherwise the
				// first entry itself is parsed.
				if ( jsonArray.length() > 1 )
				{
					errMsg = jsonArray.getString( 1 );
				}
				if ( TextUtils.isEmpty( errMsg ) )
				{
					BizResponse rsp = new BizResponse( rspObj.getJSONObject( "data" ) );
					rsp.setErrorCode( 4 );
					return rsp;
				}
				
				// Messages take the form CODE::text; for example "USER_NOT_FOUND::..." splits into
				// the code matched below and the text kept in errorMessage.
				String[] errMsgArr = errMsg.split( "::" );
				if ( errMsgArr.length > 1 )
				{
					errorMessage = errMsgArr[ 1 ];
				}
				errMsg = errMsgArr[ 0 ];
				if ( errMsg.equalsIgnoreCase( "ERROR_PASSWORD_NOT_MATCH" ) )
				{
					errorCode = 2;
				}
				else if ( errMsg.equalsIgnoreCase( "ERROR_NEED_CHECK_CODE" ) )
				{
					// A check-code demand returns the response data with code 3, not just a bare
					// code.
					BizResponse rsp = new BizResponse( rspObj.getJSONObject( "data" ) );
					rsp.setErrorCode( 3 );
					return rsp;
				}
				else if ( errMsg.equalsIgnoreCase( "USER_NOT_FOUND" ) )
				{
					errorCode = 8;
				}
				else
				{
					BizResponse rsp = new BizResponse( rspObj.getJSONObject( "data" ) );
					rsp.setErrorCode( 4 );
					return rsp;
				} // end of 'if'
			}
			else if ( firstRet.contains( "SYSTEM_ERROR" ) )
			{
				errorCode = 6;
			}
			else
			{
				errorCode = 11;
			} // end of 'if'
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		// Codes 2, 6, 8 and 11, and parse failures, end here with a response built from the code
		// alone.
		return new BizResponse( errorCode );
	}

	/**
	 * The top token is MD5 of appKey + MD5(appSecret bytes) + user + timestamp, all taken as GBK
	 * bytes and rendered by toHexChars; it requires appSecret to be loaded.
	 */
	private static String computeTopToken( String user, String timestamp )
	{
		String token = null;
		byte[] byte_appsecret = null;
		try
		{
			byte_appsecret = appSecret.getBytes( "GBK" );
			token = md5Digest( ( appKey + md5Digest( byte_appsecret ) + user
					+ timestamp ).getBytes( "GBK" ) );
		}
		catch ( UnsupportedEncodingException e )
		{
			token = " ";
			Log.e( "login", "UnsupportedEncodingException", e );
		}
		return token;
	}

	/**
	 * The signature is MD5 of appSecret&MD5(appKey)&api&v&IMEI&IMSI&MD5(data)&time, where md5
	 * takes UTF-8 bytes and a null data counts as empty. Any exception leaves the result null.
	 */
	private static String computeSign( String appKey, String appSecret, String api, String v, String IMEI, String IMSI, String data, String time )
	{
		String token = null;
		try
		{
			String md5AK = md5( appKey );
			StringBuffer sb = new StringBuffer().append( appSecret ).append( "&" );
			sb.append( md5AK ).append( "&" ).append( api ).append( "&" );
			sb.append( v ).append( "&" ).append( IMEI ).append( "&" );
			sb.append( IMSI ).append( "&" ).append( md5( data == null ? "" : data ) ).append( "&" );
			sb.append( time );
			token = md5( sb.toString() );
		}
		catch ( Exception e )
		{
		}
		return token;
	}

	/**
	 * Encrypts the platform-default bytes of rawStr chunk by chunk, joins the ciphertext blocks,
	 * and renders every byte as two hex digits.
	 */
	private static String rsaEncrypt( String rawStr, PublicKey pKey ) throws Exception
	{
		try
		{
			byte[] bytesPlain = rawStr.getBytes();
			Cipher cipher = null;
			cipher = Cipher.getInstance( "RSA" );
			cipher.init( 1, pKey );
			int blockSize = cipher.getBlockSize();
			int outputSize = cipher.getOutputSize( bytesPlain.length );
			String hexString;
			// The buffer size is ceil(length / blockSize) * outputSize; for example, if blockSize
			// were 100 and the input 250 bytes, 250 % 100 != 0 gives 3 chunks and 3 * outputSize
			// bytes.
			byte[] bytesCiphered = new byte[ ( bytesPlain.length % blockSize != 0 ? bytesPlain.length / blockSize + 1 : bytesPlain.length / blockSize ) * outputSize ];
			// Each chunk is at most blockSize bytes, and the last chunk takes what remains; chunk
			// i is written at offset i * outputSize.
			for ( int i = 0; bytesPlain.length - i * blockSize > 0; i++ )
			{
				if ( bytesPlain.length - i * blockSize > blockSize )
				{
					cipher.doFinal( bytesPlain, i * blockSize, blockSize, bytesCiphered, i * outputSize );
				}
				else
				{
					cipher.doFinal( bytesPlain, i * blockSize, bytesPlain.length - i * blockSize, bytesCiphered, i * outputSize );
				}
			}
			StringBuilder sb = new StringBuilder( "" );
			if ( bytesCiphered.length > 0 )
			{
				for ( byte b : bytesCiphered )
				{
					// Masking with 0xff prevents sign extension, and a one-digit result gets a
					// leading 0, so each byte always gives exactly two characters.
					String hexByte = Integer.toHexString( b & 0xff );
					if ( hexByte.length() < 2 )
					{
						sb.append( 0 );
					}
					sb.append( hexByte );
				}
				hexString = sb.toString();
			}
			else
			{
				hexString = null;
			}
			return hexString;
		}
		catch ( Exception e )
		{
			throw new Exception( "RSA encryption Error...", e );
		}
	}

	/**
	 * Expects two decimal lines, the modulus and then the public exponent; a missing line or a
	 * non-number becomes the wrapped "PublicKey Create Error..." exception.
	 */
	private static PublicKey parsePublicKey( byte[] publicKey ) throws Exception
	{
		PublicKey pubKey = null;
		try
		{
			BufferedReader br = new BufferedReader( new InputStreamReader( new ByteArrayInputStream( publicKey ) ) );
			String line = br.readLine();
			BigInteger modulus = new BigInteger( line );
			line = br.readLine();
			BigInteger publicExponent = new BigInteger( line );
			RSAPublicKeySpec spec = new RSAPublicKeySpec( modulus, publicExponent );
			KeyFactory kf = KeyFactory.getInstance( "RSA" );
			pubKey = kf.generatePublic( spec );
			return pubKey;
		}
		catch ( Exception e )
		{
			throw new Exception( "PublicKey Create Error...", e );
		}
	}

	/**
	 * Only autoLoginIfEnabled reads this flag, and it lives in the file that logout clears, so
	 * logging out turns auto login off.
	 */
	public static void setAutoLogin( Context ctx, boolean enabled )
	{
		SharedPreferences accPref = ctx.getSharedPreferences( "accounts_pref", 0 );
		SharedPreferences.Editor accPrefEdt = accPref.edit();
		accPrefEdt.putBoolean( "should_auto_login", enabled );
		accPrefEdt.commit();
	}

	/**
	 * Copies session fields from a login or autoLogin response; topSession is overwritten only
	 * when the response has it, and the other fields are always assigned.
	 */
	private static void saveSession( BizResponse rsp )
	{
		sid = ( String ) rsp.getValue( "sid" );
		if ( rsp.getValue( "topSession" ) != null )
		{
			topSession = rsp.getValue( "topSession" ).toString();
		}
		userName = ( String ) rsp.getValue( "nick" );
		userId = ( String ) rsp.getValue( "userId" );
		ecode = ( String ) rsp.getValue( "ecode" );
	}

	/**
	 * True only when all three fields are set; clearSession makes it false by nulling sid and
	 * userId.
	 */
	public static boolean isLoggedIn()
	{
		return sid != null && userId != null && userName != null;
	}

	/**
	 * Builds the form body api, v, URL-encoded data, imei, imsi, appKey and t, then a sign
	 * computed over the unencoded data. It returns false only when UTF-8 encoding fails, and sb is
	 * then left partly filled.
	 */
	private static boolean appendSignedParams( StringBuilder sb, String api, String data, String time, String v )
	{
		
		sb.append( "api=" + api + "&" );
		sb.append( "v=" + v + "&" );
		String encodedData;
		try
		{
			encodedData = URLEncoder.encode( data, "utf-8" );
		}
		catch ( UnsupportedEncodingException e )
		{
			e.printStackTrace();
			return false;
		}
		sb.append( "data=" + encodedData + "&" );
		String IMEI;
		// An empty device id is replaced with a fixed value, and that same value is used in both
		// the form and the signature, so they match.
		if ( TextUtils.isEmpty( AppEnvironment.getInstance().deviceId ) )
		{
			IMEI = "13579";
		}
		else
		{
			IMEI = AppEnvironment.getInstance().deviceId;
		}
		sb.append( "imei=" + IMEI + "&" );
		String IMSI = null;
		if ( TextUtils.isEmpty( AppEnvironment.getInstance().subscriberId ) )
		{
			IMSI = "24680";
		}
		else
		{
			IMSI = AppEnvironment.getInstance().subscriberId;
		}
		sb.append( "imsi=" + IMSI + "&" );
		sb.append( "appKey=" + appKey + "&" );
		sb.append( "t=" + time + "&" );
		String sign = computeSign( appKey, appSecret, api, v, IMEI, IMSI, data, time );
		sb.append( "sign=" + sign );
		return true;

	}

	/**
	 * First login step: posts the user name to get a one-time token and the RSA public key.
	 * errorCode 1 means both were read; 9 means no JSON, 5 means a non-SUCCESS ret, and 10 means a
	 * signing or parse failure, including a bad key.
	 */
	private PreLoginState fetchAppToken( String user )
	{
		StringBuilder sb = new StringBuilder();
		StringBuilder body = new StringBuilder();
		JSONObject rspObj = null;
		PreLoginState preLoginState = new PreLoginState( this );
		String time = currentTimestamp();
		body.append( "{\"key\":\"" ).append( user ).append( "\"}" );
		if ( !appendSignedParams( sb, "com.taobao.client.sys.getAppToken", body.toString(), time, "v2" ) )
		{
			preLoginState.errorCode = 10;
			return preLoginState;
		}
		try
		{
			rspObj = BizResponse.parseJson( this.netClient
					.post( "http://api.shopclient.example/rest/api3.do",
							sb.toString() ) );
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}
		if ( rspObj == null )
		{
			preLoginState.errorCode = 9;
			return preLoginState;
		}
		try
		{
			JSONArray retArray = rspObj.getJSONArray( "ret" );
			String retMsg = retArray.getString( 0 );
			if ( retMsg.contains( "SUCCESS" ) )
			{
				JSONObject data = rspObj.getJSONObject( "data" );
				preLoginState.token = data.getString( "token" );
				preLoginState.publicKey = parsePublicKey( data.getString( "pubKey" ).getBytes() );
				preLoginState.errorCode = 1;
				return preLoginState;
			}
			else
			{
				preLoginState.errorCode = 5;
				return preLoginState;
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			preLoginState.errorCode = 10;
			return preLoginState;
		}
	}

	/**
	 * Turns each byte into two table chars, high nibble first; for example, byte 0x3A selects
	 * entries 3 and then 10. The output is twice as long as the input.
	 */
	private static char[] toHexChars( byte[] bytes )
	{
		int j = 0;
		char[] digits = lowerHexDigits;
		int byteCount = bytes.length;
		char[] hexChars = new char[ byteCount << 1 ];
		for ( int i = 0; i < byteCount; i++ )
		{
			hexChars[ ( j++ ) ] = digits[ ( ( bytes[ i ] & 0xF0 ) >>> 4 ) ];
			hexChars[ ( j++ ) ] = digits[ ( bytes[ i ] & 0xF ) ];
		}
		return hexChars;
	}

	/**
	 * Hashes the UTF-8 bytes of input; returns an empty string if the encoding fails.
	 */
	private static String md5( String input )
	{
		byte[] byte_for_md5 = null;
		String md5_val = "";
		try
		{
			byte_for_md5 = input.getBytes( "UTF-8" );
			md5_val = md5Digest( byte_for_md5 );
		}
		catch ( UnsupportedEncodingException e )
		{

		}
		return md5_val;
	}

	/**
	 * Returns null only if MD5 is unavailable; otherwise a 32-char string, two chars per digest
	 * byte.
	 */
	private static String md5Digest( byte[] bytes )
	{
		String result = null;
		MessageDigest md;
		try
		{
			md = MessageDigest.getInstance( "MD5" );
			byte[] md5_bt = md.digest( bytes );
			result = new String( toHexChars( md5_bt ) );
		}
		catch ( NoSuchAlgorithmException e )
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Expects request params user and pwd, plus checkCode and checkCodeId when retrying after a
	 * code-3 reply. A failed token fetch returns its own code and skips doLogin. The first call
	 * ever, whether or not it succeeds, sets first_login to false in the default preferences and
	 * starts SysCheckThread.
	 */
	public final BizResponse login( BizRequest req )
	{
		final PreLoginState preLoginState = fetchAppToken( ( String ) req.getParam( "user" ) );
		if ( preLoginState.errorCode != 1 )
		{
			return new BizResponse( preLoginState.errorCode );
		}
		BizResponse rsp;
		final String reqstr = "Login request2 = " + req.toString();
		rsp = doLogin( ( String ) req.getParam( "user" ),
				( String ) req.getParam( "pwd" ), preLoginState,
				( String ) req.getParam( "checkCode" ),
				( String ) req.getParam( "checkCodeId" ) );
		
		final String rstr = "Login response = " + rsp.toString();
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences( this.context );
		if ( settings.getBoolean( "first_login", true ) )
		{
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean( "first_login", false );
			editor.commit();
			new SysCheckThread( this ).start();
		}
		return rsp;
	}

	/**
	 * Posts an unsigned request with checkCodeId placed into the data JSON as it is; it returns
	 * the data object, 10 on IO or parse failure, and 9 when no JSON arrives.
	 */
	public final BizResponse fetchCheckCode( String checkCodeId )
	{
		StringBuilder params = new StringBuilder();
		params.append( "api=com.taobao.client.sys.checkcode&" );
		params.append( "v=v3&" );
		params.append( "data={\"checkCodeId\":\"" ).append( checkCodeId ).append( "\"}" );
		JSONObject rspObj;
		try
		{
			rspObj = BizResponse.parseJson( netClient.post( "http://api.shopclient.example/rest/api3.do", params.toString() ) );
		}
		catch ( IOException e )
		{
			e.printStackTrace();
			return new BizResponse( 10 );
		}
		if ( rspObj == null )
		{
			return new BizResponse( 9 );
		}
		try
		{
			JSONObject checkCode = rspObj.getJSONObject( "data" );
			String debug = "get checkCode = " + checkCode.toString();
			return new BizResponse( checkCode );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
			return new BizResponse( 10 );
		}
	}

	/**
	 * Logs in again from the session token that doLogin saved and the saved user name, returning
	 * 10 if either is missing. On SUCCESS it updates the static session and runs onLoginSuccess,
	 * but it writes no preferences. Any exception gives 9.
	 */
	public final BizResponse autoLogin()
	{
		StringBuilder params = new StringBuilder();
		StringBuilder sb = new StringBuilder();
		SharedPreferences accPref = context.getSharedPreferences( "accounts_pref", 0 );
		String token = accPref.getString( "session_token", "" );
		String user = getUserName();
		BizResponse rsp;
		if ( user == null || "".equals( token ) )
		{
			rsp = new BizResponse( 10 );
		}
		else
		{
			sb.append( "{\"token\":\"" ).append( token ).append( "\"" );
			String timestamp = currentTimestamp();
			String topToken = computeTopToken( user, timestamp );
			if ( TextUtils.isEmpty( topToken ) )
			{
				return new BizResponse( 10 );
			}
			sb.append( ",\"appKey\":\"" ).append( appKey ).append( "\"" );
			sb.append( ",\"topToken\":\"" ).append( topToken ).append( "\"" );
			sb.append( "}" );
			// The version here is "*" rather than "v2", and it goes into both the v field and the
			// signature.
			if ( !appendSignedParams( params, "com.taobao.client.sys.autoLogin", sb.toString(), timestamp, "*" ) )
			{
				return new BizResponse( 10 );
			}
			try
			{
				InputStream is = this.netClient.post( "http://api.shopclient.example/rest/api3.do", params.toString() );
				final String reqstr = "autoLogin request = http://api.shopclient.example/rest/api3.do?" + params.toString();
				JSONObject rspObj = BizResponse.parseJson( is );
				String debug = "autologin result = " + rspObj;
				if ( rspObj == null )
				{
					return new BizResponse( 9 );
				}
				String retStr = rspObj.getJSONArray( "ret" ).getString( 0 );
				if ( retStr.contains( "SUCCESS" ) )
				{
					BizResponse response = new BizResponse( rspObj.getJSONObject( "data" ) );
					saveSession( response );
					onLoginSuccess();
					return response;
				}
				// The checks run in order, so a ret that contains both FAIL and INVALID_TOKEN
				// gives 4, not 7.
				if ( retStr.contains( "FAIL" ) )
				{
					return new BizResponse( 4 );
				}
				if ( retStr.contains( "SYSTEM_ERROR" ) )
				{
					return new BizResponse( 6 );
				}
				if ( retStr.contains( "INVALID_TOKEN" ) )
				{
					return new BizResponse( 7 );
				}
				return new BizResponse( 11 );
			}
			catch ( Exception e )
			{
				e.printStackTrace();
				return new BizResponse( 9 );
			}
		}
		return rsp;
	}

	/**
	 * When auto login is off, this returns null rather than a response, after clearing the static
	 * session so that isLoggedIn is false.
	 */
	public final BizResponse autoLoginIfEnabled( Context ctx )
	{
		SharedPreferences accPref = ctx.getSharedPreferences( "accounts_pref", 0 );
		if ( !accPref.getBoolean( "should_auto_login", false ) )
		{
			LoginManager.clearSession();
			return null;
		}
		BizResponse response = autoLogin();
		return response;
	}

	/**
	 * Confirming runs LogoutClickListener, which cancels the session check task before logging
	 * out; cancelling only closes the dialog.
	 */
	public final void showLogoutDialog( Context ctx )
	{
		AlertDialog.Builder builder = new AlertDialog.Builder( ctx );
		builder.setTitle( "提示" );
		builder.setMessage( "亲，确认退出登录吗?" );
		builder.setPositiveButton( "确认", new LogoutClickListener( this, ctx ) );
		builder.setNegativeButton( "取消", new DismissClickListener( this ) );
		builder.create().show();
	}

	/**
	 * userName and ecode are left unchanged, so the last name stays readable after logout.
	 */
	public static void clearSession()
	{
		sid = null;
		topSession = null;
		userId = null;
	}

	
	/**
	 * Reads the preferences on every call instead of the static userName, so it reflects the last
	 * saved account.
	 */
	public final String getUserName()
	{
		SharedPreferences accPref = this.context.getSharedPreferences( "accounts_pref", 0 );
		return accPref.getString( "user_name", null );
	}

	public final String getUserId()
	{
		SharedPreferences accPref = this.context.getSharedPreferences( "accounts_pref", 0 );
		return accPref.getString( "user_id", null );
	}
	
	/**
	 * The first call's context is the one kept; contexts passed later are ignored.
	 */
	public static LoginManager getInstance( final Context context )
	{
		if ( instance == null )
		{
			instance = new LoginManager( context );
		}
		return instance;
	}

	/**
	 * Clears the whole accounts file, including the session token and the auto-login flag, then
	 * writes back only user_name so getUserName still returns it; the broadcast reaches only
	 * receivers that hold the given permission.
	 */
	public final void logout( Context ctx )
	{
		SharedPreferences accPref = ctx.getSharedPreferences( "accounts_pref", 0 );
		SharedPreferences.Editor accPrefEdt = accPref.edit();
		accPrefEdt.clear();
		accPrefEdt.putString( "user_name", userName );
		accPrefEdt.commit();
		clearSession();
		Intent intent = new Intent();
		intent.setAction( "com.taobao.wireless.life.user.logout" );
		this.context.sendBroadcast( intent, "com.taobao.wireless.twlife" );
	}
	
	/**
	 * Returns an empty string if UTF-8 encoding is unavailable.
	 */
	private static String urlEncode( String value )
	{
		try
		{
			value = URLEncoder.encode( value, "utf-8" );
		}
		catch ( UnsupportedEncodingException e )
		{
			e.printStackTrace();
			return "";
		}
		return value;
	}
	
	/**
	 * Whole seconds since the epoch; for example, 5999 ms gives "5".
	 */
	private static String currentTimestamp()
	{
		return String.valueOf( new Date().getTime() / 1000L );
	}

	/**
	 * Runs after every successful login or autoLogin, and starts a new user-info thread each time.
	 * The timer is created only once, so the check task is scheduled once: it first fires two
	 * hours (7200000 ms) after the first success and then every two hours.
	 */
	private void onLoginSuccess()
	{
		//send LOGIN broadcast
		Intent intent = new Intent();
		intent.setAction( "com.taobao.wireless.life.user.login" );
		this.context.sendBroadcast( intent, "com.taobao.wireless.twlife" );
		TBS.updateUserAccount(userName);
		new SubmitUserInfoThread( this ).start();
		if ( timer == null )
		{
			timer = new Timer();
			timer.schedule( this.sessionCheckTask, 7200000, 7200000 );
		}
	}
	
	/**
	 * Null until the first successful login, and never replaced after that.
	 */
	private Timer timer;
}
