package com.elverel.domain.user.auth;

import com.google.common.base.Joiner;

import java.util.List;

/**
 * The address a request came from, and the addresses of the proxies it passed through (from
 * X-Forwarded-For).
 */
public class RemoteIPChain {

    private final String m_clientIP;

    private final List<String> m_proxyIPs;

    public RemoteIPChain(final String clientIP, final List<String> proxyIPs) {
        m_clientIP = clientIP;
        // The list is stored as given, not copied.
        m_proxyIPs = proxyIPs;
    }

    public String getClientIP() {
        return m_clientIP;
    }

    public List<String> getProxyIPs() {
        return m_proxyIPs;
    }

    public boolean hasProxies() {
        // A null and an empty proxy list both count as none.
        return m_proxyIPs != null && !m_proxyIPs.isEmpty();
    }

    /**
     * The client address followed by the proxy addresses, comma separated.
     */
    @Override
    public String toString() {
        if (!hasProxies()) {
            return m_clientIP;
        }
        // Example: client "a" with proxies ["b", "c"] gives "a, b, c".
        return m_clientIP + ", " + Joiner.on(", ").join(m_proxyIPs);
    }
}
