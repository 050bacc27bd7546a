/*
 * Computes the MD5 digest of a file's bytes, read in 1024-byte chunks. It can also render the
 * digest as a lowercase hex string with two digits per byte, 32 characters in all.
 */
package com.lorrono.filemanager.e;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class FileHasher {
    public static byte[] digestFile(String path) throws Exception {
        InputStream is = new FileInputStream(path);
        byte[] buffer = new byte[1024];
        MessageDigest md5 = MessageDigest.getInstance( "MD5" );
        int numRead;
        try {
            do {
                numRead = is.read(buffer);
                // Only positive counts are hashed, and the loop ends on -1, so an empty file
                // yields the digest of no data.
                if( numRead > 0 ) {
                    md5.update(buffer, 0, numRead);
                }
            }
            while( numRead != -1 );
        } finally {
            is.close();
        }
        return md5.digest();
    }

    // this method converts the byte array to hex string
    public static String digestFileHex(String path) throws Exception {
        byte[] digest = digestFile(path);
        String hashHex = "";
        for (int i = 0; i < digest.length; i++)
            hashHex += Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1);
        return hashHex;
    }
}
