/*
 * Checks the generated protobuf messages, the Tink MAC setup and the Firebase encoder field
 * descriptors against fixed expectations. Each test stands alone. The FIPS test changes Tink's
 * static, process-wide restriction flag, so it must restore the flag before returning for the
 * other tests to run unrestricted.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.crypto.tink.KeysetHandle;
import com.google.crypto.tink.Mac;
import com.google.crypto.tink.config.internal.TinkFipsUtil;
import com.google.crypto.tink.mac.PredefinedMacParameters;
import com.google.crypto.tink.proto.RegistryConfig;
import com.google.crypto.tink.shaded.protobuf.ByteString;
import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.proto.Protobuf;

import org.junit.Test;

import java.lang.reflect.Field;
import java.security.GeneralSecurityException;
import java.util.concurrent.atomic.AtomicBoolean;

public class ProtoAndCryptoTest {
    @Test
    public void inputCountSurvivesTheWireFormat() throws Exception {
        final InputCountMessage message = InputCountMessage.newBuilder()
                .setInputDataType(InputDataType.INPUT_DATA_TYPE_VIDEO).setCount(300L).build();
        final byte[] wire = message.toByteArray();
        // The expected bytes follow the protobuf wire format. 0x08 is field 1 as a varint holding
        // enum number 2, and 0x10 is field 2 as a varint. 300 is written low seven bits first:
        // 0x2C plus the continuation bit gives 0xAC, then 300 >> 7 = 2 gives 0x02.
        assertArrayEquals(new byte[]{0x08, 2, 0x10, (byte) 0xAC, 0x02}, wire);
        // Parsing through the default instance's parser must give back an equal but distinct
        // message, so equality here compares field values rather than identity.
        assertEquals(message, InputCountMessage.getDefaultInstance().getParserForType().parseFrom(wire));
        // Guards the previous check: equals must still tell a set message from an empty one.
        assertFalse(message.equals(InputCountMessage.getDefaultInstance()));
    }

    @Test
    public void messagesGiveTheirDefaults() throws Exception {
        // Parsing zero bytes must give the default instance, so a message with every field at its
        // default needs no bytes on the wire.
        assertEquals(TinkMessage.defaultInstance(), TinkMessage.parseFrom(ByteString.EMPTY,
                ExtensionRegistryLite.getEmptyRegistry()));
        assertEquals(ProtoMessage.getDefaultInstance(), new ProtoMessage.Builder().build());
        assertTrue(ResultPairMessage.newBuilder() instanceof ResultPairBuilder);

        // An unset message reports hasZoom false and reads its scalars as zero. A nested message
        // reads as the shared default instance rather than null, and a repeated field reads as an
        // empty list.
        final ScanSettings settings = ScanSettings.getDefaultInstance();
        assertFalse(settings.hasZoom());
        assertEquals(0f, settings.getZoomX(), 0f);
        assertEquals(0L, settings.getEndTime());
        assertSame(Bounds.getDefaultInstance(), settings.getBounds());
        assertTrue(settings.getPointsList().isEmpty());
    }

    @Test
    public void cryptoConfigRegistersTheMacKeyTypes() throws Exception {
        CryptoConfig.registerAll();
        // After registration both template fields are expected to hold the very same default
        // RegistryConfig instance.
        assertSame(RegistryConfig.getDefaultInstance(), CryptoConfig.defaultKeyTemplate);
        assertSame(CryptoConfig.defaultKeyTemplate, CryptoConfig.legacyKeyTemplate);
        // Uses a freshly generated HMAC-SHA256 key with a 128-bit tag. verifyMac throws on a
        // mismatch, so reaching the next line proves the computed tag checks out against the same
        // data.
        final Mac mac = KeysetHandle.generateNew(PredefinedMacParameters.HMAC_SHA256_128BITTAG)
                .getPrimitive(Mac.class);
        mac.verifyMac(mac.computeMac(new byte[]{1, 2, 3}), new byte[]{1, 2, 3});
        // AES-CMAC keys must also yield a Mac once registration has run.
        assertNotNull(KeysetHandle.generateNew(PredefinedMacParameters.AES_CMAC).getPrimitive(Mac.class));
    }

    @Test
    public void aesCmacIsRefusedOnlyInFipsMode() throws Exception {
        // Outside FIPS mode the constructor accepts a null argument.
        assertNotNull(new ChunkedAesCmacImpl(null));
        // No FIPS module here: the restriction is switched on as that module would.
        final Field restricted = TinkFipsUtil.class.getDeclaredField("isRestrictedToFips");
        // The flag is private, so reflection opens it. Setting the shared static AtomicBoolean
        // makes Tink act as restricted for every thread.
        restricted.setAccessible(true);
        ((AtomicBoolean) restricted.get(null)).set(true);
        try {
            assertThrows(GeneralSecurityException.class, () -> new ChunkedAesCmacImpl(null));
        } finally {
            // Runs even if the assertion fails, so later tests never see the restriction.
            TinkFipsUtil.unsetFipsRestricted();
        }
    }

    /**
     * Checks a descriptor's name and the tag number stored in its Protobuf property.
     */
    private static void assertField(String name, int tag, FieldDescriptor descriptor) {
        assertEquals(name, descriptor.getName());
        assertEquals(tag, descriptor.getProperty(Protobuf.class).tag());
    }

    @Test
    public void encodersDescribeTheirFields() {
        assertField("logEventKey", 1, InferenceStatsEncoder.logEventKeyField);
        assertField("eventCount", 2, InferenceStatsEncoder.eventCountField);
        assertField("inferenceDurationStats", 3, InferenceStatsEncoder.inferenceDurationStatsField);
        // Tags start again at 1 because each encoder numbers the fields of its own message.
        assertField("callingSource", 1, EventEncoder.callingSourceDescriptor);
        assertField("supportedFormats", 2, EventEncoder.supportedFormatsDescriptor);
        assertField("durationMs", 3, EventEncoder.durationMsDescriptor);
        assertField("errorCode", 4, EventEncoder.errorCodeDescriptor);
    }
}
