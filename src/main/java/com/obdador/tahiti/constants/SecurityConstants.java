/*
 * Holds three strings X, Y1 and Y2, each paired by name with a sixteen-character string in its _IV
 * field.
 */
package com.obdador.tahiti.constants;

public class SecurityConstants {

    public static String X = "ayQ4Il1RHWKaC6Nd2ryP0A==";
    public static String X_IV = "0724ca0fd38e9db9";
    public static String Y1 = "PitTkIwYYTYFdY5HyDpEiA==";
    public static String Y1_IV = "c684e4b669c8c784";
    public static String Y2 = "iWLbzW5rWKTPIx1JpicYbg==";
    public static String Y2_IV = "05ad5e8863f3baf7";
}
