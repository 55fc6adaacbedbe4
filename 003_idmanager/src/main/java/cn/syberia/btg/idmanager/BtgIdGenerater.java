/*
 * Builds an ID by joining, in list order, the output of each registered formatter. Both next
 * overloads call every formatter with the same params. They then ask a review hook whether that
 * round is accepted: the stored hook, or the one passed per call, which may be null. If it is
 * rejected, every formatter is called once more and that second round is joined without any
 * further review. last joins each formatter's own last value rather than a stored ID.
 */
package cn.syberia.btg.idmanager;

import java.util.ArrayList;
import java.util.List;

/**
 * ID生成器
 *
 */
public class BtgIdGenerater implements IdGenerater {
	
	private String name;
	
	/**
	 * The order of this list is the order of the pieces in every ID; an empty list yields an empty
	 * string.
	 */
	private List<Formater> formaters = new ArrayList<>();
	
	private AfterGeneraterReview afterGeneraterReview;

	public BtgIdGenerater(String name) {
		this.name = name;
	}

	@Override
	public String last() {
		
		StringBuilder lastId = new StringBuilder();
		
		for (Formater formater : formaters) {
			lastId.append(formater.last());
		}
		
		return lastId.toString();
	}

	@Override
	public String next(final Object... params) {
		return generateResult(afterGeneraterReview, params);
	}

	@Override
	public String next(final AfterGeneraterReview afterGeneraterReview, final Object... params) {
		return generateResult(afterGeneraterReview, params);
	}
	
	/**
	 * ID生成处理
	 * 
	 * @param afterGeneraterReview  后处理器
	 * @param params                任意数量参数
	 * @return
	 */
	private String generateResult(final AfterGeneraterReview afterGeneraterReview, final Object... params) {
		
		List<String> formaterResults = new ArrayList<>();
		
		for (Formater formater : formaters) {
			formaterResults.add(formater.next(params));
		}
		
		//afterGeneraterReview所返回的值决定当前格式化结果是否有效，如果为false则重新调用
		//全部格式化器，取其搭配结果作为最终结果。
		
		boolean isUse = true;
		
		// With no hook the first round is always accepted.
		if (null != afterGeneraterReview) {
			isUse = afterGeneraterReview.intercept(formaters, formaterResults);
		}
		
		StringBuilder sbId = new StringBuilder();
		
		if (isUse) {
			for (String formatResult : formaterResults) {
				sbId.append(formatResult);
			}
		}else {
			// This round is not reviewed again, so it is used as is, and stateful formatters such
			// as counters advance a second time.
			for (Formater formater : formaters) {
				sbId.append(formater.next(params));
			}
		}
		
		return sbId.toString();
		
	}

	@Override
	public void addFormater(Formater formater) {
		formaters.add(formater);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public List<Formater> getFormaters() {
		return formaters;
	}

	@Override
	public void setFormaters(List<Formater> formaters) {
		// Stores the given list itself, so later addFormater calls append to the caller's list.
		this.formaters = formaters;
	}

	@Override
	public AfterGeneraterReview getAfterGeneraterReview() {
		return afterGeneraterReview;
	}

	@Override
	public void setAfterGeneraterReview(AfterGeneraterReview afterGeneraterReview) {
		this.afterGeneraterReview = afterGeneraterReview;
	}
	
}
