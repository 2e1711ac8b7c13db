/*
 * Read-only adapter that exposes a stored background job entity through IBackgroundJob by
 * delegating each getter to the wrapped entity; only getSucceeded adds logic.
 */
package com.elverel.domain.backgroundjobs;

import java.util.Date;
import java.util.List;

public class BackgroundJob implements IBackgroundJob
{
    /**
     * Held by reference and read on every call, so later changes to the entity show through this
     * wrapper.
     */
    private com.elverel.model.workgroup.BackgroundJob m_entity;

    public BackgroundJob(com.elverel.model.workgroup.BackgroundJob entity)
    {
        this.m_entity = entity;
    }

    @Override
    public int getId()
    {
        return m_entity.getId();
    }

    @Override
    public int getProgress()
    {
        return m_entity.getProgress();
    }

    @Override
    public String getName()
    {
        return m_entity.getJobName();
    }

    @Override
    public String getTitle()
    {
        return m_entity.getTitle();
    }

    @Override
    public String getSubTitle()
    {
        return m_entity.getSubtitle();
    }

    @Override
    public Date getCompletedAt()
    {
        return m_entity.getCompletedAt();
    }

   @Override
   public boolean getSucceeded() 
   {
      // The == check on the enum value does not throw on null; any finish code other than SUCCESS,
      // including none, reports false, so unfinished jobs also read as not succeeded.
      if (m_entity.getFinishCode() == com.elverel.model.workgroup.BackgroundJob.FinishCode.SUCCESS)
      {
         return true;
      }
      else
      {
         return false;
      }
   }
   
    @Override
    public String getNotes()
    {
        return m_entity.getNotes();
    }

    @Override
    public List<Object> getArgs()
    {
        return m_entity.getArgs();
    }
}
