package com.elverel.aspects.search;

import com.elverel.domain.search.IPendingItemsTracker;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclarePrecedence;

/**
 * @RequiresIndexUpdate for the classes that are not in woven form, woven at load time
 * (META-INF/aop.xml): the method is handed to {@link RequiresIndexUpdateAspect} inside its
 * transaction, as the woven classes hand theirs, with the tracker that is its first parameter.
 */
@Aspect
@DeclarePrecedence("org.springframework.transaction.aspectj.AnnotationTransactionAspect, RequiresIndexUpdateLoadTimeAspect")
public class RequiresIndexUpdateLoadTimeAspect {

    /**
     * Matches only when the first argument is an IPendingItemsTracker. The declared precedence
     * puts the transaction aspect first, so this runs inside the transaction.
     */
    @Around("execution(@com.elverel.core.search.annotations.RequiresIndexUpdate * *(..)) && args(tracker, ..)")
    public Object setupTransactionTracking(ProceedingJoinPoint joinPoint, IPendingItemsTracker tracker) {
        return RequiresIndexUpdateAspect.aspectOf().setupTransactionTracking(joinPoint, tracker);
    }
}
