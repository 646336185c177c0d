/*
 * Reads raw resources as text, either as a list of lines or as one string. The string form builds
 * on the line reader and appends a carriage return after every line. Resource id -1 yields an
 * empty result instead of a lookup.
 */
package com.almenia.viralvet.utils;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ResourcesHelper {

    private final Resources resources;

    public ResourcesHelper(Context context) {
        resources = context.getResources();
    }

    public String getStringFromRawResource(int resId) throws IOException {

        StringBuffer stringBuffer = new StringBuffer();

        List<String> stringList = getStringLinesFromRawResource(resId);

        // For lines "a" and "b" the result is "a\rb\r". An empty resource gives "".
        for (String line : stringList){
            stringBuffer.append(line)
                    .append('\r');
        }
        return stringBuffer.toString();
    }

    public List<String> getStringLinesFromRawResource(int resId) throws IOException {
        List<String> result = new ArrayList<>();

        if (resId == -1) return result;

        String line;
        InputStream in = null;
        try {
            in = resources.openRawResource(resId);
            // InputStreamReader without a charset decodes with the platform default. Read errors
            // propagate to the caller, while a failure during close is only printed.
            BufferedReader buffreader = new BufferedReader(new InputStreamReader(in));

            while (( line = buffreader.readLine()) != null) {
                result.add(line);
            }
        } finally {
            if (in != null)
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
