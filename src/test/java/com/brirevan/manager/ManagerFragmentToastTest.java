package com.brirevan.manager;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import com.brirevan.widget.phone.toast.ToastUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The management tab tells the user, through ToastUtil, that its entries come later.
 */
@RunWith(RobolectricTestRunner.class)
public class ManagerFragmentToastTest {

    @Test
    public void tappingAnEntryShowsTheFollowUpToast() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ToastUtil.init(activity.getApplicationContext());
        ManagerFragment fragment = ManagerFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();

        fragment.getView().findViewById(R.id.rl_tips_two).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(activity.getString(R.string.maneger_function_follow_up_support),
                ShadowToast.getTextOfLatestToast());
    }
}
