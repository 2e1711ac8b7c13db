package com.elverel.domain.user;

/**
 * A domain that an identity provider lists.
 */
public class DomainInfo {
}
