/*
 * Base for API calls run as an AsyncTask. A subclass's doInBackground fills responseData off the
 * main thread. Then onPostExecute, on the main thread, optionally saves the session id, passes the
 * result to the listener according to the status, and closes the wait dialog. responseData is the
 * only state passed between the two phases, so every doInBackground must assign it before
 * returning, because onPostExecute reads it without a null check.
 */
package com.lannotia.android.core.repository.conectividad;

import android.content.Context;
import android.os.AsyncTask;

import androidx.appcompat.app.AppCompatActivity;

import com.lannotia.android.core.R;
import com.lannotia.android.core.manager.ManagerDataUser;
import com.lannotia.android.core.model.ConstantesCore;
import com.lannotia.android.core.model.ResponseData;
import com.lannotia.android.core.ui.view.DialogWait;

public abstract class AbstractConectionApiRest<T, Error> extends AsyncTask<Object, Integer, Void> {

    protected final String errorGeneral;
    private final boolean processIdSesion;
    private final Runnable runnableUpdateIdSesion;
    private DialogWait dialogFragment;
    private OnConectionListener<T, Error> onConectionListener;

    protected ResponseData<T, Error> responseData;

    /**
     * errorGeneral is resolved once here, for subclasses to use as the message when a request
     * fails.
     */
    protected AbstractConectionApiRest(Context context, boolean processIdSesion){
        this.processIdSesion = processIdSesion;
        this.errorGeneral = context.getResources().getString(R.string.com_aporte_error_general);
        // Runs later on its own thread and reads responseData at that moment. A null apiSesionId
        // is saved as an empty string.
        this.runnableUpdateIdSesion = () -> {
            String idSesion = "";
            if (responseData.apiSesionId != null) {
                idSesion = responseData.apiSesionId;
            }
            ManagerDataUser.guardarIDSession(context, idSesion);
        };
    }

    @Override
    protected void onPostExecute(Void result) {
        if (this.processIdSesion) {
            // A login-error status blanks the session id before the runnable saves it, so the
            // saved id is cleared.
            if (ConstantesCore.API_STATUS_ERROR_LOGIN.equals(responseData.apiStatus)) {
                responseData.apiSesionId = "";
            }
            Thread thread = new Thread(runnableUpdateIdSesion);
            thread.start();
        }
        if (onConectionListener != null) {
            // Only "1" counts as success. "0", "-1" or any other value goes to onResultError with
            // errorResponse.
            if (ConstantesCore.API_STATUS_OK.equals(responseData.apiStatus)) {
                onConectionListener.onResultOk(responseData.dataResponse);
            } else {
                onConectionListener.onResultError(responseData.errorResponse);
            }
        }
        if(dialogFragment != null) {
            dialogFragment.dismiss();
            dialogFragment = null;
        }
    }

    /**
     * Replaces any dialog still showing with a new DialogWait, which onPostExecute dismisses when
     * the task finishes.
     */
    public void showDialogWait(AppCompatActivity activity){
        if (dialogFragment != null){
            dialogFragment.dismiss();
            dialogFragment = null;
        }
        dialogFragment = new DialogWait();
        dialogFragment.show(activity.getSupportFragmentManager(), "dialogFragment");
    }

    public void setOnConectionListener(OnConectionListener<T, Error> onConectionListener) {
        this.onConectionListener = onConectionListener;
    }

    @Override
    protected abstract Void doInBackground(Object... params);
}
