package com.mbridge.msdk.videocommon.template;

/** A preloaded template: its url and the content that the preload read. */
public final class TemplateInfo {
    public final String url;
    /**
     * The whole file as text. The loader never builds a TemplateInfo from an empty file.
     */
    public final String content;

    public TemplateInfo(String url, String content) {
        this.url = url;
        this.content = content;
    }
}
