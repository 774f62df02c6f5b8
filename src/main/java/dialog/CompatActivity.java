package dialog;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's activities.
 */
public class CompatActivity extends AppCompatActivity {
}
