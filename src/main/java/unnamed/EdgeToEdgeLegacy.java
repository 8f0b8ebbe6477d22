package unnamed;

import android.view.View;
import android.view.Window;

/** Turns fitting the content inside the system bars on or off, before API 30. */
public final class EdgeToEdgeLegacy {
    private static final int LAYOUT_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

    private EdgeToEdgeLegacy() {
    }

    public static void apply(Window window, boolean decorFitsSystemWindows) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(decorFitsSystemWindows ? flags & ~LAYOUT_FLAGS : flags | LAYOUT_FLAGS);
    }
}
