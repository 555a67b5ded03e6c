package com.telmera.arzamasking;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
