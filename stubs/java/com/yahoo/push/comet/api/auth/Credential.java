// Stand-in for the maker's Comet push client: who a registration is for (account id and cookies).
package com.yahoo.push.comet.api.auth;

public final class Credential {
    public final String uuid;
    public final String cookie;

    public Credential(String uuid, String cookie) {
        this.uuid = uuid;
        this.cookie = cookie;
    }
}
