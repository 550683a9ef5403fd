// Stand-in for the host's list of plug-ins.
package com.yy.mobile.plugin.manager;

public enum Plugin {
    Main("1"),
    Moment("5");

    private final String id;

    Plugin(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
