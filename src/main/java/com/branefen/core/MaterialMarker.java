package com.branefen.core;

/**
 * 素材标记
 */
public interface MaterialMarker {
}
