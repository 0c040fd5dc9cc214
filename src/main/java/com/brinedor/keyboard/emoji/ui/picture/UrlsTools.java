/*
 * Reads a text asset into one string, dropping line breaks, so a multi-line JSON file comes back
 * as one line; it returns null if opening or reading fails.
 */
package com.brinedor.keyboard.emoji.ui.picture;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class UrlsTools {



    public static String getFileFromAssets(Context context, String fileName){

        StringBuilder builder = new StringBuilder("");
        try {
            // The reader uses the platform default charset.
            InputStreamReader inputStreamReader = new InputStreamReader(context.getResources().getAssets().open(fileName));
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String line = "";
            while ((line = bufferedReader.readLine())!=null){
                builder.append(line);
            }
            bufferedReader.close();
            return builder.toString();


        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
