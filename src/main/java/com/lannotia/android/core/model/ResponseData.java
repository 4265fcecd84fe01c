/*
 * Mutable holder that a request task fills and its onPostExecute reads.
 */
package com.lannotia.android.core.model;

public class ResponseData<T, Error> {
    public T dataResponse;
    public Error errorResponse;
    public String apiStatus;
    public String apiSesionId;
    public String apiMessage;
}
