/*
 * A GL filter whose shader comes from an asset file; its setter packs float parameters into a
 * native-order direct buffer.
 */
package com.branefen.core;

import android.content.Context;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class LightenBlendFilter extends GlFilter {


    public LightenBlendFilter(Context context) {
        super(ResourceReader.readAssetFile(context, "camera/lightenblend.glsl"));
    }

    public void setLightenParams(float[] texMatrix) {
        // There is room for 8 floats, and a longer array makes put throw BufferOverflowException.
        // flip then limits reads to the floats written.
        ByteBuffer bb = ByteBuffer.allocateDirect(8 * 4).order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(texMatrix);
        ((Buffer) fb).flip();
        uniformBuffer = bb;
    }

}
