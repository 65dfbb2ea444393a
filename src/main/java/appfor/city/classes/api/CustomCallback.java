/*
 * Adapts Retrofit's callback into two simpler hooks: onSuccess(data) and onFailure(status,
 * message). Successful responses, and 301 responses, go to onSuccess with the body. Other HTTP
 * errors have their error body parsed into a ResponseObject, and its error text is passed on.
 * Transport failures report status 0 with the throwable's message.
 */
package appfor.city.classes.api;

import appfor.city.classes.objects.response.ResponseObject;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

public abstract class CustomCallback<T> implements Callback<T>
{
    @Override
    public void onResponse(Call<T> call, Response<T> response)
    {
        if (response.isSuccessful()) {
            this.onSuccess(response.body());
        } else if(response.code() == 200 || response.code() == 301) {
            this.onSuccess(response.body());
        } else {
            ResponseObject errorBody = null;

            // A separate Retrofit instance is built only to get a converter that turns the raw
            // error body into a ResponseObject.
            Retrofit errorApiService = ServiceGenerator.generate("https://www.portal.example/api/", null, false, false);
            Converter<ResponseBody, ResponseObject> errorConverter = errorApiService.responseBodyConverter(ResponseObject.class, new Annotation[0]);
            try {
                if(response.errorBody() != null) {
                    errorBody = errorConverter.convert(response.errorBody());
                }

                if(errorBody != null) {
                    this.onFailure(response.code(), errorBody.error);
                } else {
                    this.onFailure(response.code(), "Všeobecná chyba API spojenia (KÓD X11) - " + response.message());
                }
            } catch (IOException e) {
                this.onFailure(response.code(), "Všeobecná chyba API spojenia (KÓD X12) - " + response.message());
            }
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t)
    {
        // Status 0 lets subclasses tell a failed connection apart from a real HTTP status.
        this.onFailure(0,"X01 - Chyba spojenia so serverom API - " + t.getMessage());
    }

    /**
     * Subclasses implement this pair. The two-argument onFailure is an overload, separate from
     * Retrofit's onFailure(Call, Throwable).
     */
    public abstract void onSuccess(T data);
    public abstract void onFailure(int status, String message);
}
