/*
 * Piece that always yields the configured text.
 */
package cn.syberia.btg.idmanager.formater;

/**
 * 常量格式化器
 *
 */
public class ConstantFormater extends BasicFormater {

	protected String constant;

	public ConstantFormater(String constant) {
		this.constant = constant;
	}
	
	@Override
	public String next(Object... params) {
		// Records the constant as last and returns it in one assignment.
		return this.last = constant;
	}

	public String getConstant() {
		return constant;
	}

	public void setConstant(String constant) {
		this.constant = constant;
	}

}
