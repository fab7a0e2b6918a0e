/*
 * Checked exception with no fields; ObjectPool raises it when constructed without a class.
 */
package org.garnevio.android.library.pool;

public final class PoolException extends Exception {
}
