package com.elverel.model.workgroup.service;

import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Outer around-advice closure for deleting a favorite, used by the transaction advice. Proceeding
 * calls deleteFavoriteWithIndexUpdate.
 */
public class AssetListService$AjcClosure3 extends AroundClosure {
    public AssetListService$AjcClosure3(Object[] os) {
        super(os);
    }

    public Object run(Object[] os) {
        Object[] state = super.state;
        // The service comes from os[0] and the rest from state slots 1 to 4. The boolean result is
        // boxed, because advice passes values around as Object.
        boolean result = AssetListService.deleteFavoriteWithIndexUpdate((AssetListService)os[0], (IPendingItemsTracker)state[1], (View)state[2], (User)state[3], (JoinPoint)state[4]);
        return Conversions.booleanObject(result);
    }
}
