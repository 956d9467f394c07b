package com.sollazo.business.db.afinal.table;

/**
 * 主键ID列
 * 
 */
public class Id extends Property {

}
