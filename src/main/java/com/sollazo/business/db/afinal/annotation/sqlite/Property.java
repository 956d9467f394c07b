package com.sollazo.business.db.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于声明对应数据库字段的变量属性
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Property {

    /**
     * 对应数据库表中的字段名称
     * <p/>
     * 如果不填写此字段 默认使用成员变量的name
     */
    String columnName() default "";

    /**
     * 对应数据库表中的字段类型，例如VARCHAR(20)、VARCHAR(255)、CHAR(20)、TEXT
     */
    String columnType() default "";
}
