/*
 * Drives RewardMVVideoAdapter end to end with real files. Templates are written into a temporary
 * folder and passed as file: URIs. The loader thread and the Robolectric main looper are run until
 * quiet, and each listener call is recorded as a text event. Each test loads several times on one
 * adapter and checks ready and failure events for plain templates, for big templates of download
 * type 1 and for big templates preloaded on play, including which ignore rules silence a failure.
 */
package com.mbridge.msdk.reward.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.error.ErrorInfo;
import com.mbridge.msdk.foundation.same.report.metrics.ReportData;
import com.mbridge.msdk.foundation.same.report.metrics.ReportDataCache;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Robolectric supplies the application context for the cache folder and a main looper that the
 * tests run by hand.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardMVVideoAdapterTest {
    /**
     * A failure event is "fail", the unit id, the error code and the message. Download failures
     * are expected with a message that starts with "errorCode: ", not with the loader's own text.
     */
    private static final String DOWNLOAD_FAIL = "fail unit " + TemplateLoader.DOWNLOAD_FAILED + " errorCode: ";
    /**
     * Preload failures are expected to keep the loader's own message.
     */
    private static final String PRELOAD_FAIL = "fail unit " + TemplateLoader.PRELOAD_FAILED + " ";

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    /**
     * Events are added on the adapter's threads while the test thread reads them, so the list must
     * be safe to share.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private ReportData lastReport;
    private RewardMVVideoAdapter adapter;

    @Before
    public void setUp() {
        this.adapter = new RewardMVVideoAdapter(RuntimeEnvironment.getApplication(), "unit");
        this.adapter.setLoadListener(new RewardMVVideoAdapter.LoadListener() {
            @Override
            public void onVideoLoadSuccess(List<CampaignEx> campaigns, ReportData report) {
                events.add("ready " + campaigns.size());
                lastReport = report;
            }

            @Override
            public void onVideoLoadFail(String unitId, ErrorInfo error, ReportData report) {
                events.add("fail " + unitId + " " + error.getCode() + " " + error.getMessage());
                lastReport = report;
            }
        });
    }

    /**
     * Returns a file: URI, which the loader's URL.openStream reads like any other url.
     */
    private String template(String content) throws Exception {
        File file = this.folder.newFile();
        Files.write(file.toPath(), content.getBytes("UTF-8"));
        return file.toURI().toString();
    }

    /**
     * A file: URI to a file that is never created, so its download always throws and fails.
     */
    private String missing() {
        return new File(this.folder.getRoot(), "missing.html").toURI().toString();
    }

    /**
     * Every campaign gets the local request id "local". With no rules given, the rule list is
     * empty.
     */
    private static CampaignEx campaign(String endcardUrl, String entryUrl, Integer... ignoreRules) {
        CampaignEx campaign = new CampaignEx();
        campaign.setLocalRequestId("local");
        campaign.setendcard_url(endcardUrl);
        campaign.setCMPTEntryUrl(entryUrl);
        campaign.setRsIgnoreCheckRule(Arrays.asList(ignoreRules));
        return campaign;
    }

    /**
     * Events are cleared first, so each assertion sees only this load's events.
     */
    private void load(boolean isBigTemplate, int downloadType, CampaignEx... campaigns) {
        this.events.clear();
        this.adapter.load("request", "template", Arrays.asList(campaigns), isBigTemplate, downloadType);
    }

    /** Lets the loader's thread and the main looper run in turn until both are done. */
    private List<String> settle() throws Exception {
        // Each round waits for an empty task on the single loader thread, which means all earlier
        // loader work is done, and then runs the main looper. Work there may queue more loader
        // work, so three rounds leave room for a chain that crosses the two threads several times.
        for (int i = 0; i < 3; i++) {
            this.adapter.templateLoader.executor.submit(() -> { }).get(5, TimeUnit.SECONDS);
            ShadowLooper.idleMainLooper();
        }
        return this.events;
    }

    @Test
    public void nonBigLoadIsReadyOnceWithBothCampaigns() throws Exception {
        ReportData report = new ReportData();
        // The report is cached under "local", the campaigns' local request id, and the test
        // expects the listener to receive that same instance.
        ReportDataCache.getInstance().getReports().put("local", report);
        load(false, 0, campaign(template("<html>a</html>"), null), campaign(template("<html>b</html>"), null));
        assertEquals(Arrays.asList("ready 2"), settle());
        assertSame(report, this.lastReport);
        ReportDataCache.getInstance().getReports().clear();
    }

    @Test
    public void nonBigFailures() throws Exception {
        // Both downloads fail, but only one failure event is expected, because only the first
        // failure of a load is reported.
        load(false, 0, campaign(missing(), null), campaign(missing(), null));
        assertEquals(Arrays.asList(DOWNLOAD_FAIL + "3202 errorMessage: temp resource download failed"), settle());
        // Ignore rule 1 lets a non-big download failure pass with no event.
        load(false, 0, campaign(missing(), null, 1));
        assertEquals(Arrays.asList(), settle());
        // The missing download is ignored under rule 1, yet the load still fails its readiness
        // check, because not every campaign's endcard was downloaded.
        load(false, 0, campaign(template("<html/>"), null), campaign(missing(), null, 1));
        assertEquals(Arrays.asList("fail unit 880015 errorCode: 3502 errorMessage: temp preload success but isReady false"), settle());
        // An empty file downloads fine but fails the preload; with rule 1 that failure passes
        // silently too.
        String empty = template("");
        load(false, 0, campaign(empty, null));
        assertEquals(Arrays.asList(PRELOAD_FAIL + "template not downloaded or empty: " + empty), settle());
        load(false, 0, campaign(empty, null, 1));
        assertEquals(Arrays.asList(), settle());
    }

    @Test
    public void bigDownloadTypeOneLoadIsReady() throws Exception {
        // A big template of type 1 uses only the entry url, so a null endcard url does not matter.
        load(true, 1, campaign(null, template("<html/>")));
        assertEquals(Arrays.asList("ready 1"), settle());
    }

    @Test
    public void bigDownloadTypeOneFailures() throws Exception {
        String url = missing();
        // With rule 2 and an endcard that exists, the failed entry download is still reported.
        // Rule 3, or rule 2 with the endcard at the missing url, silences it.
        load(true, 1, campaign(template("<html/>"), url, 2));
        assertEquals(Arrays.asList(DOWNLOAD_FAIL + "3202 errorMessage: temp resource download failed"), settle());
        load(true, 1, campaign(null, url, 3));
        assertEquals(Arrays.asList(), settle());
        load(true, 1, campaign(url, url, 2));
        assertEquals(Arrays.asList(), settle());
        String empty = template("");
        load(true, 1, campaign(null, empty));
        assertEquals(Arrays.asList(PRELOAD_FAIL + "template not downloaded or empty: " + empty), settle());
        load(true, 1, campaign(null, empty, 3));
        assertEquals(Arrays.asList(), settle());
    }

    @Test
    public void bigTemplateIsPreloadedOnPlay() throws Exception {
        String url = template("<html/>");
        // Download type 2 only downloads on load, so nothing is reported until play.
        load(true, 2, campaign(null, url));
        assertEquals(Arrays.asList(), settle());
        this.adapter.play();
        // The second play finds the preload already posted, so only one ready event is expected.
        this.adapter.play();
        assertEquals(Arrays.asList("ready 1"), settle());

        CountDownLatch downloadHeld = new CountDownLatch(1);
        // This blocks the loader thread so that load's download waits behind it, and play() runs
        // while templateDownloaded is still false. The preload must then be started once the
        // download ends.
        this.adapter.templateLoader.executor.execute(() -> {
            try {
                downloadHeld.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        load(true, 2, campaign(null, url));
        this.adapter.play();
        downloadHeld.countDown();
        assertEquals(Arrays.asList("ready 1"), settle());
    }

    @Test
    public void bigTemplateFailures() throws Exception {
        String url = missing();
        load(true, 2, campaign(template("<html/>"), url, 2));
        // Type 2 failures are expected with error code 3203, where type 1 has 3202.
        assertEquals(Arrays.asList(DOWNLOAD_FAIL + "3203 errorMessage: tpl temp resource download failed"), settle());
        load(true, 2, campaign(null, url, 3));
        assertEquals(Arrays.asList(), settle());
        load(true, 2, campaign(url, url, 2));
        assertEquals(Arrays.asList(), settle());
        // load() downloads only the first campaign's entry url, and after play the test expects
        // the 880008 ready failure.
        load(true, 2, campaign(null, template("<html/>")), campaign(null, template("<html/>")));
        this.adapter.play();
        assertEquals(Arrays.asList("fail unit 880008 errorCode: 3505 errorMessage: tpl temp preload success but isReady false"), settle());
        String empty = template("");
        // An empty big template downloads fine but fails its preload on play, keeping the loader's
        // message.
        load(true, 2, campaign(null, empty));
        this.adapter.play();
        assertEquals(Arrays.asList(PRELOAD_FAIL + "template not downloaded or empty: " + empty), settle());
    }
}
