package com.branefen.core;

/**
 * 图片来源
 */
public enum ImageSource {
    /**
     * 资源文件
     */
    ASSET,
    /**
     * res文件
     */
    RES
}
