package com.frame.httputils;

import com.frame.dataclass.DataClass;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The app's server calls. The url is a path under the base URL (e.g. "hiapp/user/info.htm") or a
 * full URL. commonGet and commonPost read the answer into a DataClass; get and post hand back the
 * raw answer, which OkHttpUtil reads.
 */
public interface RequestService {
    @GET
    Observable<DataClass> commonGet(@Url String url, @QueryMap Map<String, Object> params);

    @POST
    Observable<DataClass> commonPost(@Url String url);

    @GET
    Observable<ResponseBody> get(@Url String url, @QueryMap Map<String, Object> params);

    @POST
    Observable<ResponseBody> postJson(@Url String url, @Body Map<String, Object> params);

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> post(@Url String url, @FieldMap Map<String, Object> params);
}
