package unnamed;

import android.view.View;
import android.view.Window;

/** Bar icon appearance through the system UI flags, API 26 to 29. */
public final class SystemBarsControllerApi26 extends SystemBarsController {
    public SystemBarsControllerApi26(Window window) {
        super(window);
    }

    @Override
    public void applyStatusBarStyle() {
        applyLightFlag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Override
    public void applyNavigationBarStyle() {
        applyLightFlag(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
    }
}
