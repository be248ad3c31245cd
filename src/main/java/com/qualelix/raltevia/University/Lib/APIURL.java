/*
 * Endpoint addresses for the student portal service, each made by appending an operation path to
 * one shared base address.
 */
package com.qualelix.raltevia.University.Lib;

public class APIURL {

    /**
     * All of these fields are compile-time constants, so classes that use them copy the values in
     * when compiled; changing this base needs those classes recompiled as well as this one.
     */
    public static final String UNIVERSITY_SERVICE = "https://portal.campus.example/StudentPortal/StudentPortalService.svc";

    public final static String SUBMIT_REQUEST = UNIVERSITY_SERVICE + "/submitRequest";
    public final static String ADD_ACCOUNT = UNIVERSITY_SERVICE + "/linkAccount";
    public final static String GET_NEWS_AND_ANNOUNCEMENT = UNIVERSITY_SERVICE + "/getNewsAndAnnouncement";
    public final static String GET_EVENTS = UNIVERSITY_SERVICE + "/getEvents";
    public final static String GET_CATEGORY_LIST = UNIVERSITY_SERVICE + "/getCategoryList";
    public final static String GET_TICKET_HISTORY = UNIVERSITY_SERVICE + "/getTicketHistory";
    public final static String GET_TICKET_DETAILS = UNIVERSITY_SERVICE + "/getTicketDetails";
    public final static String ADD_COMMENTS = UNIVERSITY_SERVICE + "/addComments";
    public final static String GET_UNIVERSITY_PROFILE = UNIVERSITY_SERVICE + "/getUniversityProfile";
    public final static String GET_COMMUNICATION_LIST = UNIVERSITY_SERVICE + "/getCommunicationList";
    public final static String UPDATE_GCM_REGISTRATION_ID = UNIVERSITY_SERVICE + "/updateGCMRegistrationId";
}
