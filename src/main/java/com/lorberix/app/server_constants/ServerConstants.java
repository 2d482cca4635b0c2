/*
 * Gathers the string keys, request URLs and integer request codes used for server calls. Each URL
 * is BASE_URL plus an endpoint path. Those ending in "=" expect a value appended, so HOME_SCREEN +
 * "12" gives BASE_URL + "dashboard?localityId=12". ServerCode gives each request a distinct number
 * from 201 to 222.
 */
package com.lorberix.app.server_constants;

public class ServerConstants {

    public static final String AUTH_KEY = "auth-key";
    public static final String URL = "url";
    public static final String AUTHORIZATION = "Authorization";
    /**
     * The trailing space lets BEARER + token form a header value such as "Bearer abc".
     */
    public static final String BEARER="Bearer ";

    public static class ServerUrl {
        // The system property booking.api.url points the app at another server, such as the stand-in in stubs/.
        public static final String BASE_URL=System.getProperty("booking.api.url","https://api.clinic-booking.example/api/v1/BookingApi/");
        /**
         * Each URL below is fixed when the class loads, from BASE_URL, which ends in a slash;
         * setting the property later changes none of them.
         */
        public static final String SIGN_UP=BASE_URL+"sign-up";
        public static final String LOG_IN=BASE_URL+"login";
        public static final String SEARCH_LOCALITY=BASE_URL+"search-localities?keyword=";
        public static final String HOME_SCREEN=BASE_URL+"dashboard?localityId=";
        public static final String HEALTH_CONCERN=BASE_URL+"health-concerns?languageId=";
        /**
         * Unlike the other languageId URLs, this one fixes languageId to 1 and takes the city id
         * as its appended value.
         */
        public static final String HEALTH_INSURANCE=BASE_URL+"health-insurance-providers?languageId=1&cityId=";
        public static final String SPECIALIST=BASE_URL+"specialities?languageId=";
        public static final String USER_PROFILE=BASE_URL+"profile?userId=";
        public static final String UPDATE_PROFILE=BASE_URL+"update-profile";
        /**
         * Complete as written: nothing is appended.
         */
        public static final String COUNTRY_CODE=BASE_URL+"countries?languageId=1";
        public static final String DOCTORS=BASE_URL+"doctors";
        public static final String SUBMIT_INSURANCE_REQUEST=BASE_URL+"post-insurance-request";
        public static final String DOCTOR_PROFILE=BASE_URL+"doctor-profile?doctorId=";
        public static final String PATHOLOGY=BASE_URL+"pathologies";
        public static final String REQUEST_HISTORY=BASE_URL+"requests-history?userId=";
        public static final String BOOK_APPOINTMENT=BASE_URL+"book-doctor-appointment";
        public static final String HEALTH_CARE_REQUEST=BASE_URL+"post-health-care-request";
        public static final String FEEDBACK_LIST=BASE_URL+"doctor-feedbacks?doctorId=";
        public static final String MY_APPOINTMENTS=BASE_URL+"appointments?userId=";
        public static final String SEARCH=BASE_URL+"search?keyword=";
        public static final String POST_FEEDBACK=BASE_URL+"post-doctor-feedback";
        public static final String POST_QUERY=BASE_URL+"post-enquiry";
    }

    /**
     * These codes are not in the same order as the URLs above, so match them by name, not
     * position. For example, HEALTH_INSURANCE is 210 even though its URL follows HEALTH_CONCERN.
     */
    public static class ServerCode {
        public static final int SIGN_UP=201;
        public static final int LOG_IN=202;
        public static final int SEARCH_LOCALITY=203;
        public static final int HOME_SCREEN=204;
        public static final int HEALTH_CONCERN=205;
        public static final int SPECIALIST=206;
        public static final int USER_PROFILE=207;
        public static final int UPDATE_PROFILE=208;
        public static final int COUNTRY_CODE=209;
        public static final int HEALTH_INSURANCE=210;
        public static final int DOCTORS=211;
        public static final int SUBMIT_INSURANCE_REQUEST=212;
        public static final int DOCTOR_PROFILE=213;
        public static final int PATHOLOGY=214;
        public static final int REQUEST_HISTORY=215;
        public static final int BOOK_APPOINTMENT=216;
        public static final int HEALTH_CARE_REQUEST=217;
        public static final int FEEDBACK_LIST=218;
        public static final int MY_APPOINTMENTS=219;
        public static final int SEARCH=220;
        public static final int POST_FEEDBACK=221;
        public static final int POST_QUERY=222;
    }
}
