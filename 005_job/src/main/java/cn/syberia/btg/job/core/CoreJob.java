/*
 * Base for the job scheduler. It keeps the config folder and file plus three views of the jobs:
 * xmlJson in file order, xmlMap by id, and jobMap of registered models. createXml writes a file
 * with only the jobs root; modifyXml writes a document and then rebuilds xmlJson and xmlMap from
 * its job elements. Subclasses supply run.
 */
package cn.syberia.btg.job.core;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

/**
 * 任务调度基础：配置文件状态，及 job-config.xml 的创建与写入
 */
public abstract class CoreJob {
	/** job元素的属性名和子元素名，也是xmlJson中的键 */
	protected final String id = "id";
	protected final String jobName = "jobName";
	protected final String jobDesc = "jobDesc";
	protected final String jobState = "jobState";
	protected final String jobCron = "jobCron";
	
	/** 配置文件所在文件夹 */
	protected String xmlPath;
	protected int sessionTimeOut;
	protected boolean isRefreshSession;
	/** 配置文件 */
	protected File configFile;
	/** 配置文件中的任务，每个job元素一个对象 */
	protected JSONArray xmlJson = new JSONArray();
	/** 配置文件中的任务，按id */
	protected Map<String, JSONObject> xmlMap = new HashMap<>();
	/** 已注册的任务，按任务名称的MD5 */
	protected Map<String, Model> jobMap = new LinkedHashMap<>();
	
	/**
	 * 文件夹路径：解码URL转义（如%20），去掉末尾的分隔符
	 */
	protected String handlePath(String path) {
		try {
			// Plus signs become %2B first, so URLDecoder keeps them instead of turning them into
			// spaces; File drops a trailing separator. Example: /my%20jobs/ becomes /my jobs, and
			// a relative path is resolved against the working directory.
			return new File(URLDecoder.decode(path.replace("+", "%2B"), "UTF-8")).getAbsolutePath();
		}
		catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, so this is not expected to happen.
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 创建只有根元素的 job-config.xml
	 */
	protected File createXml(String path) throws IOException {
		Document doc = DocumentHelper.createDocument();
		doc.addElement("jobs");
		write(path, doc);
		return new File(path);
	}
	
	/**
	 * 写入配置文件，并由其中的job元素重建 xmlJson 和 xmlMap
	 */
	protected void modifyXml(String path, Document doc) throws IOException {
		// Writes first, so if writing throws, xmlJson and xmlMap keep their old content.
		write(path, doc);
		
		JSONArray json = new JSONArray();
		Map<String, JSONObject> map = new HashMap<>();
		List<Element> jobs = doc.getRootElement().elements("job");
		for (Element jobEl : jobs) {
			// An ordered object, so keys keep document order: id first, then the children as they
			// appear.
			JSONObject obj = new JSONObject(true);
			obj.put(id, jobEl.attributeValue(id));
			for (Element child : jobEl.elements()) {
				// A child named id would overwrite the attribute value; a later job with the same
				// id replaces the earlier one in the map, but both stay in the array.
				obj.put(child.getName(), child.getTextTrim());
			}
			json.add(obj);
			map.put(obj.getString(id), obj);
		}
		// Fresh collections are assigned, so references taken before this call still see the old
		// jobs.
		this.xmlJson = json;
		this.xmlMap = map;
	}
	
	private void write(String path, Document doc) throws IOException {
		try (OutputStream os = new FileOutputStream(path)) {
			XMLWriter writer = new XMLWriter(os, OutputFormat.createPrettyPrint());
			writer.write(doc);
			writer.flush();
		}
	}
	
	public abstract void run();
}
