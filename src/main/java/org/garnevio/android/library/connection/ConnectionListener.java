/*
 * Callback receiving the network type and subtype strings after a connection change.
 */
package org.garnevio.android.library.connection;

import android.content.Context;

public interface ConnectionListener {
    void onConnectionChange(Context context, String type, String subType);
}
