package com.netease.db;

/**
 * Base of the classes that keep records of one table.
 */
public abstract class BaseDao {
}
