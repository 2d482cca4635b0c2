package com.lorberix.app.static_content;

/**
 * Define all the static value in this class
 */


public class StaticContent {

    /*Define any varaible you want to access from all around the app*/
    public static final String AUTH_KEY = "YOUR_AUTH_KEY";
    /**
     * Label text for the city search field, shared so every screen shows the same wording.
     */
    public static final String SEARCH_CITY = "Search city";
    /**
     * A mobile number matches only when it is exactly ten digits and the first one is 9, 8 or 7,
     * so "9876543210" passes while "6876543210" and "987654321" fail.
     */
    public static final String PHONE_PATTERN = "^[987]\\d{9}$";
    /**
     * Name of the shared preferences file, so every reader and writer has to use this exact string
     * to reach the same stored values.
     */
    public static final String APP_PREF = "$Tok2dok$";
    /**
     * Success status compared against the code the server returns in its response body.
     */
    public static final int STATUS_CODE = 200; //Status code which we are getting from server for showing success
    /**
     * This value is read as "user already exists", not as "not found", so callers must not treat
     * it as a missing resource.
     */
    public static final int ALREADY_EXIST = 404; // If user is already present on the server
    /**
     * Login method codes; each value must stay distinct so the stored method can be told apart
     * later.
     */
    public static final int NORMAL = 1; // Code for normal login ----- Password based
    public static final int GOOGLE = 2; // Code for login from google
    public static final int FACEBOOK = 3; // Code for facebook login

    /*Query parameters for the API*/
    public static class APIUtils {
        /**
         * Each fragment begins with "&", so it can only be appended after a URL that already has a
         * query string, e.g. "...?x=1" + CITY + "5" gives "...?x=1&city=5".
         */
        public static final String CITY = "&city=";
        public static final String LANGUAGE_ID = "&languageId=";
    }

    /*store the gender value in local database*/
    public static class gender {
        /**
         * Stored values are compared as exact, case-sensitive strings, so changing the text breaks
         * matching on values saved earlier.
         */
        public static final String MALE = "Male";
        public static final String FEMALE = "Female";
        public static final String OTHER = "Other";
    }

    /*File management and file name*/
    public static class File {
        public static final String FOLDER_NAME = "Khoj";  // name of the app folder
    }

    /*Key for intent purpose*/
    public static class IntentKey {
        public static final String TO_REFRESH = "intent-key-to-refresh"; // whether to refresh activity on backpress
        public static final String BACK_PRESS = "intent-back-press"; // user interaction with back button
        public static final String FROM_DASHBOARD = "intent-key-from-dashboard"; // get the info from where to where user is going
        public static final String IS_HEALTH_CONCERN = "intent-key-health-concern"; // to get health concern level on default healthcare front or not
        public static final String IS_HEALTH_CARE = "intent-is-health-care"; // get info that it is DOCTOR Search with HEALTHCARE or not
        public static final String CATEGORY_ID = "intent-key-category-id";
        public static final String MODEL = "intent-model"; // store model in intent
        /**
         * Unlike the other keys this one begins with "-"; sender and receiver both read this
         * constant, so the value itself does not matter as long as it stays unique.
         */
        public static final String IMAGE_URL = "-intent-image-url"; // url location of the image current user is having
        public static final String IMAGE_PATH = "intent-key-image-path"; // Stored the value of Image Path
        public static final String ACTIVITY_TYPE = "intent-key-activity-type"; // see ActivityType
        public static final String MOBILE_NUMBER = "intent-key-mobile-number"; // get the mobile number from intent
        public static final String USER_ID = "intent-key-user-id"; // get the value of user id from intent
        public static final String CITY_ID = "intent-city-id"; // city id passed on through intent and consumed by anyone who needs to open the activity
        public static final String CITY_NAME = "intent-city-name"; // city name which came from one activity and pass to another activity

        public static final String DOCTOR_ID = "intent-doctor-id"; // doctor id passed through intent
        public static final String DOCTOR_NAME = "intent-doctor-name"; // doctor name passed through intent
    }

    /*Key for creating intent filter*/
    public static class IntentFilter {
        public static final String DASHBOARD = "intent-dashboard"; // Open DashBoard Activity
        public static final String LOCALITY_SELECTION = "intent-filter-locality-selection"; // open locality selection activity
        /**
         * The double hyphen is part of the action string, and every filter that registers this
         * action has to match it character for character.
         */
        public static final String FORM_LOCALITY_SELECTION = "intent-filter-form--locality-selection"; // open locality selection activity from form front page
        public static final String USER_PROFILE = "intent-user-profile"; // open user profile editing activity
    }

    /*Key for all through out database */
    public static class UserDetail {
        /**
         * Preference keys; renaming any of them hides values that were already saved under the old
         * key.
         */
        public static final String ID = "user-id"; // id of the user [Facebook, Google, Normal]
        public static final String USER_TYPE = "user-user-type"; // see UserType
        public static final String FULL_NAME = "user-full-name"; // full name of user
        public static final String FIRST_NAME = "user-first-name"; // first name
        public static final String LAST_NAME = "user-last-name"; // last name
        public static final String EMAIL_ID = "user-email-id"; // email id of the user
        public static final String MOBILE_NUMBER = "user-mobile-no"; // mobile number of the user
        public static final String SHOW_USER_ID = "user-show-id"; // user id shown in the profile screen
        public static final String GENDER = "user-gender"; // gender of the Current App User
        public static final String DOB = "user-date-of-birth"; //  date of birth of the current app user in string format

        public static final String CITY_ID = "user-city-id"; // city id selected by the user
        public static final String IS_CITY = "user-is-city"; // user has already selected the city or not

        public static final String LOCALITY_NAME = "user-locality-name"; // name of the locality selected by User by default for HealthCare
        public static final String LOCALITY_ID = "user-locality-id"; // id of the locality selected by User by default for HealthCare
        public static final String LANGUAGE_ID = "user-language-id"; // language id preferred by the user

        public static final String OTP_NUMBER = "user-otp-number"; // otp number stored temparorily for verification
        public static final String PROFILE_PICTURE = "user-profile-picture"; // profile picture of the user
    }

    /*Key for the request type*/
    public static class RequestType {
        public static final String ENQUIRY = "Enquiry";
        public static final String HEALTH_CARE = "HomeHealthCare";
    }

    /*Key for the list type in recyclerview*/
    public static class AdapterDataType {
        /**
         * View-type codes are not unique: TAG and FEATURE_DATA are both 1, and SPECIALITIES and
         * LOCALITY_DATA are both 2, so a single adapter cannot tell the two members of each pair
         * apart.
         */
        public static final int TAG = 1; // for tags
        public static final int SPECIALITIES = 2; // area of specialties
        public static final int LOCALITY_DATA = 2; // for locality
        public static final int FEATURE_DATA = 1; // for feature
        public static final int HEALTH_INSURANCE = 3; // for health insurance
        public static final int HEALTH_CONCERNS = 4; // for health concern
        public static final int OFFERS = 5; // for diagnostic center offers
        public static final int PATHOLOGY = 6; // pathology
    }

    /*Key for the activity type*/
    public static class ActivityType {
        public static final String SPECIALIST = "Specialist"; // specialist
        public static final String DIAGNOSTIC_CENTER = "Diagnostic Center"; // diagnostic center
        public static final String HEALTH_CONCERN = "Health Concern"; // health concern
        public static final String HEALTH_INSURANCE = "Health Insurance"; // health insurance
    }

    /*key for the featur in square type of list in recyclerview*/
    public static class FeatureType {
        /**
         * Compared exactly as they arrive, all in upper case.
         */
        public static final String INSURANCE = "INSURANCE";
        public static final String HEALTHCARE = "HEALTHCARE";
        public static final String DOCTOR = "DOCTOR";
        public static final String PATHOLOGIES = "PATHOLOGIES";
        public static final String QUERIES = "QUERIES";
    }

    /*key for selecting search type on searching screen*/
    public static class SearchType {
        public static final String DOCTOR = "Doctor";
        public static final String HEALTHCONCERNS = "HealthConcerns";
        public static final String PATHOLOGIES = "Pathologies";
        public static final String SUBSPECIALITIES = "SubSpecialities";
    }

    /*key for view type on searching screen*/
    public static class ViewType {
        public static final String DIAGNOSTIC = "Diagnostic";
        public static final String OFFERS = "Offers";
        public static final String INSURANCE = "Insurance";
        public static final String CONCERNS = "Concerns";
        public static final String SPECIALITIES = "Specialities";
        public static final String FEATURE = "Feature";
    }

    /*key for type of the user*/
    public static class UserType {
        /**
         * User types are kept as numeric strings, not ints, to match what is stored under
         * UserDetail.USER_TYPE.
         */
        public static final String STUDENT = "1";
        public static final String TEACHER = "2";
        public static final String MENTOR = "3";
        public static final String PARENT = "4";
    }
}
