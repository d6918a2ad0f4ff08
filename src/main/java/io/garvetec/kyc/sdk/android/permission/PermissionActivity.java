/*
 * Asks the user for the permissions of one PermissionType and reports back through the activity
 * result. onCreate picks the type from an intent index, and bindViews fills the title and message
 * from that type's texts. The action button then runs askPermissions, which requests the type's
 * permissions. The activity finishes on a grant, on a denial, or after a dialog when the
 * permissions are prohibited. Only a grant sets a result before finishing.
 */
package io.garvetec.kyc.sdk.android.permission;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import io.garvetec.kyc.sdk.android.R;

import java.util.Arrays;
import java.util.Collection;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import unnamed.PermissionRequestBuilder;
import unnamed.PermissionRequests;
import unnamed.PermissionTexts;

public final class PermissionActivity extends AppCompatActivity {

    public PermissionManager.PermissionType permissionType;
    public TextView titleView;
    public TextView messageView;
    public Button actionButton;
    public ImageView iconView;

    /**
     * The button's only effect is to start the permission request.
     */
    private void onActionClicked(final View v) {
        this.askPermissions();
    }

    /**
     * Requires permissionType to be set, which onCreate does before calling this.
     */
    private void bindViews() {
        PermissionManager.PermissionType type = this.permissionType;
        PermissionTexts permissionInfo = type.getTexts(this);
        this.titleView = (TextView) this.findViewById(R.id.title);
        this.messageView = (TextView) this.findViewById(R.id.message);
        this.actionButton = (Button) this.findViewById(R.id.actionButton);
        this.iconView = (ImageView) this.findViewById(R.id.icon);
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
        // The type's permissions collection is turned into an array and copied into the request's
        // varargs.
        String[] permissions = (String[]) ((Collection) type.getPermissions()).toArray(new String[0]);
        request.permissions(Arrays.copyOf(permissions, permissions.length)).onGranted(new Function0() {
            public final void onPermissionsGranted() {
                // -1 is the value of Activity.RESULT_OK, so the caller can tell a grant from the
                // other exits, which finish without setting a result.
                PermissionActivity.this.setResult(-1);
                PermissionActivity.this.finish();
            }

            @Override
            public Object invoke() {
                onPermissionsGranted();
                return Unit.INSTANCE;
            }
        }).onDenied(new Function1() {
            public final void onPermissionsDenied(String[] it) {
                // A denial closes the screen at once, without a result.
                PermissionActivity.this.finish();
            }

            @Override
            public Object invoke(Object it) {
                onPermissionsDenied((String[]) it);
                return Unit.INSTANCE;
            }
        }).onProhibited(new Function1() {
            public final void onPermissionsProhibited(String[] it) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(PermissionActivity.this);
                String text = PermissionActivity.this.getString(R.string.permissionProhibitedTitle);
                dialogBuilder = dialogBuilder.setTitle(text);
                text = PermissionActivity.this.getString(R.string.permissionProhibitedMessage);
                // The activity stays open until the dialog is dismissed.
                dialogBuilder.setMessage(text).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public final void onDismiss(DialogInterface dialog) {
                        PermissionActivity.this.finish();
                    }
                }).show();
                String permissionList = Arrays.toString(it);
                new StringBuilder().append("onProhibited: ").append(permissionList);
            }

            @Override
            public Object invoke(Object it) {
                onPermissionsProhibited((String[]) it);
                return Unit.INSTANCE;
            }
        }).request();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_permission);
        // The extra is an index into PermissionType.getEntries(); -1 is the default when it is
        // absent.
        int permissionIndex = this.getIntent().getIntExtra("PERMISSION_TYPE", -1);
        if (permissionIndex < 0) {
            this.finish();
        } else {
            PermissionManager.PermissionType[] types = (PermissionManager.PermissionType[]) PermissionManager.PermissionType.getEntries().toArray(new PermissionManager.PermissionType[0]);
            // An index at or beyond the number of entries throws ArrayIndexOutOfBoundsException;
            // only negative values are caught above.
            this.permissionType = types[permissionIndex];
            this.bindViews();
        }

    }


}
