package com.branefen.core;

import java.nio.ByteBuffer;

/**
 * Base of a filter written as a GL fragment shader: it keeps the shader text and the uniform
 * values that a GL renderer would bind.
 */
public class GlFilter {

    protected final String fragmentShader;
    protected ByteBuffer uniformBuffer;

    public GlFilter(String fragmentShader) {
        this.fragmentShader = fragmentShader;
    }

    public String getFragmentShader() {
        return fragmentShader;
    }

    public ByteBuffer getUniformBuffer() {
        return uniformBuffer;
    }
}
