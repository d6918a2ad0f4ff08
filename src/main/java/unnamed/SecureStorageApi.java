package unnamed;

/** The payment service's keyset: token keys and other entries. */
public interface SecureStorageApi {
    void put(String key, byte[] value);

    void load(byte[] entries);

    String lookupString(String key);

    byte[] decryptWithKey(byte[] key, byte[] data);

    byte[] unmarshal(byte[] data);

    void putSecure(String key, byte[] value);

    byte[] get(String key);

    void set(String tokenUniqueReference, byte[] keys);
}
