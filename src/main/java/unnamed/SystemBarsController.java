package unnamed;

import android.content.res.Configuration;
import android.view.View;
import android.view.Window;

/** Sets the bar icons for the theme: light icons in the dark theme, dark icons in the light one. */
public abstract class SystemBarsController {
    protected final Window window;

    protected SystemBarsController(Window window) {
        this.window = window;
    }

    /** True when the bars should carry dark icons, that is in the light theme. */
    protected boolean darkIcons() {
        int night = window.getContext().getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        return night != Configuration.UI_MODE_NIGHT_YES;
    }

    /** Sets or clears one of the decor view's light-bar system UI flags. */
    protected void applyLightFlag(int flag) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(darkIcons() ? flags | flag : flags & ~flag);
    }

    public abstract void applyStatusBarStyle();

    public abstract void applyNavigationBarStyle();
}
