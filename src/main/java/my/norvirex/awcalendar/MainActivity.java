/*
 * Shows activity_main and an action-bar menu; choosing the settings item asks the navigation
 * controller of the nav_host_fragment_content_main container to move to settings_fragment, and
 * every other item falls through to the default handling.
 */
package my.norvirex.awcalendar;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.Navigation;

/**
 * Hosts the navigation graph: HomeFragment first, the settings screen from the action-bar menu.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            Navigation.findNavController(this, R.id.nav_host_fragment_content_main)
                    .navigate(R.id.settings_fragment);
            // Returning true marks the item as handled, so the superclass never sees it.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
