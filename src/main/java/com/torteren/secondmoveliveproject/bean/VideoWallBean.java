/*
 * Describes one video-wall card with private fields read only through getters, so code outside the
 * class cannot change a card once it is filled.
 */
package com.torteren.secondmoveliveproject.bean;

/** A card of the video wall: a person of the other sex with their profile video and voice signature. */
public class VideoWallBean {
    private long id;
    private String tengxuncode;
    private String nick;
    private String pic;
    /**
     * age and videoPrice are ints here, unlike the string age of other profile beans, so no
     * parsing is needed.
     */
    private int age;
    private int videoPrice;
    /**
     * video and voiceSignature default to null, so check them before playing.
     */
    private String video;
    private String voiceSignature;
    private String usercode;
    private int sex;
    private int onlinestatus;

    public long getId() {
        return id;
    }

    public String getTengxuncode() {
        return tengxuncode;
    }

    public String getNick() {
        return nick;
    }

    public String getPic() {
        return pic;
    }

    public int getAge() {
        return age;
    }

    public String getVideo() {
        return video;
    }

    public String getVoiceSignature() {
        return voiceSignature;
    }

    public int getVideoPrice() {
        return videoPrice;
    }

    public String getUsercode() {
        return usercode;
    }

    public int getSex() {
        return sex;
    }

    public int getOnlinestatus() {
        return onlinestatus;
    }
}
