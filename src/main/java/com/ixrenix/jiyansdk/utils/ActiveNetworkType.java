/*
 * The kind of connected network that a login check sees.
 */
package com.ixrenix.jiyansdk.utils;

public enum ActiveNetworkType {
    UNKNOW, WIFI, MOBILE
}
