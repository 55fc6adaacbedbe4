/*
 * Signals an unsupported Excel file version; it extends POI's OldExcelFormatException and carries
 * only a message.
 */
package cn.syberia.btg.poi.ext.exception;

import org.apache.poi.hssf.OldExcelFormatException;

/**
 * 不支持的excel文件版本异常
 */
public class UnsupportedVersionException extends OldExcelFormatException{

    public UnsupportedVersionException(String msg) {
        super(msg);
    }

}
