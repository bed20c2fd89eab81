/*
 * Reads the whole body at a URL as text, one line at a time.
 */
package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.json;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

public class JSONfunctions {
    public static String getJSONfromURL(String myUrl) {
        try {
            URL url = new URL(myUrl);
            BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
            StringBuilder sb = new StringBuilder();
            while (true) {
                String line = in.readLine();
                if (line != null) {
                    // readLine drops line endings, so each line gets "\n" back and any non-empty
                    // result ends with a newline.
                    sb.append(line + "\n");
                } else {
                    in.close();
                    return sb.toString();
                }
            }
        } catch (IOException e) {
            // Any I/O failure, including a malformed address, yields an empty string, the same
            // result as an empty body.
            return "";
        }
    }
}
