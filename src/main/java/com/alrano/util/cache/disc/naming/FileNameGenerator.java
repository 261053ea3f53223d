package com.alrano.util.cache.disc.naming;

/**
 * Names the disc cache file of a URI.
 */
public interface FileNameGenerator {
	String generate(String uri);
}
