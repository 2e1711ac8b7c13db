package com.elverel.core.util;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.common.net.InetAddresses;
import com.elverel.core.configuration.IApp;
import com.elverel.domain.user.auth.RemoteIPChain;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.PostConstruct;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.net.util.SubnetUtils;
import org.apache.commons.net.util.SubnetUtils.SubnetInfo;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RemoteIP
{
    private static Logger s_logger = Logger.getLogger(RemoteIP.class.getName());

    private final IApp m_app;

    private static final String DEFAULT_HTTP_PORT = "80";

    // Trusted hostnames, which includes trusted hosts, but also the
    // system's local hostname(s) and (if set) the gateway public hostname
    private Set<String> m_trustedHostNamesSet = Collections
            .newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    // Trusted hosts is resolved IPs from
    // { gateway.public.host, wgserver.trusted_hosts, gateway.trusted }
    private Set<InetAddress> m_trustedHostsSet = new HashSet<InetAddress>();

    // Trusted gateways are resolved IPs from
    // { gateway.trusted, loopback and localhost addresses, worker hosts }
    private Set<InetAddress> m_trustedGatewaysSet = new HashSet<InetAddress>();

    // Worker hosts are the resolved IPs from worker.hosts plus the local
    // host's addresses
    private Set<InetAddress> m_workerHostsSet = new HashSet<InetAddress>();

    private String m_internalGatewayURL = null;
    private List<String> m_allInternalGatewayURLs = null;

    private static final Splitter COMMA_SPLITTER = Splitter.on(",")
            .omitEmptyStrings().trimResults();
    private static final Joiner COMMA_JOINER = Joiner.on(",").skipNulls();

    static final String CONFIG_PARAMETER_SSL_ENABLED = "ssl.enabled";
    static final String CONFIG_PARAMETER_SSL_REDIRECT = "ssl.redirect";

    @Autowired
    public RemoteIP(IApp app)
    {
        m_app = app;
    }

    @PostConstruct
    protected void postInjectionInitialization()
    {
        // Order matters here. Worker hosts are computed first because the gateway and trusted-host
        // sets copy m_workerHostsSet. Host names come last because they are built by iterating
        // m_trustedHostsSet.
        String publicHost = m_app.getString("gateway.public.host");
        String trustedHosts = m_app.getString("wgserver.trusted_hosts");
        String gatewayTrusted = m_app.getString("gateway.trusted");
        String workerHosts = m_app.getString("worker.hosts");

        // Resolve and add the IP's of all INTERNAL worker nodes
        computeWorkerHosts(workerHosts);

        // Resolve and add the IP's of all trusted gateway nodes
        computeTrustedGateways(gatewayTrusted);

        // Resolve and add the IP's of all trusted hosts, including the
        // computed worker hosts
        computeTrustedHosts(publicHost, trustedHosts, gatewayTrusted);

        // Add the corresponding string-based FQDN, shorthand hostname and
        // IP to the TrustedHostNames list
        computeTrustedHostNames(workerHosts, publicHost, trustedHosts,
                gatewayTrusted);

        // Hosts and ports pair up by position, and ports may be separated by ',' or ';'. The ports
        // list needs at least as many entries as the hosts list.
        String[] gatewayHosts = m_app.getString("gateway.hosts").split(",");
        String[] gatewayPorts = m_app.getString("gateway.ports").split("[,;]");

        m_allInternalGatewayURLs = Lists.newArrayList();
        for (int gatewayIdx = 0; gatewayIdx < gatewayHosts.length; gatewayIdx++)
        {
            m_allInternalGatewayURLs.add("http://"
                    + gatewayHosts[gatewayIdx]
                    + (gatewayPorts[gatewayIdx].equals(DEFAULT_HTTP_PORT) ? "" : (":" + gatewayPorts[gatewayIdx])));
        }
        // The single internal gateway URL is always the first configured host.
        m_internalGatewayURL = m_allInternalGatewayURLs.get(0);
    }

    private void computeWorkerHosts(String workerHosts)
    {
        m_workerHostsSet.addAll(stringToInetAddressList(workerHosts));
        try
        {
            // A failing local-host lookup is only logged, and startup continues without that
            // address.
            m_workerHostsSet.add(InetAddress.getLocalHost());
        }
        catch (UnknownHostException e)
        {
            s_logger.error(
                    "Could not execute InetAddress.getLocalHost(). DNS is probably not working.",
                    e);
        }
        safelyAddLocalhostAddresses(m_workerHostsSet);
    }

    private void computeTrustedGateways(String gatewayTrusted)
    {
        m_trustedGatewaysSet.addAll(stringToInetAddressList(gatewayTrusted));
        m_trustedGatewaysSet.add(InetAddress.getLoopbackAddress());
        safelyAddLocalhostAddresses(m_trustedGatewaysSet);
        // The worker set is derived from "worker.hosts", but it may also
        // include
        // the default local address to handle development and certain
        // deployment scenarios.
        m_trustedGatewaysSet.addAll(m_workerHostsSet);
    }

    private void computeTrustedHosts(String publicHost,
            String trustedHosts,
            String gatewayTrusted)
    {
        m_trustedHostsSet.add(InetAddress.getLoopbackAddress());
        // The worker set is derived from "worker.hosts", but it may also
        // include
        // the default local address to handle development and certain
        // deployment scenarios.
        m_trustedHostsSet.addAll(m_workerHostsSet);

        safelyAddLocalhostAddresses(m_trustedHostsSet);

        m_trustedHostsSet.addAll(stringToInetAddressList(publicHost));
        m_trustedHostsSet.addAll(stringToInetAddressList(trustedHosts));
        m_trustedHostsSet.addAll(stringToInetAddressList(gatewayTrusted));
    }

    private void safelyAddLocalhostAddresses(Set<InetAddress> collection)
    {
        // On some system setups, IPv6 can be disabled, so trying to lookup
        // local hosts shall throw an unknown host exception
        safelyAddAddress(collection, "::1", "IPv6");
        // Each family is tried separately, so a missing IPv6 stack does not keep the IPv4 loopback
        // out.
        safelyAddAddress(collection, "127.0.0.1", "IPv4");
    }

    private void safelyAddAddress(Set<InetAddress> collection,
            String address,
            String stackName)
    {
        try
        {
            InetAddress inetAddr = InetAddress.getByName(address);
            // Verify if our generated address isn't null
            if (inetAddr != null)
                collection.add(inetAddr);
        }
        catch (UnknownHostException e)
        {
            s_logger.error("Could not execute InetAddress.getByName("
                    + address
                    + "). Possibly because of DNS failure, or disabled "
                    + stackName + " stack.", e);
        }
    }

    private void computeTrustedHostNames(String workerHosts,
            String publicHost,
            String trustedHosts,
            String gatewayTrusted)
    {
        for (InetAddress address : m_trustedHostsSet)
        {
            // Add any IP-addressable host first, similar to trusted hosts
            m_trustedHostNamesSet.add(address.getHostAddress());

            String hostName = address.getHostName();
            if (!Strings.isNullOrEmpty(hostName))
            {
                // But if we can resolve a hostname on the reverse lookup,
                // add that to the list of trusted hosts
                m_trustedHostNamesSet.add(hostName);
            }
        }

        m_trustedHostNamesSet.addAll(stringToHostStringList(workerHosts));
        m_trustedHostNamesSet.add("localhost");
        m_trustedHostNamesSet.addAll(stringToHostStringList(publicHost));
        m_trustedHostNamesSet.addAll(stringToHostStringList(trustedHosts));
        m_trustedHostNamesSet.addAll(stringToHostStringList(gatewayTrusted));
    }

    /**
     * InetAddress.toString gives the "name/literal" form, and the order follows set iteration,
     * which is unspecified.
     */
    public String getWorkerHostsString()
    {
        if (m_workerHostsSet.isEmpty())
        {
            return "";
        }
        return COMMA_JOINER.join(m_workerHostsSet);
    }

    public boolean requestIsFromSysteminfoAllowedIP(HttpServletRequest request)
            throws UnknownHostException
    {
        // The comparison below is plain text, case-insensitive, against allowed entries with their
        // ports removed. No addresses are parsed, so "::1" and "0:0:0:0:0:0:0:1" differ. An empty
        // or missing setting allows nobody.
        String allowedIPList = m_app
                .getString("wgserver.systeminfo.allow_referrer_ips");
        if (!Strings.isNullOrEmpty(allowedIPList))
        {
            String remoteIP = getRemoteIpTrustingLinkLocal(request);

            for (String allowedIP : stringToHostStringList(allowedIPList))
            {
                if (remoteIP.equalsIgnoreCase(allowedIP))
                    return true;
            }
        }
        return false;
    }

    public boolean requestIsFromWorker(HttpServletRequest request)
            throws Exception
    {
        String requestIP = getRemoteIpTrustingLinkLocal(request);
        return requestIsFromWorker(requestIP);
    }

    public boolean requestIsFromWorker(String remoteIp)
    {
        try
        {
            InetAddress requestAddress = InetAddress.getByName(remoteIp);
            if (s_logger.isDebugEnabled())
            {
                StringBuilder workerHostSetSb = new StringBuilder();
                for (InetAddress i : m_workerHostsSet)
                {
                    workerHostSetSb.append(i.toString()).append(", ");
                }
                s_logger.debug("workerhostSet is : "
                        + workerHostSetSb.toString());
            }
            // Besides the configured workers, any link-local address counts as a worker. A name is
            // resolved through DNS, and a failed lookup returns false.
            if (m_workerHostsSet.contains(requestAddress))
            {
                s_logger.debug("Requested IP Address " + requestAddress
                        + " was found in workerHostSet");
                return true;
            }
            else if (requestAddress.isLinkLocalAddress())
            {
                s_logger.debug("Requested IP Address " + requestAddress
                        + " was link local address");
                return true;
            }
        }
        catch (UnknownHostException e)
        {
            s_logger.debug("InetAddress.getByName(" + remoteIp
                    + ") could not return an InetAddress");
            return false;
        }
        s_logger.debug("Requested IP Address was not from a worker");
        return false;
    }

    public String getRemoteIp(HttpServletRequest request)
    {
        String remoteAddr = request.getRemoteAddr();
        String xforwarded = request.getHeader("x-forwarded-for");

        // The header is read only when the direct peer is a trusted gateway. For any other peer
        // the connection address is returned, whatever the header says.
        if ((xforwarded != null)
                && addressStringIsInHashSet(remoteAddr, m_trustedGatewaysSet))
        {
            List<String> list = getTrimmedList(xforwarded);
            // An empty x-forwarded-for header carries no client address
            if (list.isEmpty())
            {
                return remoteAddr;
            }
            for (int curIdx = list.size() - 1; curIdx > 0; --curIdx)
            {
                String current = list.get(curIdx);
                if (!addressStringIsInHashSet(current, m_trustedGatewaysSet))
                {
                    return current;
                }
            }
            return list.get(0);
        }

        return remoteAddr;
    }

    /**
     * Get remote ip but gives higher preference to passing through local and
     * recognized proxies
     * 
     * @param request
     *            The http servlet request.
     * 
     * @return Remote IP
     */
    String getRemoteIpTrustingLinkLocal(HttpServletRequest request)
            throws UnknownHostException
    {
        String remoteAddr = request.getRemoteAddr();
        String xforwarded = request.getHeader("x-forwarded-for");

        InetAddress remoteAddrAsInetAddr = null;

        if (xforwarded == null || xforwarded.trim().isEmpty())
        {
            s_logger.debug("No x-forwarded-for found, returning remoteAddr for the request "
                    + remoteAddr);
            return remoteAddr;
        }
        else if (addressStringIsInHashSet(remoteAddr, m_trustedGatewaysSet))
        {
            // Trusted gateway so iterating in reverse order on the
            // x-forwarded-for header
        }
        else
        {
            // else returning the remote address of the connection
            s_logger.debug("Remote address "
                    + remoteAddr
                    + " was not in trusted gatewayset "
                    + m_trustedGatewaysSet);

            // A peer outside the trusted gateways is still treated like one when its address is
            // link-local, and only then is the header read. getByName resolves names through DNS
            // and passes UnknownHostException to the caller when that fails.
            remoteAddrAsInetAddr = InetAddress.getByName(remoteAddr);
            if (!remoteAddrAsInetAddr.isLinkLocalAddress())
            {
                s_logger.debug("Non link local address found, returning"
                        + remoteAddr);
                return remoteAddr;
            }
        }
        List<String> list = getTrimmedList(xforwarded);

        // Going right to left, link-local entries and trusted gateways are skipped, and the first
        // other entry is taken as the client. Index 0 is the fallback when every later entry is
        // skipped. Each entry goes through getByName, so an unresolvable name throws
        // UnknownHostException from this method.
        for (int curIdx = list.size() - 1; curIdx > 0; --curIdx)
        {
            String current = list.get(curIdx);
            InetAddress currentAsInetAddr = InetAddress.getByName(current);
            if (currentAsInetAddr.isLinkLocalAddress())
            {
                continue;
            }
            else if (addressStringIsInHashSet(current, m_trustedGatewaysSet))
            {
                // trusted gateway address so continue to the next address in
                // the list
                continue;
            }
            else
            {
                // No need to check if the address is loopback because we
                // assume that a malicious attacker won't send bogus data into
                // x-forwarded-for (all bets are off if an attacker is able to
                // spoof a trusted gateway address such as localhost)
                s_logger.debug("Non gateway remote address "
                        + current
                        + " was found in x-forwarded list "
                        + list);
                return current;
            }
        }
        s_logger.debug("Returning first remote address "
                + list.get(0)
                + " from x-forwarded list "
                + list);
        return list.get(0);
    }

    /**
     * Computes the <host>:<port> to use in server-to-client response urls. For a
     * setup that has balancer(b) + server(s) + gateway(g), the url request flow
     * can either be b->s or b->g->s. The return value will vary depending on
     * the flow used, ie, b->s will return b and b->g->s will return g.
     * 
     * The return value is based on determination of a 'trusted' host. A host is
     * considered trusted if it is configured in either the gateway.trusted,
     * gateway.public.host or wgserver.trusted_hosts config parameters, or the
     * request originated from the current host(localhost) or any of the other
     * nodes in the cluster. A trusted host is meant as a safeguard against
     * users constructing arbitrary http requests in order to cause otherwise
     * safe(non-STS) servers to send urls to malicious hosts, which would in
     * turn have the potential to capture user session credentials.
     * 
     * @param request
     *            The http servlet request.
     * 
     * @return host and port
     */
    public String getHostAndPort(HttpServletRequest request)
    {
        String remoteAddr = request.getRemoteAddr();

        String xForwardedFor = request.getHeader("x-forwarded-for");
        // Start with empty lists so the size checks and index arithmetic below still hold when a
        // header is absent.
        List<String> xForwardedForList = getTrimmedList("");

        String xForwardedHost = request.getHeader("x-forwarded-host");
        List<String> xForwardedHostList = getTrimmedList("");

        if (s_logger.isDebugEnabled())
        {
            s_logger.debug("remote address: " + remoteAddr);
            s_logger.debug("remote host:" + request.getRemoteHost());
            s_logger.debug("trusted host set: " + m_trustedHostsSet);
            s_logger.debug("trusted hostname set: " + m_trustedHostNamesSet);
        }

        if (xForwardedFor != null)
        {
            s_logger.debug("x-forwarded-for: " + xForwardedFor);
            xForwardedForList = getTrimmedList(xForwardedFor);
        }

        if (xForwardedHost != null)
        {
            s_logger.debug("x-forwarded-host: " + xForwardedHost);
            xForwardedHostList = getTrimmedList(xForwardedHost);
        }

        // Forwarded hosts are used only when the connection itself comes from a trusted host and
        // the header has entries. Otherwise the header is ignored and the Host-style headers below
        // decide.
        if ((remoteAddr != null)
                && (addressStringIsInHashSet(remoteAddr, m_trustedHostsSet))
                && (0 != xForwardedHostList.size()))
        {
            // Trust the most recent host
            String hostAndPort = xForwardedHostList
                    .get(xForwardedHostList.size() - 1);

            // Assume most recent host:port was determined via a trusted
            // gateway.
            // Each trusted host:port entry must match a trusted ipaddr
            // entry.
            int hostIdx = xForwardedHostList.size() - 2;

            // Start from the last forwarded-for entry, one position ahead
            // of the host index, since rhs needs to be trusted
            int forIdx = xForwardedForList.size() - 1;

            // Iterating right to left, ie, from rightmost to leftmost.
            // rhs items in the array are presumed to be more trustable.
            while ((forIdx >= 0)
                    && (addressStringIsInHashSet(xForwardedForList.get(forIdx),
                            m_trustedHostsSet)))
            {
                if (!((hostIdx >= 0)
                        && (isTrustedHost(xForwardedHostList.get(hostIdx)))))
                {
                    break;
                }
                hostAndPort = xForwardedHostList.get(hostIdx);
                hostIdx--;
                forIdx--;
            }

            s_logger.debug("returned hostAndPort: " + hostAndPort);
            return hostAndPort;
        }

        String httpHostHeader = request.getHeader("HTTP_HOST");
        if (httpHostHeader != null)
        {
            s_logger.debug("HTTP_HOST: " + httpHostHeader);
            return httpHostHeader;
        }

        String serverHostHeader = request.getHeader("SERVER_HOST");
        if (serverHostHeader != null)
        {
            s_logger.debug("SERVER_HOST: " + serverHostHeader);
            return serverHostHeader;
        }

        s_logger.debug("SERVER_ADDR: "
                + request.getHeader("SERVER_ADDR")
                + " SERVER_PORT: "
                + request.getHeader("SERVER_PORT"));
        // Reached only when no trusted forwarded host, HTTP_HOST or SERVER_HOST applies. A missing
        // header appears as the text "null" in the result.
        return String.format(
                "%s:%s",
                request.getHeader("SERVER_ADDR"),
                request.getHeader("SERVER_PORT"));
    }

    /**
     * The host is compared lowercased with any port removed. Names already in the hostname set
     * match at once. Anything else matches when the address it resolves to is in
     * m_trustedHostsSet, and the name is then cached for later calls.
     */
    public boolean isTrustedHost(String input)
    {
        // Check if input is a hostname
        String host = getHostFromHostAndPort(input).toLowerCase();
        if (m_trustedHostNamesSet.contains(host))
        {
            s_logger.debug("Host "
                    + host
                    + " is part of trusted host set "
                    + m_trustedHostNamesSet);
            return true;
        }

        // else input is an ip-address, not yet in our list of trusted host
        // names; resolve it's hostname and if it is resolvable via a reverse-dns
        // check that our original trusted host IP's include this IP before adding
        // reverse dns hostname to the list of trusted hosts
        s_logger.debug(String.format(
                "Remote Ip %s is not in list of trusted hosts %s",
                input,
                m_trustedHostNamesSet));
        try
        {
            InetAddress address = InetAddress.getByName(host); 
            if (m_trustedHostsSet.contains(address))
            {
                // This set gains entries at request time, which is why it is built on a
                // ConcurrentHashMap. The address sets are written only during initialization and
                // stay plain HashSets.
                m_trustedHostNamesSet.add(host);
                s_logger.debug("New list of trusted hostnames: " + m_trustedHostNamesSet);

                return true;
            }
        }
        catch (UnknownHostException e)
        {
            s_logger.debug("InetAddress.getByName(" + host + ") could not return an InetAddress");
        }
        return false;
    }

    private static List<String> getTrimmedList(String input)
    {
        return Lists.newArrayList(COMMA_SPLITTER.split(input));
    }

    private List<String> stringToHostStringList(String input)
    {
        ArrayList<String> accumulator = new ArrayList<String>();

        if (Strings.isNullOrEmpty(input))
        {
            return accumulator;
        }

        List<String> stringList = getTrimmedList(input);
        for (String addressString : stringList)
        {
            accumulator.add(getHostFromHostAndPort(addressString));
        }
        return accumulator;
    }

    /**
     * Null or empty input gives an empty list. Entries may carry ports or brackets, which are
     * stripped before resolving.
     */
    public static List<InetAddress> stringToInetAddressList(String input)
    {
        ArrayList<InetAddress> accumulator = new ArrayList<InetAddress>();

        if (Strings.isNullOrEmpty(input))
        {
            return accumulator;
        }

        List<String> stringList = getTrimmedList(input);
        for (String addressString : stringList)
        {
            String host = getHostFromHostAndPort(addressString);
            try
            {
                String hostname = InetAddress.getByName(host).getCanonicalHostName();
                if (InetAddresses.isInetAddress(hostname))
                {
                    // The canonical hostname is the (string) IP address, which seems to mean
                    // the original entry was actually an IP address, and so we can use "host"
                    // (to handle both IPv4 and IPv6).
                    hostname = host;
                }
                // A name adds every address it resolves to, for example both an IPv4 and an IPv6
                // record.
                for (InetAddress address : InetAddress.getAllByName(hostname))
                {
                    accumulator.add(address);
                }
            }
            catch (UnknownHostException e)
            {
                // An unresolvable entry is only logged and skipped, so it adds nothing to the set
                // and does not stop startup.
                s_logger.debug("InetAddress.getByName(" + host + ") could not return an InetAddress");
            }
        }
        return accumulator;
    }

    /**
     * Bracketed input yields the text between the brackets, so "[::1]:8443" gives "::1". Exactly
     * one colon means host:port, so "Host:80" gives "host", lowercased. With no colon, or two or
     * more, the input is returned unchanged and not lowercased, so "fe80::1" stays as is. Null
     * gives null.
     */
    private static String getHostFromHostAndPort(String input)
    {
        if (input == null)
        {
            return null;
        }
        int leftBracketIndex = input.indexOf('[');
        int rightBracketIndex = input.lastIndexOf(']');

        if (leftBracketIndex != -1 && rightBracketIndex != -1
                && leftBracketIndex < rightBracketIndex)
        {
            return input.substring(leftBracketIndex + 1, rightBracketIndex);
        }

        // count number of ':' char, if its more than one then this is an
        // ipv6 address
        int colonCount = 0;
        for (int i = 0; i < input.length(); i++)
        {
            if (input.charAt(i) == ':')
            {
                colonCount++;
            }
        }
        if (colonCount == 1)
        {
            // this is a hostname_or_ipv4[:port] string.
            int indexOfColon = input.lastIndexOf(":");
            return input.substring(0, indexOfColon).toLowerCase();
        }
        // else if there are no occurrences or more than two occurrences
        // then this is a hostname_or_ipv4_or_ipv6 string without a port
        return input;
    }

    /**
     * Appends the scheme, host and port of a request url to the given
     * builders.
     * 
     * @param requestUrl
     *            The request url.
     * @param scheme
     *            Receives the scheme of the request url
     * @param host
     *            Receives the host of the request url
     * @param port
     *            Receives the port of the request url, or the scheme's
     *            default port
     */
    public void parseSchemeHostAndPortFromURL(String requestUrl,
            StringBuilder scheme,
            StringBuilder host,
            StringBuilder port)
    {
        // The builders are appended to, never cleared, and nothing is appended for a null url.
        if (requestUrl == null)
        {
            return;
        }

        int schemeSeparatorIdx = requestUrl.indexOf("://");
        if (schemeSeparatorIdx == -1)
        {
            throw new IllegalArgumentException("Invalid Request URL");
        }

        scheme.append(requestUrl.substring(0, schemeSeparatorIdx));

        String input = requestUrl.substring(schemeSeparatorIdx + 3);

        int leftBracketIndex = input.indexOf('[');
        int rightBracketIndex = input.lastIndexOf(']');

        if (leftBracketIndex != -1 && rightBracketIndex != -1
                && leftBracketIndex < rightBracketIndex)
        {
            host.append(input
                    .substring(leftBracketIndex + 1, rightBracketIndex));

            // URI may contain path params. So end of host name is based
            // on ']'
            if (input.length() > rightBracketIndex + 1)
            {
                // check for ':' char after ']'
                if (input.charAt(rightBracketIndex + 1) != ':')
                {
                    throw new IllegalArgumentException("Invalid Request URL");
                }
                port.append(input.substring(rightBracketIndex + 2,
                        input.length()));
            }
            else
            {
                port.append(getDefaultPort(scheme.toString()));
            }

            return;
        }

        // count number of ':' char, if its more than one then this is an
        // ipv6 address
        int colonCount = 0;
        for (int i = 0; i < input.length(); i++)
        {
            if (input.charAt(i) == ':')
            {
                colonCount++;
            }
        }
        if (colonCount == 1)
        {
            // this is a hostname_or_ipv4[:port] string.
            int indexOfColon = input.lastIndexOf(":");

            host.append(input.substring(0, indexOfColon).toLowerCase());
            port.append(input.substring(indexOfColon + 1));
            return;
        }

        // else this is a hostname_or_ipv4 without a port
        host.append(input);
        // getDefaultPort throws IllegalArgumentException for any scheme other than http or https,
        // compared case-insensitively.
        port.append(getDefaultPort(scheme.toString()));
    }

    private String getDefaultPort(String scheme)
    {
        if (scheme.equalsIgnoreCase("http"))
        {
            return DEFAULT_HTTP_PORT;
        }
        if (scheme.equalsIgnoreCase("https"))
        {
            return "443";
        }
        throw new IllegalArgumentException("scheme must be http or https.");
    }

    /**
     * getByName also resolves host names, so a name matches when its resolved address is in the
     * set. A null string or set, or a failed lookup, gives false.
     */
    private static boolean addressStringIsInHashSet(String addressString,
            Set<InetAddress> hs)
    {
        if (addressString != null && hs != null)
        {
            try
            {
                // If there is a problem and the address string
                // canonicalized to the host name, then it probably wasn't
                // actually an address string, and that's why I don't
                // validate in the try block

                InetAddress addressStringAsInetAddress = InetAddress
                        .getByName(addressString);

                return hs.contains(addressStringAsInetAddress);
            }
            catch (UnknownHostException e)
            {
                s_logger.debug("InetAddress.getByName(" + addressString
                        + ") could not return an InetAddress");
                return false;
            }
        }
        return false;

    }

    /**
     * Returns the scheme, host and port of the request url as a URL
     * 
     * @param req
     *            The http servlet request.
     */
    public String getServerUrl(HttpServletRequest req)
    {
        String xForwardProto = getForwardedProtoHeader(req);

        // The forwarded proto overrides the connection's scheme whenever any of its header
        // variants is present.
        String scheme = (xForwardProto == null) ? req.getScheme() : xForwardProto;

        return scheme + "://" + getHostAndPort(req);
    }

    public String getInternalGatewayURL()
    {
        return m_internalGatewayURL;
    }

    public List<String> getAllInternalGatewayURLs()
    {
        return m_allInternalGatewayURLs;
    }

    /**
     * Determine whether or not the URL was generated from SSL
     * 
     * @param req
     *            The server's HttpServletRequest object
     * @return <code>true</code> if the scheme is https from the SSL intercept,
     *         <code>false</code> otherwise.
     */
    public boolean determineSSL(HttpServletRequest req)
    {
        String scheme = req.getScheme();
        String xForwardProto = getForwardedProtoHeader(req);
        String httpsHeader = req.getHeader("HTTPS");

        if ("https".equalsIgnoreCase(scheme)
                || "https".equalsIgnoreCase(xForwardProto)
                || "on".equalsIgnoreCase(httpsHeader))
        {
            return true;
        }

        // Without any https signal, the request still counts as SSL when both ssl.enabled and
        // ssl.redirect are set.
        return m_app.getBool(CONFIG_PARAMETER_SSL_ENABLED)
                && m_app.getBool(CONFIG_PARAMETER_SSL_REDIRECT);
    }

    /**
     * Looks up the forwarded proto header in its underscore and hyphen
     * variants.
     */
    private static String getForwardedProtoHeader(HttpServletRequest req)
    {
        // The variants are checked in order and the first one present wins. Null means none of
        // them was sent.
        String header = req.getHeader("HTTP_X_FORWARDED_PROTO");
        if (header != null)
        {
            s_logger.debug("Found header " + header
                    + " in HTTP_X_FORWARDED_PROTO");
            return header;
        }
        else
        {
            header = req.getHeader("X_FORWARDED_PROTO");
            if (header != null)
            {
                s_logger.debug("Found header " + header
                        + " in X_FORWARDED_PROTO");
                return header;
            }
            else
            {
                header = req.getHeader("X-FORWARDED-PROTO");
                s_logger.debug("Found header " + header
                        + " in X-FORWARDED-PROTO");
                return header;
            }
        }
    }

    public RemoteIPChain createRemoteIPChain(HttpServletRequest request)
    {
        // The client is chosen as in getRemoteIp, while the proxy list is the whole forwarded-for
        // header split on commas. An absent header gives an empty list.
        return new RemoteIPChain(getRemoteIp(request),
                getTrimmedList(Strings.nullToEmpty(request.getHeader("x-forwarded-for"))));
    }

    public boolean isRemoteIPChainInWhitelist(RemoteIPChain remoteIPChain,
            String whitelistString)
    {
        // Entries containing '/' are CIDR ranges, and an invalid range is logged and skipped.
        // Other entries must be IP literals, because InetAddresses.forString throws
        // IllegalArgumentException for anything else and that is not caught here. The same holds
        // for the client and proxy addresses below.
        List<String> whitelist = getTrimmedList(whitelistString);

        // Separate out the whitelist into actual IP addresses and IP address
        // ranges.
        List<SubnetInfo> ipRanges = Lists.newArrayList();
        List<InetAddress> ipAddresses = Lists.newArrayList();
        for (String whitelistedIpAddress : whitelist)
        {
            if (whitelistedIpAddress.contains("/"))
            {
                SubnetUtils utils = null;
                try
                {
                    utils = new SubnetUtils(whitelistedIpAddress);
                }
                catch (IllegalArgumentException e)
                {
                    // Invalid whitelisted IP address
                    s_logger.warn("Invalid whitelisted IP address"
                            + whitelistedIpAddress);
                    continue;
                }

                ipRanges.add(utils.getInfo());
            }
            else
            {
                ipAddresses.add(InetAddresses.forString(whitelistedIpAddress));
            }
        }

        // Create the client IP list to be validated against the whitelist
        List<InetAddress> clientIpList = Lists.newArrayList();
        clientIpList.add(InetAddresses.forString(remoteIPChain.getClientIP()));
        if (remoteIPChain.hasProxies())
        {
            clientIpList.addAll(convertToInetAddressList(remoteIPChain.getProxyIPs()));
        }

        return isIPListInWhitelist(clientIpList, ipRanges, ipAddresses);
    }

    private boolean isIPListInWhitelist(List<InetAddress> ipList,
            List<SubnetInfo> whitelistRanges,
            List<InetAddress> whitelistAddresses)
    {
        Set<InetAddress> whitelistSet = Sets.newHashSet(whitelistAddresses);

        for (InetAddress address : ipList)
        {
            if (!whitelistSet.contains(address)
                    && !isInetAddressInIPRanges(address, whitelistRanges))
            {
                s_logger.warn(String
                        .format(" Address %s was not found in whitelist %s or in whitelist ranges %s",
                                address,
                                whitelistSet,
                                whitelistRanges));
                return false;
            }
            s_logger.debug(String
                    .format(" Address %s was found in whitelist %s or in whitelist ranges %s",
                            address,
                            whitelistSet,
                            whitelistRanges));

        }
        s_logger.debug(String
                .format(" All IPs %s were found in whitelists", ipList));
        return true;
    }

    private boolean isInetAddressInIPRanges(InetAddress address,
            List<SubnetInfo> ranges)
    {
        for (SubnetInfo range : ranges)
        {
            if (range.isInRange(address.getHostAddress()))
            {
                return true;
            }
        }
        return false;
    }

    private List<InetAddress> convertToInetAddressList(List<String> ipAddresses)
    {
        List<InetAddress> inetAddresses = Lists.newArrayList();
        for (String ip : ipAddresses)
        {
            inetAddresses.add(InetAddresses.forString(ip));
        }
        return inetAddresses;
    }
}
