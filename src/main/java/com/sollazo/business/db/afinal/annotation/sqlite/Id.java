package com.sollazo.business.db.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于声明实体类主键
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id {
    /**
     * 对应数据库表中的字段名称
     * <p/>
     * 如果不填写此字段 默认使用成员变量的name
     */
    String columnName() default "";
}
