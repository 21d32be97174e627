package com.tormevex.base;

/**
 * An event handed to an {@link IListener}: four codes (type, action, status, extra), the result
 * data, and a second datum (for a data manager's answer, whether the request succeeded).
 */
public class ActionEvent {
    private final int type;
    private final int action;
    private final int status;
    private final int extra;
    private final Object data;
    private final Object data2;

    public ActionEvent(int type, int action, int status, int extra, Object data) {
        this(type, action, status, extra, data, null);
    }

    public ActionEvent(int type, int action, int status, int extra, Object data, Object data2) {
        this.type = type;
        this.action = action;
        this.status = status;
        this.extra = extra;
        this.data = data;
        this.data2 = data2;
    }

    public Object getData() {
        return data;
    }

    public Object getData2() {
        return data2;
    }

    /** A status of 0 is success. */
    public boolean isSuccess() {
        return status == 0;
    }
}
