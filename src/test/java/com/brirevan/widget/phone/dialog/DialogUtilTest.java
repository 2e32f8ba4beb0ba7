package com.brirevan.widget.phone.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brirevan.widget.phone.dialog.bean.AgreementBean;
import com.brirevan.widget.phone.dialog.bean.DoubleBtnConfirmBean;
import com.brirevan.widget.phone.dialog.bean.SingleBtnConfirmBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The confirm dialogs a screen shows through DialogUtil: what the user reads, and which button
 * reaches the screen's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogUtilTest {

    private AppCompatActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void doubleButtonDialogShowsTextsAndHandsTheRightButtonToTheScreen() {
        final List<String> clicks = new ArrayList<>();
        DoubleBtnConfirmBean bean = new DoubleBtnConfirmBean("退出登录", "确定要退出吗？", "取消", "退出");
        bean.setClickListener(new DoubleBtnConfirmBean.OnClickListener() {
            @Override
            public void onLeftClick(Dialog dialog, View view) {
                clicks.add("left");
            }

            @Override
            public void onRightClick(Dialog dialog, View view) {
                clicks.add("right");
                DialogUtil.dismissDialog(dialog);
            }
        });
        Dialog dialog = DialogUtil.makeDoubleBtnConfirmDialog(activity, bean, false);
        DialogUtil.showDialog(dialog);
        assertTrue(DialogUtil.isDialogShowing(dialog));

        ViewGroup content = dialog.findViewById(android.R.id.content);
        List<TextView> texts = textViews(content);
        assertEquals("退出登录", texts.get(0).getText().toString());
        assertEquals("确定要退出吗？", texts.get(1).getText().toString());

        findButton(content, "退出").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList("right"), clicks);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void singleButtonWithoutListenerJustClosesAndDismissIsSafeTwice() {
        Dialog dialog = DialogUtil.makeSingleBtnConfirmDialog(activity,
                new SingleBtnConfirmBean("提示", "手表已离线", "知道了"), false);
        DialogUtil.showDialog(dialog);
        findButton(dialog.findViewById(android.R.id.content), "知道了").performClick();
        assertFalse(dialog.isShowing());
        DialogUtil.dismissDialog(dialog);
        DialogUtil.dismissDialog(null);
    }

    @Test
    public void agreementNamesInTheMessageOpenTheirAddress() {
        final List<String> opened = new ArrayList<>();
        AgreementBean agreement = new AgreementBean("《用户协议》", "http://localhost/agreement",
                new AgreementBean.AgreementListener() {
                    @Override
                    public void agreementClick(String url) {
                        opened.add(url);
                    }
                });
        DoubleBtnConfirmBean bean = new DoubleBtnConfirmBean("温馨提示", "请阅读《用户协议》后使用", "不同意", "同意",
                0xFFFFAA22, Collections.singletonList(agreement));
        Dialog dialog = DialogUtil.makeDoubleBtnConfirmWithSpanDialog(activity, bean, false);
        DialogUtil.showDialog(dialog);

        TextView message = textViews(dialog.findViewById(android.R.id.content)).get(1);
        Spanned text = (Spanned) message.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        assertEquals("《用户协议》", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        spans[0].onClick(message);
        assertEquals(Collections.singletonList("http://localhost/agreement"), opened);
    }

    @Test
    public void dialogOfAFinishedScreenIsNotShown() {
        Dialog dialog = DialogUtil.makeSingleBtnConfirmDialog(activity,
                new SingleBtnConfirmBean("提示", "内容", "确定"), false);
        activity.finish();
        DialogUtil.showDialog(dialog);
        assertFalse(dialog.isShowing());
    }

    private static List<TextView> textViews(View root) {
        List<TextView> result = new ArrayList<>();
        collect(root, result);
        List<TextView> plain = new ArrayList<>();
        for (TextView view : result) {
            if (!(view instanceof Button)) {
                plain.add(view);
            }
        }
        return plain;
    }

    private static void collect(View view, List<TextView> out) {
        if (view instanceof TextView) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    private static Button findButton(View root, String text) {
        List<TextView> all = new ArrayList<>();
        collect(root, all);
        for (TextView view : all) {
            if (view instanceof Button && text.contentEquals(view.getText())) {
                return (Button) view;
            }
        }
        throw new AssertionError("no button " + text);
    }
}
