package com.brirevan.personal;

import static com.brirevan.contactlist.Screens.await;
import static com.brirevan.contactlist.Screens.clickInLatestDialog;
import static com.brirevan.contactlist.Screens.picture;
import static com.brirevan.contactlist.Screens.started;
import static com.brirevan.contactlist.Screens.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brirevan.account.SignedInAccount;
import com.brirevan.component.api.account.bean.MobileAccount;
import com.brirevan.personal.ui.activity.CutImageActivity;
import com.brirevan.personal.ui.activity.PersonalCenterActivity;
import com.drabeza.watch.teacher.TestXtcApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


import stubserver.CloudStorage;

/**
 * A new head image for a signed-in teacher: picked from the album in the personal centre, cropped,
 * uploaded to cloud storage and set as the account's icon. (A class of its own: the app keeps the
 * first signed-in account for the whole JVM.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestXtcApplication.class)
public class HeadImageUploadTest {

    @Test
    public void headImageFromTheAlbumIsCroppedAndUploaded() throws Exception {
        MobileAccount teacher = SignedInAccount.signIn("13800000012", "Hua");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_MEDIA_IMAGES);
        PersonalCenterActivity personal = PersonalCenterTest.open();

        personal.findViewById(R.id.iv_head).performClick();
        clickInLatestDialog(string(R.string.baby_take_album));
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(personal).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture("album.png")));

        Intent crop = started(CutImageActivity.class);
        CutImageActivity cut = Robolectric.buildActivity(CutImageActivity.class, crop).setup().get();
        cut.findViewById(R.id.tv_titleBarView_right).performClick();
        await("cropped", cut::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cut).getResultCode());
        shadowOf(personal).receiveResult(crop, Activity.RESULT_OK, shadowOf(cut).getResultIntent());

        await("uploaded", () -> PersonalCenterTest.accountOnServer(teacher).path("icon").asText().startsWith("teachericon_"));
        String key = PersonalCenterTest.accountOnServer(teacher).path("icon").asText();
        assertNotNull(CloudStorage.files.get(key));
    }
}
