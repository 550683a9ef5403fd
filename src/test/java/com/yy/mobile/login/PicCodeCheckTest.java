/*
 * Checks the picture-code dialog: the auth server module asks for a code, a dialog with an image
 * and a text field shows on the host screen, and typed codes are sent back to be checked. Helpers
 * search a dialog's decor view, pick buttons by label, and wait for a showing dialog with an
 * EditText that is a different instance from the previous one. The first test walks empty, wrong,
 * refreshed and correct entries; the second covers cancel and asks that arrive while no usable
 * screen is in front.
 */
package com.yy.mobile.login;

import static com.yy.mobile.plugin.ycloud.PluginTestStart.await;
import static com.yy.mobile.plugin.ycloud.PluginTestStart.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.yy.mobile.plugin.ycloud.PluginTestStart;
import com.yy.mobile.server.AuthModule;
import com.yy.mobile.server.ServiceServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Issue 7: the server asks for a picture code and checks what is typed into the dialog. */
@RunWith(RobolectricTestRunner.class)
public class PicCodeCheckTest {

    /**
     * Text the dialog must show after a wrong code and must not show on the first ask.
     */
    private static final String ERROR_TIP = "验证码错误，请重新输入";

    /**
     * Host screen from LoginKickOffTest, built in setUp so the dialogs have an activity in front.
     */
    private ActivityController<LoginKickOffTest.HostActivity> screen;

    @Before
    public void setUp() {
        PluginTestStart.start();
        screen = Robolectric.buildActivity(LoginKickOffTest.HostActivity.class).setup();
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
    }

    private static <T extends View> List<T> views(Dialog d, Class<T> type) {
        return PluginTestStart.views(d.getWindow().getDecorView(), type);
    }

    private static Button button(Dialog d, String label) {
        // get() throws when no button carries the label, which fails the test at once.
        return views(d, Button.class).stream().filter(b -> label.contentEquals(b.getText())).findFirst().get();
    }

    /**
     * Compared with previous by identity, so only a new dialog instance counts. Requiring an
     * EditText skips any other dialog that is showing.
     */
    private static Dialog awaitNewPicDialog(Dialog previous) {
        await("picture-code dialog", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d != previous && d.isShowing() && !views(d, EditText.class).isEmpty();
        });
        return ShadowDialog.getLatestDialog();
    }

    private static void submit(Dialog d, String code) {
        // Types into the first EditText, then clicks the button whose text equals the given label.
        views(d, EditText.class).get(0).setText(code);
        button(d, "确定").performClick();
    }

    @Test
    public void emptyWrongRefreshedAndRightCodeEndTheCheck() {
        // The returned id names this ask. issuedCode(id) gives the code currently expected and is
        // null once the check has ended.
        String id = AuthModule.get().askPicCode();
        Dialog first = awaitNewPicDialog(null);
        assertFalse(dialogText(first).contains(ERROR_TIP));
        assertEquals(1, views(first, ImageView.class).size());

        // Counts check messages the server has received. An empty entry shows a toast, keeps the
        // dialog open and leaves the count unchanged, so nothing was sent.
        int sent = ServiceServer.get().received(AuthModule.PIC_MAX, AuthModule.PIC_CHECK);
        submit(first, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(first.isShowing());
        assertEquals(sent, ServiceServer.get().received(AuthModule.PIC_MAX, AuthModule.PIC_CHECK));

        String code = AuthModule.get().issuedCode(id);
        // Picks a code sure to be wrong: "1111" when the issued code is "0000", otherwise "0000".
        // The wrong entry closes the dialog, opens a new one with the error tip and makes the
        // server issue a new code.
        submit(first, code.equals("0000") ? "1111" : "0000");
        Dialog second = awaitNewPicDialog(first);
        assertTrue(dialogText(second).contains(ERROR_TIP));
        assertFalse(first.isShowing());
        assertNotEquals(code, AuthModule.get().issuedCode(id));

        code = AuthModule.get().issuedCode(id);
        // Clicking the image asks for a new code: a fresh dialog opens, lastCheck becomes 2 and
        // the issued code changes.
        views(second, ImageView.class).get(0).performClick();
        Dialog third = awaitNewPicDialog(second);
        assertEquals(Integer.valueOf(2), AuthModule.get().lastCheck(id));
        assertNotEquals(code, AuthModule.get().issuedCode(id));

        // The correct code closes the dialog, clears the issued code and records lastCheck 0.
        submit(third, AuthModule.get().issuedCode(id));
        await("dialog closed", () -> !third.isShowing());
        assertNull(AuthModule.get().issuedCode(id));
        assertEquals(Integer.valueOf(0), AuthModule.get().lastCheck(id));
    }

    @Test
    public void cancelAndADroppedDialogEndTheCheckSoTheNextOneShows() {
        String id = AuthModule.get().askPicCode();
        Dialog d = awaitNewPicDialog(null);
        // Cancel ends the check: the issued code becomes null and lastCheck records 1.
        button(d, "取消").performClick();
        await("cancel sent", () -> AuthModule.get().issuedCode(id) == null);
        assertEquals(Integer.valueOf(1), AuthModule.get().lastCheck(id));
        assertFalse(d.isShowing());

        // asked while the screen is not in front: the dialog cannot show, so the check is cancelled
        screen.pause();
        // With the host paused, the ask ends without a dialog; await waits until its issued code
        // is cleared.
        String dropped = AuthModule.get().askPicCode();
        await("dropped check cancelled", () -> AuthModule.get().issuedCode(dropped) == null);

        // asked on a plain screen, which has no dialog manager: cancelled the same way
        ActivityController<FragmentActivity> plain = Robolectric.buildActivity(FragmentActivity.class).setup();
        String plainAsk = AuthModule.get().askPicCode();
        await("check on a plain screen cancelled", () -> AuthModule.get().issuedCode(plainAsk) == null);
        plain.pause().stop().destroy();
        // Once the host screen is back in front, a new ask shows a dialog again, as an instance
        // distinct from the cancelled one.
        screen.resume();
        AuthModule.get().askPicCode();
        awaitNewPicDialog(d);
    }
}
