/*
 * Immutable pairing of an Android context with the Settings instance created for it.
 */
package settings;

import android.content.Context;

public final class SettingsContext {
    public final Context context;
    public final Settings settings;

    public SettingsContext(Context context, Settings settings) {
        this.context = context;
        this.settings = settings;
    }
}
