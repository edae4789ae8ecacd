package com.branefen.core

internal open class RequestParamsHolder {
    /**
     * One params object is created per holder, and subclasses may override getParamsString.
     */
    val params = CategoryConfig()

    open fun getParamsString(): String {
        return params.toString()
    }
}
