/*
 * Singleton scheduler entry point that registers job models keyed by the MD5 of their names, syncs
 * them into job-config.xml, then schedules the enabled ones through QuartzManager. The expected
 * order is to set the path and options, call addJob for each model, then call run. handleJobXML
 * creates the file if it is missing, adds or updates a job element per registered key, and removes
 * elements whose id is no longer registered before handing the document to modifyXml. run then
 * walks xmlJson and schedules each entry that has a cron and state "1"; modifyJob reschedules one
 * job by id.
 */
package cn.syberia.btg.job;

import cn.syberia.btg.job.core.CoreJob;
import cn.syberia.btg.job.core.Model;
import cn.syberia.btg.job.core.QuartzManager;
import cn.syberia.btg.job.util._Utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.text.ParseException;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.quartz.SchedulerException;

/**
 * 任务调度入口（单例），根据 job-config.xml 配置启动任务
 */
public class BtgJob extends CoreJob {
	/**
	 * Volatile so the double-checked locking in instance publishes a fully constructed object to
	 * other threads.
	 */
	private static volatile BtgJob job = null;
	
	private BtgJob() {
		
	}
	
	/**
	 * The lock is taken only while job is still null; the inner check stops two racing threads
	 * from each creating an instance.
	 */
	public static BtgJob instance() {
		if (job == null) {
			synchronized (BtgJob.class) {
				if (job == null) {
					job = new BtgJob();
				}
			}
		}
		
		return job;
	}
	
	/**
	 * Setters return the singleton so configuration calls can be chained before run.
	 */
	public BtgJob setXmlPath(String xmlPath) {
		this.xmlPath = this.handlePath(xmlPath);
		
		return BtgJob.instance();
	}
	
	public String getXmlPath() {
		return this.xmlPath;
	}
	
	public int getSessionTimeOut() {
		return sessionTimeOut;
	}
	
	public File getXmlFile() {
		return this.configFile;
	}
	
	public JSONArray getXmlJson() {
		return this.xmlJson;
	}
	
	public Map<String, JSONObject> getXmlMap() {
		return this.xmlMap;
	}
	
	public Map<String, Model> getJobMap() {
		return this.jobMap;
	}
	
	public BtgJob setSessionTimeOut(int sessionTimeOut) {
		this.sessionTimeOut = sessionTimeOut;
		
		return BtgJob.instance();
	}
	
	public boolean getIsRefreshSession() {
		return this.isRefreshSession;
	}
	
	public BtgJob setIsRefreshSession(boolean isRefreshSession) {
		this.isRefreshSession = isRefreshSession;
		
		return BtgJob.instance();
	}
	
	/**
	 * @param model 增加的任务
	 */
	public BtgJob addJob(Model model) {
		// A null model is ignored and the chain continues.
		if (model != null) {
			if (model.getJobName() == null || "".equals(model.getJobName())) {
				throw new RuntimeException("任务名称不能为null");
			}
			
			// The MD5 key is both the jobMap key and the id attribute in the XML, so two models
			// with the same name collide here and throw.
			String jobKey = _Utils.calcMD5(model.getJobName());
			
			if (this.jobMap.keySet().contains(jobKey)) {
				throw new RuntimeException("任务名称：" + model.getJobName() + "重复");
			}
			
			this.jobMap.put(jobKey, model);
		}
		
		return BtgJob.instance();
	}
	
	/**
	 *  读取（不存在则创建）xml配置文件，并与已注册的任务同步
	 */
	private void handleJobXML() {
		// 文件地址设置
		if (this.xmlPath == null || "".equals(this.xmlPath)) {
			// With no configured path, the classpath root, normalised by handlePath, is used as
			// the directory.
			this.xmlPath = this.handlePath(this.getClass().getResource("/").getPath());
		}
		
		File dir = new File(this.xmlPath);
		
		if (!dir.isDirectory()) {
			throw new RuntimeException("任务配置文件夹地址：" + this.xmlPath + "。不存在");
		}
		
		// 文件获取
		String path = this.xmlPath + "/job-config.xml";
		File xml = new File(path);
		
		try {
			if (!xml.exists()) {
				xml = this.createXml(path);
			}
			
			this.configFile = xml;
			
			SAXReader reader = new SAXReader();
			// 不解析外部实体
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document doc = reader.read(xml);
			Element root = doc.getRootElement();
			
			// This snapshot holds every job element with an id; elements matched to a registered
			// key are taken out below, and the leftovers are deleted afterwards.
			List<Node> jobNodeList = root.selectNodes("job[@id]");
			
			for (String jobKey : this.jobMap.keySet()) {
				Model model = this.jobMap.get(jobKey);
				Node jobNode = root.selectSingleNode("job[@id='"+jobKey+"']");
				Element jobEl = null;
				
				if (jobNode == null) {
					jobEl = root.addElement("job");
					jobEl.addAttribute("id", jobKey);
					jobNode = jobEl;
				}
				else {
					jobEl = (Element)jobNode;
					
					if (jobNodeList.contains(jobEl)) {
						jobNodeList.remove(jobEl);
					}
				}
				
				Element nameEl;
				
				Node node = jobNode.selectSingleNode(jobName);
				
				if (node == null) {
					nameEl = jobEl.addElement(jobName);
				}
				else {
					nameEl = (Element)node;
				}
				
				// Name and description are overwritten from the model on every run, while state is
				// only added when absent, so a state edited in the file survives.
				nameEl.setText(model.getJobName());
				
				Element descEl;
				
				node = jobNode.selectSingleNode(jobDesc);
				
				if (node == null) {
					descEl = jobEl.addElement(jobDesc);
				}
				else {
					descEl = (Element)node;
				}
				
				descEl.setText(model.getJobDesc() == null ? "" : model.getJobDesc());
				
				node = jobNode.selectSingleNode(jobState);
				
				if (node == null) {
					Element stateEl = jobEl.addElement(jobState);
					// A newly added job starts enabled.
					stateEl.setText("1");
				}
			}
			
			// 删除配置中已不存在的任务
			for (Node n : jobNodeList) {
				root.remove(n);
			}
			
			this.modifyXml(path, doc);
		}
		catch (Exception e) {
			// A read or write failure stops run before it schedules anything.
			throw new RuntimeException("任务配置文件：" + path + "。读写失败", e);
		}
	}
	
	/**
	 * 按配置重新调度任务
	 * @param id 任务标识
	 */
	public void modifyJob(String id) {
		try {
			// An id with no config entry does nothing.
			JSONObject object = instance().getXmlMap().get(id);
			
			if (object != null) {
				// The existing schedule is removed by name first and re-added only when state is
				// "1", using the cron from the config; for example, state "0" leaves the job
				// unscheduled.
				QuartzManager.removeJob(object.getString(jobName));
				
				if ("1".equals(object.getString(jobState))) {
					Model model = instance().getJobMap().get(id);
					QuartzManager.addJob(model.getJobName(), model.getJobClass(), object.getString(jobCron));
				}
			}
		}
		catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}
	
	@Override
	public void run() {
		this.handleJobXML();
		
		for (int i = 0; i < this.xmlJson.size(); i++) {
			JSONObject obj = this.xmlJson.getJSONObject(i);
			
			// Entries with a missing or empty cron, or a state other than "1", are skipped.
			if (obj.getString(jobCron) != null && !"".equals(obj.getString(jobCron))
					&& "1".equals(obj.getString(jobState))) {
				try {
					QuartzManager.addJob(obj.getString(jobName), this.jobMap.get(obj.getString(id)).getJobClass(), obj.getString(jobCron));
				}
				catch (SchedulerException e) {
					// A scheduling or cron parse failure is printed and the loop moves on to the
					// next entry.
					e.printStackTrace();
				}
				catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
}
