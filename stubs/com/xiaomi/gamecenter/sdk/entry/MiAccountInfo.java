// Stand-in for the Xiaomi game SDK: the account that a sign-in hands back.
package com.xiaomi.gamecenter.sdk.entry;

public class MiAccountInfo {

    private final String uid, nikename, sessionId;

    public MiAccountInfo(String uid, String nikename, String sessionId) {
        this.uid = uid;
        this.nikename = nikename;
        this.sessionId = sessionId;
    }

    public String getUid() { return uid; }

    public String getNikename() { return nikename; }

    public String getSessionId() { return sessionId; }
}
