package io.garvetec.kyc.sdk.android.permission;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collection;

import unnamed.AP0;
import unnamed.LayoutIds;
import unnamed.MN;
import unnamed.ON;
import unnamed.PermissionRequestBuilder;
import unnamed.PermissionRequests;
import unnamed.PermissionTexts;
import unnamed.StringIds;
import unnamed.ViewIds;
import unnamed.p6;
import unnamed.t5;

/**
 * Asks for the permissions of one PermissionType and reports the outcome through its result.
 */
public final class PermissionActivity extends t5 {

    public PermissionManager.PermissionType permissionType;
    public TextView titleView;
    public TextView messageView;
    public Button actionButton;
    public ImageView iconView;

    private void onActionClicked(final View v) {
        this.askPermissions();
    }

    /**
     * Needs permissionType to be set, which onCreate does before calling this.
     */
    private void bindViews() {
        PermissionManager.PermissionType type = this.permissionType;
        PermissionTexts permissionInfo = type.getTexts(this);
        this.titleView = (TextView) this.findViewById(ViewIds.title);
        this.messageView = (TextView) this.findViewById(ViewIds.message);
        this.actionButton = (Button) this.findViewById(ViewIds.actionButton);
        this.iconView = (ImageView) this.findViewById(ViewIds.icon);
        TextView title = this.titleView;
        title.setText(permissionInfo.getTitle());
        TextView message = this.messageView;
        message.setText(permissionInfo.getMessage());
        View button = (View) this.actionButton;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                PermissionActivity.this.onActionClicked(it);
            }
        });
    }

    public final void askPermissions() {
        PermissionRequestBuilder request = PermissionRequests.INSTANCE.with(this);
        PermissionManager.PermissionType type = this.permissionType;
        // Copied into a String array because permissions() takes varargs.
        String[] permissions = (String[]) ((Collection) type.getPermissions()).toArray(new String[0]);
        request.permissions(Arrays.copyOf(permissions, permissions.length)).onGranted(new MN() {
            public final void onPermissionsGranted() {
                // RESULT_OK only on grant; denial and prohibition finish without a result, so the
                // caller sees RESULT_CANCELED.
                PermissionActivity.this.setResult(-1);
                PermissionActivity.this.finish();
            }

            @Override
            public Object invoke() {
                onPermissionsGranted();
                return AP0.a;
            }
        }).onDenied(new ON() {
            public final void onPermissionsDenied(String[] it) {
                PermissionActivity.this.finish();
            }

            @Override
            public Object invoke(Object it) {
                onPermissionsDenied((String[]) it);
                return AP0.a;
            }
        }).onProhibited(new ON() {
            public final void onPermissionsProhibited(String[] it) {
                p6.a dialogBuilder = new p6.a(PermissionActivity.this);
                String text = PermissionActivity.this.getString(StringIds.permissionProhibitedTitle);
                dialogBuilder = dialogBuilder.o(text);
                text = PermissionActivity.this.getString(StringIds.permissionProhibitedMessage);
                dialogBuilder.j(text).n();
                String permissionList = Arrays.toString(it);
                new StringBuilder().append("onProhibited: ").append(permissionList);
                PermissionActivity.this.finish();
            }

            @Override
            public Object invoke(Object it) {
                onPermissionsProhibited((String[]) it);
                return AP0.a;
            }
        }).request();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutIds.activityPermission);
        // The extra is an index into PermissionType entries; a missing extra yields -1 and closes
        // the screen.
        int permissionIndex = this.getIntent().getIntExtra("PERMISSION_TYPE", -1);
        if (permissionIndex < 0) {
            this.finish();
        } else {
            PermissionManager.PermissionType[] types = (PermissionManager.PermissionType[]) PermissionManager.PermissionType.getEntries().toArray(new PermissionManager.PermissionType[0]);
            // Sender and receiver must agree on entry order; reordering the enum changes which
            // type an index selects.
            this.permissionType = types[permissionIndex];
            this.bindViews();
        }

    }


}
