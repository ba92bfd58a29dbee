// Stand-in for the install-attribution SDK's result (an ad-attribution service, not rebuilt):
// the channel the app was installed from and the data the install link carried.
package model;

public class ChannelResult {
    private final String channel;
    private final String data;

    public ChannelResult(String channel, String data) {
        this.channel = channel;
        this.data = data;
    }

    public String getChannel() {
        return channel;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ChannelResult{channel=" + channel + ", data=" + data + "}";
    }
}
