/*
 * Builds a 16-character lowercase hex string, each digit drawn from a new Random.
 */
package com.obdador.base.utils;

import java.util.Random;

public class UUIDUtils {

    public static String generateUUID(){
        String uuid = "";
        for (int i = 0; i < 16; i++){
            uuid = uuid + Integer.toHexString(new Random().nextInt(16));
        }
        return uuid;
    }

}
