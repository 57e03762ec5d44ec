// Stand-in for the utdid SDK's UtdidRecord (one device id), which no registry serves.
package com.ta.utdid2.device;

public class UtdidRecord {
    private final String utdid;

    UtdidRecord(String utdid) {
        this.utdid = utdid;
    }

    public String getUtdid() {
        return utdid;
    }
}
