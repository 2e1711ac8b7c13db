/*
 * Innermost around-advice closure for deleting a favorite. It calls deleteFavoriteImpl with values
 * read only from its saved state and boxes the boolean result.
 */
package com.elverel.model.workgroup.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AssetListService$AjcClosure1 extends AroundClosure {
    public AssetListService$AjcClosure1(Object[] os) {
        super(os);
    }

    public Object run(Object[] os) {
        Object[] state = super.state;
        // Unlike the outer closure, the service is read from state[0], so the proceed arguments
        // are not used at all.
        boolean result = AssetListService.deleteFavoriteImpl((AssetListService)state[0], (IPendingItemsTracker)state[1], (View)state[2], (User)state[3], (JoinPoint)state[4]);
        return Conversions.booleanObject(result);
    }
}
