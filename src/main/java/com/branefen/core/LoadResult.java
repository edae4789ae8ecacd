package com.branefen.core;

/**
 * What a load hands to LoadListener.onResult.
 */
public class LoadResult {
}
