/*
 * Builds the set of addresses allowed to call the services. getAllWorkerAddresses combines the
 * IPv4 and IPv6 loopback addresses, the addresses RemoteIP returns for the configured host names,
 * and this machine's own addresses from getLocalIPs. It collects them in a HashSet, so an address
 * found by more than one route appears once. isIPv6 is a separate helper that classifies an
 * address string.
 */
package com.elverel.tdfs.common.thriftauth;

import com.elverel.core.util.RemoteIP;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class IPUtils {

    private static Logger s_logger = Logger.getLogger(IPUtils.class);


    public static Collection<InetAddress> getAllWorkerAddresses(
            Collection<String> hostNames)
    {
        Set<InetAddress> rval = new HashSet<InetAddress>();
        // Always include the loopback addresses
        try {
            // Literal addresses are parsed without a name lookup, so the empty catch is reached
            // only if a literal fails to parse.
            rval.add(InetAddress.getByName("127.0.0.1"));
            rval.add(InetAddress.getByName("::1"));
        } catch (UnknownHostException e) {
        }

        // Get all of the configured remote IPs
        for (InetAddress a : RemoteIP.stringToInetAddressList(StringUtils.join(hostNames, ','))) {
            if (!a.isLoopbackAddress() && !a.isLinkLocalAddress()) {
                s_logger.debug("Resolved address " + a);
                rval.add(a);
            }
        }

        // Also include this machine's own addresses
        try {
            rval.addAll(getLocalIPs());
        } catch (SocketException ex) {
            s_logger.error("Exception getting local IPs", ex);
        }

        s_logger.info(
                String.format(
                        "Resolved %d IP addresses for workers: %s",
                        rval.size(),
                        StringUtils.join(rval, ", ")));

        return rval;
    }

    public static Collection<InetAddress> getLocalIPs() throws SocketException {
        Collection<InetAddress> rval = new HashSet<InetAddress>();

        Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();

        while (networkInterfaces.hasMoreElements()) {
            NetworkInterface nic = networkInterfaces.nextElement();

            // A loopback interface is skipped as a whole; on the other interfaces only link-local
            // addresses are left out.
            if (nic.isLoopback()) {
                continue;
            }

            Enumeration<InetAddress> inetAddresses = nic.getInetAddresses();
            while (inetAddresses.hasMoreElements()) {
                InetAddress addr = inetAddresses.nextElement();

                if (!addr.isLinkLocalAddress()) {
                    s_logger.debug("Resolved address " + addr + " for localhost ");
                    rval.add(addr);
                }
            }
        }
        return rval;
    }

    public static boolean isIPv6(String hostAddress) {
        return hostAddress.contains(":");
    }
}
