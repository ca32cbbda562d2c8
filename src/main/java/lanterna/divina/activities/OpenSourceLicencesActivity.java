package lanterna.divina.activities;

import android.os.Bundle;
import android.view.MenuItem;

import lanterna.divina.R;

/**
 * Lists the open-source libraries that the app ships and their licences; up returns.
 */
public class OpenSourceLicencesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_source_licences);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
