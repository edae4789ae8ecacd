/*
 * Creates an instance of the given class through its no-argument constructor and passes reflection
 * failures to the caller.
 */
package com.branefen.core;

public class ClassFactory {

    public static <T> T newInstance(Class<T> cls) throws IllegalAccessException, InstantiationException {
        return cls.newInstance();
    }
}
