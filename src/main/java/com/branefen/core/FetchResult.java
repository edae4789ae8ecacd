package com.branefen.core;

/**
 * How a strategy fetch ended when no JSON reached the listener.
 */
public enum FetchResult {
    /** No config, an empty or unparsable answer, or a failure in the background work. */
    ERROR,
    /** The request itself failed. */
    HTTP_ERROR,
    /** No connected network when the request was due. */
    NO_NETWORK
}
