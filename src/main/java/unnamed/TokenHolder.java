package unnamed;

/** The wallet's access token, sent with every request to the payments servers. */
public final class TokenHolder {
    private static volatile String token = "";

    private TokenHolder() {
    }

    public static void updateToken(String token) {
        TokenHolder.token = token;
    }

    public static String token() {
        return token;
    }
}
