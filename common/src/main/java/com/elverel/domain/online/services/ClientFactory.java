/*
 * Gives out one shared instance each of the SaaS fulfillment client, the SSO client and the
 * multi-instance data client, each built from application settings. Each client is built on its
 * first request and reused after that. Each client has a plain supplier that reads its settings
 * from m_app and calls the client constructor. That supplier is wrapped in a Guava memoizing
 * supplier, and the public accessors only call the memoized wrapper. m_app must be set by the
 * constructor before any accessor runs; Spring ensures this by injecting it through the
 * constructor.
 */
package com.elverel.domain.online.services;

import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.elverel.core.configuration.IApp;
import com.elverel.multiinstance.data.client.MultiInstanceDataClient;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Factory that provides access to the service clients used for authentication, provisioning and
 * multi-instance data.
 */
@Component
public class ClientFactory implements IClientFactory {
    /**
     * Source of every setting the clients need; it is read only inside the suppliers' get()
     * methods, not when the factory is built.
     */
    private final IApp m_app;

    // Use Guava Suppliers to ensure lazy, thread-safe initialization.
    private Supplier<SaaSFulfillmentClient> m_saasFulfillmentClientSupplier =
            new Supplier<SaaSFulfillmentClient>() {
                @Override
                public SaaSFulfillmentClient get() {
                    // m_app is read here only when get() runs, and by then the constructor has set
                    // it. Field initializers run before the constructor body, so reading m_app
                    // while building the supplier itself would see null.
                    final String baseUrl = m_app.getString("saasfulfillment.baseurl");
                    final String serviceUser = m_app.getString("saasfulfillment.serviceuser");
                    final String servicePassword =
                            m_app.getString("saasfulfillment.servicepassword");
                    final boolean allowNonHttps =
                            m_app.getBool("saasfulfillment.allownonhttps");

                    final String logicalServerInstanceId =
                            m_app.getString("saas.logical_server_instance_id");

                    return new SaaSFulfillmentClient(baseUrl, serviceUser, servicePassword,
                            allowNonHttps, logicalServerInstanceId);
                }
            };
    /**
     * Suppliers.memoize calls the delegate at most once, even when several threads ask at the same
     * time. If the delegate throws, the exception reaches the caller and nothing is cached, so the
     * next call tries again. An example is the client constructor rejecting a base URL that is not
     * https.
     */
    private volatile Supplier<SaaSFulfillmentClient> m_memoisedSaaSFulfillmentClient =
            Suppliers.memoize(m_saasFulfillmentClientSupplier);


    private Supplier<TableauSSOClient> m_tableauSSOClientSupplier = new Supplier<TableauSSOClient>() {
        @Override
        public TableauSSOClient get() {
            final String baseUrl = m_app.getString("tsso.baseurl");
            final String serviceUser = m_app.getString("tsso.serviceuser");
            final String servicePassword =
                    m_app.getString("tsso.servicepassword");
            final boolean allowNonHttps =
                    m_app.getBool("tsso.allownonhttps");

            // Built the same way as the fulfillment client but without a logical server instance
            // id.
            return new TableauSSOClient(baseUrl, serviceUser, servicePassword, allowNonHttps);
        }
    };
    private volatile Supplier<TableauSSOClient> m_memoisedTableauSSOClient =
            Suppliers.memoize(m_tableauSSOClientSupplier);

    private Supplier<MultiInstanceDataClient> m_midsClientSupplier = new Supplier<MultiInstanceDataClient>() {
        @Override
        public MultiInstanceDataClient get() {
            // This client is built from the configured URL alone, with no service credentials.
            final String midsUrl = m_app.getString("saas.multiinstance.url");
            return new MultiInstanceDataClient(midsUrl);
        }
    };
    private volatile Supplier<MultiInstanceDataClient> m_memoisedMidsClient =
            Suppliers.memoize(m_midsClientSupplier);

    @Autowired
    public ClientFactory(IApp app) {
        m_app = app;
    }

    @Override
    public SaaSFulfillmentClient saaSFulfillmentClientInstance() {
        return m_memoisedSaaSFulfillmentClient.get();
    }

    @Override
    public TableauSSOClient tableauSSOClientInstance() {
        return m_memoisedTableauSSOClient.get();
    }

    @Override
    public MultiInstanceDataClient midsClientInstance() {
        return m_memoisedMidsClient.get();
    }
}
