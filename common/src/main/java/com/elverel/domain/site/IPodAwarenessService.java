package com.elverel.domain.site;

import com.elverel.domain.exceptions.RedirectToOtherPodException;

/**
 * Checks that a request reached the pod that holds its site, and redirects it otherwise.
 */
public interface IPodAwarenessService {

    /**
     * Returns normally when the site is on this pod. Otherwise it throws
     * RedirectToOtherPodException.
     */
    void validateOnCorrectPod(String siteNamespace, Boolean siteFoundOnThisPod, String requestHost) throws RedirectToOtherPodException;

    /**
     * The same check, for a request known only by the authenticated user's id.
     */
    void validateOnCorrectPod(String authUserId) throws RedirectToOtherPodException;
}
