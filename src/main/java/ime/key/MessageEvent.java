package ime.key;

/**
 * Posted on EventBus when the server answers a request with a failure: its code and message.
 */
public class MessageEvent {
    public final int code;
    public final String msg;

    public MessageEvent(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
