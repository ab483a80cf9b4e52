/*
 * Tests the launcher screen. Its two cards ask for four permissions with request code 7 and open
 * the gallery or the image output screen only when all four are granted; a card opens at once if
 * they already are. The share, feedback, rate and more-apps buttons each send an intent, with web
 * or toast fallbacks when nothing handles it. The rating dialog depends on the launch and
 * saved-GIF counts kept by AdManager, which persist across start() calls within a test, and each
 * start adds one launch.
 */
package com.fenrevel.gifimagecreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;

import com.fenrevel.gifimagecreator.imageoutput.ActivityImageOutput;
import com.fenrevel.gifimagecreator.inputmultyvideo.gallery.GalleryActivityNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import util.AdManager;
import util.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainLauncherTest {
    private static final String[] PERMISSIONS = {Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.WAKE_LOCK, Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE};

    @Before
    public void reset() {
        // The static flag is cleared because ExportTest sets it and static state outlives each
        // test.
        AppSettings.isExporting = false;
    }

    private ActivityMainLauncher start() {
        return Robolectric.buildActivity(ActivityMainLauncher.class).setup().get();
    }

    private Intent click(ActivityMainLauncher activity, int id) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so each click returns
        // only what that click started, or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startsWithItsCardsAndButtonsAndNoAd() {
        ActivityMainLauncher activity = start();
        assertTrue(activity.findViewById(R.id.imageToGiftCard).isShown());
        assertTrue(activity.findViewById(R.id.imageToGifCard2).isShown());
        assertEquals("Share", ((Button) activity.findViewById(R.id.share)).getText().toString());
        assertEquals("Feedback", ((Button) activity.findViewById(R.id.feedback)).getText().toString());
        assertEquals("Rate us", ((Button) activity.findViewById(R.id.rateUs)).getText().toString());
        assertEquals("More apps", ((Button) activity.findViewById(R.id.moreApps)).getText().toString());
        assertNull(ActivityMainLauncher.interstitialAd);
        assertEquals(1, AdManager.getInstance(activity).getLaunchCount());
    }

    @Test
    public void cardWithoutPermissionsAsksAndAGrantOpensTheFeature() {
        ActivityMainLauncher activity = start();
        // Without the permissions, the click starts the system permission request instead of the
        // feature.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", click(activity, R.id.imageToGiftCard).getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        assertEquals(Arrays.asList(PERMISSIONS), Arrays.asList(request.requestedPermissions));

        // 0 is PERMISSION_GRANTED; with all four granted, the card tapped before the request
        // opens: the gallery with its flag here, and ActivityImageOutput for the second card.
        activity.onRequestPermissionsResult(7, PERMISSIONS, new int[]{0, 0, 0, 0});
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryActivityNew.class.getName(), gallery.getComponent().getClassName());
        assertEquals("Mergevideo", gallery.getStringExtra("flag"));

        click(activity, R.id.imageToGifCard2);
        activity.onRequestPermissionsResult(7, PERMISSIONS, new int[]{0, 0, 0, 0});
        assertEquals(ActivityImageOutput.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDenialOpensNothingAndGrantedPermissionsOpenAtOnce() {
        ActivityMainLauncher activity = start();
        click(activity, R.id.imageToGiftCard);
        // A single denial among the four opens nothing and shows a toast.
        activity.onRequestPermissionsResult(7, PERMISSIONS, new int[]{0, PackageManager.PERMISSION_DENIED, 0, 0});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Once the permissions are granted in the app, the card opens directly with no request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        assertEquals(ActivityImageOutput.class.getName(), click(activity, R.id.imageToGifCard2).getComponent().getClassName());
    }

    @Test
    public void shareFeedbackRateAndMoreAppsFireTheirIntents() {
        ActivityMainLauncher activity = start();
        Intent share = click(activity, R.id.share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.fenrevel.gifimagecreator"));

        Intent feedback = click(activity, R.id.feedback);
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        assertEquals("mailto:support@gifapp.example", feedback.getDataString());

        // No app takes market: links here, so both fall back to the web pages; none takes mailto:.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        String rateUrl = "http://play.google.com/store/apps/details?id=com.fenrevel.gifimagecreator";
        String moreUrl = "https://play.google.com/store/apps/developer?id=FenreVel";
        for (String url : new String[]{rateUrl, moreUrl}) {
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
        }
        assertEquals(rateUrl, click(activity, R.id.rateUs).getDataString());
        assertEquals(moreUrl, click(activity, R.id.moreApps).getDataString());
        // With no mail app, Feedback says so instead of crashing.
        assertNull(click(activity, R.id.feedback));
        assertEquals("No email app found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ratingDialogFollowsTheLaunchAndSavedGifCounts() {
        AdManager prefs = AdManager.getInstance(RuntimeEnvironment.getApplication());
        prefs.setLaunchCount(1);
        prefs.updateCount(2);
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(2, prefs.getLaunchCount());

        prefs.updateCount(1);
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(3, prefs.getLaunchCount());

        prefs.updateCount(2);
        ActivityMainLauncher activity = start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(0, prefs.getLaunchCount());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button marks the app rated and opens the store's market: details link.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.isRated());
        assertEquals("market://details?id=com.fenrevel.gifimagecreator", shadowOf(activity).getNextStartedActivity().getDataString());

        // Once rated, the dialog is not offered again.
        prefs.setLaunchCount(5);
        start();
        // A reshown dialog would have reset the count to 0; reaching 6 shows that the rated flag
        // skips it.
        assertEquals(6, prefs.getLaunchCount());
    }
}
