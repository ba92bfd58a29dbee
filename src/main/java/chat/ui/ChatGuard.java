/*
 * Gates chat, video call and profile actions on the current user's profile and verification data,
 * showing a warning dialog or starting an edit or verification screen when an action is not
 * allowed. Each gate reads the user record from UserInfoHelper and first consults a throttle for
 * its category, a static timestamp plus interval that swallows repeats arriving within a few
 * hundred milliseconds. The meaning of the result differs by gate. The reply, video call, one-key
 * and video wall checks return true when the action may go ahead, while checkProfileAndRedirect
 * and checkRealNameAndRedirect return true when they intercepted it. All state is static and
 * shared by every caller.
 */
package chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.torteren.secondmoveliveproject.activity.mine.CertificationAuditActivity;
import com.torteren.secondmoveliveproject.activity.mine.EditDataActivity;
import com.torteren.secondmoveliveproject.activity.mine.auth.MyAuthenticationActivity;
import com.torteren.secondmoveliveproject.activity.onekeyHi.OneKeyHiEditActivity;
import com.torteren.secondmoveliveproject.base.BaseAppLication;
import com.torteren.secondmoveliveproject.bean.MinePersonalBean;
import com.torteren.secondmoveliveproject.dialog.MessageDialog;
import com.torteren.secondmoveliveproject.utils.helper.UserInfoHelper;
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils;

import config.AppConfig;

public class ChatGuard {

    /**
     * Each timestamp is shared by every gate that uses the same throttle. checkReplyRequired and
     * checkVideoCallAllowed both use the chat one, so a reply check also suppresses a video check
     * made within 200 ms.
     */
    public static long lastChatCheckTime = 0;
    private static final long CHAT_THROTTLE_INTERVAL = 200;

    public static long lastAuthCheckTime = 0;
    private static final long AUTH_THROTTLE_INTERVAL = 800;

    public static long lastRealNameCheckTime = 0;
    private static final long REAL_NAME_THROTTLE_INTERVAL = 200;

    public static long lastEditPromptTime = 0;
    private static final long EDIT_PROMPT_THROTTLE_INTERVAL = 300;

    public static long lastVideoCheckTime = 0;
    private static final long VIDEO_THROTTLE_INTERVAL = 200;

    /**
     * Returns true without moving the timestamp when the last accepted call was under 200 ms ago;
     * otherwise it records now and returns false. Example: a call accepted at 1000 makes one at
     * 1150 throttled and one at 1200 accepted. Because only accepted calls move the timestamp,
     * calls every 150 ms alternate between throttled and accepted.
     */
    public static boolean isChatThrottled() {
        long now = System.currentTimeMillis();
        if (now - lastChatCheckTime < CHAT_THROTTLE_INTERVAL) {
            return true;
        }
        lastChatCheckTime = now;
        return false;
    }

    /**
     * Same scheme with an 800 ms window, consulted by checkProfileAndRedirect.
     */
    public static boolean isAuthThrottled() {
        long now = System.currentTimeMillis();
        if (now - lastAuthCheckTime < AUTH_THROTTLE_INTERVAL) {
            return true;
        }
        lastAuthCheckTime = now;
        return false;
    }

    /**
     * Same scheme with a 200 ms window, consulted by checkRealNameAndRedirect, which is also
     * reached through checkProfileAndRedirect.
     */
    public static boolean isRealNameThrottled() {
        long now = System.currentTimeMillis();
        if (now - lastRealNameCheckTime < REAL_NAME_THROTTLE_INTERVAL) {
            return true;
        }
        lastRealNameCheckTime = now;
        return false;
    }

    /**
     * Same scheme with a 300 ms window, consulted before the redirect in checkOneChatState.
     */
    public static boolean isEditThrottled() {
        long now = System.currentTimeMillis();
        if (now - lastEditPromptTime < EDIT_PROMPT_THROTTLE_INTERVAL) {
            return true;
        }
        lastEditPromptTime = now;
        return false;
    }

    /**
     * Same scheme with a 200 ms window, consulted by checkVideoUploaded.
     */
    public static boolean isVideoThrottled() {
        long now = System.currentTimeMillis();
        if (now - lastVideoCheckTime < VIDEO_THROTTLE_INTERVAL) {
            return true;
        }
        lastVideoCheckTime = now;
        return false;
    }

    // 头像或视频墙还需完善时置为 true
    public static boolean profileIncomplete = false;

    /** 简易提示弹窗，点确定关闭 */
    public static void showWarningDialog(FragmentActivity activity, String msg) {
        // The dialog uses a fixed title and the left layout. Its confirm button only dismisses it,
        // and the caller learns nothing of the user's choice.
        MessageDialog dialog = new MessageDialog(activity);
        dialog.useLeftLayout();
        dialog.setTitleAndMessage("\u6e29\u99a8\u63d0\u793a", msg);
        dialog.getBinding().btnConfirm.setOnClickListener(v -> onDismissClicked(dialog, v));
        dialog.getDialog().show();
    }

    /** 1) 要求必须回复 */
    public static boolean checkReplyRequired(
            FragmentActivity activity, int pushType, String msgOrEmpty) {

        // A throttled call returns false, so a rapid second tap counts as not allowed.
        if (isChatThrottled()) return false;

        // pushType 0 blocks the action and explains why; any other value lets it proceed. A null
        // or empty message falls back to the built-in text.
        if (pushType == 0) {
            String text = TextUtils.isEmpty(msgOrEmpty)
                    ? "\u5bf9\u65b9\u672a\u56de\u590d\uff0c\u56de\u590d\u540e\u624d\u53ef\u4ee5\u8fdb\u884c\u793e\u4ea4\u3002"
                    : msgOrEmpty;
            showWarningDialog(activity, text);
            return false;
        }
        return true;
    }

    /** 2) 拨打视频前的回复检查 */
    public static boolean checkVideoCallAllowed(
            FragmentActivity activity, int pushType, String msgOrEmpty) {

        // Shares the chat throttle with checkReplyRequired and applies the same pushType rule,
        // with a different default text.
        if (isChatThrottled()) return false;

        if (pushType == 0) {
            String text = TextUtils.isEmpty(msgOrEmpty)
                    ? "\u7b49\u5bf9\u65b9\u56de\u590d\uff0c\u624d\u53ef\u53d1\u8d77\u89c6\u9891\u901a\u8bdd\u3002"
                    : msgOrEmpty;
            showWarningDialog(activity, text);
            return false;
        }
        return true;
    }

    /** 3) 完善资料门槛（头像 / 视频墙 / 一键搭讪） */
    public static boolean checkProfileAndRedirect(Activity activity) {
        // 先做实名检查，未拦截才继续
        if (isAuthThrottled()) return true;
        // A throttled auth check has already returned true here, so it counts as intercepted. The
        // real-name gate runs next and uses its own throttle; when it starts the verification
        // screen, the profile checks are skipped.
        if (checkRealNameAndRedirect(activity)) {
            return true;
        }
        // profileIncomplete is reset on every call that gets this far. It is set again only for
        // sex 2 users with an avatar or video gap; the one-key field never sets it.
        profileIncomplete = false;
        // Only a sex value of 2 leads to further checks; any other value falls through to false
        // and the action passes.
        MinePersonalBean.DataBean data = UserInfoHelper.getUserInfo(activity).getData();
        if (data == null) return true;
        if (data.getSex() == 2) {

            String missing = "";
            // Each gap appends a fixed label to missing. An avatar equal to
            // AppConfig.defaultAvatar counts as unset.
            if (TextUtils.equals(data.getPic(), AppConfig.defaultAvatar)) {
                missing += "\u5934\u50cf\uff0c";
                profileIncomplete = true;
            }

            // The video counts as missing when it is empty or when videostate is anything other
            // than 0 or 1. Both branches append the same label.
            if (TextUtils.isEmpty(data.video)) {
                missing += "\u89c6\u9891\u5899\uff0c";
                profileIncomplete = true;
            } else if (data.videostate != 0 && data.videostate != 1) {
                missing += "\u89c6\u9891\u5899\uff0c";
                profileIncomplete = true;
            }

            if (data.oneChatstate == 0) {
                missing += "\u4e00\u952e\u642d\u8baa\uff0c";
            }

            if (!TextUtils.isEmpty(missing)) {
                // The one-key label is appended last, so exact equality means it is the only gap,
                // and that case opens OneKeyHiEditActivity. Any avatar or video gap opens
                // MyAuthenticationActivity. Example: a default avatar, a video with state 1 and
                // oneChatstate 0 give two labels and open MyAuthenticationActivity.
                if (TextUtils.equals(missing, "\u4e00\u952e\u642d\u8baa\uff0c")) {
                    activity.startActivity(new Intent(activity, OneKeyHiEditActivity.class));
                } else {
                    activity.startActivity(new Intent(activity, MyAuthenticationActivity.class));
                }
                return true;
            }
        }
        return false;
    }

    /** 4) 实名认证检测，需要强制实名时跳转认证页 */
    public static boolean checkRealNameAndRedirect(Activity activity) {
        // A throttled call returns true, so callers treat it as redirected and stop.
        if (isRealNameThrottled()) return true;

        // A missing record is not redirected; sex==1 直接放行
        if (UserInfoHelper.getUserInfo(activity).getData() == null) return false;
        if (UserInfoHelper.getUserInfo(activity).getData().getSex() == 1) {
            return false;
        }
        // Three sources are combined: isReal from the user record, isRealName from
        // SharedPreferences (default 0), and the isConstraintRealByTanPu flag read through the
        // application instance.
        int isReal = UserInfoHelper.getUserInfo(activity).getData().getIsReal();
        int isRealName = SharedPreferencesUtils.getInt(activity, "isRealName", 0);
        int realByTanPu = UserInfoHelper.getUserInfo(BaseAppLication.getInstance())
                .getData().isConstraintRealByTanPu;

        // Redirects only when the flag is 1 and the user is not marked 2 in both sources. Example:
        // isReal 2, stored isRealName 0 and flag 1 start CertificationAuditActivity, while isReal
        // 2 with isRealName 2 passes whatever the flag is.
        if (!(isReal == 2 && isRealName == 2) && realByTanPu == 1) {
            activity.startActivity(new Intent(activity, CertificationAuditActivity.class));
            return true;
        }
        return false;
    }

    /** 5) 单独判断一键搭讪开关 */
    public static boolean checkOneChatState(Activity activity) {
        // Returns false for a missing record and true for sex 1. Otherwise it returns false when
        // throttled or after opening OneKeyHiEditActivity because oneChatstate is 0, and true when
        // that state is set.
        MinePersonalBean.DataBean data = UserInfoHelper.getUserInfo(activity).getData();
        if (data == null) return false;

        int sex = data.getSex();
        // Sex 1 is checked before the throttle, so those users never move lastEditPromptTime.
        if (sex == 1) return true;

        if (isEditThrottled()) return false;
        if (data.oneChatstate == 0) {
            activity.startActivity(new Intent(activity, OneKeyHiEditActivity.class));
            return false;
        }
        return true;
    }

    /** 6) 视频墙提示弹窗，点击“去完善”后跳编辑页 */
    public static boolean checkVideoUploaded(FragmentActivity activity,boolean showDialog) {
        // Follows the same order as checkOneChatState: sex 1 passes before the throttle, and a
        // throttled call returns false.
        MinePersonalBean.DataBean data = UserInfoHelper.getUserInfo(activity)
                .getData();
        if (data == null) return false;

        int sex = data.getSex();
        if (sex == 1) return true;

        if (isVideoThrottled()) return false;

        // An empty video and a videostate outside 0 and 1 both return false. showDialog only
        // decides whether a MessageDialog with labelled buttons and a confirm handler is shown; it
        // does not change the result.
        if (TextUtils.isEmpty(data.video)) {
            if (showDialog) {
                MessageDialog dialog = new MessageDialog(activity);
                dialog.setTitleAndMessage("\u6e29\u99a8\u63d0\u793a", "\u8bf7\u5b8c\u5584\u89c6\u9891\u5899");
                dialog.getBinding().btnConfirm.setText("\u53bb\u5b8c\u5584");
                dialog.getBinding().btnCancel.setText("\u53d6\u6d88");
                dialog.getBinding().btnConfirm.setOnClickListener(v -> onEditProfileClicked(activity, dialog, v));
                dialog.getDialog().show();
            }
            return false;
        } else if (data.videostate != 0 && data.videostate != 1) {
            if (showDialog) {
                MessageDialog dialog = new MessageDialog(activity);
                dialog.setTitleAndMessage("\u6e29\u99a8\u63d0\u793a", "\u89c6\u9891\u5899\u88ab\u9a73\u56de,\u8bf7\u91cd\u65b0\u4e0a\u4f20");
                dialog.getBinding().btnConfirm.setText("\u53bb\u5b8c\u5584");
                dialog.getBinding().btnCancel.setText("\u53d6\u6d88");
                dialog.getBinding().btnConfirm.setOnClickListener(v -> onVideoFixClicked(activity, dialog, v));
                dialog.getDialog().show();
            }
            return false;
        }
        return true;
    }

    // ========= 点击回调 =========
    public static void onEditProfileClicked(FragmentActivity activity,
                                             MessageDialog dialog, View v) {
        // Both click handlers open EditDataActivity and then dismiss the dialog they were attached
        // to.
        Intent i = new Intent(activity, EditDataActivity.class);
        activity.startActivity(i);
        dialog.getDialog().dismiss();
    }

    public static void onVideoFixClicked(FragmentActivity activity, MessageDialog dialog, View v) {
        Intent i = new Intent(activity, EditDataActivity.class);
        activity.startActivity(i);
        dialog.getDialog().dismiss();
    }

    public static void onDismissClicked(MessageDialog dialog, View v) {
        dialog.getDialog().dismiss();
    }
}
