package unnamed;

import androidx.appcompat.app.AppCompatActivity;

/** The AppCompat activity base that every screen of the app extends. */
public abstract class HostActivity extends AppCompatActivity {
}
