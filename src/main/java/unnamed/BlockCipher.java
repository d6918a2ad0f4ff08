package unnamed;

/** A record cipher under one key; withKey gives it for one record's iv. */
public interface BlockCipher {
    void close();

    byte[] encrypt(byte[] data);

    byte[] decrypt(byte[] data);

    BlockCipher withKey(byte[] key);
}
