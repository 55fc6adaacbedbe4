package cn.syberia.btg.sodm.core.config.xo;

//角色表
public class Role {
}
