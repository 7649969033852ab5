/*
 * Receives parsed results, data and message or status and message, with the request URL as tag.
 */
package com.jalrafen.hindware.webService;

import com.jalrafen.hindware.tools.ResponseStatus;

public interface ServiceResultListener {

    void onSuccess(Object jsonObject, String message, String tag);

    void onFailure(ResponseStatus status, String message, String tag);
}
