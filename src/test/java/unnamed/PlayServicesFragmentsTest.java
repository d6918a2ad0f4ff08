/*
 * Checks Play services glue code under Robolectric: Parcelable creators that read safe-parcel
 * fields by id, a location status binder stub, a sign-in helper whose saved account reaches a new
 * helper on the same context, a comparator for detected activities, and a location text formatter.
 * Creator results are compared through equals where the class has it, and otherwise through the
 * bytes each object writes to a parcel.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzaq;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzba;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.location.SleepSegmentRequest;
import com.google.android.gms.location.zzas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class PlayServicesFragmentsTest {
    private static Parcel safeParcel(Consumer<Parcel> fields) {
        final Parcel parcel = Parcel.obtain();
        // beginObjectHeader reserves the header, the caller writes its fields, finishObjectHeader
        // fills in their size, and rewinding to 0 lets the creator read from the start.
        final int header = SafeParcelWriter.beginObjectHeader(parcel);
        fields.accept(parcel);
        SafeParcelWriter.finishObjectHeader(parcel, header);
        parcel.setDataPosition(0);
        return parcel;
    }

    private static byte[] marshalled(Object value) {
        final Parcel parcel = Parcel.obtain();
        ((Parcelable) value).writeToParcel(parcel, 0);
        return parcel.marshall();
    }

    @Test
    public void creatorsReadFieldsInAnyOrderSkippingUnknownOnes() {
        // Fields come in an order other than their ids, and ids 9, 5, 15 and 3 in the blocks below
        // match no field of the result, so each creator must find fields by id and skip the rest.
        final Object connection = new ConnectionResultCreator().createFromParcel(safeParcel(parcel -> {
            SafeParcelWriter.writeString(parcel, 4, "no network", false);
            SafeParcelWriter.writeInt(parcel, 9, 77);
            SafeParcelWriter.writeInt(parcel, 2, ConnectionResult.NETWORK_ERROR);
            SafeParcelWriter.writeInt(parcel, 1, 1);
        }));
        // The expected ConnectionResult holds the error code and the message, with a null
        // resolution.
        assertEquals(new ConnectionResult(ConnectionResult.NETWORK_ERROR, null, "no network"), connection);

        final Object intBool = new IntBoolParcelCreator().createFromParcel(safeParcel(parcel -> {
            SafeParcelWriter.writeBoolean(parcel, 2, true);
            SafeParcelWriter.writeString(parcel, 5, "unknown", false);
            SafeParcelWriter.writeInt(parcel, 1, 42);
        }));
        assertArrayEquals(marshalled(new zzba(42, true)), marshalled(intBool));

        final String[] texts = new String[14];
        for (int index = 0; index < texts.length; index++) {
            texts[index] = "field " + (index + 1);
        }
        // Fourteen strings are written from id 14 down to 1, after an extra int under id 15.
        final Object strings = new SafeParcelCreator().createFromParcel(safeParcel(parcel -> {
            SafeParcelWriter.writeInt(parcel, 15, 3);
            for (int index = texts.length - 1; index >= 0; index--) {
                SafeParcelWriter.writeString(parcel, index + 1, texts[index], false);
            }
        }));
        assertArrayEquals(marshalled(new zzaq(texts[0], texts[1], texts[2], texts[3], texts[4], texts[5], texts[6],
                texts[7], texts[8], texts[9], texts[10], texts[11], texts[12], texts[13])), marshalled(strings));

        final List<zzas> segments = Arrays.asList(new zzas(1, 2, 3, 4), new zzas(5, 6, 7, 8));
        final Object sleep = new SleepSegmentRequestCreator().createFromParcel(safeParcel(parcel -> {
            SafeParcelWriter.writeInt(parcel, 2, SleepSegmentRequest.SEGMENT_EVENTS_ONLY);
            SafeParcelWriter.writeInt(parcel, 3, 9);
            SafeParcelWriter.writeTypedList(parcel, 1, segments, false);
        }));
        assertEquals(new SleepSegmentRequest(segments, SleepSegmentRequest.SEGMENT_EVENTS_ONLY), sleep);
        // newArray returns an array of the requested length.
        assertEquals(3, new SleepSegmentRequestCreator().newArray(3).length);
    }

    @Test
    public void creatorsRefuseAParcelShorterThanItsHeader() {
        // Each creator gets its own parcel of just three ints and must throw ParseException
        // instead of returning an object.
        for (Parcelable.Creator creator : new Parcelable.Creator[]{new ConnectionResultCreator(),
                new IntBoolParcelCreator(), new SafeParcelCreator(), new SleepSegmentRequestCreator()}) {
            final Parcel parcel = Parcel.obtain();
            parcel.writeInt(0xFFFF0000 | 20293);
            parcel.writeInt(64);
            parcel.writeInt(0x00040001);
            parcel.setDataPosition(0);
            assertThrows(SafeParcelReader.ParseException.class, () -> creator.createFromParcel(parcel));
        }
    }

    @Test
    public void locationStatusStubHandsOnStatusAndLocation() {
        final Object[] received = new Object[2];
        final LocationStatusCallbackStub stub = new LocationStatusCallbackStub() {
            @Override
            public void onLocationStatusChanged(Status status, Location location) {
                received[0] = status;
                received[1] = location;
            }
        };
        final Location location = new Location("fused");
        location.setLatitude(35.7);
        location.setLongitude(51.4);
        final Parcel data = Parcel.obtain();
        // Each parcelable is preceded by the int 1, marking it as present.
        data.writeInt(1);
        new Status(7, "late").writeToParcel(data, 0);
        data.writeInt(1);
        location.writeToParcel(data, 0);
        data.setDataPosition(0);

        // Code 2 is refused without reading, since code 1 then reads the same parcel without a
        // rewind.
        assertFalse(stub.onTransact(2, data, null, 0));
        assertTrue(stub.onTransact(1, data, null, 0));
        assertEquals(7, ((Status) received[0]).getStatusCode());
        assertEquals("late", ((Status) received[0]).getStatusMessage());
        assertEquals(35.7, ((Location) received[1]).getLatitude(), 0.0);
        // Asked for this descriptor, the stub returns itself.
        assertSame(stub, stub.queryLocalInterface("com.google.android.gms.location.internal.ILocationStatusCallback"));
    }

    @Test
    public void signInIsSavedForTheNextProcessAndCleared() {
        final Context context = RuntimeEnvironment.getApplication();
        final GoogleSignInAccount account = GoogleSignInAccount.createDefault();
        // Saving through one helper and building a second on the same context restores the account
        // and the options, including the default scopes.
        new GoogleSignInHelper(context).saveSignIn(GoogleSignInOptions.DEFAULT_SIGN_IN, account);

        final GoogleSignInHelper restored = new GoogleSignInHelper(context);
        assertEquals(account.getEmail(), restored.account.getEmail());
        assertTrue(restored.options.getScopes().containsAll(GoogleSignInOptions.DEFAULT_SIGN_IN.getScopes()));

        // signOut clears the account both in this helper and in what a new helper restores.
        restored.signOut();
        assertNull(restored.account);
        assertNull(new GoogleSignInHelper(context).account);
    }

    @Test
    public void activitiesSortByConfidenceThenType() {
        final List<DetectedActivity> activities = new ArrayList<>(Arrays.asList(new DetectedActivity(3, 50),
                new DetectedActivity(0, 80), new DetectedActivity(1, 50)));
        // Higher confidence sorts first and ties go by type ascending: (0, 80) leads, then (1, 50)
        // comes before (3, 50).
        activities.sort(new DetectedActivityComparator());
        assertEquals(Arrays.asList(new DetectedActivity(0, 80), new DetectedActivity(1, 50),
                new DetectedActivity(3, 50)), activities);
    }

    @Test
    public void formatterWritesNumbersAndOptionalAccuracies() {
        final Location location = new Location("gps");
        location.setLatitude(35.5);
        location.setLongitude(51.25);
        location.setAltitude(1200.456);
        location.setSpeed(3.5f);
        // Latitude and longitude are joined by a comma, and the numbers after them run on with no
        // separator; altitude 1200.456 appears as 1200.45 and speed as 3.5.
        assertTrue(LocationFormatter.appendLocation(location, new StringBuilder()).toString()
                .startsWith("{gps, 35.5,51.251200.453.5"));

        location.setMock(true);
        location.setVerticalAccuracyMeters(2.5f);
        location.setSpeedAccuracyMetersPerSecond(0.25f);
        location.setBearing(90f);
        location.setBearingAccuracyDegrees(4f);
        final String text = LocationFormatter.appendLocation(location, new StringBuilder()).toString();
        // With mock set, "mock, " follows the provider, vertical accuracy 2.5 follows the
        // altitude, speed accuracy 0.25 is written as .25 after the speed, and bearing 90.0 is
        // followed by its accuracy 4.0.
        assertTrue(text, text.startsWith("{gps, mock, 35.5,51.251200.452.53.5.2590.04.0"));
        assertTrue(text.endsWith("}"));
    }
}
