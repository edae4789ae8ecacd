package com.branefen.core;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

public class Rotate3DAnimation extends Animation {
    int centerX;
    int centerY;
    Camera camera = new Camera();

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);

        // 获取视图中心点（节点位置）
        this.centerX = width / 2;
        this.centerY = height / 2;

        this.setDuration(3500); // 设置动画持续时间
        this.setInterpolator(new LinearInterpolator()); // 设置插值器

        this.setRepeatCount(2); // 图片旋转两次

        this.setRepeatCount(Animation.INFINITE); // 设置无限重复
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        final Matrix matrix = t.getMatrix();

        camera.save();
        // 根据动画时间设置Y轴旋转
        float rotation = interpolatedTime * 5f;
        camera.rotateY(rotation);
        camera.getMatrix(matrix);
        camera.restore();

        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
