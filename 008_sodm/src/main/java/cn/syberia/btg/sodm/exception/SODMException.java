package cn.syberia.btg.sodm.exception;

/**
 * SoDMException Exception root
 */
public class SODMException extends Exception{
}
