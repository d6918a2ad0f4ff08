package unnamed;

/** A record cipher under one key; withIv gives it for one record's iv. */
public interface BlockCipher {
    void close();

    byte[] encrypt(byte[] data);

    byte[] decrypt(byte[] data);

    BlockCipher withIv(byte[] iv);
}
