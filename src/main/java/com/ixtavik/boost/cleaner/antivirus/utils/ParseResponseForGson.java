/*
 * Turns JSON response text into VirusResponse or PostFileResponse objects with Gson, returning
 * null instead of throwing when the text cannot be parsed. The virus variant also prints each
 * scans entry to standard output.
 */
package com.ixtavik.boost.cleaner.antivirus.utils;

import com.ixtavik.boost.cleaner.antivirus.entity.PostFileResponse;
import com.ixtavik.boost.cleaner.antivirus.entity.Scans;
import com.ixtavik.boost.cleaner.antivirus.entity.VirusResponse;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Iterator;

public class ParseResponseForGson {
    public static VirusResponse parseAnrusResponseForGson(String response) {
        Gson gson = new Gson();
        VirusResponse virusResponse = null;
        // Only JsonSyntaxException is caught here; other runtime exceptions from Gson reach the
        // caller.
        try {
            virusResponse = gson.fromJson(response, VirusResponse.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        }
        // Gson returns null for empty input
        if (virusResponse == null) {
            return null;
        }

        // Printing each key and its Scans value is a side effect only; the map and the returned
        // object are left unchanged.
        HashMap<String, Scans> scans = virusResponse.getScans();
        if (scans != null) {
            Iterator<String> it = scans.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                System.out.println("key:" + key);
                Scans scan = scans.get(key);
                System.out.println(scan.toString());
            }
        }
        return virusResponse;
    }

    public static PostFileResponse parsePostFileResponseForGson(String response) {
        Gson gson = new Gson();
        PostFileResponse postFileResponse = null;
        try {
            postFileResponse = gson.fromJson(response, PostFileResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return postFileResponse;
    }


}
