package com.branefen.core;

import org.photoart.lib.filter.gpu.father.GPUImageFilter;

/**
 * The camera-input filter at the head of the camera's filter chain. The engine hands it the frame
 * as it is, so it leaves the pixels unchanged.
 */
public class FileLoader extends GPUImageFilter {
}
