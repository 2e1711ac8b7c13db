/*
 * Lets around advice resume the delete-by-user body from a five-slot state array: service,
 * tracker, user, an Integer and the join point.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FavoritesService$AjcClosure9 extends AroundClosure {

    public FavoritesService$AjcClosure9(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] closureState = (Object[]) state;
        // Slot 3 stays a boxed Integer here, unlike the int unboxing in the other closures, so a
        // null value reaches the body unchanged.
        FavoritesService.deleteByUser_aroundBody8(
                (FavoritesService) closureState[0], (IPendingItemsTracker) closureState[1],
                (IAuthenticatedUser) closureState[2], (Integer) closureState[3],
                (JoinPoint) closureState[4]);

        return null;
    }
}
