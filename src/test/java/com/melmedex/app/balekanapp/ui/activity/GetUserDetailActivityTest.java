/*
 * Exercises the profile screen end to end: opening it from the personal tab, changing the avatar
 * through pick, crop and upload, editing fields, choosing a region and saving. After saving it
 * checks the server's user row, the in-memory user from UserInfoManager, the local avatar table
 * and the personal tab's header. The second test checks that an empty nickname and an unchanged
 * field are refused with toasts. Screens that return results are played by building them from the
 * recorded request intent and passing their result back with receiveResult.
 */
package com.melmedex.app.balekanapp.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melmedex.app.balekanapp.BackendTestBase;
import com.melmedex.app.balekanapp.R;
import com.melmedex.app.balekanapp.db.MyDataBase;
import com.melmedex.app.balekanapp.ui.activity.usersystemActivity.EditUserNameActivity;
import com.melmedex.app.balekanapp.util.mannage.UserInfoManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GetUserDetailActivityTest extends BackendTestBase {

    /** 点一行打开 EditUserNameActivity，在那里填 text（性别行点 sexRow），把结果交回 */
    private static void edit(Activity detail, int row, String text, int sexRow) {
        detail.findViewById(row).performClick();
        // The row click must start an activity for result. Its intent is used both to build the
        // editor and to route the result back.
        ShadowActivity.IntentForResult req = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(EditUserNameActivity.class.getName(), req.intent.getComponent().getClassName());
        Activity editor = Robolectric.buildActivity(EditUserNameActivity.class, req.intent).setup().get();
        // A nonzero sexRow selects the gender editor, which is answered by clicking a row instead
        // of typing text and confirming.
        if (sexRow != 0) {
            editor.findViewById(sexRow).performClick();
        } else {
            ((EditText) editor.findViewById(R.id.edit_text)).setText(text);
            editor.findViewById(R.id.right_top_button).performClick();
        }
        // A refused edit leaves the editor open, and the test fails here.
        assertTrue(editor.isFinishing());
        // Hands the editor's own result code and intent back to detail, as the framework would
        // when the editor finishes.
        shadowOf(detail).receiveResult(req.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // 头像按设备上那样真解码
    public void editsProfileSavesItAndPersonalCentreShowsIt() throws Exception {
        // The checks below read store row User 4, which must be the user this login returns.
        loginAs("13800000009");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.main_tab_personal)).performClick();
        // Lets the personal tab's content arrive before its user_detail_layout is clicked.
        settle();
        main.findViewById(R.id.user_detail_layout).performClick();
        Activity detail = next(main, GetUserDetailActivity.class);
        assertEquals("张店员", text(detail, R.id.nick_name_edit));
        assertEquals("示例大药房", text(detail, R.id.professional_jigou_edit));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.professional_mendian_layout).getVisibility());

        // 头像：选本地照片 → 裁剪 → 上传
        File photo = new File(app.getCacheDir(), "photo.png");
        // A real, decodable 300×200 PNG, unlike the four-byte file in LectureTestBase, because
        // this path decodes the image natively.
        Bitmap bmp = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        detail.findViewById(R.id.head_layout_button).performClick();
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the chooser dialog must start ACTION_PICK, as the next assertion checks.
        shadowOf(choose).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // Confirms the crop; the cropper's result is then handed back to detail.
        cropper.findViewById(R.id.crop_sure_btn).performClick();
        shadowOf(detail).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // Both the upload record and a non-empty avatar on User 4 must exist before the upload can
        // be inspected.
        waitFor(() -> !server.store().all("Uploadfile").isEmpty() && !server.store().get("User", "4").getString("avatar").isEmpty());
        JSONObject upload = server.store().all("Uploadfile").get(0);
        assertEquals("avatar", upload.getString("field"));
        assertTrue(upload.getIntValue("size") > 0);

        edit(detail, R.id.nick_name_layout, "张店长", 0);
        // The gender row passes no text and clicks the man row instead.
        edit(detail, R.id.user_sex_layout, null, R.id.man_sext_layout);
        edit(detail, R.id.user_signname_layout, "顾客至上", 0);
        edit(detail, R.id.professional_jiedao_layout, "长安街8号", 0);
        edit(detail, R.id.professional_mendian_layout, "长安店", 0);
        // The man row shows 男 here and is saved as sex 1 on the server, as checked below.
        assertEquals("男", text(detail, R.id.sex_text_edit));
        detail.findViewById(R.id.professional_diqu_edit).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Confirms whatever the region picker selects first. The saved province, city and area
        // below show what that choice is.
        findText(picker.getWindow().getDecorView(), "确定").performClick();

        detail.findViewById(R.id.right_top_button).performClick();
        // Waits for the save to finish the screen before the server's row is read.
        waitFor(detail::isFinishing);
        assertTrue(detail.isFinishing());
        JSONObject stored = server.store().get("User", "4");
        assertEquals("张店长", stored.getString("username"));
        assertEquals("1", stored.getString("sex"));
        assertEquals("顾客至上", stored.getString("signature"));
        assertEquals("北京市 北京市 东城区", stored.getString("province") + " " + stored.getString("city") + " " + stored.getString("area"));
        assertEquals("长安街8号", stored.getString("location"));
        assertEquals("长安店", stored.getString("mendian"));
        // Only the ending of the avatar path is compared, so the server's host and folder are not
        // fixed by the test.
        assertTrue(stored.getString("avatar").endsWith("/messenger_01.png"));

        // After saving, the in-memory user, the local avatar table and the server's row must all
        // agree.
        Map<String, String> user = UserInfoManager.getInstance().getUserInfo();
        assertEquals("张店长", user.get("username"));
        assertEquals(stored.getString("avatar"), user.get("avatar"));
        assertEquals("东城区", user.get("area"));
        assertEquals("张店长", MyDataBase.getInstance(app).getUserAvatarMap("4").get("nickname"));
        // 个人中心收到广播，头部换成新资料（资讯列表的行也有 notice_title_text，只在个人中心里找）
        settle();
        View me = main.getSupportFragmentManager().findFragmentByTag("personal").getView();
        assertEquals("张店长", text(me, R.id.notice_title_text));
        assertEquals("顾客至上", text(me, R.id.notice_group_allnumble));
    }

    @Test
    public void emptyNicknameOrUnchangedFieldIsRefused() throws Exception {
        loginAs("13800000007");
        // Built without an intent, relying on the user that loginAs stored.
        Activity detail = Robolectric.buildActivity(GetUserDetailActivity.class).setup().get();
        // 讲师（角色 7）才有职称/领域/简介
        assertEquals(View.VISIBLE, detail.findViewById(R.id.user_layout_two).getVisibility());
        ((TextView) detail.findViewById(R.id.nick_name_edit)).setText("");
        // The refusal shows a toast and the screen stays open.
        detail.findViewById(R.id.right_top_button).performClick();
        assertEquals("用户昵称不能为空哟！", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());

        // 编辑页：没改或为空时不返回
        detail.findViewById(R.id.professional_titles_layout).performClick();
        // The professional titles row opens the same editor, prefilled with the current title.
        Intent req = shadowOf(detail).getNextStartedActivityForResult().intent;
        Activity editor = Robolectric.buildActivity(EditUserNameActivity.class, req).setup().get();
        assertEquals("主任药师", ((EditText) editor.findViewById(R.id.edit_text)).getText().toString());
        // Confirming the unchanged prefilled value is refused with a toast, and the editor stays
        // open.
        editor.findViewById(R.id.right_top_button).performClick();
        assertEquals("专业职称未修改或为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
    }
}
