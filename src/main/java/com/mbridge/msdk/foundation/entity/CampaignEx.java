package com.mbridge.msdk.foundation.entity;

import java.util.List;

/**
 * One campaign of a load: its request, the template urls it needs and the ignore-check rules that
 * let a template failure pass silently.
 */
public final class CampaignEx {
    /**
     * The adapter's load() reads this from the first campaign only and keeps it as the request's
     * local id.
     */
    private String localRequestId;
    /**
     * Stored as passed, without a copy, so later changes to the caller's list show here.
     */
    private List<Integer> rsIgnoreCheckRule;
    private String cmptEntryUrl;
    private String endcardUrl;

    public String getLocalRequestId() {
        return this.localRequestId;
    }

    public void setLocalRequestId(String localRequestId) {
        this.localRequestId = localRequestId;
    }

    public List<Integer> getRsIgnoreCheckRule() {
        return this.rsIgnoreCheckRule;
    }

    public void setRsIgnoreCheckRule(List<Integer> rsIgnoreCheckRule) {
        this.rsIgnoreCheckRule = rsIgnoreCheckRule;
    }

    /** The big template's url. */
    public String getCMPTEntryUrl() {
        return this.cmptEntryUrl;
    }

    public void setCMPTEntryUrl(String cmptEntryUrl) {
        this.cmptEntryUrl = cmptEntryUrl;
    }

    /** The campaign's own template url. */
    public String getendcard_url() {
        return this.endcardUrl;
    }

    /**
     * Stored as given; a null url is kept, and the loader then cannot download or find it.
     */
    public void setendcard_url(String endcardUrl) {
        this.endcardUrl = endcardUrl;
    }
}
