/*
 * Reuses or saves historical schedule records and deletes the ones no historical event points to
 * through histSchedule. findOrCreate compares twelve properties: identity, type, priority, action,
 * the serial flag, the day masks, the minute window and the end time. Editing any part of a
 * schedule's timing therefore gives a new row, while an unchanged schedule maps back to the stored
 * one.
 */
package com.elverel.model.workgroup.jpa;

import com.elverel.model.workgroup.HistSchedule;
import com.elverel.model.workgroup.dao.IHistScheduleDao;

import org.springframework.stereotype.Repository;

/**
 * The historical schedule dao JPA implementation
 */
@Repository
public class HistScheduleDaoJpa extends HistEntityDaoJpa<HistSchedule>
       implements IHistScheduleDao
{
   /**
    * Constructor
    */
   public HistScheduleDaoJpa()
   {
      super( HistSchedule.class );
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public HistSchedule findOrCreate( HistSchedule histSchedule )
   {
      if ( histSchedule == null )
      {
         return null;
      }

      // A property added to the entity but not listed here makes two schedules that differ only in
      // that property resolve to the same stored row.
      Object[][] fieldInfoArray = { { "scheduleId", histSchedule.getScheduleId() },
                                    { "name", histSchedule.getName() },
                                    { "scheduleType", histSchedule.getScheduleType() },
                                    { "priority", histSchedule.getPriority() },
                                    { "scheduledAction", histSchedule.getScheduledAction() },
                                    { "isSerial", histSchedule.getIsSerial() },
                                    { "dayOfWeekMask", histSchedule.getDayOfWeekMask() },
                                    { "dayOfMonthMask", histSchedule.getDayOfMonthMask() },
                                    { "startAtMinute", histSchedule.getStartAtMinute() },
                                    { "minuteInterval", histSchedule.getMinuteInterval() },
                                    { "endAtMinute", histSchedule.getEndAtMinute() },
                                    { "endScheduleAt", histSchedule.getEndScheduleAt() },
   };

      // Non-null means an equal schedule is already stored.
      HistSchedule h = findMatchByFields( fieldInfoArray );
      if ( h != null )
      {
         return h;
      }

      return merge( histSchedule );
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public int deleteOrphanRecords()
   {
      return deleteOrphanRecords( "histSchedule" );
   }
}
