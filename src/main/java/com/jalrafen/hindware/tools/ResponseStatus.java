/*
 * Reasons a service call failed, as passed to ServiceResultListener.onFailure.
 */
package com.jalrafen.hindware.tools;

public enum ResponseStatus {
    STATUS_FALSE,
    OBJECT_NULL,
    CANNOT_PARSE
}
