/*
 * Lets around advice resume the favorite-adding body: the constructor stores the argument array as
 * AroundClosure state, and run unpacks it by position into the static body method.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.content.IResource;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Around-advice closure that runs addFavoriteByTypeAndId_aroundBody2 once the advice proceeds.
 */
public class FavoritesService$AjcClosure3 extends AroundClosure {

    public FavoritesService$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] closureState = (Object[]) state;

        // The service comes from the array given to run, not from state slot 0; slot 4 is unboxed
        // to an int through Conversions.
        FavoritesService.addFavoriteByTypeAndId_aroundBody2(
                (FavoritesService) args[0], (IPendingItemsTracker) closureState[1],
                (IAuthenticatedUser) closureState[2], (IResource.Type) closureState[3],
                Conversions.intValue(closureState[4]), (String) closureState[5],
                (JoinPoint) closureState[6]);

        return null;
    }
}
