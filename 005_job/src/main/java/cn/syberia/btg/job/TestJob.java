/*
 * Sample job that prints its JobKey and the current time in a Chinese date pattern, followed by a
 * fixed greeting, to standard output.
 */
package cn.syberia.btg.job;

import cn.syberia.btg.job.core.QuartzJob;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobKey;

/**
 * 示例任务：输出任务名与当前时间
 */
public class TestJob implements QuartzJob {
	@Override
	public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {
		JobKey jobKey = jobExecutionContext.getJobDetail().getKey();
		// A new formatter is built per execution, so concurrent runs share no SimpleDateFormat.
		DateFormat df = new SimpleDateFormat("yyyy年MM月dd日  HH时mm分ss秒");
		
		System.out.println(jobKey + "在" + df.format(new Date()) + "时，输出了：Hello World!!!");
	}
	
}
