package com.elverel.domain.site;

/**
 * A site's custom sign-in logo.
 */
public interface ISiteLogo {
}
