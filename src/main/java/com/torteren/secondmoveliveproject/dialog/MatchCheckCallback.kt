/*
 * Handles the blacklist check response for a matched user. On code 0 it compares the price for the
 * call type the user chose against the diamond balance, then opens a video or voice call or shows
 * the recharge dialog; any other code toasts the message. The match dialog is dismissed afterwards in every
 * case unless parsing throws.
 */
package com.torteren.secondmoveliveproject.dialog

import call.CallNavigator
import com.by.im.message.ImAutoMatchMessage
import com.torteren.secondmoveliveproject.activity.MainActivity
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException
import com.tencent.qcloudnew.tim.uikit.utils.ToastUtil
import org.json.JSONException
import org.json.JSONObject

class MatchCheckCallback(
    private val message: ImAutoMatchMessage,
    private val matchDialog: MatchCallDialog
) : SimpleCallBack<String?>() {
    override fun onSuccess(s: String?) {
        // Set on any successful response, before the body is parsed.
        MainActivity.isBlackChecked = true
        try {
            val json = JSONObject(s)
            val errcode = json.optInt("code")
            if (errcode == 0) {
                val data = json.optJSONObject("data")
                val diamonds = data.optInt("diamonds")
                val videoPrice = data.optString("videoPrice")
                val voicePrice = data.optString("voicePrice")
                val freeTime = data.optInt("freetime")
                val otherId = data.optString("otherId")
                // The button the user pressed picks the call: voice or video.
                val type = if (MainActivity.isVoiceChoice) 2 else 1

                // Leaving this block still dismisses the dialog below
                run balanceCheck@{
                    if (type == 1) {
                        // Video is blocked only when the price exceeds the balance and there is no
                        // free time. Price 30, diamonds 20 and freetime 0 blocks; freetime 5 lets
                        // the call start.
                        if ((Integer.valueOf(videoPrice).toInt() > diamonds)
                            && (freeTime <= 0)
                        ) {
                            matchDialog.onInsufficientBalance()
                            return@balanceCheck
                        }
                    }

                    if (type == 2) {
                        // Voice ignores freetime: price 10 against 8 diamonds always blocks.
                        if (Integer.valueOf(voicePrice).toInt() > diamonds) {
                            matchDialog.onInsufficientBalance()
                            return@balanceCheck
                        }
                    }

                    // Type 1 starts a video call; any other type, including 2, starts a voice
                    // call.
                    if (type == 1) {
                        CallNavigator
                            .startVideoCall(matchDialog.getActivity(), otherId, message.chatID)
                    } else {
                        CallNavigator
                            .startVoiceCall(matchDialog.getActivity(), otherId, message.chatID)
                    }
                }
            } else {
                ToastUtil.toastShortMessage(json.optString("msg"))
            }
            // Skipped when a JSONException is thrown, which leaves the dialog open.
            matchDialog.getDialog().dismiss()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun onError(e: ApiException?) {}
}
