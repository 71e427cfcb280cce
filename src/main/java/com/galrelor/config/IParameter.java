package com.galrelor.config;

/**
 * Looks a parameter up by key; null when it is not found.
 */
public interface IParameter {
    String getValue(String key);
}
