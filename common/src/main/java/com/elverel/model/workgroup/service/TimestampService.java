/*
 * Serves current, forward and backward timestamps read from the timestamp DAO, each inside a
 * Spring transaction. Each public method packs this and its interval into an Object array, wraps
 * the array in its matching closure, and hands the closure and a static join point to the
 * transaction aspect. The closure's run then calls a static aroundBody method, which delegates to
 * the DAO. The static join point fields are filled by the static initializer before any method can
 * use them.
 */
package com.elverel.model.workgroup.service;

import com.elverel.core.util.TimeInterval;
import com.elverel.model.workgroup.dao.ITimestampDao;

import java.util.Date;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

public class TimestampService implements ITimestampService {

  /**
   * Spring injects this field; every aroundBody method dereferences it, so it must be set before
   * any public method is called.
   */
  @Autowired
  ITimestampDao m_timestampDao;

  /**
   * Static join point descriptions, one for each public method, that are passed to the aspect
   * along with the matching closure.
   */
  private static JoinPoint.StaticPart ajc$tjp_0;
  private static JoinPoint.StaticPart ajc$tjp_1;
  private static JoinPoint.StaticPart ajc$tjp_2;

  /**
   * Runs when the class loads, so the three join point fields are filled before any call passes
   * them to the aspect.
   */
  static
  {
    ajc$preClinit();
  }

  // Each public method runs its body through the Spring transaction aspect.
  @Override
  @Transactional(rollbackFor=Exception.class, propagation=Propagation.SUPPORTS)
  public Date getTimestampCurrent()
  {
    // SUPPORTS joins a caller's transaction if one is active and otherwise runs without one;
    // rollbackFor set to Exception makes checked exceptions roll back as well.
    AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
    // This array becomes the closure's state, with slot 0 holding the target instance.
    Object[] args = new Object[1];
    args[0] = this;
    // The aspect's around advice returns Object, so the result is cast back to Date.
    return (Date) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
        new TimestampService$AjcClosure1(args), ajc$tjp_0);
  }

  @Override
  @Transactional(rollbackFor=Exception.class, propagation=Propagation.SUPPORTS)
  public Date getTimestampForward(TimeInterval interval)
  {
    AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
    Object[] args = new Object[2];
    args[0] = this;
    // The interval goes in slot 1 because the closure reads it back from state[1].
    args[1] = interval;
    return (Date) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
        new TimestampService$AjcClosure3(args), ajc$tjp_1);
  }

  @Override
  @Transactional(rollbackFor=Exception.class, propagation=Propagation.SUPPORTS)
  public Date getTimestampBackward(TimeInterval interval)
  {
    AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
    Object[] args = new Object[2];
    args[0] = this;
    args[1] = interval;
    return (Date) aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
        new TimestampService$AjcClosure5(args), ajc$tjp_2);
  }

  /**
   * Body of getTimestampCurrent, made static so the closure can call it with the target instance
   * it receives; it only delegates to the DAO.
   */
  static final Date getTimestampCurrent_aroundBody0(TimestampService ajc$this)
  {
    return ajc$this.m_timestampDao.getTimestampCurrent();
  }

  static final Date getTimestampForward_aroundBody2(TimestampService ajc$this, TimeInterval interval)
  {
    return ajc$this.m_timestampDao.getTimestampForward(interval);
  }

  static final Date getTimestampBackward_aroundBody4(TimestampService ajc$this, TimeInterval interval)
  {
    return ajc$this.m_timestampDao.getTimestampBackward(interval);
  }

  private static void ajc$preClinit()
  {
    // Builds one method-execution static part for each public method, in the order that ajc$tjp_0
    // to ajc$tjp_2 are later used, with names and parameter types matching those methods.
    Factory factory = new Factory("TimestampService.java", TimestampService.class);
    ajc$tjp_0 = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "getTimestampCurrent",
        "com.elverel.model.workgroup.service.TimestampService", "", "", "", "java.util.Date"), 37);
    ajc$tjp_1 = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "getTimestampForward",
        "com.elverel.model.workgroup.service.TimestampService",
        "com.elverel.core.util.TimeInterval", "interval", "", "java.util.Date"), 49);
    ajc$tjp_2 = factory.makeSJP("method-execution",
        factory.makeMethodSig("1", "getTimestampBackward",
        "com.elverel.model.workgroup.service.TimestampService",
        "com.elverel.core.util.TimeInterval", "interval", "", "java.util.Date"), 60);
  }
}
