/*
 * Declares a public interface in this package that has no members.
 */
package com.taobao.wireless.android.login;

public interface HttpTransport
{
}
