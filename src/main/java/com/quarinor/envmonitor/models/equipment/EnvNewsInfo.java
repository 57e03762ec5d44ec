/*
 * A read-only holder of one news item. It has getters only, so a new instance returns null from
 * all three.
 */
package com.quarinor.envmonitor.models.equipment;

/**
 * One environment news item of the home page: title, source and the address of its page.
 */
public class EnvNewsInfo {
    private String title;
    private String source;
    private String contentUrl;

    public String getTitle() {
        return title;
    }

    public String getSource() {
        return source;
    }

    public String getContentUrl() {
        return contentUrl;
    }
}
