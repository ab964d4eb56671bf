/*
 * SIM operator kinds; getString gives the constant's name, e.g. "CUCC".
 */
package com.ixrenix.jiyansdk.utils;

public enum OperatorType {
    CMCC, CUCC, CTCC, UNKNOW, NOSIM;

    public static String getString(OperatorType operatorType) {
        return operatorType.name();
    }
}
