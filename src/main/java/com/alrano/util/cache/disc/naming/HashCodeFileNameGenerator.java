package com.alrano.util.cache.disc.naming;

/**
 * Names a file by the URI's hashCode, e.g. "-1203457".
 */
public class HashCodeFileNameGenerator implements FileNameGenerator {
	@Override
	public String generate(String uri) {
		return String.valueOf(uri.hashCode());
	}
}
