/*
 * Maps the http_requests table as a Hibernate entity. Each instance holds one request's URI,
 * referer, user agent, remote and user IPs, session identifiers, cookie, status, worker and port,
 * plus created and completed timestamps and a link to a Site. The id comes from a database
 * sequence when a new row is saved, and the Site is joined through site_id. Because of
 * @DynamicInsert and @DynamicUpdate, inserts list only non-null properties and updates list only
 * changed ones.
 */
package com.elverel.model.workgroup;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.DynamicInsert;
import org.hibernate.annotations.DynamicUpdate;

@Entity
@DynamicInsert
@DynamicUpdate
@Table(name = "http_requests")
public class HttpRequest implements Serializable {

    protected Integer m_id;
    protected String m_action;
    protected String m_controller;
    protected String m_currentSheet;
    protected String m_httpReferer;
    protected String m_httpUserAgent;
    protected String m_httpRequestUri;
    protected String m_remoteIp;
    protected String m_sessionId;
    protected Integer m_port;
    protected Integer m_userId;
    protected String m_worker;
    protected Integer m_status;
    protected String m_userCookie;
    protected String m_userIp;
    protected String m_vizqlSession;
    protected Date m_createdAt;
    protected Date m_completedAt;

    protected Site m_site;

    @Id
    @SequenceGenerator(name="httpRequestGen", sequenceName="http_requests_id_seq")
    @GeneratedValue(generator="httpRequestGen")
    public Integer getId() {
        return m_id;
    }

    /**
     * The parameter shadows the field, which is why the assignment needs this; setCurrentSheet,
     * setWorker and setSite follow the same pattern.
     */
    public void setId(Integer m_id) {
        this.m_id = m_id;
    }

    public String getAction() {
        return m_action;
    }

    public void setAction(String action) {
        m_action = action;
    }

    public String getController() {
        return m_controller;
    }

    public void setController(String controller) {
        m_controller = controller;
    }

    public String getCurrentSheet() {
        return m_currentSheet;
    }

    public void setCurrentSheet(String m_currentSheet) {
        this.m_currentSheet = m_currentSheet;
    }

    @Column(name = "http_referer")
    public String getHttpReferer() {
        return m_httpReferer;
    }

    public void setHttpReferer(String httpReferer) {
        m_httpReferer = httpReferer;
    }

    @Column(name = "http_user_agent")
    public String getHttpUserAgent() {
        return m_httpUserAgent;
    }

    public void setHttpUserAgent(String httpUserAgent) {
        m_httpUserAgent = httpUserAgent;
    }

    @Column(name = "http_request_uri")
    public String getHttpRequestUri() {
        return m_httpRequestUri;
    }

    public void setHttpRequestUri(String httpRequestUri) {
        m_httpRequestUri = httpRequestUri;
    }

    @Column(name = "remote_ip")
    public String getRemoteIp() {
        return m_remoteIp;
    }

    public void setRemoteIp(String remoteIp) {
        m_remoteIp = remoteIp;
    }

    @Column(name = "session_id")
    public String getSessionId() {
        return m_sessionId;
    }

    public void setSessionId(String sessionId) {
        m_sessionId = sessionId;
    }

    public Integer getPort() {
        return m_port;
    }

    public void setPort(Integer port) {
        m_port = port;
    }

    @Column(name = "user_id")
    public Integer getUserId() {
        return m_userId;
    }

    public void setUserId(Integer userId) {
        m_userId = userId;
    }

    public String getWorker() {
        return m_worker;
    }

    public void setWorker(String m_worker) {
        this.m_worker = m_worker;
    }

    public Integer getStatus() {
        return m_status;
    }

    public void setStatus(Integer status) {
        m_status = status;
    }

    @Column(name = "user_cookie")
    public String getUserCookie() {
        return m_userCookie;
    }

    public void setUserCookie(String userCookie) {
        m_userCookie = userCookie;
    }

    @Column(name = "user_ip")
    public String getUserIp() {
        return m_userIp;
    }

    public void setUserIp(String userIp) {
        m_userIp = userIp;
    }

    @Column(name = "vizql_session")
    public String getVizqlSession() {
        return m_vizqlSession;
    }

    public void setVizqlSession(String vizqlSession) {
        m_vizqlSession = vizqlSession;
    }

    @Column(name = "created_at")
    public Date getCreatedAt() {
        return m_createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        m_createdAt = createdAt;
    }

    @Column(name = "completed_at")
    public Date getCompletedAt() {
        return m_completedAt;
    }

    public void setCompletedAt(Date completedAt) {
        m_completedAt = completedAt;
    }

    /**
     * No fetch type is given, so JPA's eager default for many-to-one applies, and loading a
     * request also loads its Site.
     */
    @ManyToOne
    @JoinColumn(name = "site_id")
    public Site getSite() {
        return m_site;
    }

    public void setSite(Site m_site) {
        this.m_site = m_site;
    }
}
