/*
 * Carries the token, public key and result code that fetchAppToken passes to doLogin.
 */
package com.taobao.wireless.android.login;

import java.security.PublicKey;

final class PreLoginState
{
	final LoginManager owner;
	
	PreLoginState( final LoginManager owner )
	{
		this.owner = owner;
	}
	
	String token;
	PublicKey publicKey;
	int errorCode;
}
