package unnamed;

import android.content.Context;
import android.os.Build;

/**
 * Resolves a colour resource to its value on every API level.
 */
final class ColorCompat {
    private ColorCompat() {
    }

    @SuppressWarnings("deprecation")
    static int getColor(Context context, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColor(id);
        }
        return context.getResources().getColor(id);
    }
}
