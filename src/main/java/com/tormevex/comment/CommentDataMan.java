package com.tormevex.comment;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.tormevex.base.ETMan;
import com.tormevex.base.IListener;
import com.tormevex.base.http.HttpCommonListener;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.IHttpJsonConvert;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.publish.view.CommentGate;
import com.tormevex.user.User;
import com.tormevex.user.UserDataMan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The comments of a target (its id and its source: "read", "menu", "audio"...): the list, the count,
 * the counts of several targets, and posting a comment or a reply. The app registers, per kind of
 * item, the handler that posts such comments; a post for a kind without one goes straight out.
 */
public class CommentDataMan extends SuperDataMan {
    static final String URL = "http://api.example/api/api.s?h=";
    private static CommentDataMan dataMan;
    private static CommentGate commentGate;
    private final Map<String, ItemCommentHandler> handlers = new HashMap<String, ItemCommentHandler>();
    /** The post that a registered handler is sending on (its target's source, title, parent...). */
    private Map<String, Object> posting;

    public synchronized static CommentDataMan getCommentDataMan() {
        if (dataMan == null) {
            dataMan = new CommentDataMan();
        }
        return dataMan;
    }

    /** The app's sign-in check, handed on by the application. */
    public static void setCommentGate(CommentGate gate) {
        commentGate = gate;
    }

    public void registerCommentHandler(String tag, ItemCommentHandler handler) {
        handlers.put(tag, handler);
    }

    /** Whether a user is signed in to write; if not, the app is asked to sign one in. */
    public boolean checkLogin(Context context) {
        if (UserDataMan.getUserDataMan().getUser() != null) {
            return true;
        }
        commentGate.checkLoginForComment(context, true);
        return false;
    }

    public void listComment(Long id, String source, int start, int size, HttpModuleHandleListener listener) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("targetId", id);
        params.put("source", source);
        params.put("start", start);
        params.put("size", size);
        handle(URL + "QueryCommentHandler", params, listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                JsonElement datas = JsonParser.parseString(json).getAsJsonObject().get("datas");
                List<Comment> list = ETMan.getMananger().getGson().fromJson(datas, new TypeToken<List<Comment>>() {
                }.getType());
                return list == null ? new ArrayList<Comment>() : list;
            }
        });
    }

    /** The target's comment count, as the text of a count label. */
    public void listCommentSummary(Long id, String source, HttpModuleHandleListener listener) {
        handle(URL + "QueryCommentSummaryHandler", summaryParams(id, source), listener, new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                return String.valueOf(JsonParser.parseString(json).getAsJsonObject().get("count").getAsInt());
            }
        });
    }

    /** The target's summary as it came, a JSON object with its "count". */
    public void listCommentSummary(final Long id, String source, final HttpCommonListener listener) {
        final long requestId = id == null ? 0 : id;
        handle(URL + "QueryCommentSummaryHandler", summaryParams(id, source), new HttpModuleHandleListener() {
            @Override
            public void onComplete(Object tag, Object result) {
                listener.onComplete(requestId, (String) result);
            }

            @Override
            public void onFail(Object tag, String message) {
                listener.onFail(requestId, message);
            }
        }, RAW);
    }

    /** The comment counts of several targets ("id1,id2"), as a JSON object keyed by id. */
    public void listCommentStatByTargetId(String targetIds, HttpModuleHandleListener listener) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("ids", targetIds);
        handle(URL + "QueryCommentStatHandler", params, listener, RAW);
    }

    /**
     * Posts a comment (a reply when parentId is set) through the handler registered under tag, or
     * straight out where there is none. The listener hears a successful event with the comment.
     */
    public void addComment(String tag, String targetId, String source, String targetTitle, String parentId,
            String replyTitle, String msg, IListener listener) {
        Map<String, Object> post = new HashMap<String, Object>();
        post.put("targetId", targetId);
        post.put("source", source);
        post.put("targetTitle", targetTitle);
        post.put("parentId", parentId);
        post.put("replyTitle", replyTitle);
        ItemCommentHandler handler = tag == null ? null : handlers.get(tag);
        if (handler != null) {
            posting = post;
            try {
                handler.comment(targetId, 0, 0, msg, listener);
            } finally {
                posting = null;
            }
            return;
        }
        User user = UserDataMan.getUserDataMan().getUser();
        String nickname = user == null || TextUtils.isEmpty(user.getNickname()) ? "游客" : user.getNickname();
        send(post, msg, user, nickname, listener);
    }

    /** Posts a comment on item id of the given type, as the handlers registered for the app's items do. */
    public void comment(String id, int type, int catid, String msg, User user, String nickname, IListener listener) {
        Map<String, Object> post = posting != null ? posting : new HashMap<String, Object>();
        post.put("targetId", id);
        if (post.get("source") == null) {
            post.put("source", String.valueOf(type));
        }
        post.put("type", type);
        post.put("catid", catid);
        send(post, msg, user, nickname, listener);
    }

    private void send(Map<String, Object> post, String msg, User user, String nickname, IListener listener) {
        Map<String, Object> params = new HashMap<String, Object>();
        for (Map.Entry<String, Object> e : post.entrySet()) {
            if (e.getValue() != null) {
                params.put(e.getKey(), e.getValue());
            }
        }
        params.put("content", msg);
        params.put("nickname", nickname == null ? "" : nickname);
        params.put("openId", user == null ? "" : user.getOpenId());
        handle(URL + "AddCommentHandler", params, new IListener.SimpleListener(listener), new IHttpJsonConvert() {
            @Override
            public Object convert(String json) {
                return ETMan.getMananger().getGson().fromJson(json, Comment.class);
            }
        });
    }

    private static Map<String, Object> summaryParams(Long id, String source) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("targetId", id);
        params.put("source", source);
        return params;
    }

    private static final IHttpJsonConvert RAW = new IHttpJsonConvert() {
        @Override
        public Object convert(String json) {
            return json;
        }
    };
}
