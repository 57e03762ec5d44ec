/*
 * Exposes ret as getReturnNum and list as getNewsList, so the getter names differ from the field
 * names.
 */
package com.quarinor.envmonitor.models.equipment;

import java.util.List;

public class EnvNewsListResponse {
    private int ret;
    private List<EnvNewsInfo> list;

    public int getReturnNum() {
        return ret;
    }

    public List<EnvNewsInfo> getNewsList() {
        return list;
    }
}
