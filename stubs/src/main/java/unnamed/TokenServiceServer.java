package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the token service's server, which cannot be had. It answers TspClient's frames: enrols
 * the app (its key sealed to the service's RSA key, public half: asset tspPublicKey), enrols cards
 * whose number passes the Luhn check, provisions a token for an enrolled card with the right CVV and
 * accepted terms, sends a six-digit activation code to the chosen method (kept in an outbox that
 * sentCode reads), activates the token on the matching code, replenishes an active token's payment
 * keys, and deletes tokens and the app.
 */
public class TokenServiceServer {
    private static final int REFUSED = 0;
    private static final int TEXT_TO_CARDHOLDER = -2123970542;
    private static final int EMAIL_TO_CARDHOLDER = -201942933;
    private static final String PRIVATE_KEY = ""
            + "MIIEvgIBADANBgkqhkiG9w0BAQEFAASCBKgwggSkAgEAAoIBAQCxcLrNxh1iqvyapXy2T45GDB9z"
            + "+fYXUK9usLxZKwvxNpgjmbuKXoE88L3am0XnavBvwIN93f7ZCz6QRfAuauhARtt0t7IDR8OkUXjp"
            + "ZJa0TUMDIg2H6q3qGW8nOvZQaF9R1K7DrTcGrXbwJm81siEDL0R8jVjeeuKLAZUIPb6aJ0YqHY41"
            + "Ig9SOBkY+hVG9EK4j3uQd7W++RTyxK1tIcJE9BcdsupHO1CB5e9HwBrHZ/oWhvNadUUpjS56UpQn"
            + "zOt4PHbA98E3Syq+OBcOykkfFHU/WN+MKi+tvhD3CvvAHf7n+nrqPnaL85QI/sAlHMON5D+tGjRB"
            + "k33P+uSWz6Q5AgMBAAECggEAGVjzNoYAmKG4aBcP07NVraf5rkWc5APAq91PaqV9lT2pShyh78hE"
            + "SgJR/LKFr+NU6YHkxsw5paO3kkCLaPYYq2Xz356GLXXI+uYwkZau+J643e+1Yx8hLPnpKP+BREdE"
            + "ppntRUKvQ6LwBKpY5KDHmn7cF7bRZSbEyfq14XGAkuCgMnYrmOiRDLVQl+s0+VH5TawBerOKy/8C"
            + "WqZEmhUrs13bAspUBrmbDhGbJfiDySZLZcZ0vdpEtL6wY9cqc3b5vNbxw91loKVRkl92sL/6MZ/f"
            + "jXmCzyvrD8LYAhXH3KMRdBjTHYMbT/HcQVreFA+gaz5nwfN26iPD/yBV/cCEiQKBgQDrSr+14a4b"
            + "foAA2IGv+5t0CEnOQhIUDVz7Ek08i9m4QYrd/S+rdqYc+uISNpqdcrJFT2li4IRX1bzS1qysIAkd"
            + "WERcPHMC7Zpk6o7vNRH7+JD8JaT3Ug0ST3WQNbnRldus8wkU5SnItCU4zuN0MjeYZBkg1S94Vx7B"
            + "91RlMChjkwKBgQDBDo2kSX66NFhMZD4SlwLDpqpwCPfwWXTFHjGRkxUFIZyQ4q1jbX8A5OX4UFJX"
            + "YsNBDbkkEu8NZvi+ArXCHQ38SZ+nl/TCt20BxknNqYVAJTL+O065cvh3cztURHeq1lcnfHSCjvIz"
            + "zX4RMwVhvpDTJQNQRc8Jo9VrpcfF1paQgwKBgCBnwROJq3L57yMurl3QZ06JvbB8hQTh+kZR9PU7"
            + "xZaM4FVGg4Q36RTgsLYVcyHwJAFLuJX3mgKG22SmUE28c8To3TFe2fAzTSpM67aiNoHfcAhqHtg5"
            + "Ire83dIotBjbbM/bAQsxrJmJxf6W79iW+fUxBAzzj4Ahb4kDSUpOYaGlAoGBAJMRSBugFVc6Kw2+"
            + "y36T5XowS+RfIKnLK+ZB8xbnyfqHuWKyG84Dit2eggYhAikpxn6XOrPdbJh0Ggd9vwKp6Y6Ic4RT"
            + "gRSYcQUKDg0LF8Re0jLT8Uva5qbwdIDkS5ksAWbGK2eOB7ooz+HAUVg9uMvwhU6wb2DzmtCPkNkI"
            + "eNiLAoGBAMbVEByBi9X1JmtqDzTToTvMe6NJzP1xWoUzjCKzL4aNm9P3QmPJq2DDpTaFj7nkIg5Q"
            + "kSS+dLK5jY0bamwkY4EkgR9pgcx0Tu89EJ909gLnqQhm4gUwex2FYPYWHKH/e6H49dFT/9Lc/bHs"
            + "EovmE60mbhvbp7qn09ZABgBzHCkJ";
    private final SecureRandom random = new SecureRandom();
    private final Map<ByteBuffer, App> apps = new HashMap<>();
    private final Map<String, String> outbox = new HashMap<>();

    private static class App {
        byte[] key;
        String appInstanceId;
        String nationalCode;
        String deviceName;
        final Map<String, String[]> cards = new HashMap<>();
        final Map<String, Token> tokens = new HashMap<>();
    }

    private static class Token {
        final Map<Integer, String> methods = new HashMap<>();
        String code;
        boolean active;
        long validUntil;
    }

    public synchronized String sentCode(String contact) {
        return this.outbox.get(contact);
    }

    public synchronized byte[] answer(byte[] frame) throws IOException, GeneralSecurityException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(frame));
        int type = in.readByte();
        byte[] head = ByteEncoder.read(in);
        App app = type == 0 ? new App() : this.apps.get(ByteBuffer.wrap(head));
        if (app == null) {
            throw new GeneralSecurityException("unknown app");
        }
        if (type == 0) {
            app.key = IssuerServer.unseal(PRIVATE_KEY, head);
        }
        DataInputStream request = new DataInputStream(new ByteArrayInputStream(new CipherState(app.key).decrypt(ByteEncoder.read(in))));
        return reply(app, request.readInt(), request);
    }

    private byte[] reply(App app, int operation, DataInputStream request) throws IOException {
        ByteArrayOutputStream fields = new ByteArrayOutputStream();
        boolean done = operation(app, operation, request, new DataOutputStream(fields));
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(answer);
        out.writeInt(operation);
        out.writeInt(done ? TspClient.SUCCESS : REFUSED);
        out.write(done ? fields.toByteArray() : new byte[0]);
        return new CipherState(app.key).encrypt(answer.toByteArray());
    }

    private boolean operation(App app, int operation, DataInputStream in, DataOutputStream out) throws IOException {
        switch (operation) {
            case TspClient.ENROLL_APP:
                app.appInstanceId = in.readUTF();
                app.nationalCode = in.readUTF();
                app.deviceName = in.readUTF();
                this.apps.put(ByteBuffer.wrap(Session.part(app.key, 0, new byte[0])), app);
                return true;
            case TspClient.ENROLL_CARD: {
                in.readUTF();
                in.readUTF();
                String pan = in.readUTF();
                int expDate = in.readInt();
                String cvv = in.readUTF();
                if (!luhn(pan)) {
                    return false;
                }
                String reference = "PAN-" + hex(Session.part(app.key, 5, pan.getBytes()));
                app.cards.put(reference, new String[]{pan, cvv});
                Calendar end = Calendar.getInstance();
                end.clear();
                end.set(2000 + expDate % 100, expDate / 100, 1);
                out.writeUTF(reference);
                out.writeLong(end.getTimeInMillis());
                out.writeUTF("Terms and conditions for card ending " + pan.substring(pan.length() - 4));
                return true;
            }
            case TspClient.PROVISION: {
                String[] card = app.cards.get(in.readUTF());
                String cvv = in.readUTF();
                if (card == null || !card[1].equals(cvv) || !in.readBoolean()) {
                    return false;
                }
                Token token = new Token();
                String reference = "TOK-" + hex(next(8));
                token.validUntil = System.currentTimeMillis() + 3L * 365 * 24 * 3600 * 1000;
                token.methods.put(TEXT_TO_CARDHOLDER, app.deviceName);
                token.methods.put(EMAIL_TO_CARDHOLDER, "***" + app.nationalCode.substring(Math.max(0, app.nationalCode.length() - 3)));
                app.tokens.put(reference, token);
                out.writeUTF(reference);
                out.writeLong(token.validUntil);
                out.writeUTF("art/" + card[0].substring(0, 6) + ".png");
                out.writeUTF(hex(next(8)));
                out.writeInt(token.methods.size());
                for (Map.Entry<Integer, String> method : token.methods.entrySet()) {
                    out.writeInt(method.getKey());
                    out.writeUTF(method.getValue());
                }
                return true;
            }
            case TspClient.ACTIVATION_CODE: {
                Token token = app.tokens.get(in.readUTF());
                String contact = token == null ? null : token.methods.get(in.readInt());
                if (contact == null || !contact.equals(in.readUTF())) {
                    return false;
                }
                token.code = String.format("%06d", this.random.nextInt(1000000));
                this.outbox.put(contact, token.code);
                return true;
            }
            case TspClient.DELIVER_CODE: {
                String reference = in.readUTF();
                Token token = app.tokens.get(reference);
                in.readInt();
                if (token == null || token.code == null || !token.code.equals(in.readUTF())) {
                    return false;
                }
                token.active = true;
                out.writeUTF(reference);
                return true;
            }
            case TspClient.REPLENISH: {
                Token token = app.tokens.get(in.readUTF());
                if (token == null || !token.active) {
                    return false;
                }
                ByteArrayOutputStream batch = new ByteArrayOutputStream();
                DataOutputStream keys = new DataOutputStream(batch);
                keys.writeLong(24L * 3600 * 1000);
                keys.writeInt(5);
                long now = System.currentTimeMillis();
                for (int i = 1; i <= 5; i++) {
                    keys.writeLong(now + i * 3600L * 1000);
                    ByteEncoder.write(keys, next(16));
                }
                ByteEncoder.write(out, batch.toByteArray());
                return true;
            }
            case TspClient.DELETE_APP: {
                if (!app.appInstanceId.equals(in.readUTF())) {
                    return false;
                }
                List<String> deleted = new ArrayList<>(app.tokens.keySet());
                out.writeInt(deleted.size());
                for (String reference : deleted) {
                    out.writeUTF(reference);
                }
                this.apps.values().remove(app);
                return true;
            }
            case TspClient.DELETE_TOKEN: {
                String reference = in.readUTF();
                if (app.tokens.remove(reference) == null) {
                    return false;
                }
                out.writeUTF(reference);
                return true;
            }
            default:
                return false;
        }
    }

    private static boolean luhn(String pan) {
        if (!pan.matches("[0-9]{13,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < pan.length(); i++) {
            int digit = pan.charAt(pan.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (digit * 2) / 10 + (digit * 2) % 10 : digit;
        }
        return sum % 10 == 0;
    }

    private byte[] next(int length) {
        byte[] bytes = new byte[length];
        this.random.nextBytes(bytes);
        return bytes;
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }
}
