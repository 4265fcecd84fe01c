/*
 * Callback pair; onPostExecute calls one of them, chosen by the status.
 */
package com.lannotia.android.core.repository.conectividad;

public interface OnConectionListener<TListener, ErrorListener> {
    void onResultOk(TListener result);
    void onResultError(ErrorListener result);
}
