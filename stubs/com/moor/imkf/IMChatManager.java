// Stand-in for the 7moor customer-service SDK's IMChatManager: no chat service here, quitting is a no-op.
package com.moor.imkf;

public final class IMChatManager {
    private static final IMChatManager INSTANCE = new IMChatManager();

    public static IMChatManager getInstance() {
        return INSTANCE;
    }

    public void quitSDk() {
    }
}
