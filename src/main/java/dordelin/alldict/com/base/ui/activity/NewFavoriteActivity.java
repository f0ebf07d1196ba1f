/*
 * Builds a new folder from a typed name plus an icon and a colour picked on two pager tabs. The
 * activity holds the current color and image strings. Each tab's fragment reports a pick through
 * selectImage or selectColor, which stores it, passes it to the other fragment and repaints the
 * toolbar. Saving trims the name and refuses an empty one; otherwise it inserts a Sample into
 * WordDatabase and finishes with RESULT_OK.
 */
package dordelin.alldict.com.base.ui.activity;

import dordelin.alldict.com.base.adapter.TabPagerAdapter;
import dordelin.alldict.com.base.database.WordDatabase;
import dordelin.alldict.com.base.entity.Sample;
import dordelin.alldict.com.base.ui.fragment.ColorImageFragment;
import dordelin.alldict.com.base.ui.fragment.ImageColorFragment;
import dordelin.alldict.com.base.util.AppInfo;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.prodict.frarf.R;

/**
 * Makes a new folder from a name, an icon and a colour; the toolbar shows the icon on the colour
 * picked so far.
 */
public class NewFavoriteActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private EditText nameInput;
    /**
     * The icon tab is given the colour and the colour tab is given the icon, so each grid can draw
     * its choices with the other pick; selectImage and selectColor keep the two in step.
     */
    private ColorImageFragment imageFragment;
    private ImageColorFragment colorFragment;
    // The same defaults as the folder WordDatabase makes when there is none.
    private String color = "#0a84bc";
    private String image = "ic_folder_special_white_36dp";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_favorite);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.folder_new_title);
        }

        nameInput = (EditText) findViewById(R.id.etFavoriteName);

        // Both fragments start from the field defaults, so the first screen matches the toolbar
        // painted at the end of onCreate.
        Bundle imageArgs = new Bundle();
        imageArgs.putString("color", color);
        imageFragment = new ColorImageFragment();
        imageFragment.setArguments(imageArgs);

        Bundle colorArgs = new Bundle();
        colorArgs.putString("image", image);
        colorFragment = new ImageColorFragment();
        colorFragment.setArguments(colorArgs);

        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(imageFragment, getString(R.string.folder_tab_icon));
        adapter.addFragment(colorFragment, getString(R.string.folder_tab_colour));

        ViewPager pager = (ViewPager) findViewById(R.id.pagerNewFavorite);
        pager.setAdapter(adapter);

        updateToolbar();
    }

    /**
     * Called from the icon grid; the colour grid then shows the new icon.
     */
    public void selectImage(String image) {
        this.image = image;
        colorFragment.setImage(image);
        updateToolbar();
    }

    /**
     * Called from the colour grid; the icon grid then shows the icons on the new colour.
     */
    public void selectColor(String color) {
        this.color = color;
        imageFragment.setColor(color);
        updateToolbar();
    }

    /**
     * Paints the toolbar with the colour string and shows the icon drawable looked up by name;
     * with the defaults that is "#0a84bc" behind ic_folder_special_white_36dp.
     */
    private void updateToolbar() {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so every
        // colour passed to selectColor must be a colour string.
        toolbar.setBackgroundColor(Color.parseColor(color));
        // getIdentifier gives 0 when no drawable has that name.
        toolbar.setLogo(getResources().getIdentifier(image, "drawable", getPackageName()));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_new_favorite, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.action_save_favorite) {
            String name = nameInput.getText().toString().trim();
            // A name of only spaces trims to empty. In that case the keyboard is brought up on the
            // field and the activity stays open without saving.
            if (name.length() == 0) {
                AppInfo.showKeyboard(this, nameInput);
                return true;
            }

            // Only a non-empty name reaches here. Leaving by the up button finishes without
            // setting a result, so the result stays RESULT_CANCELED.
            WordDatabase.getInstance(this).insertFavorite(new Sample(name, color, image));
            setResult(RESULT_OK);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
