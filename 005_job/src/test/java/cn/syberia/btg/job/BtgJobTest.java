/*
 * Checks BtgJob against a real job-config.xml in a fresh temporary folder and against the shared
 * default Quartz scheduler. Registered models should appear as job elements keyed by the MD5 of
 * their name. A job is expected to run only once the file gives it a cron and state 1, and
 * modifyJob should apply edits made to its xmlMap entry. LatchJob counts down a static latch, so
 * tests can wait for a real firing.
 */
package cn.syberia.btg.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.syberia.btg.job.core.Model;
import cn.syberia.btg.job.core.QuartzJob;
import cn.syberia.btg.job.core.QuartzManager;
import cn.syberia.btg.job.util._Utils;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.quartz.JobExecutionContext;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.impl.StdSchedulerFactory;

public class BtgJobTest {

    /**
     * Static because Quartz creates the job instance itself, so the latch cannot be handed to it;
     * it is reset before each test.
     */
    static CountDownLatch fired;

    public static class LatchJob implements QuartzJob {
        @Override
        public void execute(JobExecutionContext context) {
            fired.countDown();
        }
    }

    /**
     * Quartz cron with a seconds field, so it fires every second.
     */
    private static final String EVERY_SECOND = "* * * * * ?";

    private File folder;
    private BtgJob job;

    @Before
    public void freshFolder() throws Exception {
        folder = Files.createTempDirectory("jobs").toFile();
        job = BtgJob.instance().setXmlPath(folder.getPath());
        // Cleared so each test registers its names afresh.
        job.getJobMap().clear();
        fired = new CountDownLatch(1);
    }

    @AfterClass
    public static void stopScheduler() throws Exception {
        // Shuts the shared scheduler down once all tests are done.
        StdSchedulerFactory.getDefaultScheduler().shutdown();
    }

    private static boolean scheduled(String name) throws Exception {
        return StdSchedulerFactory.getDefaultScheduler().checkExists(JobKey.jobKey(name));
    }

    private Element jobElement(String name) throws Exception {
        Document doc = new SAXReader().read(new File(folder, "job-config.xml"));
        // Finds the element by its id attribute, the MD5 of the name; returns null if it is
        // absent.
        return (Element) doc.getRootElement().selectSingleNode("job[@id='" + _Utils.calcMD5(name) + "']");
    }

    /** Puts a cron and state into the job's element, as a person editing the file would. */
    private void edit(String name, String cron, String state) throws Exception {
        File file = new File(folder, "job-config.xml");
        String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        String id = _Utils.calcMD5(name);
        // Lazily matches from this job's opening tag to its first jobState holding 1, sets the new
        // state and appends a jobCron after it. Example: <jobState>1</jobState> becomes
        // <jobState>0</jobState><jobCron>* * * * * ?</jobCron>. Nothing changes unless the state
        // is still 1.
        xml = xml.replaceFirst("(<job id=\"" + id + "\">[\\s\\S]*?<jobState>)1(</jobState>)",
                "$1" + state + "$2<jobCron>" + cron + "</jobCron>");
        Files.write(file.toPath(), xml.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void registeredJobsAreWrittenToTheFile() throws Exception {
        job.addJob(new Model("report", "daily report", LatchJob.class))
           .addJob(new Model("cleanup", null, LatchJob.class)).run();

        Element report = jobElement("report");
        assertEquals("report", report.elementText("jobName"));
        assertEquals("daily report", report.elementText("jobDesc"));
        assertEquals("1", report.elementText("jobState"));
        // A null description is written as empty text.
        assertEquals("", jobElement("cleanup").elementText("jobDesc"));
        // There is no cron yet, so the job is not scheduled.
        assertFalse(scheduled("report"));

        job.getJobMap().clear();
        job.addJob(new Model("report", "daily report", LatchJob.class)).run();
        assertNotNull(jobElement("report"));
        // Running with only report registered drops cleanup from the file.
        assertEquals(null, jobElement("cleanup"));
    }

    @Test
    public void jobWithCronAndStateOneRuns() throws Exception {
        job.addJob(new Model("ticker", "", LatchJob.class))
           .addJob(new Model("paused", "", LatchJob.class)).run();
        edit("ticker", EVERY_SECOND, "1");
        edit("paused", EVERY_SECOND, "0");
        // The second run reads the edited file.
        job.run();

        assertTrue(fired.await(5, TimeUnit.SECONDS));
        assertTrue(scheduled("ticker"));
        assertFalse(scheduled("paused"));
        // State 0 is kept in the file rather than reset to 1.
        assertEquals("0", jobElement("paused").elementText("jobState"));
        // Removed so the every-second job does not keep firing.
        QuartzManager.removeJob("ticker");
    }

    @Test
    public void modifyJobReschedulesAndUnschedules() throws Exception {
        job.addJob(new Model("mod", "", LatchJob.class)).run();
        String id = _Utils.calcMD5("mod");
        // The live entry in xmlMap; it is edited in place and modifyJob(id) applies it.
        JSONObject entry = job.getXmlMap().get(id);

        entry.put("jobCron", EVERY_SECOND);
        job.modifyJob(id);
        assertTrue(fired.await(5, TimeUnit.SECONDS));
        Scheduler scheduler = StdSchedulerFactory.getDefaultScheduler();
        // One trigger: rescheduling replaced the job rather than adding to it.
        assertEquals(1, scheduler.getTriggersOfJob(JobKey.jobKey("mod")).size());

        entry.put("jobState", "0");
        job.modifyJob(id);
        // State 0 takes the job off the scheduler.
        assertFalse(scheduled("mod"));
    }

    @Test
    public void emptyOrRepeatedNameIsRefused() {
        job.addJob(new Model("once", "", LatchJob.class));
        for (String name : new String[] {"", "once"}) {
            try {
                job.addJob(new Model(name, "", LatchJob.class));
                fail("accepted " + name);
            } catch (RuntimeException expected) {
            }
        }
        // Both the empty name and the repeat were refused, leaving only once.
        assertEquals(1, job.getJobMap().size());
    }
}
