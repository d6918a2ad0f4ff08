package unnamed;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

/**
 * The host app's FlutterActivity, as far as the plug-ins see it: a FragmentActivity whose engine
 * attaches the plug-ins while it is created.
 */
public class HostActivity extends FragmentActivity {
    public final FlutterHost flutter = new FlutterHost(System.out);
    public final CardCapturePlugin cardCapture = new CardCapturePlugin();
    public final ActivationPlugin wallet = new ActivationPlugin();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        this.cardCapture.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(getApplicationContext(), this.flutter));
        this.cardCapture.onAttachedToActivity(() -> this);
        this.wallet.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(getApplicationContext(), this.flutter));
        this.wallet.onAttachedToActivity(() -> this);
    }
}
