/*
 * Holds one subscription's data as an immutable value: the constructor sets every field once, and
 * each getter returns its field unchanged, with no validation or defaults.
 */
package com.elverel.domain.backgroundjobs;

import java.util.Date;

public class Subscription implements ISubscription
{
    private final Integer m_id;

    private final Integer m_scheduleId;

    private final String m_subject;

    private final Integer m_siteId;

    private final Integer m_userId;

    private final Date m_lastSent;

    private final Date m_runNextAt;

    private final TargetType m_targetType;

    private final Integer m_targetId;

    private final String m_targetName;

    private final String m_targetPath;

    private final Integer m_targetCreatorId;

    private final String m_targetUrlId;

    /**
     * Parameter order differs from field order: targetType and targetName come before subject, and
     * urlId comes before creatorId, so callers must match this signature, not the getter list.
     */
    public Subscription(final Integer id, final Integer scheduleId, final TargetType targetType, final String targetName, final String subject,
            final Integer siteId, final Integer userId, final Date lastSent, final Date runNextAt, final Integer targetId, final String targetPath,
            final String urlId, final Integer creatorId)
    {
        super();
        m_id = id;
        m_scheduleId = scheduleId;
        m_subject = subject;
        m_siteId = siteId;
        m_userId = userId;
        m_lastSent = lastSent;
        m_runNextAt = runNextAt;
        m_targetType = targetType;
        m_targetId = targetId;
        m_targetName = targetName;
        m_targetPath = targetPath;
        m_targetCreatorId = creatorId;
        m_targetUrlId = urlId;
    }

    /**
     * Returning int auto-unboxes the Integer field, so a null id throws NullPointerException here;
     * the same holds for getScheduleId, getSiteId and getUserId.
     */
    @Override
    public int getId()
    {
        return m_id;
    }

    @Override
    public int getScheduleId()
    {
        return m_scheduleId;
    }

    @Override
    public int getSiteId()
    {
        return m_siteId;
    }

    @Override
    public int getUserId()
    {
        return m_userId;
    }

    @Override
    public String getSubject()
    {
        return m_subject;
    }

    /**
     * The stored Date object itself is returned, so a caller that changes it changes what this
     * object reports.
     */
    @Override
    public Date getLastSentAt()
    {
        return m_lastSent;
    }

    @Override
    public Date getRunNextAt()
    {
        return m_runNextAt;
    }

    @Override
    public TargetType getTargetType()
    {
        return m_targetType;
    }

    /**
     * Unlike the id getters, the target id and creator id stay Integer, so null is returned as
     * null.
     */
    @Override
    public Integer getTargetId()
    {
        return m_targetId;
    }

    @Override
    public String getTargetName()
    {
        return m_targetName;
    }

    @Override
    public String getTargetPath()
    {
        return m_targetPath;
    }

    @Override
    public Integer getTargetCreatorId()
    {
        return m_targetCreatorId;
    }

    @Override
    public String getTargetUrlId()
    {
        return m_targetUrlId;
    }

}
