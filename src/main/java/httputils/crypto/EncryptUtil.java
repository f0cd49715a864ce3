/*
 * Both methods delegate to PasswordEncoder, so encode(encrypt(p)) equals the login encoding of p
 * for every input.
 */
package httputils.crypto;

import httputils.codec.PasswordEncoder;

/**
 * 注册和重设密码时的密码编码：encode(encrypt(密码))，与登录时的 PasswordEncoder 结果相同（MD5 十六进制），
 * 服务器才能比对。
 */
public class EncryptUtil {

    public static byte[] encrypt(String password) {
        return PasswordEncoder.digest(password);
    }

    public static String encode(byte[] bytes) {
        return PasswordEncoder.encode(bytes);
    }
}
