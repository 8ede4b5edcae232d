package com.BralaTec.vpnProxyz;

import org.json.JSONObject;

/** One server node of the cloud list: its id, name, proxy address ("host:port") and settings. */
public final class ServerNode {
    public final int id;
    public final String name;
    public final String server;
    public final String config;

    public ServerNode(int id, String name, String server, String config) {
        this.id = id;
        this.name = name;
        this.server = server;
        this.config = config;
    }

    static ServerNode fromJson(JSONObject json) {
        return new ServerNode(json.optInt("id", -1), json.optString("name", ""),
                json.optString("server", ""), json.optString("config", ""));
    }

    /** The name shown in the spinner; a node without a name shows its address. */
    public String displayName() {
        return name.isEmpty() ? server : name;
    }
}
