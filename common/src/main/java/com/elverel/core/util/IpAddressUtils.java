package com.elverel.core.util;

import com.google.common.net.InetAddresses;

import java.math.BigInteger;
import java.net.InetAddress;

/**
 * Compares IP addresses.
 */
public final class IpAddressUtils {

    private IpAddressUtils() {
    }

    /**
     * @return whether the address lies between begin and end, both included; addresses of
     *         different families (IPv4, IPv6) are never in range
     * @throws IllegalArgumentException if one of the three is not an IP address
     */
    public static boolean isIpAddressInRange(String ipAddress, String begin, String end) {
        InetAddress address = InetAddresses.forString(ipAddress.trim());
        InetAddress low = InetAddresses.forString(begin.trim());
        InetAddress high = InetAddresses.forString(end.trim());
        if (address.getAddress().length != low.getAddress().length
                || address.getAddress().length != high.getAddress().length) {
            return false;
        }
        BigInteger value = new BigInteger(1, address.getAddress());
        return value.compareTo(new BigInteger(1, low.getAddress())) >= 0
            && value.compareTo(new BigInteger(1, high.getAddress())) <= 0;
    }
}
