/*
 * Builds and reads the token service's binary messages for one token requester, and records what
 * the answers report in the keyset. Each operation is a pair: a create method returns the bytes to
 * send, and the matching process method opens the answer and updates stored state. App enrolment
 * must come first, because every later request reads its key back from the keyset. The two
 * activation-code requests send the token remembered by the last successful provision on the same
 * instance, so they must follow it.
 */
package unnamed;

import com.isc.cbps.CommunicationException;
import com.isc.cbps.UpgradeRequiredException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The payments SDK's client of the token service for one token requester: enrols the app and cards,
 * provisions and activates tokens, replenishes their payment keys and deletes them. A request is the
 * app's key (sealed to the service's public key at enrolment, by its id after) and the operation sealed
 * under that key; an answer is the operation, a status and its fields under the same key. The app's
 * key, the cards, the tokens and their keys are kept in the payment service's keyset.
 */
public class TspClient {
    /**
     * Operation codes. Each is the first sealed field of a request and must come back as the first
     * field of its answer. PROVISION, DELIVER_CODE and DELETE_TOKEN also serve as the one-byte
     * token state that setTokenState stores.
     */
    public static final int ENROLL_APP = 1;
    public static final int ENROLL_CARD = 2;
    public static final int PROVISION = 3;
    public static final int ACTIVATION_CODE = 4;
    public static final int DELIVER_CODE = 5;
    public static final int REPLENISH = 6;
    public static final int DELETE_APP = 7;
    public static final int DELETE_TOKEN = 8;
    /**
     * Status values compared with the second field of an answer. SUCCESS lets open hand back the
     * rest of the stream, UPGRADE_REQUIRED makes it throw, and any other value makes it return
     * null.
     */
    public static final int SUCCESS = 660592555;
    public static final int UPGRADE_REQUIRED = 1094840945;
    /**
     * Shared empty array: passed to Session.part for request heads, and stored as the value of
     * card entries and of the app key after app deletion.
     */
    private static final byte[] NONE = new byte[0];
    private final String tokenRequesterId;
    private final SecureStorageApi keyset;
    /**
     * Handed to Dispatcher when the enrolment request is sealed; one per client instance.
     */
    private final KeyMaterial keyMaterial = new KeyMaterial();
    /**
     * Key of an app enrolment in flight. createEnrollAppRequest sets it, and
     * processEnrollMobileAppResponse stores and clears it only on a successful answer; a refused
     * answer leaves it in place.
     */
    private byte[] pendingKey;
    /**
     * Reference from the last successful provision, read by both activation-code requests.
     */
    private String provisioned;
    /**
     * Operation code of the last answer opened, read by processDeliverActivationCodeResponse to
     * tell a code delivery from a token deletion.
     */
    private int answered;

    public TspClient(String tokenRequesterId, SecureStorageApi keyset) {
        this.tokenRequesterId = tokenRequesterId;
        this.keyset = keyset;
    }

    /**
     * One way the service offers to deliver an activation code; its type and value are sent back
     * when asking for or delivering the code.
     */
    public static class ActivationMethod {
        public final String value;
        public final int type;

        public ActivationMethod(String value, int type) {
            this.value = value;
            this.type = type;
        }
    }

    /**
     * Fields of a successful card enrolment, in the order the answer carries them.
     */
    public static class CardEnrollment {
        public final String panUniqueReference;
        public final long validUntilTimestamp;
        public final String termsAndConditions;

        CardEnrollment(String panUniqueReference, long validUntilTimestamp, String termsAndConditions) {
            this.panUniqueReference = panUniqueReference;
            this.validUntilTimestamp = validUntilTimestamp;
            this.termsAndConditions = termsAndConditions;
        }
    }

    /**
     * Fields of a successful provision; activationMethods keeps the order the service listed them
     * in.
     */
    public static class ProvisionedToken {
        public final String tokenUniqueReference;
        public final long validUntilTimestamp;
        public final String artWorkPath;
        public final ActivationMethod[] activationMethods;
        public final String correlationId;

        ProvisionedToken(String tokenUniqueReference, long validUntilTimestamp, String artWorkPath,
                ActivationMethod[] activationMethods, String correlationId) {
            this.tokenUniqueReference = tokenUniqueReference;
            this.validUntilTimestamp = validUntilTimestamp;
            this.artWorkPath = artWorkPath;
            this.activationMethods = activationMethods;
            this.correlationId = correlationId;
        }
    }

    /**
     * Keyset name of the app key, one per token requester, so clients for different requesters
     * keep separate keys.
     */
    private String appKeyName() {
        return "tsp/" + this.tokenRequesterId;
    }

    /**
     * A null and an empty value both count as not enrolled. That includes the empty value
     * processDeleteAppResponse writes, so after app deletion every request and answer throws until
     * the app enrols again.
     */
    private byte[] appKey() {
        byte[] key = this.keyset.get(appKeyName());
        if (key == null || key.length == 0) {
            throw new IllegalStateException("app not enrolled with the token service");
        }
        return key;
    }

    /**
     * Writes the type byte and head in the clear, then the fields sealed under key. Integers
     * become four big-endian bytes, Booleans one byte, and anything else its toString as modified
     * UTF-8 with a two-byte length, so a CharSequence such as a CVV is sent as a String. For
     * example, an ENROLL_CARD request's body is int 2, three strings, expDate as four bytes, then
     * the CVV string.
     */
    private static byte[] frame(int type, byte[] head, byte[] key, Object... fields) {
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(body);
            for (Object field : fields) {
                if (field instanceof Integer) {
                    out.writeInt((Integer) field);
                } else if (field instanceof Boolean) {
                    out.writeBoolean((Boolean) field);
                } else {
                    out.writeUTF(field.toString());
                }
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream frame = new DataOutputStream(bytes);
            frame.writeByte(type);
            ByteEncoder.write(frame, head);
            ByteEncoder.write(frame, new CipherState(key).encrypt(body.toByteArray()));
            return bytes.toByteArray();
        } catch (IOException e) {
            // Also reached when writeUTF gets a string longer than 65535 encoded bytes, which
            // DataOutputStream rejects with an IOException.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Type 1 frame used for every operation after enrolment; the head is derived from the stored
     * app key, and the body is sealed under the same key.
     */
    private byte[] request(Object... fields) {
        byte[] key = appKey();
        return frame(1, Session.part(key, 0, NONE), key, fields);
    }

    // Opens an answer to one of the operations; gives its fields after the status, or null when the service refused.
    private DataInputStream open(byte[] key, byte[] response, int... operations) throws IOException {
        // The whole answer is opened under key, then read in order: operation, status, then the
        // operation's own fields.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(new CipherState(key).decrypt(response)));
        this.answered = in.readInt();
        // Only the first and last of operations are compared, which covers the one- and two-code
        // calls in this class. answered is set before the check, so it holds the code even when
        // the check throws.
        if (this.answered != operations[0] && this.answered != operations[operations.length - 1]) {
            throw new CommunicationException();
        }
        int status = in.readInt();
        if (status == UPGRADE_REQUIRED) {
            throw new UpgradeRequiredException();
        }
        return status == SUCCESS ? in : null;
    }

    /**
     * Stores the state as one byte under "token/" plus the reference. For a deletion it also
     * overwrites the entry named by the bare reference (the one processReplenishKeysResponse
     * fills) with twelve zero bytes: a long and an int.
     */
    private void setTokenState(String tokenUniqueReference, int state) {
        this.keyset.put("token/" + tokenUniqueReference, new byte[]{(byte) state});
        if (state == DELETE_TOKEN) {
            try {
                ByteArrayOutputStream empty = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(empty);
                out.writeLong(0L);
                out.writeInt(0);
                this.keyset.set(tokenUniqueReference, empty.toByteArray());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Dispatcher seals a fresh key to serverKey; the request is a type 0 frame whose head is that
     * sealed result, with the body under the new key. Calling this again replaces pendingKey, so
     * only the answer to the latest request can be opened.
     */
    public byte[] createEnrollAppRequest(CharSequence appInstanceId, CharSequence nationalCode, String deviceName,
            byte[] serverKey) {
        FrameKey sealed = new Dispatcher(this.keyMaterial).openFrame(serverKey);
        this.pendingKey = sealed.key;
        return frame(0, sealed.head, sealed.key, ENROLL_APP, appInstanceId, nationalCode, deviceName);
    }

    public boolean processEnrollMobileAppResponse(byte[] response) throws IOException {
        // Without a pending key there is nothing to open the answer with, so it fails at once.
        if (this.pendingKey == null || open(this.pendingKey, response, ENROLL_APP) == null) {
            return false;
        }
        // Stored only after success, then cleared, so a second answer to the same request returns
        // false.
        this.keyset.putSecure(appKeyName(), this.pendingKey);
        this.pendingKey = null;
        return true;
    }

    public byte[] createEnrollCardRequest(CharSequence appInstanceId, CharSequence nationalCode, String pan, int expDate,
            CharSequence cvv) {
        return request(ENROLL_CARD, appInstanceId, nationalCode, pan, expDate, cvv);
    }

    /**
     * A refusal throws here, unlike the boolean process methods. The card is remembered with an
     * empty value, which is what createProvisionTokenRequest checks for.
     */
    public CardEnrollment processEnrollCardResponse(byte[] response) throws IOException {
        DataInputStream in = open(appKey(), response, ENROLL_CARD);
        if (in == null) {
            throw new CommunicationException();
        }
        CardEnrollment card = new CardEnrollment(in.readUTF(), in.readLong(), in.readUTF());
        this.keyset.put("card/" + card.panUniqueReference, NONE);
        return card;
    }

    public byte[] createProvisionTokenRequest(String panUniqueReference, CharSequence cvv, Boolean termsAccepted) {
        // Only null counts as unknown; the empty value stored at card enrolment passes.
        if (this.keyset.get("card/" + panUniqueReference) == null) {
            throw new IllegalArgumentException("unknown card");
        }
        return request(PROVISION, panUniqueReference, cvv, termsAccepted);
    }

    /**
     * Fields come in a fixed order: reference, expiry, artwork path, correlation id, then a count
     * and that many type-and-value pairs. Each pair has its type first on the wire, although the
     * constructor takes the value first. The token is then stored as PROVISION and becomes the one
     * the activation requests use.
     */
    public ProvisionedToken processProvisionTokenResponse(byte[] response) throws IOException {
        DataInputStream in = open(appKey(), response, PROVISION);
        if (in == null) {
            throw new CommunicationException();
        }
        String tokenUniqueReference = in.readUTF();
        long validUntil = in.readLong();
        String artWorkPath = in.readUTF();
        String correlationId = in.readUTF();
        ActivationMethod[] methods = new ActivationMethod[in.readInt()];
        for (int i = 0; i < methods.length; i++) {
            int type = in.readInt();
            methods[i] = new ActivationMethod(in.readUTF(), type);
        }
        setTokenState(tokenUniqueReference, PROVISION);
        this.provisioned = tokenUniqueReference;
        return new ProvisionedToken(tokenUniqueReference, validUntil, artWorkPath, methods, correlationId);
    }

    public byte[] createActivationCodeRequest(ActivationMethod method) {
        return request(ACTIVATION_CODE, this.provisioned, method.type, method.value);
    }

    /**
     * True only on SUCCESS; no fields of the answer are read.
     */
    public boolean processActivationCodeResponse(byte[] response) throws IOException {
        return open(appKey(), response, ACTIVATION_CODE) != null;
    }

    public byte[] createDeliverActivationCodeRequest(ActivationMethod method, String code) {
        return request(DELIVER_CODE, this.provisioned, method.type, code);
    }

    // Also takes the answer to a token deletion, which has the same form.
    public boolean processDeliverActivationCodeResponse(byte[] response) throws IOException {
        // Accepts either operation, and answered tells which one came back. The token is named by
        // the reference in the answer, not by provisioned. Its state becomes DELIVER_CODE or
        // DELETE_TOKEN, and deletion also zeroes its key entry.
        DataInputStream in = open(appKey(), response, DELIVER_CODE, DELETE_TOKEN);
        if (in == null) {
            return false;
        }
        setTokenState(in.readUTF(), this.answered);
        return true;
    }

    public byte[] createReplenishKeysRequest(String tokenUniqueReference) {
        return request(REPLENISH, tokenUniqueReference);
    }

    /**
     * The new key material is read from the answer by ByteEncoder and replaces the token's entry.
     * The entry is named by the caller's reference, since the answer carries none.
     */
    public boolean processReplenishKeysResponse(String tokenUniqueReference, byte[] response) throws IOException {
        DataInputStream in = open(appKey(), response, REPLENISH);
        if (in == null) {
            return false;
        }
        this.keyset.set(tokenUniqueReference, ByteEncoder.read(in));
        return true;
    }

    public byte[] createDeleteAppRequest(CharSequence appInstanceId) {
        return request(DELETE_APP, appInstanceId);
    }

    /**
     * Returns null on refusal. Otherwise it returns the references the service deleted, marks each
     * DELETE_TOKEN with its keys zeroed, and then blanks the app key.
     */
    public String[] processDeleteAppResponse(byte[] response) throws IOException {
        DataInputStream in = open(appKey(), response, DELETE_APP);
        if (in == null) {
            return null;
        }
        String[] deleted = new String[in.readInt()];
        for (int i = 0; i < deleted.length; i++) {
            deleted[i] = in.readUTF();
            setTokenState(deleted[i], DELETE_TOKEN);
        }
        this.keyset.put(appKeyName(), NONE);
        return deleted;
    }

    /**
     * The answer names the token again and goes to processDeliverActivationCodeResponse, which
     * marks that named token deleted.
     */
    public byte[] createDeleteTokenRequest(String tokenUniqueReference) {
        return request(DELETE_TOKEN, tokenUniqueReference);
    }
}
