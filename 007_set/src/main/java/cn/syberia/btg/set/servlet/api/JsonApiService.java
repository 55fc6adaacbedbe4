/*
 * Declares an empty public class that holds no fields or methods.
 */
package cn.syberia.btg.set.servlet.api;

public class JsonApiService {
}
