/*
 * Central access point for the backend. getApi lazily builds one Retrofit API proxy over OkHttp
 * with Gson conversion and full logging, and adds a network interceptor that appends a locale
 * query parameter to v2 calls. initAppInfo chains three startup requests and fills AppInfo's
 * languages, notification groups and schools only after all three succeed. sendFCMTokenToServer
 * registers the push token and stores the result in SharedPreferencesManager. The paged getters
 * all read AppInfo.CURRENT_SECTION and AppInfo.CURRENT_SCHOOL at call time, so those must be set
 * before any list loads; each one-argument form starts at page 1.
 */
package com.branelor.centerisd.retrofit;

import com.branelor.centerisd.AppInfo;
import com.branelor.centerisd.api.API;
import com.branelor.centerisd.athletics.retrofit_models.AthleticsResponse;
import com.branelor.centerisd.dining.retrofit_models.DiningResponse;
import com.branelor.centerisd.events.retrofit_models.EventsResponse;
import com.branelor.centerisd.gcm.DeviceCreationResponse;
import com.branelor.centerisd.live_feed.retrofit_models.LiveFeedResponse;
import com.branelor.centerisd.managers.SharedPreferencesManager;
import com.branelor.centerisd.news.retrofit_models.NewsResponse;
import com.branelor.centerisd.notifications.retrofit_models.NotificationsResponse;
import com.branelor.centerisd.retrofit.models.NotificationGroupsResponse;
import com.branelor.centerisd.retrofit.models.SecondaryOrganizationsResponse;
import com.branelor.centerisd.retrofit.models.SupportedLanguage;
import com.branelor.centerisd.retrofit.models.SupportedLanguagesResponse;
import com.branelor.centerisd.retrofitbodies.SendPushTokenBody;
import com.branelor.centerisd.settings.retrofit_models.NotificationGroup;
import com.branelor.centerisd.staff.retrofit_models.StaffResponse;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

public class RestClient {
    /**
     * The base URL can be overridden with the centerisd.endpoint system property; without it, the
     * built-in default is used.
     */
    public static final String ENDPOINT = System.getProperty("centerisd.endpoint", "https://www.branelor.net/api");

    /**
     * Cached proxy, built on the first getApi call and reused by every later request.
     */
    private static API api;

    public static API getApi() {
        // Construction happens once; later calls return the same proxy with the same client and
        // interceptor.
        if (api == null) {

            final OkHttpClient okHttpClient = new OkHttpClient();

            // Appends the device locale to v2 requests when the language is supported
            okHttpClient.networkInterceptors().add(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {

                    Request request = chain.request();

                    final String urlString = request.urlString();
                    // The locale is added only when the URL contains /api/v2/ and the device
                    // language code is in AppInfo.LANGUAGES, which initAppInfo fills, so a v2
                    // request sent before a language is known goes out unchanged.
                    if (urlString.contains("/api/v2/") && AppInfo.LANGUAGES.contains(Locale.getDefault().getLanguage())) {
                        // The separator depends on whether a query already exists: a URL ending in
                        // /api/v2/items?page=2 with language es becomes
                        // /api/v2/items?page=2&locale=es, while /api/v2/items becomes
                        // /api/v2/items?locale=es.
                        Request newRequest = request.newBuilder()
                                .url(urlString + (urlString.contains("?") ? "&" : "?") + "locale=" + Locale.getDefault().getLanguage())
                                .build();

                        return chain.proceed(newRequest);
                    }
                    return chain.proceed(request);
                }
            });

            // FULL logging writes request and response headers and bodies to the log, and the Gson
            // converter maps JSON fields onto the retrofit_models classes by field name.
            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setLogLevel(RestAdapter.LogLevel.FULL)
                    .setEndpoint(ENDPOINT)
                    .setClient(new OkClient(okHttpClient))
                    .setConverter(new GsonConverter(new GsonBuilder().create()))
                    .build();

            api = restAdapter.create(API.class);
        }

        return api;
    }

    @SuppressWarnings("unused")
    public static void sendFCMTokenToServer(CustomCallback.RetrofitCallbackView activityView,
                                            final String fcmToken,
                                            final String sku,
                                            String imei,
                                            final Callback<Void> successCallback) {
        // The device identifier sent to the server is the sku with the imei appended, while the
        // sku alone is passed as the request's first argument.
        final SendPushTokenBody body = new SendPushTokenBody(fcmToken, sku + imei);
        RestClient.getApi().sendPushToken(sku, body, new CustomCallback<DeviceCreationResponse>(activityView) {
            @Override
            public void onSuccess(DeviceCreationResponse deviceCreationResponse) {
                // A response whose success flag is false is treated like a transport error, and
                // nothing is stored in preferences.
                if (deviceCreationResponse.isSuccess()) {
                    final SharedPreferencesManager sharedPrefManager =
                            SharedPreferencesManager.getInstance();
                    // The token, server device id and notification setting are saved before the
                    // sent flag is set to true.
                    sharedPrefManager.setGcmToken(fcmToken);
                    sharedPrefManager.setDeviceId(deviceCreationResponse.getData().getId());
                    sharedPrefManager.setIsNotificationsEnabled(deviceCreationResponse.getData().isEnable_notifications());
                    sharedPrefManager.setIsFcmTokenSentToServer(true);
                    // The caller's callback only learns the outcome; both arguments are null on
                    // success, and failure also gets null instead of the RetrofitError.
                    successCallback.success(null, null);
                } else {
                    successCallback.failure(null);
                }

            }

            @Override
            public void onError(RetrofitError error) {
                // For network and HTTP errors, CustomCallback has already shown its dialog by the
                // time this failure is passed on.
                successCallback.failure(null);
            }
        });

    }

    /**
     * Three requests run strictly in sequence, with each started from the previous one's
     * onSuccess: secondary organizations, then supported languages, then notification groups.
     * AppInfo is written only in the last success handler, so a failure at any step leaves it
     * untouched and reaches callback.onError. The caller's onSuccess receives null once everything
     * is stored.
     */
    public static void initAppInfo(final String parent_organization_id,
                                   final CustomCallback.RetrofitCallbackView activityView,
                                   final CustomCallback<Object> callback) {
        getApi().getSecondOrganizations(parent_organization_id,
                new CustomCallback<SecondaryOrganizationsResponse>(activityView) {
                    @Override
                    public void onSuccess(final SecondaryOrganizationsResponse secondaryOrganizationsResponse) {
                        getApi().getSupportedLanguages(parent_organization_id,
                                new CustomCallback<SupportedLanguagesResponse>(activityView) {
                                    @Override
                                    public void onSuccess(final SupportedLanguagesResponse supportedLanguagesResponse) {
                                        // The group request uses the token of the first secondary
                                        // organization, so that list must hold at least one entry
                                        // at this point.
                                        getApi().getNotificationGroups(parent_organization_id,
                                                secondaryOrganizationsResponse.getSecondary_organizations().get(0).getToken(),
                                                new CustomCallback<NotificationGroupsResponse>(activityView) {
                                                    @Override
                                                    public void onSuccess(NotificationGroupsResponse notificationGroupsResponse) {
                                                        // Language codes are added to AppInfo.LANGUAGES
                                                        // instead of replacing it; from here on the
                                                        // interceptor can append the locale to v2 requests.
                                                        for (SupportedLanguage language : supportedLanguagesResponse.getLanguages()) {
                                                            AppInfo.LANGUAGES.add(language.getCode());
                                                        }
                                                        AppInfo.NOTIFICATION_GROUPS = notificationGroupsResponse.getGroups();
                                                        // Saved choices are restored from preferences, but
                                                        // this only ever sets a group to checked and never
                                                        // clears one.
                                                        for (NotificationGroup group : AppInfo.NOTIFICATION_GROUPS) {
                                                            if (SharedPreferencesManager.getInstance().isNotificationGroupChecked(group.getId())) {
                                                                group.setIsChecked(true);
                                                            }
                                                        }
                                                        AppInfo.setSchools(secondaryOrganizationsResponse.getSecondary_organizations());

                                                        // Schools are stored last, just before the caller is
                                                        // told that setup succeeded.
                                                        callback.onSuccess(null);
                                                    }

                                                    @Override
                                                    public void onError(RetrofitError error) {
                                                        callback.onError(error);
                                                    }
                                                });

                                    }

                                    @Override
                                    public void onError(RetrofitError error) {
                                        callback.onError(error);
                                    }
                                });

                    }

                    @Override
                    public void onError(RetrofitError error) {
                        callback.onError(error);
                    }
                });
    }

    /**
     * Loads page 1; this overload is the one used when a list is refreshed.
     */
    public static void getLiveFeedPosts(String filterId,
                                        CustomCallback<LiveFeedResponse> callback) {
        getLiveFeedPosts(filterId, 1, callback);
    }

    /**
     * Every paged getter sends the current section id, the page, the API's fixed page size, the
     * filter and the current school token, in that order.
     */
    public static void getLiveFeedPosts(String filterId,
                                        int page,
                                        CustomCallback<LiveFeedResponse> callback) {
        getApi().getLiveFeedPosts(AppInfo.CURRENT_SECTION.getId(),
                page,
                API.PAGINATION_PAGE_SIZE,
                filterId,
                AppInfo.CURRENT_SCHOOL.getToken(),
                callback);
    }

    public static void getNewsArticles(String filterId,
                                       CustomCallback<NewsResponse> callback) {
        // Defaults to page 1.
        getNewsArticles(filterId, 1, callback);
    }

    public static void getNewsArticles(String filterId,
                                       int page,
                                       CustomCallback<NewsResponse> callback) {
        // Like the other paged getters, this reads the section and school when it is called, so a
        // later school switch affects only later requests.
        getApi().getNewsArticles(AppInfo.CURRENT_SECTION.getId(),
                page,
                API.PAGINATION_PAGE_SIZE,
                filterId,
                AppInfo.CURRENT_SCHOOL.getToken(),
                callback);
    }

    public static void getEventsPosts(String filterId,
                                      CustomCallback<EventsResponse> callback) {
        // Defaults to page 1.
        getEventsPosts(filterId, 1, callback);
    }

    public static void getEventsPosts(String filterId,
                                      int page,
                                      CustomCallback<EventsResponse> callback) {
        getApi().getEventsPosts(AppInfo.CURRENT_SECTION.getId(),
                page,
                API.PAGINATION_PAGE_SIZE,
                filterId,
                AppInfo.CURRENT_SCHOOL.getToken(),
                callback);
    }

    public static void getStaffMembers(String filterId,
                                       CustomCallback<StaffResponse> callback) {
        // Defaults to page 1.
        getStaffMembers(filterId, 1, callback);
    }

    public static void getStaffMembers(String filterId,
                                       int page,
                                       CustomCallback<StaffResponse> callback) {
        getApi().getStaffMembers(AppInfo.CURRENT_SECTION.getId(),
                page,
                API.PAGINATION_PAGE_SIZE,
                filterId,
                AppInfo.CURRENT_SCHOOL.getToken(),
                callback);
    }

    public static void getAthleticsEvents(String filterId,
                                          CustomCallback<AthleticsResponse> callback) {
        // Defaults to page 1.
        getAthleticsEvents(filterId, 1, callback);
    }

    public static void getAthleticsEvents(String filterId,
                                          int page,
                                          CustomCallback<AthleticsResponse> callback) {
        getApi().getAthleticsEvents(AppInfo.CURRENT_SECTION.getId(),
                page,
                API.PAGINATION_PAGE_SIZE,
                filterId,
                AppInfo.CURRENT_SCHOOL.getToken(),
                callback);
    }

    public static void getDiningMenus(String filterId,
                                      CustomCallback<DiningResponse> callback) {
        // Defaults to page 1.
        getDiningMenus(filterId, 1, callback);
    }

    public static void getDiningMenus(String filterId,
                                      int page,
                                      CustomCallback<DiningResponse> callback) {
        getApi().getDiningMenus(AppInfo.CURRENT_SECTION.getId(),
                page,
                API.PAGINATION_PAGE_SIZE,
                filterId,
                AppInfo.CURRENT_SCHOOL.getToken(),
                callback);
    }

    public static void getNotifications(String filterId,
                                        CustomCallback<NotificationsResponse> callback) {
        // Used by NotificationsFragment for refreshes; it always requests page 1.
        getNotifications(filterId, 1, callback);
    }

    public static void getNotifications(String filterId,
                                        int page,
                                        CustomCallback<NotificationsResponse> callback) {
        // NotificationsListAdapter calls this overload with currentPage + 1 to load further pages.
        getApi().getNotifications(AppInfo.CURRENT_SECTION.getId(),
                page,
                API.PAGINATION_PAGE_SIZE,
                filterId,
                AppInfo.CURRENT_SCHOOL.getToken(),
                callback);
    }
}
