/*
 * Robolectric tests for SuggestActivity, the feedback screen. The screen has a category list
 * fragment and a form fragment. Tests tap a category and fill the views in the form's footer. They
 * then check toasts, dialogs, started activities and the BS2 upload that HttpStandIn captured.
 * HttpStandIn serves the category JSON, and the cached answer is removed before each test, so the
 * screen really requests it. The helpers read views through the list adapter. Header and footer
 * are therefore reached by adapter position, and data rows are built as fresh views rather than
 * taken from the screen.
 */
package com.yy.mobile.plugin.ycloud.suggest;

import static com.yy.mobile.plugin.ycloud.PluginTestStart.await;
import static com.yy.mobile.plugin.ycloud.PluginTestStart.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garvato.core.UriProvider;
import com.garvato.core.setting.SuggestClassify;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.plugin.ycloud.PluginTestStart;
import com.yy.mobile.plugin.ycloud.R;
import com.yy.mobile.plugin.ycloud.suggest.ui.SuggestActivity;
import com.yy.mobile.server.HttpStandIn;
import com.yy.mobile.ui.gallery.PhotoPreviewStandInActivity;
import com.yy.mobile.ui.gallery.TakePhotoStandInActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The feedback screen /PersonalCenter/Feedback, opened through ARouter as the host does. */
@RunWith(RobolectricTestRunner.class)
public class SuggestFeedbackTest {
    /**
     * Four categories as the server sends them. The third has no subQuestions key and is missing
     * from ROWS, while the fourth, with an empty sub-question list, is listed. The sms flag is set
     * only on the second category's first sub-question.
     */
    private static final String CATEGORIES = "["
            + "{\"question\":\"开播\",\"message\":\"开播前请先检查网络\",\"placeholder\":\"开播失败、卡顿\","
            + "\"subQuestions\":[{\"question\":\"无法开播\"},{\"question\":\"开播卡顿\",\"description\":\"画面卡\"}]},"
            + "{\"question\":\"账号问题\",\"message\":\"\",\"placeholder\":\"登录、验证码\","
            + "\"subQuestions\":[{\"question\":\"收不到验证码\",\"sms\":1},{\"question\":\"无法登录\",\"sms\":0}]},"
            + "{\"question\":\"没有子问题\",\"message\":\"skipped\"},"
            + "{\"question\":\"其他问题\",\"placeholder\":\"其他\",\"subQuestions\":[]}]";
    /**
     * Numbered rows the category list must show for CATEGORIES.
     */
    private static final List<String> ROWS = List.of("1. 开播", "2. 账号问题", "3. 其他问题");

    /** What the category route answers; mirrors setFeedbackCategories once a test re-routed it. */
    private static volatile String served = CATEGORIES;

    private Application app;
    /**
     * Controller of the most recently opened screen, kept so a test can recreate the activity.
     */
    private ActivityController<SuggestActivity> screen;

    @Before
    public void setUp() {
        PluginTestStart.start();
        app = RuntimeEnvironment.getApplication();
        // Serving CATEGORIES again undoes a test's changes, and removing the cached answer forces
        // a fresh request.
        serve(CATEGORIES);
        RequestManager.instance().getCache().remove(UriProvider.FEEDBACK_CLASS_URL);
        // appId is static on SuggestActivity, so clearing it keeps one test's extra_app_id from
        // reaching the next.
        SuggestActivity.appId = null;
    }

    @Test
    public void opensWithCategoriesFromServerAndBackGoesFormListClose() {
        SuggestActivity a = open(ARouter.getInstance().build("/PersonalCenter/Feedback"));
        assertEquals("意见反馈", titleOf(a));
        ListView list = classifyList(a);
        // Categories load asynchronously, so the test waits for the rows before checking
        // placeholders and footer.
        await("categories", () -> ROWS.equals(rows(list, R.id.suggest_text)));
        assertEquals(List.of("开播失败、卡顿", "登录、验证码", "其他"), rows(list, R.id.suggest_placeholder_text));
        TextView foot = footer(list).findViewById(R.id.feedback_suggestion_description2);
        assertEquals(app.getString(R.string.ycloud_str_feedback_suggestion_description2), foot.getText().toString());

        // Tapping the first category opens its form. The header shows the category name, the
        // footer shows its message after the tips prefix, and its sub-questions appear as rows.
        tap(list, 0);
        assertTrue(a.isShowingSuggestClassifyDetailed());
        ListView form = formList(a);
        assertEquals("开播", ((TextView) header(form).findViewById(R.id.suggest_detailed_list_tips)).getText().toString());
        assertEquals("温馨提示：开播前请先检查网络", text(footer(form), R.id.txt_tips));
        assertEquals(app.getString(R.string.ycloud_str_feedback_input_hint_for_anchor_live),
                ((EditText) footer(form).findViewById(R.id.edt_suggest)).getHint().toString());
        assertEquals(List.of("无法开播", "开播卡顿"), rows(form, R.id.suggest_detailed_text));

        // The first back leaves the form for the list without finishing; the second finishes the
        // activity.
        pressBack(a);
        assertFalse(a.isShowingSuggestClassifyDetailed());
        assertFalse(a.isFinishing());
        pressBack(a);
        assertTrue(a.isFinishing());
    }

    @Test
    public void emptyListGivesTheSingleFallbackCategory() {
        // An empty category array gives a single fallback category whose form has no sub-question
        // rows.
        serve("[]");
        SuggestActivity a = open(ARouter.getInstance().build("/PersonalCenter/Feedback"));
        ListView list = classifyList(a);
        await("fallback", () -> List.of("1. 其他问题").equals(rows(list, R.id.suggest_text)));
        tap(list, 0);
        assertEquals(List.of(), rows(formList(a), R.id.suggest_detailed_text));
    }

    @Test
    public void failedRequestGivesFallbackOnlyWhenNothingWasLoaded() {
        // A fresh SuggestImpl with nothing loaded, so request failures are tested on the core
        // directly.
        SuggestImpl core = new SuggestImpl();
        HttpStandIn.get().route(UriProvider.FEEDBACK_CLASS_URL, ex -> HttpStandIn.send(ex, 500, "text/plain", "down"));
        try {
            core.getFeedbackClassify(app);
            // With nothing loaded, a failed request leaves just the fallback category.
            await("fallback", () -> names(core.getOnFeedbackClassify()).equals(List.of("其他问题")));
        } finally {
            // Restoring the route in finally keeps a failed assertion from leaving the category
            // URL broken for later tests.
            HttpStandIn.get().route(UriProvider.FEEDBACK_CLASS_URL,
                    ex -> HttpStandIn.send(ex, 200, "application/json", served));
        }
        core.getFeedbackClassify(app);
        await("server list", () -> names(core.getOnFeedbackClassify()).size() == 3);

        // Without clearing the cache, the next call could be answered from the cached list and
        // never reach the failing route.
        RequestManager.instance().getCache().remove(UriProvider.FEEDBACK_CLASS_URL);
        HttpStandIn.get().route(UriProvider.FEEDBACK_CLASS_URL, ex -> HttpStandIn.send(ex, 500, "text/plain", "down"));
        // Counting the requests already received lets the test wait for this particular failed
        // request.
        int before = HttpStandIn.get().received(UriProvider.FEEDBACK_CLASS_URL).size();
        try {
            core.getFeedbackClassify(app);
            await("failed request", () -> HttpStandIn.get().received(UriProvider.FEEDBACK_CLASS_URL).size() > before);
            // The pause gives the failure handling time to run; the loaded list must then be kept,
            // not replaced by the fallback.
            settle(300);
            assertEquals(List.of("开播", "账号问题", "其他问题"), names(core.getOnFeedbackClassify()));
        } finally {
            HttpStandIn.get().route(UriProvider.FEEDBACK_CLASS_URL,
                    ex -> HttpStandIn.send(ex, 200, "application/json", served));
        }
    }

    @Test
    public void formRefusesFutureDateAndHourAndTooShortOrLongText() {
        // Index 2 is the category with an empty sub-question list, so no sub-question has to be
        // chosen before submitting.
        SuggestActivity a = openForm(ARouter.getInstance().build("/PersonalCenter/Feedback"), 2);
        View foot = footer(formList(a));
        EditText edit = foot.findViewById(R.id.edt_suggest);
        edit.setText("abc");
        // The counter shows the text length, 3 for "abc".
        assertEquals("3", text(foot, R.id.tv_text_num));
        submit(foot);
        // Three characters fail the minimum of 5, and 201 fail the maximum of 200.
        assertEquals(app.getString(R.string.ycloud_str_input_exceed_min, 5), ShadowToast.getTextOfLatestToast());
        edit.setText("x".repeat(201));
        submit(foot);
        assertEquals(app.getString(R.string.ycloud_str_input_exceed_max, 200), ShadowToast.getTextOfLatestToast());
        edit.setText("页面打不开了");
        ((EditText) foot.findViewById(R.id.edt_contact)).setText("qq");
        submit(foot);
        // With valid text, the two-character contact fails its own minimum of 5, which has a
        // message different from the text minimum.
        assertEquals(app.getString(R.string.ycloud_str_feedback_input_exceed_min, 5), ShadowToast.getTextOfLatestToast());

        Calendar now = Calendar.getInstance();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now.getTime());
        // The start date defaults to today.
        assertEquals(today, text(foot, R.id.start_date));
        int hour = now.get(Calendar.HOUR_OF_DAY);
        String invalid = app.getString(R.string.ycloud_str_set_invalid_date);

        AlertDialog hours;
        if (hour < 23) { // a later hour today exists only before 23 h
            foot.findViewById(R.id.timeView).performClick();
            hours = ShadowAlertDialog.getLatestAlertDialog();
            ((NumberPicker) shadowOf(hours).getView()).setValue(hour + 1);
            // Choosing the next hour of today is refused with the invalid-date toast, and the hour
            // stays at the current one, shown with two digits.
            hours.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling the main looper runs the posted work, so the toast and views are updated
            // before the assertions.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(invalid, ShadowToast.getTextOfLatestToast());
            assertEquals(String.format(Locale.US, "%02d", hour), text(foot, R.id.start_time));
        }

        // Cloning keeps now unchanged for the later date.
        Calendar tomorrow = (Calendar) now.clone();
        tomorrow.add(Calendar.DATE, 1);
        // Tomorrow is refused and the date stays today.
        pickDate(foot, tomorrow);
        assertEquals(invalid, ShadowToast.getTextOfLatestToast());
        assertEquals(today, text(foot, R.id.start_date));

        Calendar earlier = (Calendar) now.clone();
        earlier.add(Calendar.DATE, -10);
        // A date ten days back is accepted; on a past day even hour 23 is then allowed.
        pickDate(foot, earlier);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(earlier.getTime()), text(foot, R.id.start_date));
        foot.findViewById(R.id.timeView).performClick();
        hours = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) shadowOf(hours).getView()).setValue(23);
        hours.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("23", text(foot, R.id.start_time));
    }

    @Test
    public void smsItemSwapsContactForPhoneFieldsAndRequiresPhone() {
        // Index 1 is the account category; its first sub-question has sms 1, its second sms 0.
        SuggestActivity a = openForm(ARouter.getInstance().build("/PersonalCenter/Feedback"), 1);
        ListView form = formList(a);
        View foot = footer(form);
        // Checking the sms sub-question swaps the contact field for the phone fields.
        tap(form, 0);
        assertEquals(View.VISIBLE, foot.findViewById(R.id.additional_contact_info_layout).getVisibility());
        assertEquals(View.GONE, foot.findViewById(R.id.edt_contact).getVisibility());
        ((EditText) foot.findViewById(R.id.edt_suggest)).setText("一直收不到验证码");
        submit(foot);
        // Submitting without a phone asks for a valid number; seven digits then fail the 11-digit
        // length rule.
        assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) foot.findViewById(R.id.edit_phone_number)).setText("1380013");
        submit(foot);
        assertEquals("手机号码长度为11位", ShadowToast.getTextOfLatestToast());

        // Checking the non-sms item restores the contact field; tapping it again unchecks it, so
        // the submit asks for a sub-question.
        tap(form, 1);
        assertEquals(View.GONE, foot.findViewById(R.id.additional_contact_info_layout).getVisibility());
        assertEquals(View.VISIBLE, foot.findViewById(R.id.edt_contact).getVisibility());
        tap(form, 1);
        submit(foot);
        assertEquals("请从列表中选择一个问题", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void submitSendsJoinedMessageToUploadWithAppIdAndClosesPage() throws Exception {
        SuggestActivity a = openForm(ARouter.getInstance().build("/PersonalCenter/Feedback")
                .withString("extra_app_id", "feedback-test"), 1);
        tap(formList(a), 0);
        // a recreated page (rotation) keeps the checked sms sub-question with its phone fields
        a = screen.recreate().get();
        // Views are looked up again because the recreated activity has new fragments and views.
        ListView form = formList(a);
        View foot = footer(form);
        assertEquals(View.VISIBLE, foot.findViewById(R.id.additional_contact_info_layout).getVisibility());
        assertEquals(View.GONE, foot.findViewById(R.id.edt_contact).getVisibility());
        ((EditText) foot.findViewById(R.id.edit_phone_number)).setText("13800138000");
        ((EditText) foot.findViewById(R.id.edt_suggest)).setText("验证码#收不到\n请看看");
        // Submitting shows the uploading toast and then closes the page.
        submit(foot);
        assertEquals(app.getString(R.string.ycloud_str_uploading_feedback), ShadowToast.getTextOfLatestToast());
        await("page closes", a::isFinishing);

        // The message joins category, sub-question, phone and text, each preceded by #. The text's
        // own # and newline become spaces, so "验证码#收不到\n请看看" becomes "验证码 收不到 请看看".
        JSONObject details = uploaded("#账号问题#收不到验证码#phone=13800138000#验证码 收不到 请看看");
        assertEquals("feedback-test", details.optString("appId"));
    }

    @Test
    public void forceJumpPageOpensThatFormAndBackCloses() {
        SuggestActivity a = open(ARouter.getInstance().build("/PersonalCenter/Feedback")
                .withString("force_jump_page", "xxx;账号问题"));
        await("form", a::isShowingSuggestClassifyDetailed);
        assertEquals(View.GONE, fragment(a, SuggestActivity.LAYOUT_SUGGEST_CLASSIFY_FRAGMENT).getView().getVisibility());
        assertEquals("账号问题", ((TextView) header(formList(a)).findViewById(R.id.suggest_detailed_list_tips)).getText().toString());
        pressBack(a);
        assertTrue(a.isFinishing());
    }

    @Test
    public void bugReportModeNeedsContactRefusesEmojiAndHandsReportToIBugReport() throws Exception {
        SuggestActivity a = openForm(ARouter.getInstance().build("/PersonalCenter/Feedback")
                .withBoolean("bug_report_entry", true), 0);
        assertEquals("内测反馈", titleOf(a));
        tap(formList(a), 1);
        View foot = footer(formList(a));
        EditText contact = foot.findViewById(R.id.edt_contact);
        assertEquals("姓名+工号：必填，有机会赢取大奖", contact.getHint().toString());
        foot.findViewById(R.id.iv_add).performClick();
        // In this mode the picker is asked for 10 pictures, while the normal form asks for 1.
        assertEquals(10, shadowOf(a).getNextStartedActivityForResult().intent.getIntExtra("params_picture_amount", 0));

        ((EditText) foot.findViewById(R.id.edt_suggest)).setText("直播间闪退\uD83D\uDE00");
        // Text containing an emoji, written as a surrogate pair, is refused.
        submit(foot);
        assertEquals("请不要输入emoji表情，避免影响传输", ShadowToast.getTextOfLatestToast());
        ((EditText) foot.findViewById(R.id.edt_suggest)).setText("直播间闪退了两次");
        // Without a contact, bug-report mode shows a dialog instead of uploading; dismissing it
        // lets the test fill the contact in.
        submit(foot);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        dialog.dismiss();
        contact.setText("张三 10086");
        submit(foot);
        await("page closes", a::isFinishing);
        // Here the contact is appended after the text instead of a phone field.
        uploaded("#开播#开播卡顿#直播间闪退了两次#张三 10086");
    }

    @Test
    public void imagesArePickedPreviewedAndRemovedThroughHostRoutes() throws Exception {
        File gallery = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File photo = new File(gallery, "shot.png");
        // Only the file's path matters to the preview check, so its bytes need not be an image.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write("not really a png".getBytes(StandardCharsets.UTF_8));
        }
        SuggestActivity a = openForm(ARouter.getInstance().build("/PersonalCenter/Feedback"), 2);
        View foot = footer(formList(a));
        foot.findViewById(R.id.iv_add).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(TakePhotoStandInActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(1, pick.intent.getIntExtra("params_picture_amount", 0));
        // The picker is run with the intent the form started, and its result code and intent are
        // passed to the form through receiveResult.
        Activity picker = Robolectric.buildActivity(TakePhotoStandInActivity.class, pick.intent).setup().get();
        shadowOf(a).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // After one picture the image view is shown and the add button hidden, matching the amount
        // of 1 asked for.
        assertEquals(View.VISIBLE, foot.findViewById(R.id.rl_image).getVisibility());
        assertEquals(View.GONE, foot.findViewById(R.id.iv_add).getVisibility());

        foot.findViewById(R.id.iv_show).performClick();
        ShadowActivity.IntentForResult preview = shadowOf(a).getNextStartedActivityForResult();
        // The preview is started for a result with request code 3000 and gets the single picked
        // path.
        assertEquals(3000, preview.requestCode);
        assertEquals(List.of(photo.getAbsolutePath()), preview.intent.getSerializableExtra("params_preview_photos"));
        Activity previewer = Robolectric.buildActivity(PhotoPreviewStandInActivity.class, preview.intent).setup().get();
        // The remove control, found by its tag, finishes the previewer with a result that makes
        // the form drop the image.
        previewer.getWindow().getDecorView().findViewWithTag(PhotoPreviewStandInActivity.TAG_REMOVE).performClick();
        assertTrue(previewer.isFinishing());
        shadowOf(a).receiveResult(preview.intent, shadowOf(previewer).getResultCode(), shadowOf(previewer).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, foot.findViewById(R.id.rl_image).getVisibility());
        assertEquals(View.VISIBLE, foot.findViewById(R.id.iv_add).getVisibility());
    }

    // ---- helpers ----

    private static void serve(String categories) {
        // served also feeds the routes that the failure test restores, so they answer the list the
        // current test serves.
        served = categories;
        HttpStandIn.get().setFeedbackCategories(categories);
    }

    private SuggestActivity open(Postcard route) {
        // navigation without a context starts the activity from the application, so the intent is
        // read from the application's shadow and then built through setup, which runs create to
        // resume.
        route.navigation();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SuggestActivity.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(SuggestActivity.class, intent).setup();
        return screen.get();
    }

    /** Opens the screen and taps the category at that list index. */
    private SuggestActivity openForm(Postcard route, int category) {
        SuggestActivity a = open(route);
        ListView list = classifyList(a);
        // Waits for the categories so the tap hits a loaded row.
        await("categories", () -> ROWS.equals(rows(list, R.id.suggest_text)));
        tap(list, category);
        assertTrue(a.isShowingSuggestClassifyDetailed());
        return a;
    }

    /** The BS2 upload details whose feedbackMsg is msg, once the upload has completed. */
    private static JSONObject uploaded(String msg) {
        // A one-element array lets the lambda hand the matching details back.
        JSONObject[] found = new JSONObject[1];
        await("upload of " + msg, () -> {
            for (HttpStandIn.Received r : HttpStandIn.get().received(UriProvider.LOG_UPLOAD_BS2_URL)) {
                // Only requests carrying a complete parameter hold the details JSON; other bodies,
                // and ones that are not JSON, are skipped.
                if (r.params.containsKey("complete")) {
                    try {
                        JSONObject o = new JSONObject(r.text());
                        if (msg.equals(o.optString("feedbackMsg"))) {
                            found[0] = o;
                            return true;
                        }
                    } catch (org.json.JSONException ignored) {
                        // not a details body
                    }
                }
            }
            return false;
        });
        // the upload core drops the request from its queue on the main thread after the answer
        settle(500);
        return found[0];
    }

    private static Fragment fragment(SuggestActivity a, String tag) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        // Fails with the tag as message when the fragment is missing.
        assertNotNull(tag, f);
        return f;
    }

    private static ListView classifyList(SuggestActivity a) {
        View root = fragment(a, SuggestActivity.LAYOUT_SUGGEST_CLASSIFY_FRAGMENT).getView();
        // getRefreshableView returns the ListView inside the pull-to-refresh wrapper, whose
        // adapter positions include the header and footer.
        return ((PullToRefreshListView) root.findViewById(R.id.list_suggest_classify)).getRefreshableView();
    }

    private static ListView formList(SuggestActivity a) {
        View root = fragment(a, SuggestActivity.LAYOUT_SUGGEST_CLASSIFYDETAILED_FRAGMENT).getView();
        return ((PullToRefreshListView) root.findViewById(R.id.list_suggest_classify_detailed)).getRefreshableView();
    }

    /** Texts of one view id in each data row (header and footer views left out). */
    private static List<String> rows(ListView list, int id) {
        ListAdapter ad = list.getAdapter();
        List<String> out = new ArrayList<>();
        // Positions run through headers, then data rows, then footers; with one header, three rows
        // and one footer the count is 5, and i runs from 1 to 3.
        for (int i = list.getHeaderViewsCount(); i < ad.getCount() - list.getFooterViewsCount(); i++) {
            // With a null convertView each data row is built fresh, so only its bound texts are
            // read.
            out.add(text(ad.getView(i, null, list), id));
        }
        return out;
    }

    /** Taps data row i (header views counted as the list does). */
    private static void tap(ListView list, int i) {
        // The position counts headers first, and the same value is passed as the id.
        int pos = list.getHeaderViewsCount() + i;
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View header(ListView list) {
        // Takes the view at adapter position 0, which is the single header these lists carry.
        return list.getAdapter().getView(0, null, list);
    }

    private static View footer(ListView list) {
        // For a footer position, Android's wrapping header/footer adapter returns the added view
        // itself, so text set on it reaches the live form.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String titleOf(SuggestActivity a) {
        View bar = a.findViewById(R.id.title_bar);
        List<String> texts = new ArrayList<>();
        // The title is the joined text of all TextView children of the title bar.
        for (int i = 0; i < ((android.view.ViewGroup) bar).getChildCount(); i++) {
            View v = ((android.view.ViewGroup) bar).getChildAt(i);
            if (v instanceof TextView) {
                texts.add(((TextView) v).getText().toString());
            }
        }
        return String.join("", texts);
    }

    private static List<String> names(List<SuggestClassify> list) {
        List<String> out = new ArrayList<>();
        for (SuggestClassify c : list) {
            out.add(c.getSuperClassify());
        }
        return out;
    }

    private static void submit(View foot) {
        // Idling the looper lets the toasts and dialogs posted by the submit appear before the
        // assertions.
        foot.findViewById(R.id.txt_commit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickDate(View foot, Calendar day) {
        foot.findViewById(R.id.start_date).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // A maximum date at or after now proves today can still be picked.
        assertTrue("today can be picked", d.getDatePicker().getMaxDate() >= System.currentTimeMillis());
        // updateDate followed by the positive button sets the date as a user pick would.
        d.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pressBack(SuggestActivity a) {
        // Both key-down and key-up are sent because the platform acts on back only on key-up after
        // tracking the matching down.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
