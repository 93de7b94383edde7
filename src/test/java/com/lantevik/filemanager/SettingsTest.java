/*
 * Drives the settings flow end to end. CremaActivity opens SettingActivity for a result and the
 * settings screen writes preferences. On return the activity either carries on or finishes and
 * relaunches itself in the chosen language. Other tests check that a saved language applies at a
 * cold start, that the last folder is restored only with its preference on, and that the file-info
 * entry opens its dialog.
 */
package com.lantevik.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The settings button's label under the Korean locale.
     */
    private static final String KOREAN_SETTINGS = "설정";

    private static void click(SettingActivity settings, int key) {
        // Preferences are looked up by their key string resource; a key missing from the screen
        // makes findPreference return null, and the click then throws.
        settings.findPreference(settings.getString(key)).performClick(settings.getPreferenceScreen());
    }

    private static ActivityController<CremaActivity> restart(ActivityController<CremaActivity> controller) {
        // Destroys the old activity completely before AppHost.start brings up a fresh one.
        controller.pause().stop().destroy();
        return AppHost.start();
    }

    /**
     * Menu Settings, in the settings screen the language entry at this index (none when -1), back:
     * the result reaches the activity between its restart and its resume.
     */
    private static void visitSettings(ActivityController<CremaActivity> controller, int language) {
        CremaActivity activity = controller.get();
        activity.findViewById(R.id.settingsButton).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SettingActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(CremaActivity.REQUEST_CHANGE_LOCALE, request.requestCode);
        // Pausing and stopping the activity here, as if the settings screen covered it, makes the
        // result below arrive after onRestart, as on a real return.
        controller.pause().stop();
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class, request.intent).setup();
        if (language >= 0) {
            click(settings.get(), R.string.key_default_language);
            // The list dialog takes taps once its window is attached, at its first frame.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, language, language);
            // Drains the main looper after the item click, so anything the click posted runs
            // before the settings screen closes.
            shadowOf(Looper.getMainLooper()).idle();
        }
        settings.pause().stop().destroy();
        controller.restart();
        // The result is RESULT_OK with no data, so the activity can go only by the saved
        // preferences.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        controller.resume();
    }

    @Test
    public void koreanChosenInSettingsRestartsTheAppInKorean() {
        ActivityController<CremaActivity> controller = AppHost.start();
        CremaActivity activity = controller.get();
        visitSettings(controller, -1);
        // Leaving settings without a change keeps the activity alive.
        assertFalse(activity.isFinishing());

        visitSettings(controller, 1);
        assertTrue(activity.isFinishing());
        // After entry 1 is chosen, the activity finishes and starts an intent that filterEquals
        // its own: same action, data, type, component and categories, with extras ignored.
        assertTrue(activity.getIntent().filterEquals(shadowOf(activity).getNextStartedActivity()));
        activity = restart(controller).get();
        assertEquals(KOREAN_SETTINGS, AppHost.text(activity.getWindow().getDecorView(), R.id.settingsButton));
    }

    @Test
    public void savedLanguageAppliesOnAColdStart() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(RuntimeEnvironment.getApplication().getString(R.string.key_default_language), "ko").commit();
        CremaActivity activity = AppHost.start().get();
        assertEquals(KOREAN_SETTINGS, AppHost.text(activity.getWindow().getDecorView(), R.id.settingsButton));
    }

    @Test
    public void lastFolderComesBackOnlyWithRestoreOn() throws Exception {
        AppHost.file("Music/song.mp3", "la");
        String music = AppHost.storage().getAbsolutePath() + "/Music";
        ActivityController<CremaActivity> controller = AppHost.start();
        AppHost.open("Music");
        controller = restart(controller);
        // By default a restart returns to the storage root, not to Music.
        assertEquals(AppHost.storage().getAbsolutePath(), CremaActivity.currentFile.getPath());

        // One click turns restore on, which shows the option starts off.
        click(Robolectric.buildActivity(SettingActivity.class).setup().get(), R.string.key_restore_last_folder);
        AppHost.open("Music");
        restart(controller);
        // currentFile is static, so it can be read after the restart even though the new
        // controller is not kept.
        assertEquals(music, CremaActivity.currentFile.getPath());
    }

    @Test
    public void fileInfoEntryShowsTheFileInfoDialog() {
        click(Robolectric.buildActivity(SettingActivity.class).setup().get(), R.string.key_file_info);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof InputDialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(dialog.isShowing());
    }
}
