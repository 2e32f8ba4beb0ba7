package com.brirevan.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevan.component.api.share.bean.ShareInfo;
import com.brirevan.h5.baseH5.jsapi.ShareManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A page shares a link through the share board: the board offers WeChat, Moments, QQ and Qzone;
 * on this device without WeChat the share fails, the user is told WeChat is missing, and the page
 * hears of the failure once.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareBoardTest {

    @Test
    public void linkSharedToWeChatWithoutWeChatIsReportedMissing() {
        Activity page = Robolectric.buildActivity(FragmentActivity.class, new Intent()).setup().get();
        ShareManager share = new ShareManager(page);
        share.init();
        ShareInfo link = new ShareInfo();
        link.setTitle("Class trip");
        link.setContent("Photos of the class trip");
        link.setShareUrl("http://127.0.0.1/trip.html");
        List<Integer> results = new ArrayList<>();
        share.shareWithBoard(link, results::add);
        ShadowLooper.idleMainLooper();

        Dialog board = ShadowDialog.getLatestDialog();
        assertTrue(board.isShowing());
        RecyclerView platforms = find(board.getWindow().getDecorView(), RecyclerView.class);
        platforms.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        platforms.layout(0, 0, 1080, 1920);
        assertEquals(4, platforms.getAdapter().getItemCount());
        View weChat = platforms.getChildAt(0);
        assertEquals(page.getString(R.string.umeng_socialize_text_weixin_key),
                find(weChat, TextView.class).getText().toString());

        weChat.performClick();
        ShadowLooper.idleMainLooper();

        Dialog missing = ShadowDialog.getLatestDialog();
        assertTrue(missing != board && missing.isShowing());
        String expected = String.format(page.getString(R.string.share_failed_no_special_app),
                page.getString(R.string.wei_chat));
        assertNotNull(findText(missing.getWindow().getDecorView(), expected));
        assertEquals(1, Collections.frequency(results, 0));
        assertEquals(Integer.valueOf(0), results.get(results.size() - 1));
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
