// Plain stand-in for the Hyphenate customer-service chat SDK (not served): accounts and sign-in kept in memory.
package com.hyphenate.chat;

import com.hyphenate.helpdesk.callback.Callback;

import java.util.HashMap;
import java.util.Map;

/** One client per process: register makes an account, login with its password signs it in. */
public class ChatClient {

    private static final int USER_ALREADY_EXIST = 203;
    private static final int USER_AUTHENTICATION_FAILED = 202;

    private static final ChatClient INSTANCE = new ChatClient();

    /**
     * Accounts live only in this map and are lost when the process ends, unlike the service, which
     * keeps them on its server.
     */
    private final Map<String, String> passwords = new HashMap<>();
    private final ChatManager chatManager = new ChatManager();
    private String currentUser;

    public static ChatClient getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public ChatManager chatManager() {
        return chatManager;
    }

    public void register(String userName, String password, Callback callback) {
        synchronized (this) {
            if (passwords.containsKey(userName)) {
                callback.onError(USER_ALREADY_EXIST, "user already exists");
                return;
            }
            passwords.put(userName, password);
        }
        callback.onSuccess();
    }

    public void login(String userName, String password, Callback callback) {
        synchronized (this) {
            if (password == null || !password.equals(passwords.get(userName))) {
                callback.onError(USER_AUTHENTICATION_FAILED, "wrong user name or password");
                return;
            }
            currentUser = userName;
        }
        callback.onSuccess();
    }
}
