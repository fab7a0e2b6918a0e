/*
 * Declares an empty final class with no members or behavior.
 */
package com.taobao.wireless.theme.res;

public final class ThemeResources {
}
