/*
 * Deletes a user's favorite for a view and queues the matching search-index delete, all inside a
 * transaction. The public method packs its arguments into a state array and hands it to the
 * transaction advice. Proceeding there calls deleteFavoriteWithIndexUpdate, which hands the same
 * values to the index-update tracking advice. That advice in turn proceeds into
 * deleteFavoriteImpl. As a result, tracking and the delete both run inside the transaction.
 */
package com.elverel.model.workgroup.service;

import com.elverel.aspects.search.RequiresIndexUpdateAspect;
import com.elverel.core.search.annotations.RequiresIndexUpdate;
import com.elverel.domain.search.IPendingItemsTracker;
import com.elverel.domain.search.IPendingSearchUpdate;
import com.elverel.model.workgroup.AssetListItem;
import com.elverel.model.workgroup.User;
import com.elverel.model.workgroup.View;
import com.elverel.model.workgroup.dao.IAssetListDao;
import com.elverel.model.workgroup.dao.IAssetListItemDao;

import java.util.Arrays;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

@Service
public class AssetListService implements IAssetListService {
    @Autowired
    IAssetListDao m_assetListDao;

    @Autowired
    IAssetListItemDao m_assetListItemDao;

    /**
     * Join-point descriptor for deleteFavoriteByViewAndUser. It is set once by the static
     * initializer and reused on every call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    @Override
    @Transactional
    @RequiresIndexUpdate
    public boolean deleteFavoriteByViewAndUser(IPendingItemsTracker tracker, View view, User user) {
        JoinPoint.StaticPart part = ajc$tjp_0;
        // The slot order is 0 service, 1 tracker, 2 view, 3 user, 4 join point. Both closures read
        // the slots by these fixed positions.
        Object[] state = new Object[]{this, tracker, view, user, Factory.makeJP(part, this, this, new Object[]{tracker, view, user})};
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        AroundClosure closure = new AssetListService$AjcClosure3(state);
        // The transaction advice decides when to proceed into the closure. Its Object result is
        // unboxed back to boolean.
        return Conversions.booleanValue(aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this, closure, ajc$tjp_0));
    }

    /**
     * If the view and user have no favorite, this returns false. Otherwise it deletes that
     * favorite by id. Only a count of exactly one queues an index DELETE for that id and returns
     * true; any other count returns false and queues nothing.
     */
    static final boolean deleteFavoriteImpl(AssetListService service, IPendingItemsTracker tracker, View view, User user, JoinPoint point) {
        AssetListItem assetListItem = service.m_assetListItemDao.findFavoriteByViewAndUser(view, user);
        if (assetListItem == null) {
            return false;
        } else {
            int id = assetListItem.getId();
            int count = service.m_assetListItemDao.deleteFavoritesByIds(Arrays.asList(id));
            if (count == 1) {
                tracker.addFavoriteForIndexing(IPendingSearchUpdate.IndexOperation.DELETE, id);
                return true;
            } else {
                return false;
            }
        }
    }

    static final boolean deleteFavoriteWithIndexUpdate(AssetListService service, IPendingItemsTracker tracker, View view, User user, JoinPoint point) {
        RequiresIndexUpdateAspect aspect = RequiresIndexUpdateAspect.aspectOf();
        AroundClosure closure = new AssetListService$AjcClosure1(new Object[]{service, tracker, view, user, point});
        // Passing tracker lets the tracking advice handle the pending index updates that
        // deleteFavoriteImpl adds.
        Object result = aspect.setupTransactionTracking(closure.linkClosureAndJoinPoint(69648), tracker);
        return Conversions.booleanValue(result);
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("AssetListService.java", AssetListService.class);
        // The parameter types and names are colon-separated in declaration order, so they must
        // follow any change to the method signature.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "deleteFavoriteByViewAndUser", "com.elverel.model.workgroup.service.AssetListService", "com.elverel.domain.search.IPendingItemsTracker:com.elverel.model.workgroup.View:com.elverel.model.workgroup.User", "tracker:view:user", "", "boolean"), 48);
    }

    static {
        // This runs before any call, so ajc$tjp_0 is never null when deleteFavoriteByViewAndUser
        // builds its join point.
        ajc$preClinit();
    }
}
