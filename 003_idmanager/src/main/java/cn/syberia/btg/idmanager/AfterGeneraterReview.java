/*
 * Hook that judges one round of formatter outputs; returning false makes the generator regenerate.
 */
package cn.syberia.btg.idmanager;

import java.util.List;

public interface AfterGeneraterReview {
	
	boolean intercept(List<Formater> formaters, List<String> formaterResults);

}
