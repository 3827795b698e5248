/*
 * Declares the app's REST endpoints as Retrofit methods. Each method returns void and sends its
 * parsed result, or the error, to the callback given as its last argument. Version 1 paths
 * identify content by school id and section id. Most version 2 paths take only a section id plus
 * page number, page size and a filter or query id, which makes their lists paged. The token query
 * parameter goes on most calls.
 */
package com.branelor.centerisd.api;

import com.branelor.centerisd.about_us.retrofit_models.AboutUsResponse;
import com.branelor.centerisd.athletics.retrofit_models.AthleticsResponse;
import com.branelor.centerisd.dining.retrofit_models.DiningResponse;
import com.branelor.centerisd.documents.retrofit_models.DocumentsResponse;
import com.branelor.centerisd.documents.retrofit_models.FolderDataResponse;
import com.branelor.centerisd.events.retrofit_models.EventsResponse;
import com.branelor.centerisd.gcm.DeviceCreationResponse;
import com.branelor.centerisd.live_feed.retrofit_models.LiveFeedResponse;
import com.branelor.centerisd.news.retrofit_models.NewsResponse;
import com.branelor.centerisd.notifications.retrofit_models.NotificationsResponse;
import com.branelor.centerisd.retrofit.BaseResponse;
import com.branelor.centerisd.retrofit.CustomCallback;
import com.branelor.centerisd.retrofit.models.NotificationGroupsResponse;
import com.branelor.centerisd.retrofit.models.SecondaryOrganizationsResponse;
import com.branelor.centerisd.retrofit.models.SupportedLanguagesResponse;
import com.branelor.centerisd.retrofitbodies.CreateNotificationGroupBody;
import com.branelor.centerisd.retrofitbodies.NotificationsStateBody;
import com.branelor.centerisd.retrofitbodies.SendPushTokenBody;
import com.branelor.centerisd.settings.retrofit_models.AddSchoolForNotificationsResponse;
import com.branelor.centerisd.socialmedia.retrofit_models.SocialMediaResponse;
import com.branelor.centerisd.specialsections.SpecialSectionsResponse;
import com.branelor.centerisd.staff.retrofit_models.StaffResponse;
import com.google.gson.internal.LinkedTreeMap;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

public interface API {

    /**
     * Shared page-size constant for the paged version 2 lists; twenty items are requested per page
     * wherever it is passed as pageSize.
     */
    int PAGINATION_PAGE_SIZE = 20;
    /**
     * Query name used for the page number on every paged endpoint, so changing it renames that
     * parameter on all of them at once.
     */
    String PAGINATION_PAGE_NUMBER_QUERY_NAME = "page_no";

    /**
     * Unpaged version 1 notifications for one school and section; the overload below is the paged
     * version 2 form.
     */
    @GET("/v1/o/{school_id}/s/{section_id}/notifications.json")
    void getNotifications(@Path("school_id") int school_id, @Path("section_id") int section_id,
                          @Query("token") String token,
                          CustomCallback<NotificationsResponse> notificationsResponse);

    /**
     * Paged notifications by section only. filter_id is a String, so the caller passes an id
     * already converted to text.
     */
    @GET("/v2/s/{section_id}/notifications.json")
    void getNotifications(@Path("section_id") int section_id,
                          @retrofit.http.Query(PAGINATION_PAGE_NUMBER_QUERY_NAME) int pageNumber,
                          @Query("page_size") int pageSize,
                          @Query("filter_id") String filter_id,
                          @Query("token") String token,
                          CustomCallback<NotificationsResponse> notificationsResponse);

    /**
     * Returns the section's pages; getSocialMedia below reads the same path into a different
     * model.
     */
    @GET("/v1/o/{school_id}/s/{section_id}/pages.json")
    void getAboutUsPages(@Path("school_id") int school_id, @Path("section_id") int section_id,
                         @Query("token") String token,
                         CustomCallback<AboutUsResponse> aboutUsResponse);

    /**
     * Unlike the other paged lists, menus are narrowed by query_id rather than filter_id.
     */
    @GET("/v2/s/{section_id}/menus.json")
    void getDiningMenus(@Path("section_id") int section_id,
                        @retrofit.http.Query(PAGINATION_PAGE_NUMBER_QUERY_NAME) int pageNumber,
                        @Query("page_size") int pageSize,
                        @Query("query_id") String query_id,
                        @Query("token") String token,
                        CustomCallback<DiningResponse> diningResponse);

    /**
     * Paged news articles, narrowed by filter_id.
     */
    @GET("/v2/s/{section_id}/articles.json")
    void getNewsArticles(@Path("section_id") int section_id,
                         @retrofit.http.Query(PAGINATION_PAGE_NUMBER_QUERY_NAME) int pageNumber,
                         @Query("page_size") int pageSize,
                         @Query("filter_id") String filter_id,
                         @Query("token") String token,
                         CustomCallback<NewsResponse> articles);

    /**
     * Paged scores and schedules; the filter id here is the same value AthleticsFragment looks up
     * among the section's filters.
     */
    @GET("/v2/s/{section_id}/scores_schedules.json")
    void getAthleticsEvents(@Path("section_id") int section_id,
                            @retrofit.http.Query(PAGINATION_PAGE_NUMBER_QUERY_NAME) int pageNumber,
                            @Query("page_size") int pageSize,
                            @Query("filter_id") String filter_id,
                            @Query("token") String token,
                            CustomCallback<AthleticsResponse> events);

    /**
     * Paged event posts for one section.
     */
    @GET("/v2/s/{section_id}/events.json")
    void getEventsPosts(@Path("section_id") int section_id,
                        @retrofit.http.Query(PAGINATION_PAGE_NUMBER_QUERY_NAME) int pageNumber,
                        @Query("page_size") int pageSize,
                        @Query("filter_id") String filter_id,
                        @Query("token") String token,
                        CustomCallback<EventsResponse> events);

    /**
     * Paged live-feed posts for one section.
     */
    @GET("/v2/s/{section_id}/live_feeds.json")
    void getLiveFeedPosts(@Path("section_id") int section_id,
                          @retrofit.http.Query(PAGINATION_PAGE_NUMBER_QUERY_NAME) int pageNumber,
                          @Query("page_size") int pageSize,
                          @Query("filter_id") String filter_id,
                          @Query("token") String token,
                          CustomCallback<LiveFeedResponse> liveFeedResponse);

    /**
     * Top-level documents of a section in the unpaged version 1 form; the folder contents come
     * from getFolderData.
     */
    @GET("/v1/o/{school_id}/s/{section_id}/documents.json")
    void getDocuments(@Path("school_id") int school_id, @Path("section_id") int section_id,
                      @Query("token") String token,
                      CustomCallback<DocumentsResponse> documentsResponse);

    /**
     * Ids here are long rather than int, so callers holding int ids widen them automatically.
     */
    @GET("/v1/o/{school_id}/s/{section_id}/documents/{folder_id}.json")
    void getFolderData(@Path("school_id") long school_id, @Path("section_id") long section_id,
                       @Path("folder_id") long folder_id, @Query("token") String token,
                       CustomCallback<FolderDataResponse> folderDataResponse);

    /**
     * Paged staff directory entries for a section.
     */
    @GET("/v2/s/{section_id}/directories.json")
    void getStaffMembers(@Path("section_id") int section_id,
                         @retrofit.http.Query(PAGINATION_PAGE_NUMBER_QUERY_NAME) int pageNumber,
                         @Query("page_size") int pageSize,
                         @Query("filter_id") String filter_id,
                         @Query("token") String token,
                         CustomCallback<StaffResponse> staffResponse);

    // --------------------------------------- SpecialSections ---------------------------------------

    @GET("/{url}")
    void getSpecialSections(@Path(value = "url", encode = false) final String url, @Query("token") final String token,
                            CustomCallback<SpecialSectionsResponse> specialSectionsResponse);

    /**
     * The {url} path uses encode = false, as it does for getSpecialSections above, so a value such
     * as "v2/s/5/x.json" keeps its slashes and becomes "/v2/s/5/x.json". The body is a free-form
     * JSON map, and the reply is parsed as a plain Object because its shape is not fixed.
     * sendPushToken below registers a device under an sku query value.
     */
    @POST("/{url}")
    @Headers("Content-Type: application/json")
    void postSpecialSections(@Path(value = "url", encode = false) final String url, @Query("token") final String token,
                             @Body LinkedTreeMap<String, Object> specialSectionsBody, CustomCallback<Object> responseBody);

    // --------------------------------------- Notifications ---------------------------------------

    @POST("/v1/devices.json")
    @Headers("Content-Type: application/json")
    void sendPushToken(@Query("sku") String sku,
                       @Body SendPushTokenBody body,
                       CustomCallback<DeviceCreationResponse> deviceCreationResponse);

    /**
     * Looks up an organization's secondary organizations by parent id, with no token parameter.
     */
    @GET("/v1/p/{parent_organization_id}/secondary_organizations.json")
    void getSecondOrganizations(@Path("parent_organization_id") String parentOrganizationId,
                                CustomCallback<SecondaryOrganizationsResponse> secondaryOrganizationsResponse);


    /**
     * Lists notification groups under a parent organization; the parent id is passed as a String.
     */
    @GET("/v1/p/{parent_organization_id}/groups.json")
    void getNotificationGroups(@Path("parent_organization_id") String parentOrganizationId,
                               @Query("token") String token,
                               CustomCallback<NotificationGroupsResponse> notificationGroupsResponse);

    /**
     * Sends the notification state for one registered device as a PUT body.
     */
    @PUT("/v1/devices/{device_id}.json")
    void setNotificationsState(@Path("device_id") int deviceId,
                          @Query("token") String token,
                          @Body NotificationsStateBody notificationsState,
                          CustomCallback<BaseResponse> baseResponse);

    /**
     * device_id and token travel as query parameters, while the group details travel in the JSON
     * body.
     */
    @POST("/v1/groups.json")
    void createNotificationGroup(@Query("device_id") int deviceId,
                                 @Body CreateNotificationGroupBody createNotificationGroupBody,
                                 @Query("token") String token,
                                 CustomCallback<AddSchoolForNotificationsResponse> addSchoolForNotificationsResponse);

    /**
     * Deletes one group; device_id ties the removal to the calling device.
     */
    @DELETE("/v1/groups/{notification_group_id}.json")
    void removeNotificationGroup(@Path("notification_group_id") int notificationGroupId,
                                 @Query("device_id") int deviceId,
                                 @Query("token") String token,
                                 CustomCallback<BaseResponse> baseResponse);

    // --------------------------------------- Other ---------------------------------------

    @GET("/v2/p/{parent_organization_id}/languages.json")
    void getSupportedLanguages(@Path("parent_organization_id") String parentOrganizationId,
                               CustomCallback<SupportedLanguagesResponse> supportedLanguagesResponse);

    /**
     * Same path as getAboutUsPages, parsed into SocialMediaResponse. The callback is a plain
     * Retrofit Callback rather than CustomCallback.
     */
    @GET("/v1/o/{school_id}/s/{section_id}/pages.json")
    void getSocialMedia(@Path("school_id") int school_id,
                                     @Path("section_id") int section_id,
                                     @Query("token") String token,
                                     Callback<SocialMediaResponse> socialMediaResponse);
}
