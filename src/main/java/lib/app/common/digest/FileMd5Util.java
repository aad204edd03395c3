/*
 * Computes MD5 digests and writes them as lower-case hex, either by streaming a file or by hashing
 * a string's UTF-8 bytes; both paths share the hex helper.
 */
package lib.app.common.digest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex.
 */
public class FileMd5Util {

    /** The file's MD5, or "" when it cannot be read. */
    public static String getFileMd5(File file) {
        // Try-with-resources closes the stream on success and on failure alike, and reading in 8
        // KB chunks keeps memory flat for large files.
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) digest.update(buffer, 0, n);
            return hex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        }
    }

    /** The MD5 of the text's UTF-8 bytes. */
    public static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        // %02x pads to two digits and treats each byte as unsigned, so -1 becomes ff and 10
        // becomes 0a; a 16-byte MD5 always gives 32 characters.
        for (byte b : bytes) out.append(String.format("%02x", b));
        return out.toString();
    }
}
