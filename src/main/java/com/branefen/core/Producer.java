/*
 * Contract for loading a value, possibly failing with IOException, releasing it, and creating
 * producers.
 */
package com.branefen.core;

import java.io.IOException;

public interface Producer<T> {


    public T load() throws IOException;

    public void release();

    public static interface ProducerFactory<T> {

        public Producer<T> create(T data);

        public Class<T> getType();
    }

}
