/*
 * Enum of the wallet channel's methods. Each constant's constructor derives its channel name once
 * from the constant's own name.
 */
package unnamed;

/** The wallet channel's methods; each one's Dart name is its constant in lower camel case. */
public enum Method {
    IS_INITIALIZED,
    INITIALIZE_SDK,
    ENROLL_APP,
    IS_APP_ENROLLED,
    IS_IS_LOGGED_IN,
    LOGIN,
    LOGIN_WITH_AUTHENTICATION_TOKEN,
    LOGOUT,
    CREATE_AUTHENTICATION_TOKEN,
    MOBILE_APP_ENROLLMENT,
    CDCVM_EXPIRY_TIME,
    WIPE_SDK_DATA,
    DELETE_APP_FROM_TSP,
    CARD_ENROLLMENT,
    PROVISIONING,
    GET_TOKENS_AVAILABLE_FOR_PAYMENT_PROCESSING,
    ACTIVATION_CODE,
    DELIVER_ACTIVATION_CODE,
    REPLENISHMENT,
    DELETE_CARD_TOKEN,
    CHANGE_PIN,
    GIVE_ACTIVE_PAN_UNIQUE_REFERENCE,
    GIVE_ACTIVE_ALLOW_PAYMENT,
    CHECK_DEVICE_NFC,
    OPEN_NFC_SETTINGS,
    SET_CUSTOM_BASE_URL,
    SET_TOKEN;

    public final String methodName;

    Method() {
        StringBuilder name = new StringBuilder();
        // Example: LOGIN_WITH_AUTHENTICATION_TOKEN becomes loginWithAuthenticationToken, and
        // IS_IS_LOGGED_IN keeps its doubled word as isIsLoggedIn.
        for (String word : name().toLowerCase().split("_")) {
            // The first word stays lower case, and each later word gets its first letter
            // upper-cased.
            name.append(name.length() == 0 ? word : Character.toUpperCase(word.charAt(0)) + word.substring(1));
        }
        this.methodName = name.toString();
    }
}
