package unnamed;

import android.view.Window;
import android.view.WindowInsetsController;

/** Bar icon appearance through the insets controller, from API 30. */
public final class SystemBarsControllerApi30 extends SystemBarsController {
    public SystemBarsControllerApi30(Window window) {
        super(window);
    }

    @Override
    public void applyStatusBarStyle() {
        apply(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }

    @Override
    public void applyNavigationBarStyle() {
        apply(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
    }

    private void apply(int appearance) {
        WindowInsetsController controller = window.getInsetsController();
        if (controller != null) {
            controller.setSystemBarsAppearance(darkIcons() ? appearance : 0, appearance);
        }
    }
}
