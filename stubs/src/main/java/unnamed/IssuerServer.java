package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * Stand-in for the payments issuer's server, which cannot be had. It answers the engine's frames:
 * initialise (the key sealed to its public key, asset smpPublicKey), enrol the app and change the PIN
 * (each issues new session keys, a signing key and the owner's nonce). A request from an SDK older
 * than the system property issuer.minVersion is answered "upgrade required".
 */
public class IssuerServer {
    public static final int SUCCESS = 660592555;
    public static final int UPGRADE_REQUIRED = 1094840945;
    private static final String PRIVATE_KEY = ""
            + "MIIEvQIBADANBgkqhkiG9w0BAQEFAASCBKcwggSjAgEAAoIBAQC7IAH3ymkFxBkH6B0cBSwoMdJp"
            + "KZoIk2pC88ebo3ozgfBaXgMaiS9JVKdVj+5kyxidx1wquuiGj6z07HXmhqQu0pLkkiqr6BtvWB6D"
            + "4aXz0UMtL3vHNPbEQYEJqcUT5XNvVt+4u0Gi61LMjEfamuubanUJu+Q/8sU5g2ykPSXtH51ZUgEr"
            + "Nghhzp/yQBjqUBpmrPG2UhaCsPovpSgxL5oxFkbIWGhjlqGT0rLHzYXX0iRDcgIWNjqb4mGef4EU"
            + "koAVuj/VWNmbbPEw8ejLke4yYGMVcnmRk2YkrO8Xt0rVS5UW5H676YDI2dysjARblrk0wEuKxBHb"
            + "n0YH3jwW5lRlAgMBAAECggEAD1uTZcWeRHuhbUly2Cmhg+QA56IjMvh8VGXjGEY8wYz0z8ne+dbQ"
            + "A3X37NkNAQc9LDfgO96OtnqEwK5Gh+a9g11DcpB/gY/hbow+JudGYkImwAbhYwpZBWb14vfkxZsD"
            + "lBv+bRArVSZ4q3KI9CtaUm1UkTmzRD9VygBcEoe1POaC9pXXnJ6/YJxu8YiCEgLAQhRHLE6Uw7zw"
            + "z0kan7qg0LJ+rK6YwERWS+mbbpHYt6Rylcg6GmFnyUdl+F06zvbc6i5iTJxt84CjVg7ud6DZiPnf"
            + "GC2ES3+2kYo2SbyDXWTdcZxKYLlB3qN5bws3QoX0T6TVVADuSJaqle6jd1Y2oQKBgQDzpU7iRFZ0"
            + "A/vaO1Hrh2Y8gm7th9SmG7xMNjvGLIn7WEQaYdkFCE74fkLRqns9etl4dFRdutK5znPoHlV+D0t9"
            + "xAT5xQhqkGDmsUiz/MRnNeX3ZCVE5z+4YxqNrEMhNihGYgk8yLLlUzO3wwVEsnDfjaLEPXAIgrAv"
            + "9vjlurZlBQKBgQDEnQV0kvh4waNv0dLdahvdNaOtsq8f4WtIhvx3erqz7YWWd/nLACHCm14B7DPL"
            + "5082FaLji7V0Cc78HJ9G5LDOUeJe32lh3+LkI9ByZ4fyrXOfiGN+RRGaKKwgJWRVIKr40q/sVqHY"
            + "eBJlF8HrEU+A4k3r+P1ytZFH2GoAIa9P4QKBgDLZt4MF3D1Ob4v2gXx0v+O1HU254anhdAU79HHB"
            + "7fJlU6Fl9pNUTpcSUwPLXvlP4H+BV/JQAZcB/bLeUd2Dd7AB7z/p3X3QMEk1iwT1plAcMajWX+jn"
            + "kqb7GBmlcEVINlOqNl9XS+8M1Ghv7XOPAnvF5cirQeykyfzYwM3BkDu5AoGAI4OxfpMlqrpfiU0/"
            + "Z5tJGTYdMLz8ASg4tssbQ4G5w9J9tOZLCq4lav+hhXtjB8vqdPyHhc6wohs7djK9WpLolPwZhcWZ"
            + "RYKpe0g02NV2qxFFt2Vtg1t6iHwcS1o1u2LBP1zfRjOH3JAj0nruHkXsNH2sUZmSPmwpp+6hhxCO"
            + "mEECgYEAj11BDLt2H2zIRqitmenzQKyuQzeA54gaPTjkORdE0lGnheSHaqYkRcjrZx2+p1VH096G"
            + "qiM+xk0fFSO3PZva5w48onLIWD7WCWPjAv8JCqMsqvCv5Tgx3pe4dbEfWyxmMh+ev1zXxZXo+qAV"
            + "mE4aMlOLZ/JEAb/FHnYUmtlJsK0=";
    private final SecureRandom random = new SecureRandom();
    private final Map<ByteBuffer, Client> clients = new HashMap<>();

    private static class Client {
        byte[] transport;
        byte[] signingKey;
        long timestamp;
    }

    public synchronized byte[] answer(byte[] frame) throws IOException, GeneralSecurityException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(frame));
        int type = in.readByte();
        byte[] head = ByteEncoder.read(in);
        Client client = type == 0 ? new Client() : this.clients.get(ByteBuffer.wrap(head));
        if (client == null) {
            throw new GeneralSecurityException("unknown client");
        }
        if (type == 0) {
            client.transport = unseal(PRIVATE_KEY, head);
        }
        long timestamp = type == 2 ? in.readLong() : 0L;
        byte[] mac = type == 2 ? ByteEncoder.read(in) : null;
        byte[] sealed = ByteEncoder.read(in);
        if (type == 2 && (timestamp != client.timestamp || !MessageDigest.isEqual(mac,
                CipherState.mac(client.signingKey, ByteBuffer.allocate(8).putLong(timestamp).array(), sealed)))) {
            throw new GeneralSecurityException("bad signature");
        }
        CipherState cipher = new CipherState(client.transport);
        Request request = Request.parse(cipher.decrypt(sealed));
        Response response = new Response();
        response.status = SUCCESS;
        if (request.meta.version < Integer.getInteger("issuer.minVersion", Settings.VERSION)) {
            response.status = UPGRADE_REQUIRED;
        } else if (request.command == Command.INITIALIZE) {
            this.clients.put(ByteBuffer.wrap(Session.part(client.transport, 0, new byte[0])), client);
            Element ready = new Element();
            ready.kind = Stage.READY;
            ready.payload = MessageDigest.getInstance("SHA-256").digest(PRIVATE_KEY.getBytes());
            response.elements.add(ready);
        } else {
            this.clients.remove(ByteBuffer.wrap(head));
            issue(client, cipher, response);
        }
        return cipher.encrypt(response.toBytes());
    }

    // New session keys sealed under the frame's key, and the signing key the PIN's envelope will hold.
    private void issue(Client client, CipherState cipher, Response response) {
        byte[] keys = next(48);
        Element header = new Element();
        header.kind = Stage.of(1691488127);
        header.payload = cipher.encrypt(keys);
        Element issued = new Element();
        issued.kind = Stage.of(1211037657);
        issued.keyBytes = next(32);
        issued.challenge = next(16);
        issued.nonce = next(16);
        issued.timestamp = System.currentTimeMillis();
        response.elements.add(header);
        response.elements.add(issued);
        Client enrolled = new Client();
        enrolled.transport = Session.part(java.util.Arrays.copyOf(keys, 16), 3, java.util.Arrays.copyOfRange(keys, 32, 48));
        enrolled.signingKey = issued.keyBytes;
        enrolled.timestamp = issued.timestamp;
        this.clients.put(ByteBuffer.wrap(java.util.Arrays.copyOfRange(keys, 16, 32)), enrolled);
    }

    private byte[] next(int length) {
        byte[] bytes = new byte[length];
        this.random.nextBytes(bytes);
        return bytes;
    }

    /** Opens a key sealed to the public half of a stand-in's RSA key. */
    static byte[] unseal(String privateKey, byte[] sealed) throws GeneralSecurityException {
        Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
        rsa.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey))));
        return rsa.doFinal(sealed);
    }
}
