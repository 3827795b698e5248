/*
 * Retrofit callback that gates results on the screen still being alive and adds standard error
 * dialogs. success forwards to onSuccess and failure forwards to onError only while the
 * RetrofitCallbackView reports it is not finishing. Network and HTTP failures first show a
 * matching error string; other failure kinds call onError with no dialog.
 */
package com.branelor.centerisd.retrofit;

import android.support.annotation.StringRes;

import com.branelor.centerisd.R;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class CustomCallback<T> implements Callback<T> {

    public interface RetrofitCallbackView {
        boolean isNotFinishing();

        void showErrorDialog(@StringRes int errorMessageRes);
    }

    public abstract void onSuccess(T t);

    public abstract void onError(RetrofitError error);

    private RetrofitCallbackView activityView;

    public CustomCallback(RetrofitCallbackView activityView) {
        this.activityView = activityView;
    }

    @Override
    public void success(T t, Response response) {
        // A finishing screen gets no result at all, so subclasses can update views without
        // checking lifecycle themselves.
        if (activityView.isNotFinishing()) {
            onSuccess(t);
        }
    }

    @Override
    public void failure(RetrofitError error) {
        if (activityView.isNotFinishing()) {
            if (error.getKind() == RetrofitError.Kind.NETWORK) {
                activityView.showErrorDialog(R.string.network_error);
            } else if (error.getKind() == RetrofitError.Kind.HTTP) {
                activityView.showErrorDialog(R.string.server_error);
            }
            // onError runs after any dialog, for every failure kind, as long as the screen is not
            // finishing.
            onError(error);
        }
    }
}
