/*
 * Holds the addresses of the remote endpoints the app calls, as public static final strings made
 * by joining one of a few base addresses to a path. No method builds requests here. Instead, each
 * constant's ending shows what the caller adds: one value after a trailing data=, named query
 * pairs after a bare question mark, a path segment after a trailing slash, or nothing. Every value
 * is a compile-time constant, so the compiler copies it into each class that reads it. A changed
 * value therefore only reaches classes that are recompiled.
 */
package com.qualelix.raltevia.Utilities;

/**
 * Holds only constants, so nothing here needs an instance or any setup before use.
 */
public class API {

    /**
     * Ends in a slash, so the paths joined to it start without one.
     */
    public  static final String PEOPLE_SERVICE = "https://peopleservice.learnsite.example/";
    /**
     * Unlike the other bases this one has no trailing slash, so every constant built from it
     * starts its path with a slash. Dropping either slash would run the host and the path
     * together.
     */
    public static final String SERVICES = "https://services.learnsite.example" ;
    public  static final String PAYMENT = "https://www.learnsite.example/AtomPay/";

 /**
  * Base for most constants below. Its trailing slash means each suffix is added bare, so E_OTP,
  * for example, resolves to this base followed by VerifyOtp?data=.
  */
 public static final String NEW_BASE_UMS = "https://api2.learnsite.example/api/university/";
    /**
     * Second base, used by the live session constants and a few LMS paths. It ends in a slash, so
     * its suffixes begin directly with api/ or FeePayment/.
     */
    public static final String UMS = "https://ums.campusportal.example/";

    /**
     * Ends in a question mark, so callers add name=value query pairs straight after it.
     */
    public static final String LIVE_INTERESTED = UMS + "api/OnlineSessionAPI/InterestedInSession?";

    /**
     * Most of the E_ prefixed group ends in data=, leaving one query value for the caller to
     * append. That value must already be URL-safe, since nothing here encodes it.
     */
    public static final String E_LOGIN_New = NEW_BASE_UMS +"IsValidUser?data=";
    public static final String E_OTP = NEW_BASE_UMS + "VerifyOtp?data=";
    public static final String E_FORGOT = NEW_BASE_UMS +"ForgotPassword?data=";
    public static final String E_RESET_PASSWORD = NEW_BASE_UMS +"ResetPassword?data=";
    public static final String E_RESEND_OTP = NEW_BASE_UMS +"ReSendOtp?data=";
    public static final String E_GET_COURSE_MODULE = NEW_BASE_UMS+"GetSection?data=";
    public static final String E_GET_COURSE_CONTENT = NEW_BASE_UMS+"GetModuleDetails?data=";
    public static final String E_GET_LearnerBadgeandXP =NEW_BASE_UMS+"getLearnerBadgeandXPStag?data=";
    public static final String E_GET_LeaderBoard =NEW_BASE_UMS+"getLearderBoardStag?data=";
    public static final String E_GET_ZoomSessionsByFilter =NEW_BASE_UMS+"GetLiveSessionByFilter?data=";
    /**
     * Unlike its neighbours this one ends in a bare question mark, so it takes named query pairs
     * rather than a single data value.
     */
    public static final String STATISTICS_NEW =NEW_BASE_UMS+"GetQuizData?";
    /**
     * GET_COURSE_MODULE_NEW further down uses the same path name but joins it to the UMS base with
     * an api/LMS/ prefix, so the two resolve to different hosts.
     */
    public static final String E_GET_COURSE_MODULE_NEW =NEW_BASE_UMS+"GetSectionCourseEnrolCheck";
    public static final String E_SetDefaultUniv = NEW_BASE_UMS+"SetDefaultUniv?data=";
    public static final String E_Get_UserMerchandiseCourse = NEW_BASE_UMS+"GetUserMerchandiseCourse?data=";
    public static final String E_Get_ModulesMaster = NEW_BASE_UMS+"getModulesMaster?data=";
    public static final String E_Get_Events = NEW_BASE_UMS+"getEvents?data=";
    public static final String E_GET_Zoom_Listing = NEW_BASE_UMS+"GetLiveSession?data=";
    public static final String E_AUTO_LOGIN = NEW_BASE_UMS+"TLAutoLogin";
    public static final String E_GET_Course_ProgressAll = NEW_BASE_UMS+"GetProgressAllStag?data=";
    public static final String E_GET_Course_Progress = NEW_BASE_UMS+"GetCourseProgress?";
    public static final String E_GET_CourseCompletionProgressAnalyticsStag = NEW_BASE_UMS + "getCourseCompletionProgressAnalyticsStag?data=";
    public static final String E_GET_UniversityEnrolledList = NEW_BASE_UMS + "universityEnrolledList?data=";
    public static final String E_GET_University_Enrolled_Course = NEW_BASE_UMS + "getUniversityEnrolledCourse?data=";
    public static final String E_GET_ILT_UMS =NEW_BASE_UMS +"GetILTCourses?data=";
    public static final String E_GET_Registeror_ILT =NEW_BASE_UMS +"RegisterorCancelILT?data=";
    public static final String E_GET_CERTIFICATES_UMS =NEW_BASE_UMS +"Certificate?data=";
    public static final String E_APP_RATING = NEW_BASE_UMS+"GetAppRating?data=";
    public static final String E_LEARNING_STATS_NEW = NEW_BASE_UMS + "GetSyllabusByCourseIdWithSemId?data=";
    /**
     * Holds the same value as INSERT_UPDATE_LMS below. Both are separate constants, so changing
     * one does not change the other.
     */
    public static final String E_INSERT_UPDATE_LMS =NEW_BASE_UMS +"LmsSync";
    public static final String E_GET_SET_REQUIRED_DETAILS= NEW_BASE_UMS+"UpdateFCMCheckNETAP?data=";
    /**
     * Ends in a slash rather than data=, so the caller appends path segments.
     * GET_UNIVERSITY_SEMESTER_DETAILS holds the same value.
     */
    public static final String E_GET_UNIVERSITY_SEMESTER_DETAILS = NEW_BASE_UMS + "GetSyllabusByCourseIdWithSemId/";

    /**
     * Same path as E_LEARNING_STATS_NEW, but it ends in a bare question mark instead of data=.
     */
    public static final String LEARNING_STATS_NEW = NEW_BASE_UMS + "GetSyllabusByCourseIdWithSemId?";
    public static final String GET_UNIVERSITY_SEMESTER_DETAILS = NEW_BASE_UMS + "GetSyllabusByCourseIdWithSemId/";

    /**
     * Most constants without the E_ prefix end in a slash or in nothing, so their values go into
     * the path rather than into a data= query.
     */
    public static final String REGISTER = NEW_BASE_UMS+"RegisterUserByPost";
    public static final String GET_SET_REQUIRED_DETAILS= NEW_BASE_UMS+"UpdateFCMCheckNETAP";
    /**
     * LOGIN and E_LOGIN_New reach the same IsValidUser path. This one expects a path segment after
     * the slash.
     */
    public static final String LOGIN = NEW_BASE_UMS+"IsValidUser/";
    public static final String OTP = NEW_BASE_UMS+"VerifyOtp/";
    public static final String RESET_PASSWORD = NEW_BASE_UMS+"ResetPassword/";
    public static final String FORGOT = NEW_BASE_UMS+"ForgotPassword/";
    public static final String RESEND_OTP = NEW_BASE_UMS+"ReSendOtp/";
    public static final String INSERT_UPDATE_LMS = NEW_BASE_UMS+"LmsSync";
    public static final String GET_USER_DETAILS = NEW_BASE_UMS+"GetUserDetailsByUserId/";
    /**
     * Built on SERVICES, so the path carries its own leading slash. It ends in a slash for a
     * trailing segment.
     */
    public static final String UPDATE_USER_DETAILS = SERVICES+"/Users/UserService.svc/UpdateMobileNo/";
    public static final String GET_COURSE_MODULE = NEW_BASE_UMS+"GetSection";
    /**
     * Uses the UMS base with an api/LMS/ prefix, so it points at a different host from
     * E_GET_COURSE_MODULE_NEW despite the shared path name.
     */
    public static final String GET_COURSE_MODULE_NEW =UMS+"api/LMS/GetSectionCourseEnrolCheck";
    public static final String REGISTER_USER_BY_UNIVERSITY =NEW_BASE_UMS+"RegisterUserByApp";

    public static final String GET_COURSE_CONTENT = NEW_BASE_UMS+"GetModuleDetails";
    /**
     * Ends in a question mark for named query pairs, while the two quiz constants after it have no
     * query part.
     */
    public static final String QuizData =NEW_BASE_UMS+"GetQuiz?";
    public static final String SubmitQuizAttempt = NEW_BASE_UMS+"StartQuiz";
    public static final String SUBMIT_QUIZ_ANSWERS = NEW_BASE_UMS+"SubmitQuiz";
    /**
     * Every constant from here through GET_USER_COMPLETE_PROFILE joins PEOPLE_SERVICE with the
     * JobsAPI/Jobs.svc/ prefix; only the final operation name differs.
     */
    public static final String GET_RECOMMENDED_VIDEOS = PEOPLE_SERVICE+"JobsAPI/Jobs.svc/GetVideoURL";
    public static final String GET_JOB_LIST = PEOPLE_SERVICE+"JobsAPI/Jobs.svc/AllJobs";
    public static final String GET_RECOMMENDED_JOBS_LIST = PEOPLE_SERVICE+"JobsAPI/Jobs.svc/RecommendedJobs";
    public static final String GET_FUNCTIONAL_ROLES_LIST = PEOPLE_SERVICE+"JobsAPI/Jobs.svc/GetFunctionalRolesList";
    public static final String GET_SEARCH_CITY_LIST = PEOPLE_SERVICE+"JobsAPI/Jobs.svc/GetJobSearchCity";
    public static final String GET_SEARCH_POSITION_LIST = PEOPLE_SERVICE+"JobsAPI/Jobs.svc/GetPositionList";
    public static final String GET_SEARCH_STATE_LIST = PEOPLE_SERVICE+"JobsAPI/Jobs.svc/GetJobSearchState";
    public static final String GET_EDUCATION_LIST = PEOPLE_SERVICE+"JobsAPI/Jobs.svc/GetEducationList";
    public static final String GET_DEGREE_LIST = PEOPLE_SERVICE+"JobsAPI/Jobs.svc/GetDegreeList";
    public static final String GET_LANGUAGES_LIST = PEOPLE_SERVICE+"JobsAPI/Jobs.svc/GetLanguageList";
    public static final String GET_COMPLETE_PROFILE_POSITION_LIST = PEOPLE_SERVICE+"JobsAPI/Jobs.svc/GetRolesList";
    public static final String GET_COMPLETE_PROFILE_CITY_LIST = PEOPLE_SERVICE+"JobsAPI/Jobs.svc/GetProfileCompleteCityList";
    public static final String GET_COMPLETE_PROFILE_STATE_LIST = PEOPLE_SERVICE+"JobsAPI/Jobs.svc/GetProfileCompleteStateList";
    public static final String GET_EXPERIENCE_LIST = PEOPLE_SERVICE+"JobsAPI/Jobs.svc/GetExperienceList";
    public static final String COMPLETE_PROFILE_UPDATE = PEOPLE_SERVICE+"JobsAPI/Jobs.svc/ProfileUpdate";
    public static final String GET_USER_COMPLETE_PROFILE = PEOPLE_SERVICE+"JobsAPI/Jobs.svc/Profile";
    /**
     * Sits among the jobs constants but is built on NEW_BASE_UMS, not PEOPLE_SERVICE.
     */
    public static final String UPLOAD_PROFILE = NEW_BASE_UMS+"SaveImage";
    public static final String GET_MY_ORDERS =SERVICES+"/Order/OrderService.svc/GetUserOrders/";

    /**
     * These three are full addresses written out rather than joined to ANALYTICS, so changing
     * ANALYTICS does not move PERFORMANCE or CHAMPIONS.
     */
    public static final String PERFORMANCE = "https://mis.statshost.example/app_analytics/performance.php";
    public static final String ANALYTICS = "https://mis.statshost.example/app_analytics/";
    public static final String CHAMPIONS = "https://mis.statshost.example/app_analytics/champions.php";

    public static final String GET_ENROLLED_COURSES = NEW_BASE_UMS+"GetUserEnrolledCourses/";
    public static final String GET_CERTIFICATES_UMS =NEW_BASE_UMS+"Certificate/";
    public static final String ACTIVATE_COURSE =SERVICES+"/Order/OrderService.svc/ActivateCourse/";

    public static final String APP_RATING = NEW_BASE_UMS+"GetAppRating";
    public static final String ACTIVATE_MERCHANDISE = NEW_BASE_UMS+"OnlineActivation";
    /**
     * Ends in a question mark, so page parameters are appended as query pairs.
     */
    public static final String ABOUT_ELSP ="https://admin.learnsite.example/Mobile/Index.html?";
    public static final String REMOVE_ACCOUNT = NEW_BASE_UMS+"RemoveLinkAccount";



    /**
     * These end in a bare question mark and take named query pairs, unlike their E_ counterparts
     * that end in data=. GET_Course_ProgressAll and GET_CourseCompletionProgressAnalytics also
     * drop the Stag suffix that the E_ versions carry.
     */
    public static final String GET_ILT_UMS =NEW_BASE_UMS +"GetILTCourses?";
    public static final String GET_Registeror_ILT =NEW_BASE_UMS +"RegisterorCancelILT?";
    public static final String GET_Course_ProgressAll =NEW_BASE_UMS + "GetProgressAll?";
    public static final String GET_Course_Progress =NEW_BASE_UMS + "GetCourseProgress?";
    public static final String GET_CourseCompletionProgressAnalytics =NEW_BASE_UMS + "getCourseCompletionProgressAnalytics?";

    public static final String GENERATE_RESUME = SERVICES + "/ResumeBuilder/ResumeBuilderService.svc/GenerateResume";
    public static final String GET_CALL_BACK =PEOPLE_SERVICE + "JobsAPI/Jobs.svc/CallBack";
    public static final String APPLY_FOR_JOB = PEOPLE_SERVICE + "JobsAPI/Jobs.svc/ApplyJob";
    public static final String GET_APPLIED_JOB_LIST = PEOPLE_SERVICE + "JobsAPI/Jobs.svc/CandidateStatusBinding";
    public static final String GET_JOB_STATUS = PEOPLE_SERVICE+ "JobsAPI/Jobs.svc/AppStatus";
    public static final String GET_CHANGE_JOB_STATUS = PEOPLE_SERVICE + "JobsAPI/Jobs.svc/ChangeAppStatus";

    /**
     * The live session constants are built on UMS under api/OnlineSessionAPI/. The exceptions are
     * GET_Zoom_Listing and GET_PAYMENT_INFORMATION, which use other paths on the same base.
     */
    public static final String GET_LIVE_SESSION = UMS + "api/OnlineSessionAPI/GetStudentsAllSession";
    public static final String GET_Zoom_Listing = UMS + "api/LMS/GetLiveSession?";
    public static final String GET_SESSIONS_FROM_CATEGORIES = UMS + "api/OnlineSessionAPI/GetSessionFromCategory";
    public static final String GET_HISTORY_SESSION_CATEGORIES = UMS + "api/OnlineSessionAPI/GetCategoryandSession";
    public static final String GET_PAYMENT_INFORMATION = UMS + "FeePayment/PayFeeApp?";
    public static final String SEND_LIVE_FEEDBACK = UMS + "api/OnlineSessionAPI/PostUserFeedback";
    public static final String LIKED_SESSION = UMS + "api/OnlineSessionAPI/LikeSession";
    public static final String POST_COMMENT = UMS + "api/OnlineSessionAPI/PostCommentOnSession";
    /**
     * Ends in UserId=, so the caller appends only the user id value. The next two likewise end in
     * SessionId= and take a session id.
     */
    public static final String IS_LIVE_NOW = UMS + "api/OnlineSessionAPI/IsLiveSessionForStudent?UserId=";
    public static final String GET_FEEDBACK_LIST = UMS + "api/OnlineSessionAPI/GetFeedbackList?SessionId=";
    public static final String GET_COMMENTS = UMS + "api/OnlineSessionAPI/GetSessionComments?SessionId=";
    public static final String GET_SESSION_DETAILS = UMS + "api/OnlineSessionAPI/GetSessionDetail?";

    public static final String GET_MESSAGES = NEW_BASE_UMS+"GetMessagesList";
    public static final String GET_PARTICULAR_MESSAGE = NEW_BASE_UMS+"getParticularMessageDetails";
    /**
     * A full address on a separate host, not joined to any base here.
     */
    public static final String POST_OPTARA_LOGIN = "https://app.partnerlogin.example/api/User/PartnerAutoLogin";

    /**
     * Both end in a question mark and take named query pairs.
     */
    public static final String GET_QUIZ_OVERVIEW = NEW_BASE_UMS + "GetAllQuizAttemptedByModule?";
    public static final String GET_ReviewQuiz = NEW_BASE_UMS + "ReviewQuiz?";


}
