package br.com.lorrario.mycontacts;

public final class BuildConfig {
	public static final boolean DEBUG = Boolean.parseBoolean("false");
}
