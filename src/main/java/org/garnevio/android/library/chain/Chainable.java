package org.garnevio.android.library.chain;

/**
 * Marker interface for a task chain.
 * 
 */
interface Chainable {
	// Tag only.
}
