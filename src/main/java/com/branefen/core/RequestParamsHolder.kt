/*
 * Holds a CategoryConfig of parameters; subclasses may override how they turn into a string.
 */
package com.branefen.core

open class RequestParamsHolder {
    val params = CategoryConfig()

    open fun getParamsString(): String {
        return params.toString()
    }
}
