/*
 * Lets around advice resume a second favorite-removing body by unpacking the stored argument array
 * into removeFavoriteByTypeAndId_aroundBody6.
 */
package com.elverel.domain.user.service;

import com.elverel.domain.content.IResource;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.user.IAuthenticatedUser;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FavoritesService$AjcClosure7 extends AroundClosure {

    public FavoritesService$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] closureState = (Object[]) state;
        // As in the adding closure, the service is taken from args[0] of run, so it can differ
        // from the object captured in state slot 0.
        FavoritesService.removeFavoriteByTypeAndId_aroundBody6(
                (FavoritesService) args[0], (IPendingItemsTracker) closureState[1],
                (IAuthenticatedUser) closureState[2], (IResource.Type) closureState[3],
                Conversions.intValue(closureState[4]), (String) closureState[5],
                (JoinPoint) closureState[6]);

        // Returns null whatever the body does, so the proceeding advice gets no result back.
        return null;
    }
}
