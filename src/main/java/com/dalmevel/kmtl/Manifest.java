/*
 * Holds the app's custom JPush message permission name as a constant.
 */
package com.dalmevel.kmtl;

public final class Manifest {

	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.dalmevel.kmtl.permission.JPUSH_MESSAGE";
	}
}
