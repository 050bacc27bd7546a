// Stand-in for RootTools (not served here): asks su whether root access is given.
package com.stericson.RootTools;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class RootTools {

    /**
     * Runs "su -c id" and is true only when it answers as uid 0; false when su is missing,
     * refuses or anything else goes wrong.
     */
    public static boolean isAccessGiven() {
        try {
            Process process = new ProcessBuilder("su", "-c", "id")
                    .redirectErrorStream(true)
                    .start();
            // su reads nothing from us.
            process.getOutputStream().close();
            boolean root = false;
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.contains("uid=0")) {
                        root = true;
                    }
                }
            } finally {
                reader.close();
            }
            return process.waitFor() == 0 && root;
        } catch (Exception e) {
            return false;
        }
    }
}
