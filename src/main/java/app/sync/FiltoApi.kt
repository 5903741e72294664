/*
 * Declares the Retrofit calls to the content server. A config fetch takes a complete URL, five
 * list endpoints share project, platform, time and device query parameters, and two methods stream
 * downloads. The suspend methods return Response so callers can check the HTTP status. The
 * download methods return a Call that the caller must execute.
 */
package app.sync

import app.annotation.MethodTimeout
import com.pelvenia.color.paint.filto.bean.BaseResponse
import com.pelvenia.color.paint.filto.bean.BaseResponses
import com.pelvenia.color.paint.filto.bean.BeanAdCount
import com.pelvenia.color.paint.filto.bean.BeanCategoryGroup
import com.pelvenia.color.paint.filto.bean.BeanEditContentGroup
import com.pelvenia.color.paint.filto.bean.BeanExtensionCategoryGroup
import com.pelvenia.color.paint.filto.bean.BeanHomeRecommendGroup
import com.pelvenia.color.paint.filto.bean.BeanLanguageGroup
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

interface FiltoApi {
    @GET
    suspend fun getConfig(@Url url: String): Response<BaseResponses<BeanAdCount>>

    @GET("kkrapi/category/open/list")
    suspend fun getCategoryGroups(
        @Query("projectId") projectId: String,
        @Query("platform") platform: String,
        @Query("timestamp") timestamp: String,
        @Query("deviceId") deviceId: String
    ): Response<BaseResponse<BeanCategoryGroup>>

    @GET("kkrapi/extensionBanner/open/list")
    suspend fun getExtensionBannerGroups(
        @Query("projectId") projectId: String,
        @Query("platform") platform: String,
        @Query("timestamp") timestamp: String,
        @Query("deviceId") deviceId: String
    ): Response<BaseResponse<BeanHomeRecommendGroup>>

    /**
     * The language list takes only projectId and timestamp, with no platform or deviceId.
     */
    @GET("kkrapi/language/open/list")
    suspend fun getLanguageGroups(
        @Query("projectId") projectId: String,
        @Query("timestamp") timestamp: String
    ): Response<BaseResponse<BeanLanguageGroup>>

    @GET("kkrapi/extensionCategory/open/list")
    suspend fun getExtensionCategoryGroups(
        @Query("projectId") projectId: String,
        @Query("platform") platform: String,
        @Query("timestamp") timestamp: String,
        @Query("deviceId") deviceId: String
    ): Response<BaseResponse<BeanExtensionCategoryGroup>>

    @GET("kkrapi/businessPackage/open/list")
    suspend fun getBusinessPackageGroups(
        @Query("projectId") projectId: String,
        @Query("platform") platform: String,
        @Query("timestamp") timestamp: String,
        @Query("deviceId") deviceId: String
    ): Response<BaseResponse<BeanEditContentGroup>>

    /**
     * ApiHolder.TimeoutInterceptor reads MethodTimeout and sets connect, read and write timeouts
     * to 10000 ms instead of the client's 60000 ms.
     */
    @MethodTimeout(10000)
    @Streaming
    @GET
    fun downloadStreamWithTimeout(@Url url: String): Call<ResponseBody>

    @Streaming
    @GET
    fun downloadStream(@Url url: String): Call<ResponseBody>
}
