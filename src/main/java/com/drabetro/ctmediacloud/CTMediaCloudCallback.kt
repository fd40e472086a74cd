/*
 * Outcome of a request; CTMediaCloudRequest calls one of the two on the main thread.
 */
package com.drabetro.ctmediacloud

interface CTMediaCloudCallback<T> {
    fun onSuccess(entity: T)

    fun onFailure(msg: String?)
}
