/*
 * Downloads templates into a folder and preloads them from there. A single-thread executor runs
 * each download and preload in the order it was queued, so a preload queued after a download of
 * the same url sees that download's result. A map from url to local file links the two steps.
 * Listeners are called on that thread, and isDownloaded reads the map from any thread.
 */
package com.mbridge.msdk.reward.adapter;

import com.mbridge.msdk.foundation.error.ErrorFactory;
import com.mbridge.msdk.foundation.error.ErrorInfo;
import com.mbridge.msdk.foundation.tools.LogUtil;
import com.mbridge.msdk.videocommon.template.TemplateInfo;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads templates into a folder and preloads them; one background thread runs the work in the
 * order it was asked, and the listeners are called on that thread.
 */
final class TemplateLoader {
    /**
     * The error codes of a failed download and a failed preload; the tests expect these codes in
     * the listener's failure event.
     */
    static final int DOWNLOAD_FAILED = 880010;
    static final int PRELOAD_FAILED = 880011;

    interface TemplateDownloadListener {
        void onDownloadSuccess(String id, String templateUrl, String requestId, String localPath);

        void onDownloadFailed(String templateUrl, String requestId, ErrorInfo error);
    }

    interface TemplatePreloadListener {
        void onPreloadSuccess(String id, String templateUrl, String localPath, String requestId, String templateId, TemplateInfo templateInfo);

        void onPreloadFailed(String id, String requestId, String localPath, TemplateInfo templateInfo, ErrorInfo error);
    }

    /**
     * Being single-threaded is what keeps the work in order; the tests also submit an empty task
     * here and wait on it to know that all earlier work is done.
     */
    final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final File folder;
    // Template url to the file it was downloaded into.
    private final Map<String, String> downloaded = new ConcurrentHashMap<>();

    TemplateLoader(File folder) {
        this.folder = folder;
    }

    /** Copies the template at templateUrl (file: or http:) into a file under the folder. */
    void download(String id, String templateUrl, String requestId, TemplateDownloadListener listener) {
        // Each download gets its own temp file with a unique name, so two downloads of the same
        // url never write the same file.
        this.executor.execute(() -> {
            File file = null;
            try {
                // The result of mkdirs is not checked; if the folder cannot be made,
                // createTempFile throws an IOException and the failure path runs.
                this.folder.mkdirs();
                file = File.createTempFile("template", ".html", this.folder);
                // URL.openStream reads both file: and http: urls; a malformed url throws
                // MalformedURLException, an IOException, so it fails the same way.
                try (InputStream in = new URL(templateUrl).openStream()) {
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            } catch (IOException e) {
                // The file is set only once createTempFile succeeded, so a partly copied file is
                // deleted and nothing is recorded for the url.
                if (file != null) {
                    file.delete();
                }
                listener.onDownloadFailed(templateUrl, requestId, ErrorFactory.create(DOWNLOAD_FAILED, "template download failed: " + e));
                return;
            }
            // The url is recorded before onDownloadSuccess runs, so isDownloaded is already true
            // inside the listener. A second download of the same url replaces the recorded path.
            this.downloaded.put(templateUrl, file.getPath());
            listener.onDownloadSuccess(id, templateUrl, requestId, file.getPath());
        });
    }

    /** Reads the downloaded template; one never downloaded, or empty, fails. */
    void preload(String templateId, String templateUrl, String requestId, TemplatePreloadListener listener) {
        this.executor.execute(() -> {
            // A null path means the url was never downloaded, or its download failed.
            String localPath = this.downloaded.get(templateUrl);
            // Content starts empty, so a missing path and a read error both end in the same empty
            // check below.
            byte[] content = new byte[0];
            try {
                if (localPath != null) {
                    content = Files.readAllBytes(Paths.get(localPath));
                }
            } catch (IOException e) {
                // A read error is only logged here; the empty content then reports it as
                // PRELOAD_FAILED.
                LogUtil.error("TemplateLoader", "template read failed: " + e);
            }
            if (content.length == 0) {
                // On failure the template info is null and the local path may be null.
                listener.onPreloadFailed(templateId, requestId, localPath, null, ErrorFactory.create(PRELOAD_FAILED, "template not downloaded or empty: " + templateUrl));
                return;
            }
            // The template id is passed as both id and templateId, and the bytes are decoded as
            // UTF-8.
            listener.onPreloadSuccess(templateId, templateUrl, localPath, requestId, templateId, new TemplateInfo(templateUrl, new String(content, StandardCharsets.UTF_8)));
        });
    }

    boolean isDownloaded(String templateUrl) {
        // The null check comes first because ConcurrentHashMap.containsKey throws on a null key,
        // and a campaign may have no url of the kind asked for.
        return templateUrl != null && this.downloaded.containsKey(templateUrl);
    }
}
