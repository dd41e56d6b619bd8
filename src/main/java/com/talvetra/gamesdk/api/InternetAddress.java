/*
 * Holds a host with an optional port plus a weight and delay, orders addresses by weight, and
 * tells whether the host is a literal dotted IPv4 address.
 */
package com.talvetra.gamesdk.api;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class InternetAddress implements Comparable<InternetAddress> {

    public String host;
    public int port;
    public int weight;
    public int delaytime;

    public InternetAddress() {
        super();
    }

    public InternetAddress(String domain, int port) {
        super();
        this.host = domain;
        this.port = port;
    }

    public boolean isIp() {
        return isIPHost(host);
    }

    /**
     * Matches four dot-separated decimal parts, each 0 to 255 with no leading zeros, so a part
     * such as 256 or 01 fails; a null argument throws.
     */
    public static boolean isIPHost(String ip) {//判断是否是一个IP
        Pattern pattern = Pattern.compile("(?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))");
        Matcher matcher = pattern.matcher(ip);
        return matcher.matches();
    }

    @Override
    public String toString() {
        // A port of 0 or less is left out of the text.
        if (port > 0)
            return host + ":" + port + "(weight='" + weight + "',delaytime='" + delaytime + "')";
        else
            return host + "(weight='" + weight + "',delaytime='" + delaytime + "')";
    }

    @Override
    public int compareTo(InternetAddress another) {
        // Descending by weight: weight 5 against 3 gives -1, so a sort puts heavier addresses
        // first.
        return another.weight > this.weight ? 1 : another.weight == this.weight ? 0 : -1;
    }
}
