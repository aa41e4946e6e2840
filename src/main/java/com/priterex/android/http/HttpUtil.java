/*
 * Finds an IP address for this device by walking every network interface and each of its
 * addresses, returning the first one that is not loopback.
 */
package com.priterex.android.http;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class HttpUtil {

    public static String getHostIp() {  

        try {  
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {  
                NetworkInterface intf = en.nextElement();  
                for (Enumeration<InetAddress> ipAddr = intf.getInetAddresses(); ipAddr.hasMoreElements();) {  
                    InetAddress inetAddress = ipAddr.nextElement();  
                    // The first non-loopback match wins in enumeration order, and it may be an
                    // IPv4 or an IPv6 address.
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }  
                }  
            }  
        } catch (SocketException ex) {

        } catch (Exception e) {

        } 

        // Reached when no non-loopback address exists or when any exception was swallowed above,
        // so callers must handle null.
        return null;
    }

}
