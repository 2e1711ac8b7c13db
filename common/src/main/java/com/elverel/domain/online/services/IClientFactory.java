package com.elverel.domain.online.services;

import com.elverel.multiinstance.data.client.IMultiInstanceDataClient;

/**
 * Factory that provides access to the service clients used for authentication, provisioning and
 * multi-instance data.
 */
public interface IClientFactory {

    SaaSFulfillmentClient saaSFulfillmentClientInstance();

    TableauSSOClient tableauSSOClientInstance();

    /**
     * Implementations may return any IMultiInstanceDataClient; callers should depend only on the
     * interface.
     */
    IMultiInstanceDataClient midsClientInstance();

}
