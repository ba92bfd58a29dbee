package config;

/**
 * The messages settings of the app config: how long a message lives before it is cleared, and the
 * notices (a JSON list of titles with their page URLs).
 */
public class MatchConfig {
    private long messageExpireSeconds;
    private String notices;

    public long getMessageExpireSeconds() {
        return messageExpireSeconds;
    }

    public String getNotices() {
        return notices;
    }

    public static class Notice {
        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
