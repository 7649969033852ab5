/*
 * Receives the raw reply body of a request, or null when it failed.
 */
package com.jalrafen.hindware.webService;

public interface ResponseCallback {
    void onResponse(Object response);
}
