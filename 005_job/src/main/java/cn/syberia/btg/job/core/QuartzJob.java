package cn.syberia.btg.job.core;

import org.quartz.Job;

/**
 * 调度任务接口
 */
public interface QuartzJob extends Job {
	
}
