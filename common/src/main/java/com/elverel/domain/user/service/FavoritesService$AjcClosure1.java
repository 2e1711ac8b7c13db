/*
 * Wraps the body of FavoritesService.addFavoriteByTypeAndId for the around advice. The array given
 * at construction becomes the state, and run reads the receiver, tracker, user, type, int id,
 * string and join point from it by position, ignoring run's own arguments, then returns null in
 * place of a result.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.content.IResource;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Around-advice closure that runs the body of addFavoriteByTypeAndId_aroundBody0 once the
 * advice proceeds.
 */
public class FavoritesService$AjcClosure1 extends AroundClosure {

    public FavoritesService$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        // The seven positions must match the order in which the state array was filled.
        Object[] closureState = (Object[]) state;
        FavoritesService.addFavoriteByTypeAndId_aroundBody0(
                (FavoritesService) closureState[0], (IPendingItemsTracker) closureState[1],
                (IAuthenticatedUser) closureState[2], (IResource.Type) closureState[3],
                Conversions.intValue(closureState[4]), (String) closureState[5],
                (JoinPoint) closureState[6]);

        return null;
    }
}
