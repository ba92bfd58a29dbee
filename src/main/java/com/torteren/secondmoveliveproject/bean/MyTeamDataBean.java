/*
 * Holds the invited users: a code and msg with a list of DataDTO, each giving one user's look, VIP
 * flag, sign and voice signature.
 */
package com.torteren.secondmoveliveproject.bean;

import java.util.List;

/** The users who registered with the user's invitation code. */
public class MyTeamDataBean {
    public int code;
    public String msg;
    public List<DataDTO> data;

    public static class DataDTO {
        public String pic, nick, medal, isVip, sign, voiceSignature;
        public int sex, voiceSignatureSeconds, id, userId;
        /**
         * isReal is a boxed Integer, so it is null when not set, and unboxing it into an int then
         * throws a NullPointerException.
         */
        public Integer isReal;

        public String getPic() { return pic; }
        public String getNick() { return nick; }
        public String getMedal() { return medal; }
        public String getIsVip() { return isVip; }
        public String getSign() { return sign; }
        public String getVoiceSignature() { return voiceSignature; }
        public int getSex() { return sex; }
        public int getVoiceSignatureSeconds() { return voiceSignatureSeconds; }
        public int getId() { return id; }
        public int getUserId() { return userId; }
        public Integer getIsReal() { return isReal; }
    }
}
