package com.cylania.tw.dao;

/**
 * Tells a DAO the id of an object, which goes into the object's request path.
 */
public interface TwDaoAdapter<T> {
    String extractId(T target);
}
