/*
 * A Retrofit interface that posts the form field user_device_id to app_services.php and parses the
 * reply into StunServerPojo.
 */
package com.pellaro.calls.livevideocall.model;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface StunServer {

    @POST("app_services.php")
    @FormUrlEncoded
    Call<StunServerPojo> getIceCandidates(@Field("user_device_id") String user_device_id);

}
