/*
 * Static slots for the access and refresh tokens that AccountSession.authenticate fills from the
 * API reply.
 */
package auth;

public final class TokenStore {
    public static String accessToken;
    public static String refreshToken;
}
