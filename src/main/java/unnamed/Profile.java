/*
 * Keeps the enrolment fields in memory, and every setter and clear() sets dirty so a caller can
 * tell that the profile needs saving. The envelope is held only in encrypted form: setEnvelope
 * encrypts it with a CipherState built from the WrappedKey's key, and unwrap decrypts and parses
 * it with that same key. write and read store all eight fields in one fixed order through
 * ByteEncoder, so the two methods must change together.
 */
package unnamed;

import com.e.a.a.b.DecodeException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** The persisted enrolment: record id, session keys, credential, PIN salt and nonce, sealed envelope. */
public class Profile {
    private String id;
    private byte[] keyA;
    private byte[] keyB;
    private byte[] keyC;
    private byte[] credential;
    private byte[] salt;
    private byte[] nonce;
    private byte[] envelope;
    /**
     * Package-private. It is set by every setter and by clear, is never reset here, and a profile
     * from read() starts with it false.
     */
    boolean dirty;

    public String getId() {
        return this.id;
    }

    public byte[] getKeyA() {
        return this.keyA;
    }

    public byte[] getKeyB() {
        return this.keyB;
    }

    public byte[] getKeyC() {
        return this.keyC;
    }

    /**
     * Returns the credential stored by setCredential.
     */
    public byte[] getKeyD() {
        return this.credential;
    }

    /**
     * Returns the profile itself as its handle.
     */
    public Object getHandle() {
        return this;
    }

    public byte[] getSalt() {
        return this.salt;
    }

    public byte[] getNonce() {
        return this.nonce;
    }

    public Object unwrap(WrappedKey key) {
        // With no envelope stored, the result is null rather than an error.
        if (this.envelope == null) {
            return null;
        }
        try {
            return Envelope.parse(new CipherState(key.key).decrypt(this.envelope));
        } catch (IOException | RuntimeException e) {
            // Any IOException or RuntimeException from decrypting or parsing reaches the caller as
            // a DecodeException.
            throw new DecodeException(e);
        }
    }

    public void setNonce(byte[] nonce) {
        this.nonce = nonce;
        this.dirty = true;
    }

    public void setSalt(byte[] salt) {
        this.salt = salt;
        this.dirty = true;
    }

    public void setEnvelope(Envelope envelope, WrappedKey key) {
        // The envelope's bytes are encrypted right away, so only ciphertext is ever held in the
        // field.
        this.envelope = new CipherState(key.key).encrypt(envelope.toBytes());
        this.dirty = true;
    }

    public void setKeyRef(String id) {
        this.id = id;
        this.dirty = true;
    }

    public void setKeyA(byte[] keyA) {
        this.keyA = keyA;
        this.dirty = true;
    }

    public void setKeyB(byte[] keyB) {
        this.keyB = keyB;
        this.dirty = true;
    }

    public void setKeyC(byte[] keyC) {
        this.keyC = keyC;
        this.dirty = true;
    }

    public void setCredential(byte[] credential) {
        this.credential = credential;
        this.dirty = true;
    }

    public void clear() {
        this.id = null;
        // Drops every field, and the profile stays dirty so the emptied state gets saved.
        this.keyA = this.keyB = this.keyC = this.credential = this.salt = this.nonce = this.envelope = null;
        this.dirty = true;
    }

    void write(DataOutputStream out) throws IOException {
        // The id goes out as UTF-8 bytes, and a null id is written as a null part, which read
        // turns back into null.
        ByteEncoder.write(out, this.id == null ? null : this.id.getBytes(StandardCharsets.UTF_8));
        // This order must match the reads in read(): keyA, keyB, keyC, credential, salt, nonce,
        // envelope.
        for (byte[] part : new byte[][]{this.keyA, this.keyB, this.keyC, this.credential, this.salt, this.nonce, this.envelope}) {
            ByteEncoder.write(out, part);
        }
    }

    static Profile read(DataInputStream in) throws IOException {
        Profile profile = new Profile();
        byte[] id = ByteEncoder.read(in);
        profile.id = id == null ? null : new String(id, StandardCharsets.UTF_8);
        profile.keyA = ByteEncoder.read(in);
        profile.keyB = ByteEncoder.read(in);
        profile.keyC = ByteEncoder.read(in);
        profile.credential = ByteEncoder.read(in);
        profile.salt = ByteEncoder.read(in);
        profile.nonce = ByteEncoder.read(in);
        profile.envelope = ByteEncoder.read(in);
        return profile;
    }
}
