/*
 * Wraps values in Producer objects by choosing a factory from a registry keyed by class. wrap
 * tries an exact match on the value's class, then the first registered factory whose type is a
 * supertype, then a fallback that returns DefaultWrapper. register and wrap share the instance
 * lock, so a lookup never sees the map mid-update.
 */
package com.branefen.core;

import java.util.HashMap;
import java.util.Map;

public class WrapperRegistry {

    /**
     * Never put in the map, so its getType, which throws, is never reached by the supertype scan
     * in wrap.
     */
    private static final Producer.ProducerFactory<?> fallbackFactory = new Producer.ProducerFactory<Object>() {
        @Override
        public Producer<Object> create(Object o) {
            return new DefaultWrapper(o);
        }

        @Override
        public Class<Object> getType() {
            throw new UnsupportedOperationException("Not implemented");
        }
    };

    private final Map<Class<?>, Producer.ProducerFactory<?>> factories = new HashMap<>();

    public synchronized void register(Producer.ProducerFactory<?> factory) {
        // Keyed by getType, so registering a second factory for the same class replaces the first.
        factories.put(factory.getType(), factory);
    }

    public synchronized <T> Producer<T> wrap(T value) {
        Preconditions2.checkNotNull(value);

        @SuppressWarnings("unchecked") // All values are Producer.ProducerFactory<T>
        Producer.ProducerFactory<T> factory = (Producer.ProducerFactory<T>) factories.get(value.getClass());

        // Fall back to a factory registered for a supertype of the value's class
        if (factory == null) {
            // HashMap iteration order is unspecified, so when several registered types are
            // supertypes of the value's class, which factory is chosen is not fixed.
            for (Producer.ProducerFactory<?> value1 : factories.values()) {
                if (value1.getType().isAssignableFrom(value.getClass())) {
                    factory = (Producer.ProducerFactory<T>) value1;
                    break;
                }
            }
        }

        if (factory == null) {
            factory = (Producer.ProducerFactory<T>) fallbackFactory;
        }

        return factory.create(value);
    }

    // Hands back the wrapped value as is; release does nothing
    static class DefaultWrapper implements Producer<Object> {
        private final Object value;

        public DefaultWrapper(Object value) {
            this.value = value;
        }

        @Override
        public Object load() {
            return value;
        }

        @Override
        public void release() {
        }
    }
}
