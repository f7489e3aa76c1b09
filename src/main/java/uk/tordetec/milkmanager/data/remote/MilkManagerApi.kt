/*
 * Declares the backend's HTTP endpoints as Retrofit suspend functions, which ApiClient.getService
 * turns into a live client. Every path begins with '/', so Retrofit resolves it against the host
 * root and drops any path in the configured base URL. Each call returns Response<T>, so an HTTP
 * error status comes back as a non-successful response, while network failures still throw.
 * Optional getMilkRecords filters are left out of the query when null, and paging defaults to page
 * 1 of 30 records.
 */
package uk.tordetec.milkmanager.data.remote

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import uk.tordetec.milkmanager.data.model.ApiResponse
import uk.tordetec.milkmanager.data.model.AppUpdateInfoDto
import uk.tordetec.milkmanager.data.model.AuthResponse
import uk.tordetec.milkmanager.data.model.MilkRecordsResponse
import uk.tordetec.milkmanager.data.model.NotificationsResponse
import uk.tordetec.milkmanager.data.model.RateCalculationRequest
import uk.tordetec.milkmanager.data.model.RateCalculationResponse
import uk.tordetec.milkmanager.data.model.RateChartResponse
import uk.tordetec.milkmanager.data.model.SyncBatchRequest
import uk.tordetec.milkmanager.data.model.SyncBatchResponse

interface MilkManagerApi {

    @GET("/api/v1/app-update")
    suspend fun getAppUpdateInfo(): Response<AppUpdateInfoDto>

    // ---- Auth ----
    @POST("/api/v1/auth/register")
    suspend fun register(@Body body: Map<String, String>): Response<AuthResponse>

    /**
     * Map bodies are sent by Gson as a flat JSON object of string fields, and nothing here checks
     * which keys are present.
     */
    @POST("/api/v1/auth/login")
    suspend fun login(@Body body: Map<String, String>): Response<AuthResponse>

    @POST("/api/v1/auth/otp")
    suspend fun requestOrVerifyOtp(@Body body: Map<String, String>): Response<ApiResponse>

    @POST("/api/v1/auth/reset-password")
    suspend fun resetPassword(@Body body: Map<String, String>): Response<ApiResponse>

    /**
     * This call relies on the Authorization header that ApiClient's interceptor adds from the
     * stored token. With no token, the request goes out without one.
     */
    @GET("/api/v1/auth/me")
    suspend fun getProfile(): Response<AuthResponse>

    // ---- Diaries ----
    @GET("/api/v1/diaries")
    suspend fun getDiaries(): Response<Map<String, Any>>

    /**
     * Untyped Map results are parsed by Gson into nested maps and lists, with every JSON number
     * arriving as a Double, so callers must cast and convert the values themselves.
     */
    @GET("/api/v1/diaries/{id}")
    suspend fun getDiaryDetails(@Path("id") diaryId: String): Response<Map<String, Any>>

    @POST("/api/v1/diaries")
    suspend fun createDiary(@Body body: Map<String, String>): Response<Map<String, Any>>

    @POST("/api/v1/diaries/join")
    suspend fun joinDiary(@Body body: Map<String, String>): Response<ApiResponse>

    @GET("/api/v1/diaries/{id}/farmers")
    suspend fun getFarmers(@Path("id") diaryId: String): Response<Map<String, Any>>

    @POST("/api/v1/diaries/{id}/farmers")
    suspend fun addFarmer(
        @Path("id") diaryId: String,
        @Body body: Map<String, String>
    ): Response<ApiResponse>

    @POST("/api/v1/diaries/{id}/invites")
    suspend fun createInvite(@Path("id") diaryId: String): Response<Map<String, Any>>

    @GET("/api/v1/diaries/{id}/members")
    suspend fun getMembers(@Path("id") diaryId: String): Response<Map<String, Any>>

    @POST("/api/v1/diaries/{id}/members")
    suspend fun processMemberAction(
        @Path("id") diaryId: String,
        @Body body: Map<String, String>
    ): Response<ApiResponse>

    // ---- Milk Records ----
    @GET("/api/v1/diaries/{id}/milk-records")
    suspend fun getMilkRecords(
        @Path("id") diaryId: String,
        @Query("farmerId") farmerId: String? = null,
        @Query("startDate") startDate: String? = null,
        @Query("endDate") endDate: String? = null,
        @Query("session") session: String? = null,
        @Query("status") status: String? = null,
        @Query("page") page: Int = 1,
        @Query("limit") limit: Int = 30
    ): Response<MilkRecordsResponse>

    @POST("/api/v1/diaries/{id}/milk-records")
    suspend fun createMilkRecord(
        @Path("id") diaryId: String,
        @Body body: Map<String, @JvmSuppressWildcards Any?>
    ): Response<ApiResponse>

    /**
     * Both the diary id and the record id travel in the path, and the request has no body.
     */
    @POST("/api/v1/diaries/{id}/milk-records/{recordId}/approve")
    suspend fun approveRecord(
        @Path("id") diaryId: String,
        @Path("recordId") recordId: String
    ): Response<ApiResponse>

    @POST("/api/v1/diaries/{id}/milk-records/{recordId}/reject")
    suspend fun rejectRecord(
        @Path("id") diaryId: String,
        @Path("recordId") recordId: String
    ): Response<ApiResponse>

    /**
     * Sends many records in one typed request rather than one createMilkRecord call each.
     */
    @POST("/api/v1/diaries/{id}/milk-records/sync")
    suspend fun syncBatchMilkRecords(
        @Path("id") diaryId: String,
        @Body body: SyncBatchRequest
    ): Response<SyncBatchResponse>

    // ---- Rate Chart ----
    @GET("/api/v1/diaries/{id}/rate-chart")
    suspend fun getRateChart(@Path("id") diaryId: String): Response<RateChartResponse>

    @POST("/api/v1/diaries/{id}/rate-chart/calculate")
    suspend fun calculateRate(
        @Path("id") diaryId: String,
        @Body body: RateCalculationRequest
    ): Response<RateCalculationResponse>

    // ---- Notifications ----
    @GET("/api/v1/notifications")
    suspend fun getNotifications(): Response<NotificationsResponse>

    /**
     * Uses the same path as getNotifications, told apart only by the HTTP method, and the same
     * wildcard suppression as createMilkRecord.
     */
    @POST("/api/v1/notifications")
    suspend fun updateNotifications(@Body body: Map<String, @JvmSuppressWildcards Any?>): Response<ApiResponse>
}
