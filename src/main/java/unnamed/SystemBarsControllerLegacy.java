package unnamed;

import android.os.Build;
import android.view.View;
import android.view.Window;

/** Bar icon appearance before API 26: the status bar from API 23, the navigation bar not at all. */
public final class SystemBarsControllerLegacy extends SystemBarsController {
    public SystemBarsControllerLegacy(Window window) {
        super(window);
    }

    @Override
    public void applyStatusBarStyle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            applyLightFlag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    public void applyNavigationBarStyle() {
        // No light navigation bar before API 26.
    }
}
