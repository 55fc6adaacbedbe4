/*
 * Counter piece: each next adds the step to the current value and returns it as decimal text.
 */
package cn.syberia.btg.idmanager.formater;

/**
 * 自增数据格式化器
 *
 */
public class AutoIncrementFormater extends BasicFormater {

	protected int zz;
	
	protected int zl;
	
	private int num;

	public AutoIncrementFormater() {
		zz = 0;
		zl = 1;
		num = zz;
	}

	public AutoIncrementFormater(int zz, int zl) {
		this.zz = zz;
		this.zl = zl;
		this.num = zz;
	}
	
	/**
	 * Synchronized so that concurrent calls get distinct values. With start 0 and step 1, the
	 * first call returns "1", not "0". Past the int limit the value wraps to negative.
	 */
	@Override
	public synchronized String next(Object... params) {
		num = num + zl;
		last = String.valueOf(num);
		return last;
	}

	public int getZz() {
		return zz;
	}

	/**
	 * Also restarts the counter from the new start value.
	 */
	public void setZz(int zz) {
		this.zz = zz;
		this.num = zz;
	}

	public int getZl() {
		return zl;
	}

	public void setZl(int zl) {
		this.zl = zl;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

}
