/*
 * Retrofit interface of the portal: each method is one GET whose path is relative to the base URL
 * given to ServiceGenerator, and Retrofit requires that base URL to end in '/'.
 */
package appfor.city.classes.api;

import appfor.city.classes.objects.response.ContactResponse;
import appfor.city.classes.objects.response.ItemResponse;
import appfor.city.classes.objects.response.ItemsResponse;
import appfor.city.classes.objects.response.PartnerResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The city portal's API.
 */
public interface Methods {

    @GET("partner")
    Call<PartnerResponse> partner();

    @GET("contact")
    Call<ContactResponse> contact();

    @GET("event_categories")
    Call<ItemsResponse> eventCategories();

    /**
     * A module's items; category is one id or several joined with '-', "0" for all.
     */
    @GET("{method}")
    Call<ItemsResponse> list(@Path("method") String method, @Query("category") String category);

    /**
     * Both parts go into the path, e.g. detail("app_menu_module_content", 7) requests
     * app_menu_module_content/7.
     */
    @GET("{method}/{id}")
    Call<ItemResponse> detail(@Path("method") String method, @Path("id") int id);

    /**
     * The fixed-module calls below return the same ItemResponse as detail would for that module's
     * method.
     */
    @GET("app_menu_module_gallery/{id}")
    Call<ItemResponse> gallery(@Path("id") int id);

    @GET("app_menu_module_guide/{id}")
    Call<ItemResponse> guideDetail(@Path("id") int id);

    @GET("app_menu_module_content/{id}")
    Call<ItemResponse> contentDetail(@Path("id") int id);
}
