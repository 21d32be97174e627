package com.tormevex.msg;

import com.tormevex.base.ETMan;
import com.tormevex.base.IListener;
import com.tormevex.base.http.IHttpJsonConvert;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.user.UserDataMan;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Fetches the signed-in user's new messages from the server into MsgSQLDataMan. */
public class MsgDataMan extends SuperDataMan {
    private static MsgDataMan dataMan;

    static class Answer {
        List<Map<String, Object>> datas;
    }

    public synchronized static MsgDataMan getDataMan() {
        if (dataMan == null) {
            dataMan = new MsgDataMan();
        }
        return dataMan;
    }

    /**
     * Asks for the messages of the given types (comma-separated) newer than the last one kept; the
     * listener hears a successful event whose data is how many came, or a failed one.
     */
    public void receiveMsgsFromUI(String types, IListener.SimpleListener listener) {
        final String openId = UserDataMan.getUserDataMan().getUser().getOpenId();
        final String lastKey = "msg_last_id_" + openId;
        String url = "http://api.example/api/api.s?h=QueryUserMsgHandler&types=" + types + "&lastId=" + getPref(lastKey, 0L);
        handle(url, new HashMap<String, Object>(), listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                List<Map<String, Object>> msgs = ETMan.getMananger().getGson().fromJson(json, Answer.class).datas;
                long lastId = getPref(lastKey, 0L);
                for (Map<String, Object> m : msgs) {
                    long id = ((Number) m.get("id")).longValue();
                    MsgSQLDataMan.getDbDataManager().saveMsg(id, openId, (String) m.get("type"), (String) m.get("content"));
                    lastId = Math.max(lastId, id);
                }
                savePref(lastKey, lastId);
                return msgs.size();
            }
        });
    }
}
