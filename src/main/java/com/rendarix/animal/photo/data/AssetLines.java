/*
 * Reads a text asset into a list with one entry per line. The reader decodes with the platform
 * default charset. Any exception is printed and the lines read so far are returned, so a missing
 * asset gives an empty list, never null.
 */
package com.rendarix.animal.photo.data;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Asset 按行加载（常用）
 */
public class AssetLines{

    public static ArrayList<String> readAssetLines(Context context, String filePath){
        ArrayList<String> lines = new ArrayList<>();
        // The reader, and with it the asset stream, is closed on every path.
        try (InputStream is = context.getResources().getAssets().open(filePath);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return lines;
    }
}
