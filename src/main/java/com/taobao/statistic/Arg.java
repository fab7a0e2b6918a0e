/*
 * Holds what it was built with and hands it back unchanged: the getters return the same objects
 * and the same args array, so changes to that array show through.
 */
package com.taobao.statistic;

/**
 * An event's three arguments and its key-value strings, as a crash listener sees and returns them.
 */
public class Arg {
	private Object obj1;
	private Object obj2;
	private Object obj3;
	private String[] args;

	public Arg(Object obj1, Object obj2, Object obj3, String... args) {
		this.obj1 = obj1;
		this.obj2 = obj2;
		this.obj3 = obj3;
		this.args = args;
	}

	public Object getObj1() {
		return obj1;
	}

	public Object getObj2() {
		return obj2;
	}

	public Object getObj3() {
		return obj3;
	}

	public String[] getArgs() {
		return args;
	}
}
