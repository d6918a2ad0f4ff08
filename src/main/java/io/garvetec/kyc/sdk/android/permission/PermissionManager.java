/*
 * Registers an activity-result launcher at construction and sends its result to the callback of
 * the latest checkPermission call. If every permission of the type is already granted,
 * checkPermission reports true at once. Otherwise it stores the type and callback and starts
 * PermissionActivity with the type's ordinal. The result handler then invokes the stored callback
 * with whether that screen returned RESULT_OK, and clears it. Each PermissionType bundles title
 * and message string resources with the Android permissions it needs.
 */
package io.garvetec.kyc.sdk.android.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import io.garvetec.kyc.sdk.android.R;

import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.functions.Function2;

import unnamed.PermissionTexts;

/**
 * Checks the permissions of a PermissionType and, when one is missing, asks for them through
 * PermissionActivity.
 */
public final class PermissionManager {
    private final AppCompatActivity activity;
    private final ActivityResultLauncher<Intent> launcher;
    /**
     * Only one request is tracked. A second checkPermission before the first result arrives
     * overwrites the pending type and callback.
     */
    private PermissionType pendingType;
    private Function2<? super Boolean, ? super PermissionType, Unit> pendingCallback;

    public PermissionManager(AppCompatActivity activity) {
        this.activity = activity;
        // AndroidX allows registerForActivityResult only before the activity is started, so the
        // manager must be created during activity creation, for example as a field or in onCreate.
        this.launcher = activity.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), this::onPermissionScreenResult);
    }

    public final void checkPermission(PermissionType type, Function2<? super Boolean, ? super PermissionType, Unit> callback) {
        for (String permission : type.getPermissions()) {
            // Stops at the first permission not granted, so the screen launches once per call, not
            // once per missing permission.
            if (ContextCompat.checkSelfPermission(this.activity, permission) != PackageManager.PERMISSION_GRANTED) {
                this.pendingType = type;
                this.pendingCallback = callback;
                Intent intent = new Intent(this.activity, PermissionActivity.class);
                // The type is sent as its ordinal int, so reordering the enum constants changes
                // the number sent.
                intent.putExtra("PERMISSION_TYPE", type.ordinal());
                this.launcher.launch(intent);
                return;
            }
        }
        // Reached only when every listed permission is granted; the callback then runs
        // synchronously within this call.
        callback.invoke(true, type);
    }

    private void onPermissionScreenResult(ActivityResult result) {
        // The callback is read and cleared before it is invoked. A result that arrives with no
        // pending request, such as one delivered to a freshly recreated manager, is ignored.
        Function2<? super Boolean, ? super PermissionType, Unit> callback = this.pendingCallback;
        this.pendingCallback = null;
        if (callback != null) {
            // Any result code other than RESULT_OK, including a cancel, reports false. pendingType
            // is not cleared, but it is only read together with a pending callback.
            callback.invoke(result.getResultCode() == Activity.RESULT_OK, this.pendingType);
        }
    }

    public enum PermissionType {
        CAMERA_VIDEO(R.string.cameraVideoPermissionTitle, R.string.cameraVideoPermissionMessage,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

        private final int titleId;
        private final int messageId;
        private final List<String> permissions;

        PermissionType(int titleId, int messageId, String... permissions) {
            this.titleId = titleId;
            this.messageId = messageId;
            // Arrays.asList gives a fixed-size list backed by the varargs array, and
            // getPermissions returns that list directly.
            this.permissions = Arrays.asList(permissions);
        }

        public static EnumEntries<PermissionType> getEntries() {
            return EnumEntriesKt.enumEntries(values());
        }

        /**
         * Resolves the string resources through the given context, so the texts follow that
         * context's locale.
         */
        public final PermissionTexts getTexts(Context context) {
            return new PermissionTexts(context.getString(this.titleId), context.getString(this.messageId));
        }

        public final List<String> getPermissions() {
            return this.permissions;
        }
    }
}
