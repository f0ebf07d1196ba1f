/*
 * Shows the app's about screen: a version line, a description built from two language names and
 * the word count, and labels that open store pages, a share sheet or the privacy policy. onCreate
 * registers this activity as the click listener for each clickable label, so onClick picks the
 * action from the tapped view's id. The language names are read while resources are switched to US
 * English and kept in fields, because onClick reuses them for the share subject. Any failure while
 * building the version or description is printed and leaves those labels with their layout text.
 */
package dordelin.alldict.com.base.ui.activity;

import dordelin.alldict.com.base.database.WordDatabase2;
import dordelin.alldict.com.base.util.AppInfo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.prodict.frarf.R;

import java.util.Locale;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener {

    TextView versionText;
    TextView sendLinkText;
    TextView payText;
    TextView feedbackText;
    TextView appleText;
    TextView wpfText;
    TextView aboutText;

    TextView withoutAdsText;

    /**
     * Filled in onCreate from the lang1 and lang2 strings; if that step throws they stay null, and
     * the share subject then reads "null-null dictionary."
     */
    String language1, language2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setLogo(R.drawable.ic_error_outline_white_36dp);

        // The up arrow enabled here arrives as android.R.id.home in onOptionsItemSelected, which
        // just finishes this activity.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        withoutAdsText = (TextView)findViewById(R.id.tvWithOutAds);
        withoutAdsText.setOnClickListener(this);
        // The without-ads label shows only while AppInfo.hasAds() returns true; its click listener
        // opens the store page of a fixed package id.
        if(!AppInfo.hasAds() || "com.prodict.frar".length() == 0) {
            withoutAdsText.setVisibility(View.GONE);
        }

        feedbackText = (TextView)findViewById(R.id.tbFeedback);
        versionText = (TextView)findViewById(R.id.versie);

        payText = (TextView)findViewById(R.id.tbPay);
        appleText = (TextView)findViewById(R.id.tbApple);
        sendLinkText = (TextView)findViewById(R.id.tbSendLink);

        aboutText = (TextView)findViewById(R.id.tbAboutText);

        wpfText = (TextView)findViewById(R.id.tbWPF);

        sendLinkText.setOnClickListener(this);
        feedbackText.setOnClickListener(this);
        appleText.setOnClickListener(this);
        payText.setOnClickListener(this);
        wpfText.setOnClickListener(this);
        findViewById(R.id.nav_privacy_policy).setOnClickListener(this);

        // Everything from the locale switch to the revert sits in one try, so an exception at any
        // step skips all later steps, including building the revert Resources.
        try {
            //Get original device locale
            Locale defaultLocale = this.getResources().getConfiguration().locale;
            //Convert to English
            Resources currentResources = this.getResources();
            AssetManager assets = currentResources.getAssets();
            DisplayMetrics metrics = currentResources.getDisplayMetrics();
            // Building a Resources from a copied configuration set to US English switches the
            // shared assets to English, so lang1 and lang2 below are read in English.
            Configuration config = new Configuration(currentResources.getConfiguration());
            config.locale = Locale.US;
            Resources eng = new Resources(assets, metrics, config);

            // Flag 0 asks for no extra package data; only versionName is used, giving two blank
            // lines, then the app name, " v" and the version name.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            String versie = "\n\n"+getResources().getString(R.string.app_name)+" v"+info.versionName+"\n";
            versionText.setText(versie);

            // getIdentifier returns 0 when no such string exists, and getString(0) then throws
            // Resources.NotFoundException, which the catch below prints.
            language1 = getString(eng.getIdentifier("lang1", "string", getPackageName()));
            language2 = getString(eng.getIdentifier("lang2", "string", getPackageName()));

            final String aboutFormat = "This is a very useful %s - %s and %s - %s dictionary, which contains %d words. The dictionary is offline, so it does not require internet connection. It's possible to add words to your own dictionary. You can learn the words in your own dictionary by using the word trainer that's included in the application. It's a great way to check your knowledge of the words. The application will show in what category the words are, for example: general, verb, adjective and so on.";
            // The four %s slots take the names in the order A, B, B, A, giving "A - B and B - A";
            // the word count from WordDatabase2 fills %d.
            final String description = String.format(aboutFormat, language1, language2, language2, language1, WordDatabase2.getInstance(getApplicationContext()).countWords());

            aboutText.setText(description);

            //Revert locale
            Resources currentResourcesR = this.getResources();
            // These read from currentResources, not currentResourcesR; both point to the same
            // object here. Building revert switches the shared assets back to the device locale.
            AssetManager assetsR = currentResources.getAssets();
            DisplayMetrics metricsR = currentResources.getDisplayMetrics();
            Configuration configR = new Configuration(currentResourcesR.getConfiguration());
            configR.locale = defaultLocale;
            Resources revert = new Resources(assetsR, metricsR, configR);

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Any other menu item falls through to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

        switch(v.getId()) {
            // Opens the listing of the fixed package id, not this app's own listing.
            case R.id.tvWithOutAds: {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.prodict.frar"));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
                break;
            }
            case R.id.tbFeedback: {
                // Uses the running package name, so the page shown is this app's own listing.
                String appPackageName = getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + appPackageName));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
                break;
            }
            case R.id.tbSendLink: {

                try{
                    Intent i = new Intent(Intent.ACTION_SEND);
                    String appPackageName = getPackageName();

                    i.setType("text/plain");
                    // The subject relies on language1 and language2 set in onCreate, e.g. "A-B
                    // dictionary."
                    i.putExtra(Intent.EXTRA_SUBJECT, language1 + "-" + language2 + " dictionary.");
                    i.putExtra(Intent.EXTRA_TEXT, "Download this useful dictionary:\n"
                            + "https://play.google.com/store/apps/details?id="
                            + appPackageName + "\n\n");
                    // Any error from the share chooser is swallowed silently, as a store link with
                    // no app to open it is.
                    startActivity(Intent.createChooser(i, ""));
                }catch(Exception e){}

                break;
            }
            case R.id.tbPay: {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens a store search for the publisher's other apps.
                intent.setData(Uri.parse("market://search?q=pub:ExamplePublisher"));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
                break;

            }
            // This case and the two below open https pages with ACTION_VIEW, so whichever app
            // handles web links shows them.
            case R.id.tbApple:{
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://itunes.apple.com/artist/example-publisher/id000000000"));
                startActivity(intent);
                break;
            }
            case R.id.tbWPF:{
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.microsoft.com/en-us/store/search/apps?q=examplepublisher&cat0=app&cat1=education"));
                startActivity(intent);
                break;
            }
            case R.id.nav_privacy_policy: {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://sites.google.com/site/examplepublisherpolicy"));
                startActivity(intent);
                break;
            }
        }
    }
}
