/*
 * Holds the object, task, user and job type of an extract job as parsed from a job's positional
 * arguments; each field is set once by the constructor, and the class has no setters.
 */
package com.elverel.domain.backgroundjobs;

public final class ExtractJob implements IExtractJob
{
    private String m_objectType;
    private Integer m_objectId;
    private String m_objectName;
    private Integer m_taskId;
    private Integer m_userId;
    private String m_jobType;

    /**
     * The argument order mirrors positions 0 to 4 of the job arguments read by parseExtractJob,
     * followed by the job type.
     */
    public ExtractJob( String objectType, Integer objectId, String objectName, Integer taskId, Integer userId,
            String jobType )
    {
        m_objectType = objectType;
        m_objectId = objectId;
        m_objectName = objectName;
        m_taskId = taskId;
        m_userId = userId;
        m_jobType = jobType;
    }

    @Override
    public String getObjectType()
    {
        return m_objectType;
    }

    @Override
    public Integer getObjectId()
    {
        return m_objectId;
    }

    public String getObjectName()
    {
        return m_objectName;
    }

    @Override
    public Integer getTaskId()
    {
        return m_taskId;
    }

    public Integer getUserId()
    {
        return m_userId;
    }

    @Override
    public String getJobType()
    {
        return m_jobType;
    }
}
