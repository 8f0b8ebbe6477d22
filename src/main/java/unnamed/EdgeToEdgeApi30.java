package unnamed;

import android.view.Window;

/** Turns fitting the content inside the system bars on or off, from API 30. */
public final class EdgeToEdgeApi30 {
    private EdgeToEdgeApi30() {
    }

    public static void apply(Window window, boolean decorFitsSystemWindows) {
        window.setDecorFitsSystemWindows(decorFitsSystemWindows);
    }
}
