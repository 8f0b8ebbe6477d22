/*
 * Holds at most one pending invite code in private SharedPreferences under KEY_CODE. Every write
 * passes through normalizeCode, which keeps up to 8 uppercase hex characters. Input that
 * normalizes to nothing is ignored and leaves any stored code in place, while a valid code
 * replaces it. mergeFromIntent takes a code from a launch URI: from an /app/<code> path first,
 * then from the invite or code query parameter. peek returns the stored code, or an empty string
 * when there is none, and clear removes it.
 */
package com.example.myapplication;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.List;
import java.util.Locale;

/**
 * 暂存启动链接或手动输入中的邀请码。
 */
public final class PendingInviteStore {

    private static final String PREFS = "ctb_invite_pending";
    private static final String KEY_CODE = "pending_invite_code";

    private PendingInviteStore() {
    }

    /** 清除暂存的邀请码。 */
    public static void clear(Context context) {
        prefs(context).edit().remove(KEY_CODE).apply();
    }

    /** 从启动 Intent 解析邀请码并保存（若存在）。 */
    public static void mergeFromIntent(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        Uri data = intent.getData();
        if (data == null) {
            return;
        }
        List<String> seg = data.getPathSegments();
        // Example: a path of /app/ab12cd34/extra stores AB12CD34, and segments after the second
        // are ignored.
        if (seg != null && seg.size() >= 2 && "app".equalsIgnoreCase(seg.get(0))) {
            put(context, seg.get(1));
            return;
        }
        if (seg != null && seg.size() == 1 && "app".equalsIgnoreCase(seg.get(0))) {
            String last = data.getLastPathSegment();
            if (last != null && !last.isEmpty() && !"app".equalsIgnoreCase(last)) {
                put(context, last);
                return;
            }
        }
        // invite is checked before code, so ?invite=AAAA&code=BBBB stores AAAA.
        String q = data.getQueryParameter("invite");
        if (q != null && !q.isEmpty()) {
            put(context, q);
            return;
        }
        q = data.getQueryParameter("code");
        if (q != null && !q.isEmpty()) {
            put(context, q);
            return;
        }
        if ("invite".equalsIgnoreCase(data.getHost())) {
            q = data.getQueryParameter("invite");
            if (q != null && !q.isEmpty()) {
                put(context, q);
                return;
            }
            q = data.getQueryParameter("code");
            if (q != null && !q.isEmpty()) {
                put(context, q);
            }
        }
    }

    private static String normalizeCode(String raw) {
        if (raw == null) {
            return "";
        }
        // Example: " 0xab12-cd34ef " (or "0X…") becomes "ab12-cd34ef", then "AB12-CD34EF", then "AB12CD34EF",
        // and is cut to the first 8 characters, "AB12CD34".
        String s = raw.trim()
                .replaceFirst("(?i)^0x", "")
                .toUpperCase(Locale.ROOT)
                .replaceAll("[^A-F0-9]", "");
        return s.length() > 8 ? s.substring(0, 8) : s;
    }

    public static void put(Context context, String raw) {
        String code = normalizeCode(raw);
        // An empty result returns without writing, so a bad link or input never erases a code
        // saved earlier.
        if (code.isEmpty()) {
            return;
        }
        prefs(context).edit().putString(KEY_CODE, code).apply();
    }

    /** 从手动输入同步（可不规范），规范化后保存。 */
    public static void syncFromUserInput(Context context, String raw) {
        String code = normalizeCode(raw);
        if (!code.isEmpty()) {
            // put normalizes again, and an already normalized code comes back unchanged, so the
            // same value is stored.
            put(context, code);
        }
    }

    public static String peek(Context context) {
        return prefs(context).getString(KEY_CODE, "");
    }

    private static SharedPreferences prefs(Context context) {
        // The application context makes every caller read and write the same preferences file.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
