/*
 * Supplies one shared Editable.Factory. When the DynamicLayout$ChangeWatcher class can be loaded,
 * it builds editables through SpannableBuilder with that class; otherwise it acts as the default
 * factory.
 */
package unnamed;

import android.text.Editable;

import androidx.emoji2.text.SpannableBuilder;

public final class ChangeWatcherEditableFactory extends Editable.Factory {
    public static volatile Editable.Factory instance;
    public static Class changeWatcherClass;
    public static final Object lock = new Object();

    public ChangeWatcherEditableFactory() {
        try {
            // Loads the class without initializing it; on failure the field stays null.
            changeWatcherClass = Class.forName("android.text.DynamicLayout$ChangeWatcher", false, ChangeWatcherEditableFactory.class.getClassLoader());
        } catch (Throwable t) {
            // Without the class, newEditable falls back to the default factory.
        }
    }

    public static Editable.Factory getInstance() {
        // Double-checked locking on the volatile field creates a single instance even when first
        // calls race.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ChangeWatcherEditableFactory();
                }
            }
        }
        return instance;
    }

    @Override
    public Editable newEditable(CharSequence source) {
        if (changeWatcherClass != null) {
            return SpannableBuilder.create(changeWatcherClass, source);
        }
        return super.newEditable(source);
    }
}
