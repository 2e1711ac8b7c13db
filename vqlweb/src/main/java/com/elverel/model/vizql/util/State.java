/*
 * Keeps the values of the web request being handled on the current thread, so code anywhere on
 * that thread can read them through static getters without passing them along. Each thread has its
 * own RequestState in a ThreadLocal, and every static accessor reads or writes a field of it. The
 * thread starts with no RequestState, so reset() or setRequestState() must run before any
 * accessor; otherwise s_requestState.get() returns null and the accessor throws
 * NullPointerException. A few getters normalise what they return: the port, the active tab and the
 * current sheet give "" instead of null. setVqlSession also copies the value into the log4j MDC.
 */
package com.elverel.model.vizql.util;

import com.google.common.base.Strings;
import com.elverel.core.Defaults;
import com.elverel.core.localization.LanguageCode;
import com.elverel.core.localization.LocaleCode;
import com.elverel.core.util.SimpleParams;
import com.elverel.model.workgroup.Session;

import java.util.Date;
import java.util.Locale;

import org.apache.log4j.MDC;

public final class State {

    /**
     * Has no initial value, so each thread sees null here until reset() or setRequestState()
     * stores one.
     */
    private static ThreadLocal<RequestState> s_requestState = State.<RequestState>getThreadLocal();

    /**
     * Only fixes the type argument of the ThreadLocal; it adds no behaviour of its own.
     */
    private static <T> ThreadLocal<T> getThreadLocal() {
        return new ThreadLocal<T>();
    }

    /**
     * Gives the thread a fresh RequestState with every field null or false, which drops all values
     * from any earlier request handled on the same thread.
     */
    public static void reset() {
        s_requestState.set(new RequestState());
    }

    /**
     * Clears this thread's entry, so accessors throw NullPointerException again until reset() or
     * setRequestState() runs; without this or reset(), a reused thread keeps the previous
     * request's values.
     */
    public static void remove() {
        s_requestState.remove();
    }

    /**
     * Stores the given object itself, so later setters on this thread change that object and
     * anyone holding it sees the changes.
     */
    public static void setRequestState(RequestState requestState) {
        s_requestState.set(requestState);
    }

    /**
     * Returns the live object, not a copy; it is null if nothing has been stored on this thread.
     */
    public static RequestState getRequestState() {
        return s_requestState.get();
    }

    // Values of the current request, held per thread
    public static class RequestState {
        /**
         * A fresh instance holds null in each object field and false in each boolean, and the
         * getters return these unchanged except where noted.
         */
        private String m_asyncHeader;
        private String m_requestProtocol;
        private String m_requestHost;
        private String m_requestPort;
        private SimpleParams m_requestParams;
        private String m_requestMethod;
        private String m_protoHeader;
        private boolean m_allowAsyncPost;
        private boolean m_isShowViewPath;
        private boolean m_isGetExportPath;
        private boolean m_suppressLimitPersistence;
        private String m_vqlSession;
        private String m_requestId;
        private Date m_requestDate;
        private LanguageCode m_requestLanguage;
        private LocaleCode m_requestLocale;
        private String m_activeTab;
        private String m_currentSheet;
        private String m_uniqueVisitorCookie;
        private String m_routeId;
        private String m_wgSessionCookie;
        private Session m_wgSession;
        private boolean m_isCommand;
    }

    // prevent instantiation
    private State() {
    }

    public static String getAsyncHeader() {
        return s_requestState.get().m_asyncHeader;
    }

    public static void setAsyncHeader(String asyncHeader) {
        s_requestState.get().m_asyncHeader = asyncHeader;
    }

    public static String getRequestProtocol() {
        return s_requestState.get().m_requestProtocol;
    }

    public static void setRequestProtocol(String requestProtocol) {
        s_requestState.get().m_requestProtocol = requestProtocol;
    }

    public static String getRequestHost() {
        return s_requestState.get().m_requestHost;
    }

    public static void setRequestHost(String requestHost) {
        s_requestState.get().m_requestHost = requestHost;
    }

    public static String getUniqueVisitorCookie() {
        return s_requestState.get().m_uniqueVisitorCookie;
    }

    public static void setUniqueVisitorCookie(String uniqueVisitorCookie) {
        s_requestState.get().m_uniqueVisitorCookie = uniqueVisitorCookie;
    }

    /**
     * Returns "" instead of a port that is null or listed in Defaults.DEFAULT_PORTS, and any other
     * stored value unchanged; for example, a stored null comes back as "".
     */
    public static String getRequestPort() {
        String port = s_requestState.get().m_requestPort;
        if (port == null || Defaults.DEFAULT_PORTS.contains(port)) {
            port = "";
        }
        return port;
    }

    public static void setRequestPort(String requestPort) {
        s_requestState.get().m_requestPort = requestPort;
    }
    
    public static SimpleParams getRequestParams() {
        return s_requestState.get().m_requestParams;
    }

    public static void setRequestParams(SimpleParams requestParams) {
        s_requestState.get().m_requestParams = requestParams;
    }

    public static String getRequestMethod() {
        return s_requestState.get().m_requestMethod;
    }
    
    public static void setRequestMethod(String requestMethod) {
        s_requestState.get().m_requestMethod = requestMethod;
    }
    
    /**
     * The comparison ignores case, so "POST" and "Post" both give true; a null method gives false
     * instead of throwing.
     */
    public static boolean isPostRequest() {
        return "post".equalsIgnoreCase(s_requestState.get().m_requestMethod);
    }

    public static String getProtoHeader() {
        return s_requestState.get().m_protoHeader;
    }

    public static void setProtoHeader(String protoHeader) {
        s_requestState.get().m_protoHeader = protoHeader;
    }

    public static boolean getAllowAsyncPost() {
        return s_requestState.get().m_allowAsyncPost;
    }

    public static void setAllowAsyncPost(boolean allowAsyncPost) {
        s_requestState.get().m_allowAsyncPost = allowAsyncPost;
    }

    public static boolean getIsShowViewPath() {
        return s_requestState.get().m_isShowViewPath;
    }

    public static void setIsShowViewPath(boolean isShowViewPath) {
        s_requestState.get().m_isShowViewPath = isShowViewPath;
    }

    public static boolean getIsGetExportPath() {
        return s_requestState.get().m_isGetExportPath;
    }

    public static void setIsGetExportPath(boolean isGetExportPath) {
        s_requestState.get().m_isGetExportPath = isGetExportPath;
    }

    public static boolean getSuppressLimitPersistence() {
        return s_requestState.get().m_suppressLimitPersistence;
    }

    public static void setSuppressLimitPersistence(boolean suppressLimitPersistence) {
        s_requestState.get().m_suppressLimitPersistence = suppressLimitPersistence;
    }

    public static String getVqlSession() {
        return s_requestState.get().m_vqlSession;
    }
    
    /**
     * The MDC is also per thread and separate from RequestState, so reset(), remove() and
     * setRequestState() leave the "vqlsessionid" entry unchanged.
     */
    public static void setVqlSession(String vqlSession) {
        s_requestState.get().m_vqlSession = vqlSession;
        MDC.put("vqlsessionid", s_requestState.get().m_vqlSession);
    }

    public static String getRequestId() {
        return s_requestState.get().m_requestId;
    }
    
    public static void setRequestId(String requestId) {
        s_requestState.get().m_requestId = requestId;
    }

    public static Date getRequestDate() {
        return s_requestState.get().m_requestDate;
    }
    
    public static void setRequestDate(Date requestDate) {
        s_requestState.get().m_requestDate = requestDate;
    }

    public static LanguageCode getRequestLanguage() {
        return s_requestState.get().m_requestLanguage;
    }

    public static void setRequestLanguage(LanguageCode requestLanguage) {
        s_requestState.get().m_requestLanguage = requestLanguage;
    }

    /**
     * Wraps the Locale in a new LanguageCode, so getRequestLanguage always returns the
     * LanguageCode type whichever overload was used.
     */
    public static void setRequestLanguage(Locale requestLanguage) {
        s_requestState.get().m_requestLanguage = new LanguageCode(requestLanguage);
    }

    public static LocaleCode getRequestLocale() {
        return s_requestState.get().m_requestLocale;
    }

    public static void setRequestLocale(LocaleCode requestLocale) {
        s_requestState.get().m_requestLocale = requestLocale;
    }

    /**
     * Builds a LocaleCode from the string, so getRequestLocale returns the same type as with the
     * other overload.
     */
    public static void setRequestLocale(String requestLocale) {
        s_requestState.get().m_requestLocale = new LocaleCode(requestLocale);
    }

    /**
     * Guava's nullToEmpty turns an unset tab into "", so callers need no null check here, unlike
     * most getters.
     */
    public static String getActiveTab() {
        String ret = s_requestState.get().m_activeTab;
        return Strings.nullToEmpty(ret);
    }

    public static void setActiveTab(String activeTab) {
        s_requestState.get().m_activeTab = activeTab;
    }

    /**
     * An unset sheet comes back as "", the same as getActiveTab.
     */
    public static String getCurrentSheet() {
        String ret = s_requestState.get().m_currentSheet;
        return Strings.nullToEmpty(ret);
    }

    public static void setCurrentSheet(String currentSheet) {
        s_requestState.get().m_currentSheet = currentSheet;
    }

    public static Session getWgSession() {
        return s_requestState.get().m_wgSession;
    }

    public static void setWgSession(Session wgSession) {
        s_requestState.get().m_wgSession = wgSession;
    }

    public static void setRouteId(String route) {
        s_requestState.get().m_routeId = route;
    }

    public static String getRouteId() {
        return s_requestState.get().m_routeId;
    }

    public static void setWgSessionCookie(String wgSessionCookie) {
        s_requestState.get().m_wgSessionCookie = wgSessionCookie;
    }

    public static String getWgSessionCookie() {
        return s_requestState.get().m_wgSessionCookie;
    }
    
    public static boolean getIsCommand() {
        return s_requestState.get().m_isCommand;
    }
    
    public static void setIsCommand(boolean isCommand) {
        s_requestState.get().m_isCommand = isCommand;
    }
}
