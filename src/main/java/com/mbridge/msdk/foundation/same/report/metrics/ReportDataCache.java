package com.mbridge.msdk.foundation.same.report.metrics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The reports that requests' callers put here, by local request id. */
public final class ReportDataCache {
    /**
     * One process-wide instance, made when the class loads.
     */
    private static final ReportDataCache INSTANCE = new ReportDataCache();
    /**
     * ConcurrentHashMap rejects null keys and values, and takes puts and removes from any thread.
     */
    private final Map<String, ReportData> reports = new ConcurrentHashMap<>();

    private ReportDataCache() {
    }

    public static ReportDataCache getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the live map, not a copy, so callers put and clear entries on it directly.
     */
    public Map<String, ReportData> getReports() {
        return this.reports;
    }
}
