/*
 * Produces the hex form of a password's MD5: digest hashes the UTF-8 bytes, and encode turns any
 * byte array into two lowercase hex digits per byte.
 */
package httputils.codec;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 登录密码的编码：encode(digest(密码)) 得到密码 MD5 的小写十六进制。
 */
public class PasswordEncoder {

    public static byte[] digest(String password) {
        try {
            return MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this only satisfies the checked
            // exception.
            throw new IllegalStateException(e);
        }
    }

    public static String encode(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff keeps negative bytes positive, so -1 prints as ff rather than as a
            // sign-extended value.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
