/*
 * Selects which request-building path RequestBuilder takes when sending.
 */
package com.branefen.core

enum class RequestMethod {
    GET, POST
}
