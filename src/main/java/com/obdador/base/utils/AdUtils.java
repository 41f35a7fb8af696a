/*
 * Helpers for ad configuration: picking one enabled AdContent at random, filtering the enabled
 * entries of any IAdEnable list, and reading a text asset into a string. The random pick filters
 * with streams on API 24 and up and with filterAd below that, with the same result.
 */
package com.obdador.base.utils;

import android.content.Context;
import android.os.Build;

import com.obdador.newvad.cfg.IAdEnable;
import com.obdador.newvad.cfg.OwnInterstitialAdRandom;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

public class AdUtils {

    /**
     * If no entry is enabled, results is empty and nextInt(0) throws IllegalArgumentException, so
     * callers must pass at least one enabled entry; with three enabled entries, nextInt(3) picks
     * index 0, 1 or 2.
     */
    public static OwnInterstitialAdRandom.AdContent getAdContentRandomConfig(List<OwnInterstitialAdRandom.AdContent> taskContentParseList){
        List<OwnInterstitialAdRandom.AdContent> results = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            results.addAll(taskContentParseList.stream()
                    .filter(OwnInterstitialAdRandom.AdContent::getEnable)
                    .collect(Collectors.toList()));
        } else {
            results.addAll(filterAd(taskContentParseList));
        }
        Random random = new Random();
        int i = random.nextInt(results.size());
        return results.get(i);
    }

    public static <T extends IAdEnable> List<T> filterAd(List<T> adConfig) {
        List<T> results = new ArrayList<>();
        for (T ac : adConfig) {
            if (ac.getEnable()) {
                results.add(ac);
            }
        }
        return results;
    }

    public static String getJsonData(Context context, String fileName){
        String line;
        InputStream inputStream;
        try {
            inputStream = context.getAssets().open(fileName);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException();
        }
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        try {
            // readLine strips line terminators and nothing is put back, so lines "a" and "b" give
            // "ab"; bytes are decoded with the platform default charset.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            // A read error is only printed, so the text read up to that point is returned.
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
