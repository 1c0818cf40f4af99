// Plain stand-in for the Hyphenate customer-service chat SDK (not served): the conversations of the signed-in user.
package com.hyphenate.chat;

/** Messages come only from the chat service, which this stand-in doesn't reach: none is ever unread. */
public class ChatManager {

    public int getUnreadMsgsCount() {
        return 0;
    }

    public void markAllConversationsAsRead() {
    }
}
