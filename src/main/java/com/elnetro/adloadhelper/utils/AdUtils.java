/*
 * Static helpers that check for an active connected network through ConnectivityManager and read a
 * text file from the app's assets into one string.
 */
package com.elnetro.adloadhelper.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class AdUtils {

    //判断网络是否可用
    public static boolean isNetWorkAvailable(Context context){
        ConnectivityManager manager= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, so it is reported as unavailable,
        // the same as a network that is present but not connected.
        if (networkInfo!=null && networkInfo.isConnected()){
            return true;
        }else {
          return  false;
        }

    }

    //获取assets目录下的资源信息
    public static String getFromAssets(Context context, String fileName) {
        String result="";
        try {
            InputStreamReader inputReader = new InputStreamReader( context.getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";

            // readLine strips line endings and the lines are joined with nothing between them, so
            // a file with lines "a" and "b" yields "ab"; on any exception the text gathered so
            // far, possibly empty, is returned.
            while((line = bufReader.readLine()) != null) {
                result += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
