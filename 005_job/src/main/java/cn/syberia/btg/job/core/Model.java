/*
 * Holds a job's name, description and Quartz Job class, set once in the constructor and only read
 * afterwards.
 */
package cn.syberia.btg.job.core;

import org.quartz.Job;

/**
 * 任务：名称、描述和Quartz任务类
 */
public class Model {
	private String jobName;
	private String jobDesc;
	private Class<? extends Job> jobClass;
	
	public Model(String jobName, String jobDesc, Class<? extends Job> jobClass) {
		this.jobName = jobName;
		this.jobDesc = jobDesc;
		this.jobClass = jobClass;
	}
	
	public String getJobName() {
		return jobName;
	}
	
	public String getJobDesc() {
		return jobDesc;
	}
	
	public Class<? extends Job> getJobClass() {
		return jobClass;
	}
}
