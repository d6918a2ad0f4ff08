/*
 * Builds encrypted request frames and routes the single expected answer to the handler that sent
 * the request. openFrame makes a fresh 16-byte key and seals it with RSA-OAEP to the server's
 * public key. sendFrame and sendSigned both go through send, which encrypts the request, writes
 * the frame and records it as the one pending request. process must then be called with that
 * request's command: it clears the pending slot, decrypts the answer with the same key and
 * dispatches it by command.
 */
package unnamed;

import com.isc.cbps.InvalidResponseException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Frames requests for the issuer and hands its answer to the state that sent the request. A frame is
 * type, key head, for signed frames the time and a MAC, then the request sealed under the frame's key;
 * the answer comes back sealed under the same key.
 */
public class Dispatcher {
    private final KeyMaterial keyMaterial;
    /**
     * Only one request is tracked at a time. Each send replaces it and process clears it, so an
     * answer is accepted at most once.
     */
    private Pending pending;

    public Dispatcher(KeyMaterial keyMaterial) {
        this.keyMaterial = keyMaterial;
    }

    public FrameKey openFrame(byte[] serverKey) {
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
            // The server key must be an X.509-encoded RSA public key. Bad key bytes or a cipher
            // set-up failure surface as IllegalArgumentException.
            rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(serverKey)));
            byte[] key = this.keyMaterial.next(16);
            // In a type 0 frame the head is the RSA-sealed key, while the plain key stays with the
            // caller to seal the request and open the answer.
            return new FrameKey(0, rsa.doFinal(key), key);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public byte[] sendFrame(FrameKey frame, Request request, Callback callback) {
        return send(frame.type, frame.head, frame.key, 0L, null, request, callback);
    }

    public byte[] sendSigned(SessionHandle handle, long timestamp, Request request, Handler handler) {
        return send(2, handle.keyId, handle.key, timestamp, handle.signingKey, request, handler);
    }

    private synchronized byte[] send(int type, byte[] head, byte[] key, long timestamp, byte[] signingKey,
            Request request, Handler handler) {
        try {
            byte[] sealed = new CipherState(key).encrypt(request.toBytes());
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeByte(type);
            ByteEncoder.write(out, head);
            // Only type 2 frames carry the 8-byte big-endian time and a MAC over that time and the
            // sealed request, keyed by the signing key.
            if (type == 2) {
                out.writeLong(timestamp);
                ByteEncoder.write(out, CipherState.mac(signingKey, ByteBuffer.allocate(8).putLong(timestamp).array(), sealed));
            }
            ByteEncoder.write(out, sealed);
            // The request body, decoded as UTF-8, is kept as the owner, which a RESET answer
            // passes to onEnrolled.
            this.pending = new Pending(request.command, key, handler,
                    new String(request.body.bytes, StandardCharsets.UTF_8));
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void process(Command command, byte[] data) {
        Pending sent;
        synchronized (this) {
            sent = this.pending;
            // An answer arriving with no pending request, or for a different command, is refused
            // before anything is decrypted.
            if (sent == null || sent.command != command) {
                throw new IllegalStateException();
            }
            this.pending = null;
        }
        Response response;
        try {
            // Any decryption or parsing failure, checked or runtime, is reported as
            // InvalidResponseException.
            response = Response.parse(new CipherState(sent.key).decrypt(data));
        } catch (IOException | RuntimeException e) {
            throw new InvalidResponseException();
        }
        // INITIALIZE and RESET answers require a Callback handler because of the cast. INITIALIZE
        // passes the frame key and RESET passes the stored owner.
        if (command == Command.INITIALIZE) {
            ((Callback) sent.handler).onSync(sent.key, response);
        } else if (command == Command.RESET) {
            ((Callback) sent.handler).onEnrolled(sent.owner, response);
        } else {
            sent.handler.onResponse(response);
        }
    }

    private static class Pending {
        final Command command;
        final byte[] key;
        final Handler handler;
        final String owner;

        Pending(Command command, byte[] key, Handler handler, String owner) {
            this.command = command;
            this.key = key;
            this.handler = handler;
            this.owner = owner;
        }
    }

    public interface Handler {
        void onResponse(Response response);
    }

    /**
     * Each method throws unless overridden, so a subclass overrides the ones for the commands it
     * sends.
     */
    public abstract static class Callback implements Handler {
        public void onSync(byte[] sharedKey, Response response) {
            throw new UnsupportedOperationException();
        }

        public void onEnrolled(CharSequence token, Response response) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void onResponse(Response response) {
            throw new UnsupportedOperationException();
        }
    }
}
