package org.garnevio.android.library.pool;

import java.util.Vector;

/**
 * An object pool to reuse idle object. 
 * 
 */
public final class ObjectPool {

	/**
	 * An object sits in at most one of inUse and idle at a time.
	 */
	private Vector inUse; // In-use pool.
	private Vector idle; // Idle pool.
	private long lastTrim;
	private Class type; // Object's type.

	/**
	 * Constructs a pool with specified type.
	 * @param type The class type of object.
	 */
	public ObjectPool(Class type) {
		this.inUse = new Vector();
		this.idle = new Vector();
		this.lastTrim = 0L;
		// A null type leaves a pool that hands out only released objects; acquire returns null
		// once idle is empty.
		this.type = null;
		this.type = type;
		if (this.type == null) {
			try {
				throw new PoolException();
			} catch (PoolException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Gets a new object from the pool.
	 * @return The new object.
	 */
	public synchronized Object acquire() {
		// Reuses the oldest idle object first, otherwise creates one through the no-argument
		// constructor.
		Object obj = null;
		if (this.idle.size() > 0) {
			obj = this.idle.elementAt(0);
			this.inUse.add(obj);
			this.idle.remove(obj);
		} else if (this.type != null) {
			try {
				// Fails for classes without an accessible no-argument constructor; the error is
				// printed and null is returned.
				obj = this.type.newInstance();
			} catch (InstantiationException e) {
				 e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			if (obj != null) {
				this.inUse.add(obj);
			}
		}
		return obj;
	}

	/**
	 * Puts this object back to the idle pool.
	 * @param o The object returned.
	 */
	public synchronized void release(Object o) {
		if (o == null) {
			return;
		}
		// Objects this pool did not hand out, or already released, are ignored, so a double
		// release has no effect.
		if (this.inUse.contains(o)) {
			if (!this.idle.contains(o)) {
				this.idle.add(o);
			}
			this.inUse.remove(o);
		}
		long now = System.currentTimeMillis();
		// Resets the trim clock if the system time moved backwards, so the elapsed check cannot
		// stay negative.
		if (now < this.lastTrim) {
			this.lastTrim = now;
		}
		// Trims only when more than 10 objects are idle, more than 15 seconds have passed and idle
		// is more than twice inUse; lastTrim is never advanced here.
		if (this.idle.size() > 10
				&& now - this.lastTrim > 15000L
				&& this.idle.size() > this.inUse.size() * 2) {
			// Drops half of the idle objects, oldest first: 21 idle removes 10, leaving 11.
			int count = this.idle.size() / 2;
			if (count > 0) {
				int i = 0;
				while (true) {
					if (i >= count)
						break;
					if (this.idle.size() > 0) {
						this.idle.remove(0);
					}
					i++;
				}
			}
		}
	}
}
