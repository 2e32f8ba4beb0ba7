package com.brirevan.wechat.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.widget.EditText;
import android.widget.TextView;

import com.brirevan.account.SignedInAccount;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.contactlist.Screens;
import com.brirevan.wechat.R;
import com.drabeza.watch.teacher.TestXtcApplication;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.nio.file.Files;
import java.nio.file.Paths;

import stubserver.CloudStorage;

/**
 * The feedback screen: a picture added from the album is uploaded to the cloud and its key goes
 * with the typed text and the teacher's account to POST /feedback. The description keeps to 400
 * characters, and a selection typed over counts as replaced.
 */
@RunWith(RobolectricTestRunner.class)
public class BugFeedbackActivityTest {

    @Test
    public void feedbackGoesWithItsPicture() throws Exception {
        MobileAccount teacher = SignedInAccount.signIn("13800000001", "Teacher Li");
        BugFeedbackActivity screen = Robolectric.buildActivity(BugFeedbackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BugFeedbackActivity.class)).setup().get();
        // The add slot opens the album, which hands the picked picture back.
        screen.findViewById(R.id.sdv_select_bug_image).performClick();
        ShadowActivity.IntentForResult album = shadowOf(screen).getNextStartedActivityForResult();
        Uri picture = Screens.picture("screen.png");
        shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picture));
        ((EditText) screen.findViewById(R.id.et_bug_desc_content)).setText("voice does not play");
        screen.findViewById(R.id.rl_bug_feedback_submit_root).performClick();

        ChatScreens.waitFor(screen::isFinishing);
        ObjectNode stored = TestXtcApplication.server.table("feedback").values().iterator().next();
        assertEquals("voice does not play", stored.path("content").asText());
        assertEquals(teacher.getMobileId(), stored.path("accountId").asText());
        assertEquals(1, stored.path("imageKeys").size());
        assertArrayEquals(Files.readAllBytes(Paths.get(picture.getPath())),
                CloudStorage.files.get(stored.path("imageKeys").get(0).asText()));
    }

    @Test
    public void aDownloadsPictureWithANonNumericIdIsStillAdded() throws Exception {
        SignedInAccount.signIn("13800000001", "Teacher Li");
        ResolveInfo downloads = new ResolveInfo();
        downloads.providerInfo = new ProviderInfo();
        downloads.providerInfo.authority = "com.android.providers.downloads.documents";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(DocumentsContract.PROVIDER_INTERFACE), downloads);
        BugFeedbackActivity screen = Robolectric.buildActivity(BugFeedbackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BugFeedbackActivity.class)).setup().get();
        screen.findViewById(R.id.sdv_select_bug_image).performClick();
        ShadowActivity.IntentForResult album = shadowOf(screen).getNextStartedActivityForResult();
        Uri picture = DocumentsContract.buildDocumentUri("com.android.providers.downloads.documents",
                "raw:/storage/emulated/0/Download/a.jpg");
        shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picture));

        assertEquals("1/3", ((TextView) screen.findViewById(R.id.tv_bug_feedback_image_count)).getText().toString());
    }

    @Test
    public void typingOverASelectionInAFullDescriptionReplacesIt() throws Exception {
        SignedInAccount.signIn("13800000001", "Teacher Li");
        BugFeedbackActivity screen = Robolectric.buildActivity(BugFeedbackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BugFeedbackActivity.class)).setup().get();
        EditText desc = screen.findViewById(R.id.et_bug_desc_content);
        String full = new String(new char[390]).replace('\0', 'a') + "photo fail";
        desc.setText(full);
        // the last word selected and typed over with one as long
        desc.getText().replace(390, 400, "voice fail");

        assertEquals(full.substring(0, 390) + "voice fail", desc.getText().toString());
    }
}
