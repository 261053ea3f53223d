package com.alrano.util;

import com.alrano.util.cache.disc.naming.FileNameGenerator;
import com.alrano.util.cache.disc.naming.HashCodeFileNameGenerator;

public class DefaultConfigurationFactory {

    /** Creates default implementation of {@link FileNameGenerator} - {@link HashCodeFileNameGenerator} */
    public static FileNameGenerator createFileNameGenerator() {
        // Each call returns a new generator; nothing here is cached or shared.
        return new HashCodeFileNameGenerator();
    }
}
