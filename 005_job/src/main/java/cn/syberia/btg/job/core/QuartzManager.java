/*
 * Static helpers over Quartz's default scheduler, which is started on first use; a job and its
 * cron trigger share one name as their key, so adding replaces by that name and removing deletes
 * by it.
 */
package cn.syberia.btg.job.core;

import java.text.ParseException;
import java.util.Collections;

import org.quartz.CronExpression;
import org.quartz.CronScheduleBuilder;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;

/**
 * Quartz调度：按任务名称以cron触发器调度或移除任务
 */
public class QuartzManager {
	
	private static Scheduler scheduler() throws SchedulerException {
		Scheduler scheduler = StdSchedulerFactory.getDefaultScheduler();
		if (!scheduler.isStarted()) {
			scheduler.start();
		}
		return scheduler;
	}
	
	/**
	 * 调度任务，同名任务被替换
	 * @throws ParseException cron表达式错误
	 */
	public static void addJob(String name, Class<? extends Job> jobClass, String cron) throws SchedulerException, ParseException {
		JobDetail jobDetail = JobBuilder.newJob(jobClass).withIdentity(name).build();
		Trigger trigger = TriggerBuilder.newTrigger().withIdentity(name)
				.withSchedule(CronScheduleBuilder.cronSchedule(new CronExpression(cron))).build();
		// replace = true swaps out a job of the same name along with its triggers, so re-adding
		// changes the cron without adding a second trigger.
		scheduler().scheduleJob(jobDetail, Collections.singleton(trigger), true);
	}
	
	/**
	 * 移除任务
	 */
	public static void removeJob(String name) throws SchedulerException {
		scheduler().deleteJob(JobKey.jobKey(name));
	}
}
